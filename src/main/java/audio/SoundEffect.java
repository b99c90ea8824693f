package audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import java.io.IOException;

// A short sound held in memory by its own SoundPool, playing up to maxStreams at once.
public class SoundEffect {
	final SoundPool pool;
	final int soundId;

	public SoundEffect(AssetFileDescriptor file, int maxStreams) throws IOException {
		pool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
		// load returns before decoding ends, so a play straight after may be silent.
		soundId = pool.load(file, 1);
		file.close();
	}

	public void play(float volume) {
		// Priority 0, no loop, normal rate; the volume applies to both channels.
		pool.play(soundId, volume, volume, 0, 0, 1);
	}

	public void release() {
		pool.release();
	}
}
