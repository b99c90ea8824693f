package graphics;

// A grid of glyphs in a texture, from ' ' on, row by row.
public class BitmapFont {
	/**
	 * The 96 glyphs cover ' ' through character 127.
	 */
	final SpriteRegion[] glyphs = new SpriteRegion[96];

	public BitmapFont(ImageTexture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
		for (int i = 0; i < glyphs.length; i++) {
			// Glyph i sits at column i % glyphsPerRow and row i / glyphsPerRow; with 16 per row,
			// 'A' (33) is at column 1, row 2.
			glyphs[i] = new SpriteRegion(texture, offsetX + i % glyphsPerRow * glyphWidth,
					offsetY + i / glyphsPerRow * glyphHeight, glyphWidth, glyphHeight);
		}
	}

	// x, y is the centre of the first glyph; each glyph is width x height and the next one is width further.
	public void drawText(SpriteBatch batch, String text, float x, float y, float width, float height) {
		drawTextAlpha(batch, text, x, y, width, height, 1);
	}

	public void drawTextAlpha(SpriteBatch batch, String text, float x, float y, float width, float height, float alpha) {
		for (int i = 0; i < text.length(); i++) {
			int glyph = text.charAt(i) - ' ';
			if (glyph >= 0 && glyph < glyphs.length) {
				batch.drawSpriteAlpha(x, y, width, height, glyphs[glyph], alpha);
			}
			// Characters outside the font draw nothing but still take a place.
			x += width;
		}
	}
}
