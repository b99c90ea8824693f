package geometry;

// An axis-aligned rectangle given by its lower-left corner and size.
public class Rect {
	/**
	 * The edges lie at position and at position plus size; Collision counts both as inside.
	 */
	public final Vector2 position;
	public float width, height;

	public Rect(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
