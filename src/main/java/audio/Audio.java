/*
 * Wraps the context's AssetManager. Each factory opens a file descriptor for the named asset and
 * hands it to the new player, turning an IOException into a RuntimeException that names the file.
 */
package audio;

import android.content.Context;
import android.content.res.AssetManager;
import java.io.IOException;

// Makes music tracks and sound effects from files in the assets.
public class Audio {
	final AssetManager assets;

	public Audio(Context context) {
		this.assets = context.getAssets();
	}

	public MusicTrack newMusic(String file) {
		try {
			return new MusicTrack(assets.openFd(file));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music " + file, e);
		}
	}

	public SoundEffect newSound(String file, int streams) {
		try {
			return new SoundEffect(assets.openFd(file), streams);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound " + file, e);
		}
	}
}
