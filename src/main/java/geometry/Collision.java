package geometry;

// Point tests against circles and rectangles; points on the edge count as inside.
public class Collision {
	public static boolean pointInCircle(Circle c, Vector2 p) {
		float dx = c.center.x - p.x;
		float dy = c.center.y - p.y;
		// Compares squared distances, avoiding a square root.
		return dx * dx + dy * dy <= c.radius * c.radius;
	}

	public static boolean pointInRect(Rect r, Vector2 p) {
		return p.x >= r.position.x && p.x <= r.position.x + r.width
				&& p.y >= r.position.y && p.y <= r.position.y + r.height;
	}
}
