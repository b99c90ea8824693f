/*
 * Drives the whole app through Host, from launch to the home screen and on through each job a
 * player does, using taps, drags and back presses. Each test starts from home(), which can first
 * write a settings file so the run begins as if the game had been played before. The tests then
 * read the screens' public state, the GameState statics, the intents the activity started and the
 * settings file written back to disk. LevelScene.level and the GameState fields are static, so
 * each test checks them only after its own home() call.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// Each job a player does, from the start through the real screens: touches in view pixels (320 x 470, y down).
// Home: Play 160 192, menu 32 35, share 88 35, wide button 156 321. Menu: sound 120 68, music 215 68, title 120 147,
// tutorial 215 147. Paused level: resume 105 230, exit 215 230. The level's world is 8 x 12: the stone at (4, 3) is 160 352.
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

	/** The game started and handed over to the home screen; settings, when given, are a saved file from an earlier run. */
	static Host home(String savedSettings) throws Exception {
		// With null, no file is written and the game starts from its defaults.
		if (savedSettings != null) {
			try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings", Context.MODE_PRIVATE)) {
				out.write(savedSettings.replace(' ', '\n').getBytes());
			}
		}
		Host host = new Host();
		// The loading screen gets up to 120 frames to hand over to GameScreen; on a timeout the
		// test fails here rather than on a later cast.
		assertTrue(host.framesUntil(() -> host.screen() instanceof GameScreen, 120));
		// The result is thrown away, so the list each test reads afterwards holds only the intents
		// its own taps start.
		host.started();
		return host;
	}

	static List<String> saved(Host host) throws Exception {
		return Files.readAllLines(host.activity.getFileStreamPath("settings").toPath());
	}

	/** Play on the home screen, then the tap the tutorial board waits for once its gauge has stopped. */
	static LevelScene tutorialInPlay(Host host) {
		host.tap(160, 192);
		LevelScene scene = (LevelScene) host.screen();
		assertTrue(scene.tutorial);
		// The gauge must report stopped before the tap counts; a tap while it runs would leave
		// finished at 0.
		assertTrue(host.framesUntil(() -> scene.board.resetGauge.stopped == 1, 10));
		// (160, 235) is the middle of the 320 x 470 view.
		host.tap(160, 235);
		assertEquals(1, scene.board.resetGauge.finished);
		return scene;
	}

	/** A drag from the stone to world point (x, y), then frames until the shot has settled. */
	static void throwTo(Host host, LevelScene scene, float x, float y) {
		// Each world unit is 320 / 8 = 40 pixels across and 470 / 12 pixels down, with y flipped.
		// For example, world (0.8, 1) becomes pixel (32, 430.8).
		host.drag(160, 352, x * 40, (12 - y) * 470 / 12);
		// The wait ends when the shot is tallied or the board leaves state 0 on a win or loss. The
		// extra 0.1 s lets the scene show the result.
		host.framesUntil(() -> scene.board.shotInFlight == 0 || scene.board.state != 0, 20);
		host.frames(0.1f);
	}

	static Intent inner(IntentForResult started) {
		Intent intent = started.intent;
		// Sharing wraps the real send intent in a chooser whose EXTRA_INTENT carries it. Any other
		// intent is returned as it is.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void playOpensTheLevelTheBestScoreEarns() throws Exception {
		Host host = home("true true false 4 35 1000 false");
		host.tap(160, 192);
		LevelScene scene = (LevelScene) host.screen();
		assertFalse(scene.tutorial);
		assertEquals("a best score of 30 to 39 starts at level 3", 3, LevelScene.level);
		// The stone is the last entry of pieces, so size() - 1 counts only the pieces to knock
		// off.
		assertEquals(12, scene.board.pieces.size() - 1);
		host.frames(0.2f);
		assertEquals("no tap is needed past level 1", 1, scene.state);
	}

	@Test
	public void backButtonOpensTheMenu() throws Exception {
		Host host = home(null);
		host.tap(32, 35);
		assertTrue(host.screen() instanceof MenuScene);
	}

	@Test
	public void shareOpensAChooserWithTheBestScore() throws Exception {
		Host host = home("true true true 1 12 1000 false");
		host.tap(88, 35);
		List<IntentForResult> started = host.started();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_CHOOSER, started.get(0).intent.getAction());
		String text = inner(started.get(0)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Can you beat my score?") && text.contains("12"));
	}

	@Test
	public void wideButtonOpensTheStorePageOnce() throws Exception {
		Host host = home("true true true 4 0 1000 false");
		// The saved count of 4 is read back one higher.
		assertEquals("the fifth launch", 5, GameState.appLaunchCount);
		host.tap(156, 321);
		List<IntentForResult> started = host.started();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_VIEW, started.get(0).intent.getAction());
		assertEquals("market://details?id=com.bravevan.kanche2", started.get(0).intent.getDataString());
		host.tap(156, 321);
		// The second tap on the same spot starts nothing.
		assertTrue("the button is gone after the trip", host.started().isEmpty());
	}

	@Test
	public void menuSoundAndMusicToggles() throws Exception {
		Host host = home(null);
		host.tap(32, 35);
		assertTrue(Host.musicPlaying());
		host.tap(120, 68);
		assertFalse(GameState.sfxEnabled);
		host.tap(215, 68);
		assertFalse(GameState.musicEnabled);
		assertFalse(Host.musicPlaying());
		host.tap(215, 68);
		assertTrue(GameState.musicEnabled);
		assertTrue(Host.musicPlaying());
		host.tap(120, 68);
		assertTrue(GameState.sfxEnabled);
	}

	@Test
	public void menuTutorialButtonOpensTheTutorialThatExitsToTheMenu() throws Exception {
		Host host = home(null);
		host.tap(32, 35);
		host.tap(215, 147);
		LevelScene scene = (LevelScene) host.screen();
		assertTrue(scene.tutorial);
		assertEquals(1, LevelScene.level);
		// Back in a level pauses it (state 2, as in the pause test). The exit button then leads
		// back to the menu that opened the tutorial, not to home as in the pause test.
		host.back();
		host.tap(215, 230);
		assertTrue(host.screen() instanceof MenuScene);
	}

	@Test
	public void menuTitleButtonAndTheBackKeys() throws Exception {
		Host host = home("true true true 1 7 1000 false");
		host.tap(32, 35);
		host.tap(120, 147);
		assertTrue(host.screen() instanceof TitleScene);
		host.back();
		assertTrue("title back goes to the menu", host.screen() instanceof MenuScene);
		host.tap(120, 68);
		host.back();
		assertTrue("menu back goes home", host.screen() instanceof GameScreen);
		assertEquals("and saves the settings", "false", saved(host).get(0));
	}

	@Test
	public void aThrowKnocksAPieceOffAndScoresWithTheStreakLabel() throws Exception {
		Host host = home(null);
		LevelScene scene = tutorialInPlay(host);
		assertEquals("the tutorial board", 9, scene.board.pieces.size());
		// The drop point, pixel (32, 431), is world (0.8, about 1.0), the same throw that
		// throwTo(0.8, 1) makes below.
		host.drag(160, 352, 32, 431);
		assertTrue("released, the stone flies", scene.board.pieces.get(8).velocity.y > 0);
		host.framesUntil(() -> scene.board.shotInFlight == 0, 20);
		assertEquals(1, scene.board.score);
		assertEquals("1X1", scene.message);
		assertEquals("the streak label is up", 1, scene.items.get(2).state);
	}

	@Test
	public void clearingTheBallOpensTheNextLevelWithMorePieces() throws Exception {
		Host host = home(null);
		LevelScene scene = tutorialInPlay(host);
		GameState2 tutorialBoard = scene.board;
		// The first throw knocks one piece off for 1 point. The second, at (1.7, 1), knocks two
		// off for 2 x 2 = 4, a total of 5.
		throwTo(host, scene, 0.8f, 1);
		throwTo(host, scene, 1.7f, 1);
		assertEquals("two off at once score 2 x 2", "2X2", scene.message);
		assertTrue(host.framesUntil(() -> scene.board != tutorialBoard, 5));
		assertEquals(2, LevelScene.level);
		assertFalse(scene.tutorial);
		assertFalse(GameState.hintsEnabled);
		assertEquals("the score is kept", 5, scene.board.score);
		assertEquals(9, scene.board.pieces.size() - 1);
		assertEquals(1, scene.state);
	}

	@Test
	public void aRedPieceOffEndsTheGameSavesTheBestAndATapPlaysAgain() throws Exception {
		Host host = home(null);
		LevelScene scene = tutorialInPlay(host);
		throwTo(host, scene, 0.8f, 1);
		// The drag runs from world y 7.71 to 5.31, using (470 - pixel y) * 12 / 470. The landing
		// line sits at baseline + 3, so the baseline becomes 2.3.
		host.drag(240, 168, 240, 262);
		assertEquals("the landing line is dragged down to 5.3", 2.3f, scene.board.pieces.get(8).baseline, 0.05f);
		// This throw knocks a red piece off, which is the loss checked next.
		throwTo(host, scene, 4.4f, 2.3f);
		assertTrue(host.framesUntil(() -> scene.state == 4, 5));
		assertEquals(1, GameState.bestScore);
		assertEquals("1", saved(host).get(4));
		host.frames(0.5f);
		host.tap(160, 235);
		LevelScene again = (LevelScene) host.screen();
		assertTrue(again != scene);
		assertEquals(0, again.board.score);
	}

	@Test
	public void backKeyPausesAndTheResumeAndExitButtons() throws Exception {
		Host host = home(null);
		LevelScene scene = tutorialInPlay(host);
		host.back();
		assertEquals(2, scene.state);
		assertFalse(Host.musicPlaying());
		host.tap(105, 230);
		assertEquals(1, scene.state);
		assertTrue(Host.musicPlaying());
		host.back();
		host.tap(215, 230);
		assertTrue(host.screen() instanceof GameScreen);
		assertTrue(saved(host).size() > 4);
	}

	@Test
	public void homeBackKeySavesAndFinishes() throws Exception {
		Host host = home("true true true 1 3 1000 false");
		File settings = host.activity.getFileStreamPath("settings");
		// The file is deleted first, so reading it after back proves that back wrote it again.
		settings.delete();
		host.back();
		assertTrue(host.activity.isFinishing());
		assertEquals("3", saved(host).get(4));
	}
}
