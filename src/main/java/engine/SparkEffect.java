package engine;

import geometry.Vector2;

// A spark that rises from a point at a given speed until it reaches a given height.
public class SparkEffect extends Actor {
	float height;
	boolean rising;

	public SparkEffect(float x, float y) {
		super(x, y, 0.2f, 0.2f);
	}

	/**
	 * Copies from's coordinates and flies straight up; update does nothing until this is called.
	 */
	public void fire(Vector2 from, float height, float speed) {
		position.set(from);
		velocity.set(0, speed);
		this.height = height;
		rising = true;
	}

	public void update(float deltaTime) {
		if (!rising) {
			return;
		}
		position.add(velocity.x * deltaTime, velocity.y * deltaTime);
		bounds.position.set(position).offset(bounds.width / 2, bounds.height / 2);
		// Stops after the step that reaches height, so position.y can end above it.
		if (position.y >= height) {
			rising = false;
		}
	}
}
