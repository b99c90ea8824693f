package framework;

import javax.microedition.khronos.opengles.GL10;

// The GL of the current surface and the size of the view in pixels.
public interface GLSurface {
	GL10 getGL();

	/**
	 * Pixels of the view; Camera uses them for the viewport and for touch mapping.
	 */
	int getWidth();

	int getHeight();
}
