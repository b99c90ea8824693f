/*
 * A MediaPlayer prepared synchronously in the constructor, so play can start at once. play and
 * pause check isPlaying first, which makes repeated calls harmless, and release ends the player
 * for good.
 */
package audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import java.io.IOException;

// A streamed music track: a MediaPlayer over an asset.
public class MusicTrack {
	final MediaPlayer player;

	public MusicTrack(AssetFileDescriptor file) throws IOException {
		player = new MediaPlayer();
		player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
		file.close();
		player.prepare();
	}

	public void play() {
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void setLooping(boolean looping) {
		player.setLooping(looping);
	}

	public void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	public void release() {
		player.release();
	}
}
