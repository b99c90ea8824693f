package geometry;

// A 2D point or direction; the changing operations work in place and return this for chaining.
public class Vector2 {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
	public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * copy is the only method that returns a new vector.
	 */
	public Vector2 copy() {
		return new Vector2(x, y);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 other) {
		return set(other.x, other.y);
	}

	public Vector2 add(float dx, float dy) {
		x += dx;
		y += dy;
		return this;
	}

	public Vector2 addTo(Vector2 other) {
		return add(other.x, other.y);
	}

	public Vector2 sub(Vector2 other) {
		return add(-other.x, -other.y);
	}

	// Subtracts (dx, dy): given half a box's size, turns the box's centre into its lower-left corner.
	public Vector2 offset(float dx, float dy) {
		return add(-dx, -dy);
	}

	public Vector2 scale(float factor) {
		x *= factor;
		y *= factor;
		return this;
	}

	public Vector2 nor() {
		float len = len();
		// A zero vector is returned unchanged instead of dividing by zero.
		return len == 0 ? this : scale(1 / len);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	// Direction in degrees, 0 to 360, counter-clockwise from the x axis.
	public float angle() {
		float angle = (float) Math.atan2(y, x) * RAD_TO_DEG;
		// atan2 gives -180 to 180; e.g. (0, -1) gives -90, returned as 270.
		return angle < 0 ? angle + 360 : angle;
	}

	public Vector2 rotate(float degrees) {
		float rad = degrees * DEG_TO_RAD;
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		// Turns counter-clockwise by degrees; (1, 0) rotated by 90 gives about (0, 1).
		return set(x * cos - y * sin, x * sin + y * cos);
	}

	public float dist(Vector2 other) {
		float dx = x - other.x;
		float dy = y - other.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
