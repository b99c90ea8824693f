/*
 * Each quad is four vertices of x, y, u, v floats, 16 per quad, kept in a Java array and copied
 * into a direct buffer at flush. A fixed index buffer turns each group of four vertices into two
 * triangles. The batch flushes when alpha changes, when max quads are queued, and at end. Calls
 * must therefore sit between begin and end, and every quad between them uses begin's texture.
 */
package graphics;

import framework.GLSurface;
import geometry.Vector2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import javax.microedition.khronos.opengles.GL10;

// Collects quads of one texture and draws them together; x, y of a quad is its centre.
public class SpriteBatch {
	final GLSurface surface;
	final int max;
	final float[] vertices;
	final FloatBuffer vertexBuffer;
	final ShortBuffer indexBuffer;
	GL10 gl;
	int count;
	float alpha;

	public SpriteBatch(GLSurface surface, int max) {
		this.surface = surface;
		this.max = max;
		// 16 floats per quad: four corners of x, y, u, v.
		vertices = new float[max * 16];
		// 64 bytes per quad is 16 four-byte floats, in a direct native-order buffer that GL can
		// read.
		vertexBuffer = ByteBuffer.allocateDirect(max * 64).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Six two-byte indices per quad; max must stay at or below 16384 so every vertex number,
		// up to max*4-1, fits in an unsigned short.
		indexBuffer = ByteBuffer.allocateDirect(max * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int i = 0; i < max; i++) {
			short v = (short) (i * 4);
			// Triangles 0-1-2 and 2-3-0 of each quad; for quad 1 that is 4, 5, 6 and 6, 7, 4.
			indexBuffer.put(v).put((short) (v + 1)).put((short) (v + 2));
			indexBuffer.put((short) (v + 2)).put((short) (v + 3)).put(v);
		}
	}

	public void begin(ImageTexture texture) {
		gl = surface.getGL();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
		count = 0;
		// Alpha starts at 1, so the first opaque draw does not force a flush.
		alpha = 1;
	}

	public void end() {
		flush();
		// Resets the colour so later GL drawing is not tinted by the last alpha.
		gl.glColor4f(1, 1, 1, 1);
	}

	public void draw(float x, float y, float width, float height, SpriteRegion region) {
		drawRotated(x, y, width, height, 0, region, 1);
	}

	public void drawSpriteAlpha(float x, float y, float width, float height, SpriteRegion region, float alpha) {
		drawRotated(x, y, width, height, 0, region, alpha);
	}

	public void drawRotated(float x, float y, float width, float height, float angle, SpriteRegion region) {
		drawRotated(x, y, width, height, angle, region, 1);
	}

	// angle in degrees, counter-clockwise about the centre.
	public void drawRotated(float x, float y, float width, float height, float angle, SpriteRegion region, float alpha) {
		// One glColor4f covers a whole flush, so a change of alpha first draws what was queued at
		// the old value. A full batch also flushes, so max bounds one draw call, not the quads per
		// frame.
		if (alpha != this.alpha || count == max) {
			flush();
			this.alpha = alpha;
		}
		float cos = (float) Math.cos(angle * Vector2.DEG_TO_RAD);
		float sin = (float) Math.sin(angle * Vector2.DEG_TO_RAD);
		float w = width / 2;
		float h = height / 2;
		int i = count * 16;
		// Corners go counter-clockwise from the bottom left; the bottom corners take v2 because v
		// grows downward in the texture.
		i = corner(i, x, y, -w, -h, cos, sin, region.u1, region.v2);
		i = corner(i, x, y, w, -h, cos, sin, region.u2, region.v2);
		i = corner(i, x, y, w, h, cos, sin, region.u2, region.v1);
		corner(i, x, y, -w, h, cos, sin, region.u1, region.v1);
		count++;
	}

	int corner(int i, float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
		// Rotates the offset (dx, dy) and adds the centre: at 90 degrees, cos 0 and sin 1 turn (w,
		// -h) into (h, w).
		vertices[i] = x + dx * cos - dy * sin;
		vertices[i + 1] = y + dx * sin + dy * cos;
		vertices[i + 2] = u;
		vertices[i + 3] = v;
		return i + 4;
	}

	void flush() {
		if (count == 0) {
			return;
		}
		vertexBuffer.clear();
		vertexBuffer.put(vertices, 0, count * 16);
		gl.glColor4f(1, 1, 1, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertexBuffer.position(0);
		// Stride 16 bytes: positions start at float 0 and texture coordinates at float 2 of each
		// vertex.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
		vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
		indexBuffer.position(0);
		// count * 6 indices from the start of the fixed index buffer draw exactly the queued
		// quads.
		gl.glDrawElements(GL10.GL_TRIANGLES, count * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		count = 0;
	}
}
