package graphics;

// Frames shown one after another, each for frameDuration seconds.
public class SpriteAnimation {
	final float frameDuration;
	final SpriteRegion[] frames;

	public SpriteAnimation(float frameDuration, SpriteRegion... frames) {
		this.frameDuration = frameDuration;
		this.frames = frames;
	}

	// Mode 0 loops; mode 1 holds the last frame.
	public SpriteRegion getFrame(float time, int mode) {
		// E.g. time 1.0 with 0.25 s frames gives index 4; looping over 3 frames shows frame 1.
		int index = (int) (time / frameDuration);
		if (mode == 0) {
			return frames[index % frames.length];
		}
		return frames[Math.min(index, frames.length - 1)];
	}
}
