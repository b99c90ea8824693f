package graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import framework.GameContext;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.khronos.opengles.GL10;

// An image from the assets, kept decoded so that it can be uploaded again to a new GL context.
public class ImageTexture {
	public int width, height;
	final GameContext context;
	final String file;
	final int minFilter, magFilter;
	Bitmap bitmap;
	int id;

	// A filter of 1 is linear, any other value nearest.
	public ImageTexture(GameContext context, String file, int minFilter, int magFilter) {
		this.context = context;
		this.file = file;
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	/**
	 * Decodes and keeps the bitmap; width and height must be set before any SpriteRegion is made
	 * from this texture.
	 */
	public void load() {
		try (InputStream in = context.getAssets().open(file)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture " + file, e);
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		upload();
	}

	// Uploads again, for a GL context that does not hold the texture yet.
	public void refresh(int mode) {
		upload();
	}

	void upload() {
		GL10 gl = context.getGraphics().getGL();
		// Before the GL surface exists only the bitmap is kept; refresh uploads it later.
		if (gl == null) {
			return;
		}
		int[] ids = new int[1];
		// Every upload makes a new texture name, so id changes on each refresh.
		gl.glGenTextures(1, ids, 0);
		id = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter == 1 ? GL10.GL_LINEAR : GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter == 1 ? GL10.GL_LINEAR : GL10.GL_NEAREST);
		// Unbinds, so later GL calls do not change this texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
}
