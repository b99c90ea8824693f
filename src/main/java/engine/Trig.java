/*
 * Each method widens to double, calls Math, and narrows the result back to float.
 */
package engine;

// Float trigonometry in radians.
public class Trig {
	public static float sin(float rad) {
		return (float) Math.sin(rad);
	}

	public static float cos(float rad) {
		return (float) Math.cos(rad);
	}

	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}
}
