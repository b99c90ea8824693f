package graphics;

// A rectangle of a texture, given in texture pixels (origin top left), kept as texture coordinates.
public class SpriteRegion {
	final float u1, v1, u2, v2;

	public SpriteRegion(ImageTexture texture, float x, float y, float width, float height) {
		// E.g. x 64 in a 256-wide texture gives u1 0.25.
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = (x + width) / texture.width;
		v2 = (y + height) / texture.height;
	}
}
