/*
 * Drives MainActivity by hand under Robolectric. The constructor resets process-wide statics,
 * builds the activity, sizes the GLSurfaceView if layout left it at zero, and runs the surface
 * callbacks on the view's GL thread with a proxy GL. frame() is the unit of time: a real sleep,
 * then one onDrawFrame on the GL thread, then FRAME_MS of main-looper time. tap, drag, back and
 * the frames helpers are all built on frame(). Uncaught exceptions from any thread are kept and
 * rethrown by the next frame. Started activities are drained from the shadow, keeping the newest
 * sign-in request for answerSignIn.
 */
package com.bravevan.kanche2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.assets.GameAssets;
import framework.GameContext;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

// The host's part Robolectric does not play: the GL thread's calls with a GL that draws nothing, touches on the
// GLSurfaceView, the back key, the sign-in screen's answer (request 9001) and media info for MediaPlayer.
public class Host {
	/**
	 * Both the real sleep and the looper advance use this value, so 50 frames move each clock by
	 * at least one second.
	 */
	static final int FRAME_MS = 20;

	public final MainActivity activity;
	public final GLSurfaceView view;
	public final GL10 gl;
	/** Draw calls the GL saw in the last frame (-1 before the first): 0 means the screen drew nothing, or swallowed an error. */
	public int draws = -1;
	int drawCalls;
	/**
	 * Texture names from glGenTextures start at 1 and only grow, so no two textures get the same
	 * name within one Host.
	 */
	int nextTexture = 1;
	final List<IntentForResult> started = new ArrayList<>();
	IntentForResult signInRequest;
	/**
	 * Volatile because the default handler writes it from whichever thread crashed, while the test
	 * thread reads it in frame().
	 */
	volatile IllegalStateException crash;

