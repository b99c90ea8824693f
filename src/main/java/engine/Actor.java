package engine;

import geometry.Rect;
import geometry.Vector2;

// A thing in the world: a centre position, a velocity and bounds centred on the position.
public class Actor {
	public final Vector2 position;
	public final Vector2 velocity;
	public final Rect bounds;

	public Actor(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.velocity = new Vector2();
		// Bounds are centred: x 5 and width 2 give a left edge at 4.
		this.bounds = new Rect(x - width / 2, y - height / 2, width, height);
	}
}
