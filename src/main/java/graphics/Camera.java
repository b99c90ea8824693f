package graphics;

import framework.GLSurface;
import geometry.Vector2;
import javax.microedition.khronos.opengles.GL10;

// A 2D orthographic camera showing a width x height world rectangle centred on position.
public class Camera {
	public final Vector2 position;
	public float zoom, width, height;
	final GLSurface surface;

	public Camera(GLSurface surface, float width, float height) {
		this.surface = surface;
		this.width = width;
		this.height = height;
		this.position = new Vector2(width / 2, height / 2);
		this.zoom = 1;
	}

	public void apply() {
		GL10 gl = surface.getGL();
		gl.glViewport(0, 0, surface.getWidth(), surface.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A zoom above 1 shows more of the world; near 1 and far -1 keep z 0 inside the view
		// volume.
		gl.glOrthof(position.x - width * zoom / 2, position.x + width * zoom / 2,
				position.y - height * zoom / 2, position.y + height * zoom / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	// Turns view pixels (origin top left, y down) into world units, in place.
	public void touchToWorld(Vector2 touch) {
		// Example: a 640 by 960 view and a 320 by 480 camera centred at (160, 240), zoom 1: pixel
		// (320, 240) becomes (160, 360).
		touch.x = touch.x / surface.getWidth() * width * zoom;
		touch.y = (1 - touch.y / surface.getHeight()) * height * zoom;
		touch.add(position.x - width * zoom / 2, position.y - height * zoom / 2);
	}
}
