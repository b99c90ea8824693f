/*
 * Tests the rules directly: how formatEntry pads and cuts, how refreshRankings fills the three
 * rows and handles ties, how updateAchievements grants tiers in order and only when signed in, and
 * which consent statuses give the menu strip and consent-aware ads.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import assets.GameHelper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Issue 6: the rules under the Play Games jobs that the job tests' paths do not reach.
@RunWith(RobolectricTestRunner.class)
public class PlayGamesRulesTest {

	@Test
	public void formatEntryPadsAndCutsNameAndScore() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		// Leading spaces and everything after the first word are dropped. The name is padded to 15
		// and the score right-aligned in 5, so "  Ann Lee" with 42 gives Ann, 12 spaces, 2 spaces
		// and "   42".
		assertEquals("Ann" + " ".repeat(12) + "  " + "   42", activity.formatEntry("  Ann Lee", "42"));
		assertEquals("ABCDEFGHIJKLMNO  12345", activity.formatEntry("ABCDEFGHIJKLMNO", "12345"));
		// Values that are too long are cut with dots. A 16-letter name becomes its first 12
		// letters plus "...", and a 6-digit score becomes its first 3 digits plus "..", keeping
		// the widths at 15 and 5.
		assertEquals("ABCDEFGHIJKL...  123..", activity.formatEntry("ABCDEFGHIJKLMNOP", "123456"));
		// Blank input still gives the full 22-character width.
		assertEquals(" ".repeat(22), activity.formatEntry("   ", ""));
	}

	@Test
	public void rankingWindowMarksThePlayersRowAndCutsTies() {
		Host host = PlayGamesJobsTest.home();
		MainActivity game = host.activity;
		String board = PlayGamesJobsTest.board(host);
		v1.f_2.addScore(board, "Bob", "Bob", 30);
		v1.f_2.addScore(board, "Alice", "Alice", 30);
		v1.f_2.addScore(board, "Carol", "Carol", 30);
		host.answerSignIn("Alice");
		host.frames(0.3f);
		// all tied, the player in the middle: the neighbours keep only their names
		assertEquals(List.of(0, -1, -2, 0), List.of(game.playerRank, game.topScore, game.thirdScore, GameState.rankingSpan));
		// Neighbour rows are the name padded to 15 characters with no score column.
		assertEquals(List.of("Bob" + " ".repeat(12), PlayGamesJobsTest.row("Alice", "30"), "Carol" + " ".repeat(10)),
				List.of(game.topEntry, game.secondEntry, game.thirdEntry));

		// the player on top: the weekly window is shown
		v1.f_2.addScore(board, "Alice", "Alice", 50);
		game.refreshRankings();
		// With 50 against two 30s, the player leads with playerRank 1, and rankingSpan switches to
		// 1.
		assertEquals(List.of(1, 50, 30, 30, 1), List.of(game.playerRank, game.topScore, game.secondScore, game.thirdScore, GameState.rankingSpan));
		assertEquals("Alice", game.currentPlayerName);

		// the player at the bottom, tied with the row above
		v1.f_2.addScore(board, "Carol", "Carol", 70);
		v1.f_2.addScore(board, "Bob", "Bob", 50);
		game.refreshRankings();
		// Scores 70, 50, 50: the player's 50 ties the row above, so the second row drops to a name
		// with score -1, and playerRank is -1.
		assertEquals(List.of(-1, 70, -1, 50), List.of(game.playerRank, game.topScore, game.secondScore, game.thirdScore));
		assertEquals("Bob" + " ".repeat(12), game.secondEntry);
		assertEquals(1, game.loadState);
	}

	@Test
	public void achievementTiersAreGrantedInOrderOnlyWhenSignedIn() {
		Host host = PlayGamesJobsTest.home();
		GameState.bestScore = 60;
		// Before sign-in, a best of 60 grants nothing and the tier stays 0.
		GameState.updateAchievements(host.activity.getContext());
		assertEquals(0, GameState.achievementTier);

		host.answerSignIn("Alice");
		host.frames(0.3f);
		GameState.updateAchievements(host.activity.getContext());
		assertEquals(List.of(host.activity.getString(R.string.achievement_newbie), host.activity.getString(R.string.achievement_newbie_plus)),
				GameState.pendingAchievements);
		// Raising the best from 60 to 520 queues the five tiers above the first two in order,
		// bringing the tier count to 7.
		GameState.bestScore = 520;
		GameState.updateAchievements(host.activity.getContext());
		assertEquals(List.of(host.activity.getString(R.string.achievement_expert), host.activity.getString(R.string.achievement_expert_plus),
				host.activity.getString(R.string.achievement_champ), host.activity.getString(R.string.achievement_champ_plus),
				host.activity.getString(R.string.achievement_ultimate_champion)), GameState.pendingAchievements);
		assertEquals(7, GameState.achievementTier);
		// A repeat call at the same best still leaves exactly five entries pending.
		GameState.updateAchievements(host.activity.getContext());
		assertEquals(5, GameState.pendingAchievements.size());
	}

	@Test
	public void consentStatusesDecideStripAndConsentAwareAds() {
		// This test builds its own activity without Host, so the statics are reset by hand before
		// the status is set.
		Host.resetStatics();
		u2.f_2.setConsentStatus(0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second of main-looper time lets the work posted during setup run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// unknown: no strip, the first ad helper stays
		assertFalse(GameState.consentOptionShown || MainActivity.consentRequired || MainActivity.gameHelper.consentAware);
		GameHelper first = MainActivity.gameHelper;

		// not required: consent-aware ads, no strip
		u2.f_2.setConsentStatus(1);
		// initConsentInfo is run again for each new status, and the check below requires a new
		// helper to replace the first.
		activity.initConsentInfo();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotSame(first, MainActivity.gameHelper);
		assertTrue(MainActivity.gameHelper.consentAware && MainActivity.consentRequired);
		assertFalse(GameState.consentOptionShown);

		// obtained before: the strip shows
		u2.f_2.setConsentStatus(3);
		activity.initConsentInfo();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(GameState.consentOptionShown && MainActivity.consentRequired && MainActivity.gameHelper.consentAware);
	}
}
