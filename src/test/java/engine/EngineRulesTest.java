/*
 * Tests the engine pieces alone, apart from two tests that need a Host view. These cover the
 * camera's mapping from view pixels to world units, the point-in-shape tests, frame choice in
 * sprite animations, the buffer that hands out touches, and the settings and level files read and
 * written through FileAccess.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import com.bravevan.kanche2.GameState;
import com.bravevan.kanche2.Host;
import com.bravevan.kanche2.Stone;
import core.FileAccess;
import framework.GLSurface;
import framework.World;
import geometry.Circle;
import geometry.Collision;
import geometry.Rect;
import geometry.Vector2;
import graphics.Camera;
import graphics.ImageTexture;
import graphics.SpriteAnimation;
import graphics.SpriteRegion;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	@Test
	public void cameraTurnsViewPixelsIntoWorldUnits() {
		Camera camera = new Camera(new GLSurface() {
			public GL10 getGL() {
				// A null GL is enough here; touchToWorld uses only the view size.
				return null;
			}

			public int getWidth() {
				return 320;
			}

			public int getHeight() {
				return 470;
			}
		}, 320, 480);
		// The view is 320 x 470 and the camera frustum 320 x 480, so y is flipped and scaled by
		// 480 / 470. The top-left pixel maps to (0, 480).
		assertPoint(0, 480, camera, 0, 0);
		assertPoint(320, 0, camera, 320, 470);
		assertPoint(160, 240, camera, 160, 235);
		camera.zoom = 2;
		camera.position.set(10, 20);
		assertPoint(10, 20, camera, 160, 235);
		// With zoom 2 about centre (10, 20), pixel (0, 0) maps to (10 - 160 * 2, 20 + 240 * 2) =
		// (-310, 500).
		assertPoint(-310, 500, camera, 0, 0);
	}

	static void assertPoint(float x, float y, Camera camera, float touchX, float touchY) {
		Vector2 touch = new Vector2(touchX, touchY);
		camera.touchToWorld(touch);
		assertEquals(x, touch.x, 1e-3);
		assertEquals(y, touch.y, 1e-3);
	}

	@Test
	public void pointTestsCountTheEdgeAsInside() {
		// The rectangle is x, y, width, height, so its far edges are at x 40 and y 60, and both
		// count as inside.
		Rect rect = new Rect(10, 20, 30, 40);
		assertTrue(Collision.pointInRect(rect, new Vector2(10, 20)));
		assertTrue(Collision.pointInRect(rect, new Vector2(40, 60)));
		assertFalse(Collision.pointInRect(rect, new Vector2(9.9f, 30)));
		assertFalse(Collision.pointInRect(rect, new Vector2(40.1f, 30)));
		assertFalse(Collision.pointInRect(rect, new Vector2(20, 19.9f)));
		assertFalse(Collision.pointInRect(rect, new Vector2(20, 60.1f)));
		Circle circle = new Circle(1, 1, 5);
		// (4, 5) is exactly 5 from (1, 1), since 3 * 3 + 4 * 4 = 25.
		assertTrue(Collision.pointInCircle(circle, new Vector2(4, 5)));
		assertFalse(Collision.pointInCircle(circle, new Vector2(4, 5.1f)));
	}

	@Test
	public void animationLoopsInMode0AndHoldsTheLastFrameInMode1() {
		ImageTexture texture = new ImageTexture(null, "sheet.png", 1, 1);
		texture.width = texture.height = 64;
		SpriteRegion a = new SpriteRegion(texture, 0, 0, 8, 8), b = new SpriteRegion(texture, 8, 0, 8, 8), c = new SpriteRegion(texture, 16, 0, 8, 8);
		SpriteAnimation animation = new SpriteAnimation(0.1f, a, b, c);
		assertSame(a, animation.getFrame(0.05f, 0));
		assertSame(b, animation.getFrame(0.15f, 0));
		// In mode 0, 0.35 s is frame 3, which wraps to 3 mod 3 = 0.
		assertSame(a, animation.getFrame(0.35f, 0));
		assertSame(b, animation.getFrame(0.15f, 1));
		// In mode 1 the frame index is held at the last frame, c.
		assertSame(c, animation.getFrame(0.35f, 1));
		assertSame(c, animation.getFrame(10, 1));
	}

	@Test
	public void touchesOnTheViewAreHandedOutOnce() {
		Host host = new Host();
		World input = host.activity.getInput();
		long down = SystemClock.uptimeMillis();
		touch(host, down, MotionEvent.ACTION_DOWN, 10, 20);
		touch(host, down, MotionEvent.ACTION_MOVE, 30, 40);
		touch(host, down, MotionEvent.ACTION_UP, 31, 41);
		List<World.RenderItem> events = input.getTouchEvents();
		assertEquals(3, events.size());
		assertEquals(World.RenderItem.TOUCH_DOWN, events.get(0).type);
		assertEquals(World.RenderItem.TOUCH_DRAGGED, events.get(1).type);
		assertEquals(World.RenderItem.TOUCH_UP, events.get(2).type);
		assertEquals(31, events.get(2).x);
		assertEquals(41, events.get(2).y);
		// getTouchEvents drains the buffer, so a second call right away gets nothing.
		assertTrue(input.getTouchEvents().isEmpty());
		touch(host, down, MotionEvent.ACTION_DOWN, 5, 5);
		// clearTouchEvents drops a touch that has not been read yet.
		input.clearTouchEvents();
		assertTrue(input.getTouchEvents().isEmpty());
	}

	static void touch(Host host, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		host.view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void settingsAreReadBackAndOnlyABestScoreSavesThem() {
		FileAccess files = new FileAccess(RuntimeEnvironment.getApplication());
		// With no settings file the defaults are used: best score 0, time limit 1000 and sign-in
		// on.
		GameState.loadSettings(files);
		assertEquals(0, GameState.bestScore);
		assertEquals(1000, GameState.timeLimit);
		assertTrue(GameState.autoSignIn);
		GameState.sfxEnabled = false;
		GameState.musicEnabled = true;
		GameState.hintsEnabled = false;
		GameState.appLaunchCount = 5;
		GameState.timeLimit = 900;
		GameState.autoSignIn = false;
		GameState.saveSettings(files, 7);
		GameState.sfxEnabled = true;
		// The score of 3 is below the saved best of 7, so nothing is written. The sfx change made
		// just before is therefore lost, as the load shows.
		GameState.saveSettings(files, 3);
		GameState.loadSettings(files);
		assertFalse(GameState.sfxEnabled);
		assertTrue(GameState.musicEnabled);
		assertFalse(GameState.hintsEnabled);
		// The saved launch count of 5 is read back as 6.
		assertEquals(6, GameState.appLaunchCount);
		assertEquals(7, GameState.bestScore);
		assertEquals(900, GameState.timeLimit);
		assertFalse(GameState.autoSignIn);
	}

	@Test
	public void levelsAreReadFromTheAssetsAndSavedInTheSameFormat() throws Exception {
		FileAccess files = new FileAccess(RuntimeEnvironment.getApplication());
		List<Stone> level = GameState.loadLevels(files, 1);
		assertEquals(9, level.size());
		assertEquals(3, level.get(0).position.x, 0);
		assertEquals(6, level.get(0).position.y, 0);
		GameState.saveLevels(files, level);
		List<String> saved = new BufferedReader(new InputStreamReader(files.openInput("0.txt"))).lines().collect(Collectors.toList());
		assertEquals(9, saved.size());
		// Each line holds x, y and score. The first piece, at (3, 6), has score 2, the red mark.
		// The last line is the stone at (4, 3) with score 0.
		assertEquals("3.0 6.0 2", saved.get(0));
		assertEquals("4.0 3.0 0", saved.get(8));
	}
}
