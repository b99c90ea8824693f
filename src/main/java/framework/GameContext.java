/*
 * Two threads meet here. The UI thread queues touches into a list guarded by its own lock and
 * raises backPressed. The GL thread, in onDrawFrame, consumes the back press, then updates and
 * renders the current screen. Subclasses supply the first screen through createStartScreen, which
 * runs on the first surface creation only. setScreen swaps screens immediately, driving both
 * screens' callbacks on the calling thread.
 */
package framework;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import audio.Audio;
import core.FileAccess;
import engine.Screen;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The game's activity: a full-screen GL view whose renderer updates and draws the current screen.
public abstract class GameContext extends Activity implements Game, GLSurfaceView.Renderer {
	GLSurfaceView glView;
	GL10 gl;
	Screen screen;
	FileAccess fileAccess;
	Audio audio;
	long lastFrame;
	volatile boolean backPressed;
	/**
	 * Filled on the UI thread by the touch listener and drained by the reader; every access locks
	 * this list.
	 */
	final List<World.RenderItem> touches = new ArrayList<World.RenderItem>();

	/**
	 * Copies and clears under one lock, so an event arriving meanwhile lands in the next batch;
	 * none is lost or read twice.
	 */
	final World input = new World() {
		public List<RenderItem> getTouchEvents() {
			synchronized (touches) {
				List<RenderItem> events = new ArrayList<RenderItem>(touches);
				touches.clear();
				return events;
			}
		}

		public void clearTouchEvents() {
			synchronized (touches) {
				touches.clear();
			}
		}
	};

	final GLSurface graphics = new GLSurface() {
		public GL10 getGL() {
			return gl;
		}

		public int getWidth() {
			return glView.getWidth();
		}

		public int getHeight() {
			return glView.getHeight();
		}
	};

	public abstract Screen createStartScreen();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so this order is needed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		// Only down, up and move become events; any other action, such as a second pointer going
		// down, is still consumed. Positions come from the first pointer, in view pixels with y
		// down.
		glView.setOnTouchListener((view, event) -> {
			World.RenderItem item = new World.RenderItem();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				item.type = World.RenderItem.TOUCH_DOWN;
				break;
			case MotionEvent.ACTION_UP:
				item.type = World.RenderItem.TOUCH_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				item.type = World.RenderItem.TOUCH_DRAGGED;
				break;
			default:
				return true;
			}
			item.x = (int) event.getX();
			item.y = (int) event.getY();
			synchronized (touches) {
				touches.add(item);
			}
			return true;
		});
		fileAccess = new FileAccess(this);
		audio = new Audio(this);
	}

	public void setupGl(GL10 gl) {
		this.gl = gl;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		setupGl(gl);
		// The first surface builds the start screen; a later surface resumes the screen already
		// held.
		if (screen == null) {
			screen = createStartScreen();
		} else {
			screen.onResume();
		}
		// Resetting the clock keeps the first frame's deltaTime from covering the time spent
		// paused or loading.
		lastFrame = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		// Nanoseconds to seconds: a frame of 16,666,667 ns gives about 0.0167 s.
		float deltaTime = (now - lastFrame) / 1000000000.0f;
		lastFrame = now;
		// The back press is acted on here, on the GL thread, so leave runs between frames and
		// never alongside update.
		if (backPressed) {
			backPressed = false;
			screen.leave();
		}
		screen.update(deltaTime);
		screen.render(deltaTime);
	}

	public void setScreen(Screen next) {
		// The old screen is paused and disposed before the new one resumes; update(0) gives the
		// new screen a zero-time step before its first render.
		screen.onPause();
		screen.onDispose();
		screen = next;
		next.onResume();
		next.update(0);
	}

	// The screen is resumed by onSurfaceCreated when the view has its surface again.
	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	protected void onPause() {
		glView.onPause();
		// screen stays null until the first surface is created, hence the check.
		if (screen != null) {
			screen.onPause();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Only raises the flag; Activity's default back handling, which finishes the activity, is
		// not called.
		backPressed = true;
	}

	public GLSurface getGraphics() {
		return graphics;
	}

	public World getInput() {
		return input;
	}

	public FileAccess getContext() {
		return fileAccess;
	}

	public Audio getAudio() {
		return audio;
	}
}
