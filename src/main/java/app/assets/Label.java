package app.assets;

// A text label at a place in the world; the home screen makes one and draws nothing with it.
public class Label {

    public Label(float x, float y) {
    }
}
