/*
 * Tests the sign-in, score, ranking, achievement, consent and ad paths end to end. Each test
 * starts from home() and drives taps, back presses and sign-in answers through Host. It then
 * checks the activity's fields, the request codes it started, the texts drawn, and values read
 * back through v1.f_2 and v1.a_2.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.assets.GameAssets;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import graphics.BitmapFont;
import graphics.SpriteBatch;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Issue 6: Play Games sign-in, scores, rankings, achievements, consent and ads, through MainActivity and the screens.
@RunWith(RobolectricTestRunner.class)
public class PlayGamesJobsTest {
	/**
	 * Synchronized because the font override adds to it on the GL thread while the test thread
	 * clears and copies it.
	 */
	static final List<String> drawn = Collections.synchronizedList(new ArrayList<>());

	static Host home() {
		Host host = new Host();
		assertTrue(host.framesUntil(() -> host.screen() instanceof GameScreen, 60));
		return host;
	}

	static String board(Host host) {
		return host.activity.getString(R.string.leaderboard_score);
	}

	static long stored(Host host) {
		return v1.f_2.b(host.activity, GoogleSignIn.getLastSignedInAccount(host.activity)).b(board(host), 2, 0).m().a().s0();
	}

	static List<Integer> requests(Host host) {
		return host.started().stream().map(started -> started.requestCode).collect(Collectors.toList());
	}

	/** The texts the screens draw in the next frame, in both fonts. */
	static List<String> textsDrawn(Host host) {
		// Both fonts are replaced by one BitmapFont whose drawTextAlpha records the text instead
		// of drawing. The replacement stays for the rest of the test.
		GameAssets.fontGlyphsSmall = GameAssets.fontGlyphsLarge = new BitmapFont(GameAssets.itemsTexture, 0, 0, 16, 1, 1) {
			@Override
			public void drawTextAlpha(SpriteBatch batch, String text, float x, float y, float width, float height, float alpha) {
				drawn.add(text);
			}
		};
		drawn.clear();
		host.frame();
		return new ArrayList<>(drawn);
	}

	/** Plays the current board to its loss (a red piece off the ball) with the given score; the game takes it from there. */
	static void loseWith(Host host, int score) {
		assertTrue(host.framesUntil(() -> LevelScene.current != null && LevelScene.current.state == 1 && LevelScene.current.fadeIn.state == 0, 10));
		GameState2 board = LevelScene.activeBoard;
		for (int tries = 0; tries < 20 && board.resetGauge.finished == 0; tries++) {
			host.tap(160, 235);
			host.frames(0.2f);
		}
		board.score = score;
		// Only the first piece with score 2 is moved to (4, 20). The scene must then reach state 4
		// within 10 s, and one more second of frames lets the game-over work run.
		for (Stone stone : board.pieces) {
			if (stone.score == 2) {
				stone.setPosition(4, 20);
				break;
			}
		}
		assertTrue(host.framesUntil(() -> LevelScene.current.state == 4, 10));
		host.frames(1);
	}

	static String row(String name, String score) {
		// The name is left-aligned in 15 characters, then two spaces, then the score right-aligned
		// in 5. For example, row("abc", "42") is abc, 12 spaces, 2 spaces, 3 spaces, then 42: 22
		// characters.
		return String.format("%-15s  %5s", name, score);
	}

	@SuppressWarnings("unchecked")
	static Set<String> unlocked(String player) throws ReflectiveOperationException {
		Field field = v1.a_2.class.getDeclaredField("unlocked");
		field.setAccessible(true);
		return ((Map<String, Set<String>>) field.get(null)).getOrDefault(player, Set.of());
	}

	static long silentSignIns() {
		return ShadowLog.getLogsForTag("Kanche 2").stream().filter(log -> log.msg.equals("signInSilently(): success")).count();
	}

	@Test
	public void homeScreenSignsInInteractivelyThenSilently() throws Exception {
		Host host = home();
		assertTrue(requests(host).contains(9001));
		assertTrue(host.answerSignIn("Alice"));
		host.frames(0.3f);
		assertEquals(2, host.activity.signInState);

		// After this menu round trip, the seventh settings line must read true, no new sign-in
		// screen may be requested, and exactly one silent sign-in must be logged.
		host.tap(32, 35);
		host.back();
		host.frames(0.3f);
		assertTrue(host.screen() instanceof GameScreen);
		assertEquals("true", Files.readAllLines(host.activity.getFileStreamPath("settings").toPath()).get(6));
		assertFalse(requests(host).contains(9001));
		assertEquals(1, silentSignIns());
		assertEquals(2, host.activity.signInState);
	}

	@Test
	public void signInReconcilesLocalBestAndStoredScore() {
		Host host = home();
		v1.f_2.addScore(board(host), "Alice", "Alice", 25);
		GameState.bestScore = 40;
		host.answerSignIn("Alice");
		host.frames(0.3f);
		// Sign-in keeps the higher of the local best (40) and the stored score (25), and writes it
		// to both sides.
		assertEquals(40, stored(host));
		assertEquals(40, GameState.bestScore);

		v1.f_2.addScore(board(host), "Alice", "Alice", 90);
		host.tap(32, 35);
		host.back();
		host.frames(0.3f);
		// A higher stored score (90) added while signed in reaches the local best after the menu
		// round trip.
		assertEquals(90, GameState.bestScore);
	}

	@Test
	public void gameOverSubmitsHighScoreAndShowsRanking() {
		Host host = home();
		v1.f_2.addScore(board(host), "Bob", "Bob Smith", 100);
		v1.f_2.addScore(board(host), "Carol", "Carol", 10);
		host.answerSignIn("Alice");
		host.frames(0.3f);
		host.tap(160, 192);
		loseWith(host, 30);

		assertEquals(30, stored(host));
		List<String> texts = textsDrawn(host);
		assertTrue(texts.toString(), texts.containsAll(List.of(row("Bob", "100"), row("Alice", "30"), row("Carol", "10"), "Alice", "Daily Score")));
		// With one entry above at 100 and one below at 10, the player's 30 sits on the middle row,
		// and playerRank reads 0.
		assertEquals(0, host.activity.playerRank);
	}

	@Test
	public void achievementsButtonUnlocksReachedTiersAndOpensAchievements() throws Exception {
		Host host = home();
		GameState.bestScore = 160;
		host.answerSignIn("Alice");
		host.frames(0.3f);
		// Drains the sign-in requests, so only the button's requests are compared below.
		requests(host);

		host.tap(78, 190);
		host.frames(0.3f);
		// A best of 160 unlocks the four newbie and expert tiers at once, and the tap starts
		// exactly one request, code 10003.
		assertEquals(Set.of(host.activity.getString(R.string.achievement_newbie), host.activity.getString(R.string.achievement_newbie_plus),
				host.activity.getString(R.string.achievement_expert), host.activity.getString(R.string.achievement_expert_plus)), unlocked("Alice"));
		assertEquals(List.of(10003), requests(host));
	}

	@Test
	public void leaderboardButtonSignsInFirstAfterACancelledSignIn() {
		Host host = home();
		assertTrue(host.answerSignIn(null));
		host.frames(0.3f);
		assertEquals("a cancelled sign-in asks to sign in", 1, host.activity.signInState);
		assertFalse(host.activity.isSignedIn());
		assertEquals(List.of(9001), requests(host));

		// After a cancelled sign-in, this tap only asks to sign in again. The 10004 request comes
		// once that sign-in is answered.
		host.tap(248, 188);
		host.frames(0.3f);
		assertEquals(List.of(9001), requests(host));
		host.answerSignIn("Alice");
		host.frames(0.3f);
		assertEquals(List.of(10004), requests(host));
	}

	@Test
	public void consentIsAskedOnStartAndAgainFromTheMenuStrip() {
		Host host = home();
		assertTrue(host.framesUntil(() -> u2.f_2.a(host.activity).c() == 3, 2));
		assertTrue(MainActivity.gameHelper.consentAware);

		host.tap(32, 35);
		assertTrue(textsDrawn(host).contains("Consent For Ads"));
		assets.GameHelper helper = MainActivity.gameHelper;
		host.tap(160, 8);
		host.frames(0.5f);
		assertFalse(MainActivity.consentFormRequested);
		assertNotSame(helper, MainActivity.gameHelper);
		assertTrue(MainActivity.gameHelper.consentAware);
		assertTrue(textsDrawn(host).contains("Consent For Ads"));
	}

	@Test
	public void everyThirdGameOverShowsAnAd() {
		Host host = home();
		host.tap(160, 192);
		List<Integer> shows = new ArrayList<>();
		for (int game = 0; game < 3; game++) {
			loseWith(host, 0);
			shows.add(MainActivity.gameHelper.shows);
			LevelScene over = LevelScene.current;
			host.tap(160, 235);
			assertTrue(host.framesUntil(() -> LevelScene.current != over, 3));
		}
		// Ad shows are read after each of three losses; only the third raises the count, to 1.
		assertEquals(List.of(0, 0, 1), shows);
	}
}