	public Host() {
		resetStatics();
		// Replaces the process-wide handler, so a crash on the GL thread or a background thread
		// fails the test at the next frame.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = new IllegalStateException("the game crashed on " + thread.getName(), e));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// If Robolectric leaves the view unlaid, it is measured and laid out at the display size,
		// so onSurfaceChanged below gets a nonzero size.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		}
		// Only GL11 is listed; it extends GL10, so the cast holds and code that checks for GL11
		// finds it. Every call is routed to answer().
		gl = (GL10) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {GL11.class}, this::answer);
		onGlThread(() -> {
			activity.onSurfaceCreated(gl, null);
			activity.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		});
		idle(0);
	}

	/** Robolectric keeps one class loader for all tests: the statics a fresh process would start with are set again. */
	static void resetStatics() {
		GameAssets.assetsLoaded = Boolean.FALSE;
		GameState.sfxEnabled = GameState.musicEnabled = GameState.hintsEnabled = true;
		GameState.tryCount = GameState.playCount = 0;
		LevelScene.current = null;
		LevelScene.activeBoard = null;
		u2.f_2.setConsentStatus(2);
		try {
			Field account = com.google.android.gms.auth.api.signin.GoogleSignIn.class.getDeclaredField("lastAccount");
			account.setAccessible(true);
			account.set(null, null);
			// Every Map-typed field of these two classes is read as a static and emptied, so
			// entries added by an earlier test do not carry over.
			for (Class<?> type : new Class<?>[] {v1.f_2.class, v1.a_2.class}) {
				for (Field field : type.getDeclaredFields()) {
					if (java.util.Map.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						((java.util.Map<?, ?>) field.get(null)).clear();
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized Object answer(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures")) {
			int n = (Integer) args[0];
			for (int i = 0; i < n; i++) {
				// The array form fills from the offset in args[2], and the buffer form writes at
				// the buffer's position. For example, n = 2 into an array at offset 0 on a fresh
				// Host writes 1 and 2.
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
				} else {
					((IntBuffer) args[1]).put(nextTexture++);
				}
			}
		} else if (name.equals("glGetIntegerv")) {
			int pname = (Integer) args[0];
			// Two parameters get fixed answers, 4096 and 8. Any other query reads 0.
			int value = pname == 3379 ? 4096 : pname == 34018 ? 8 : 0;
			if (args[1] instanceof int[]) {
				((int[]) args[1])[(Integer) args[2]] = value;
			} else {
				((IntBuffer) args[1]).put(0, value);
			}
		} else if (name.startsWith("glDraw")) {
			drawCalls++;
		} else if (name.equals("equals")) {
			// These Object methods also reach the handler, so they are answered by identity.
			// Otherwise hashCode would fall to 0 and toString to null.
			return proxy == args[0];
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("toString")) {
			return "GL stand-in";
		}
		// Every other call, including the ones above after their side effects, returns the zero of
		// its primitive return type. Returning null for a primitive would throw on unboxing.
		Class<?> type = method.getReturnType();
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		if (type == double.class) return 0d;
		if (type == char.class) return (char) 0;
		return null;
	}

	/** Runs on the view's own GL thread (Robolectric starts it; it runs queued events) and waits for it. */
	void onGlThread(Runnable work) {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] failure = new Throwable[1];
		// Failures are caught on the GL thread and handed back. The latch is counted down in
		// finally, so the test thread also returns when the work throws.
		view.queueEvent(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(120, TimeUnit.SECONDS)) {
				throw new IllegalStateException("the GL thread did not answer");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Unchecked failures are rethrown unchanged, so the test sees the game's own exception. A
		// Runnable cannot throw a checked one.
		if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
		if (failure[0] instanceof Error) throw (Error) failure[0];
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** One frame: real time passes, the GL thread draws, then what other threads posted to the UI thread runs. */
	public void frame() {
		try {
			// The real sleep lets background threads progress, since the looper advance below only
			// moves Robolectric's clock.
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		onGlThread(() -> {
			drawCalls = 0;
			activity.onDrawFrame(gl);
			draws = drawCalls;
		});
		idle(FRAME_MS);
		if (crash != null) {
			throw crash;
		}
	}

	public void frames(float seconds) {
		// The do-while draws at least one frame, so frames(0) still advances once. frames(0.3f)
		// gives at most about 15 frames, because each frame sleeps 20 ms.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			frame();
		} while (System.nanoTime() < end);
	}

	/** Frames until the condition holds or the time is up; answers the condition. */
	public boolean framesUntil(BooleanSupplier condition, float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			frame();
		}
		return condition.getAsBoolean();
	}

	void touch(int action, long downTime, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		// The press is held through 0.08 s of frames, so the game runs frames between the down and
		// the up.
		frames(0.08f);
		touch(MotionEvent.ACTION_UP, down, x, y);
		frame();
	}

	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		frame();
		for (int i = 1; i <= 10; i++) {
			// Ten moves at equal steps, each followed by a frame. For example, from (0, 0) to
			// (100, 50) the third move lands at (30, 15).
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frame();
		}
		touch(MotionEvent.ACTION_UP, down, x2, y2);
		frame();
	}

	/** The back key; GameContext hands it to the screen in the next frame. */
	public void back() {
		activity.onBackPressed();
		frame();
	}

	/** Activities started since the last call, oldest first; the newest sign-in request (9001) stays pending. */
	public List<IntentForResult> started() {
		collect();
		List<IntentForResult> list = new ArrayList<>(started);
		started.clear();
		return list;
	}

	void collect() {
		List<IntentForResult> fresh = new ArrayList<>();
		// The shadow hands out the newest request first, so inserting at index 0 makes fresh
		// oldest-first. The loop below then leaves signInRequest at the newest 9001.
		for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			fresh.add(0, next);
		}
		for (IntentForResult next : fresh) {
			if (next.requestCode == 9001) {
				signInRequest = next;
			}
		}
		// The plain started-activity queue is drained and discarded. Only the for-result entries
		// are kept.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		started.addAll(fresh);
	}

	/** Answers the pending sign-in screen: an account name, or null for cancel. False when none is pending. */
	public boolean answerSignIn(String account) {
		collect();
		if (signInRequest == null) {
			return false;
		}
		Intent request = signInRequest.intent;
		signInRequest = null;
		if (account == null) {
			shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("account", account));
		}
		idle(0);
		return true;
	}

	public Object screen() {
		try {
			Field field = GameContext.class.getDeclaredField("screen");
			field.setAccessible(true);
			// screen is declared on GameContext and read from the activity, so this only works
			// while MainActivity is a GameContext.
			return field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean musicPlaying() {
		if (GameAssets.menuMusic == null) {
			return false;
		}
		try {
			// Reads the first MediaPlayer-typed field of menuMusic's own class. An
			// IllegalStateException from isPlaying counts as not playing.
			for (Field field : GameAssets.menuMusic.getClass().getDeclaredFields()) {
				if (field.getType() == MediaPlayer.class) {
					field.setAccessible(true);
					return ((MediaPlayer) field.get(GameAssets.menuMusic)).isPlaying();
				}
			}
		} catch (ReflectiveOperationException | IllegalStateException e) {
		}
		return false;
	}

	public static String describe(IntentForResult started) {
		Intent intent = started.intent;
		StringBuilder text = new StringBuilder(intent.getAction() == null ? "(no action)" : intent.getAction().replace("android.intent.action.", ""));
		// A chooser is described through its inner intent, so the component, data and extras
		// printed below are the inner one's.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (inner != null) {
				intent = inner;
				text.append(" of ").append(inner.getAction().replace("android.intent.action.", ""));
			}
		}
		if (intent.getComponent() != null) text.append(" ").append(intent.getComponent().getClassName());
		if (intent.getData() != null) text.append(" ").append(intent.getData());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(" ").append(key.replace("android.intent.extra.", "")).append("=").append(extras.get(key));
			}
		}
		if (started.requestCode >= 0) text.append(" (for result ").append(started.requestCode).append(")");
		return text.toString();
	}
}
