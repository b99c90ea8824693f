package core;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Reads level files from the assets, and reads and writes the app's private files.
public class FileAccess {
	final Context context;

	public FileAccess(Context context) {
		this.context = context;
	}

	/**
	 * Read-only, from the APK assets.
	 */
	public InputStream openLevel(String path) throws IOException {
		return context.getAssets().open(path);
	}

	public InputStream openInput(String name) throws IOException {
		return context.openFileInput(name);
	}

	/**
	 * MODE_PRIVATE replaces an existing file of that name; the caller closes the stream.
	 */
	public OutputStream openOutput(String name) throws IOException {
		return context.openFileOutput(name, Context.MODE_PRIVATE);
	}
}
