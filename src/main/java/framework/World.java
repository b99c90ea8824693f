package framework;

import java.util.List;

// The touch input: events that came in since they were last read.
public interface World {
	/**
	 * type holds one of the three TOUCH_ constants; x and y are view pixels.
	 */
	public static class RenderItem {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type, x, y;
	}

	// Hands out each event once: the events since the last read or clear.
	List<RenderItem> getTouchEvents();

	void clearTouchEvents();
}
