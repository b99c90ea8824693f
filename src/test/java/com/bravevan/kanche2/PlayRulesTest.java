/*
 * Tests the play rules on GameState2 boards driven step by step through update(). Each step passes
 * a touch code, with 2 while dragging, 1 on release or tap and 0 for none, and a world point.
 * Helpers build a board through LevelScene, run the tutorial up to play, drag, and move pieces off
 * the ball and then step until the shot is tallied. Stone, Bouncer, PathAnimator and PulseTimer
 * are also tested alone with hand-set positions and speeds. Host.resetStatics runs before each
 * test because the level and the settings live in static fields.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assets.GameAssets;
import geometry.Vector2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The rules under play, on GameState2 boards built as LevelScene builds them (no screen, no GL, sound off):
// the stone's throw and collision, scoring, level clear and loss, level boards, the tutorial's landing-spot rule;
// and the timed pieces beside them: the life popup, the aim trail and the pulse timer.
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	/**
	 * About one frame at 60 frames a second.
	 */
	static final float DT = 0.017f;
	MainActivity activity;

	@Before
	public void start() {
		// LevelScene.level and the GameState flags are static, so without this reset one test's
		// level or settings would leak into the next.
		Host.resetStatics();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// LevelScene is built here without Host, so the asset context has to be set by hand.
		GameAssets.gameContext = activity;
		GameState.sfxEnabled = false;
	}

	GameState2 board(boolean tutorial, int level) {
		// This is set before the LevelScene is built, because the board is made from the static
		// level.
		LevelScene.level = level;
		return new LevelScene(activity, tutorial ? 1 : 0, 1, 1, false).board;
	}

	static void step(GameState2 board, int touch, float x, float y) {
		// The second point, (4, 3), is where the stone rests in every level board checked below.
		board.update(DT, 0, touch, new Vector2(4, 3), new Vector2(x, y));
	}

	static void drag(GameState2 board, float x1, float y1, float x2, float y2) {
		// The drag takes 11 steps, from the start point to the end point inclusive, and then a
		// release at the end.
		for (int i = 0; i <= 10; i++) {
			step(board, 2, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		step(board, 1, x2, y2);
	}

	static Stone stone(GameState2 board) {
		return board.pieces.get(board.pieces.size() - 1);
	}

	/** Runs until the shot in flight has settled and been tallied. */
	static void settle(GameState2 board) {
		// The cap of 3000 steps, about 51 s of play, ends the loop if a shot never settles. The
		// loop also stops once the board is won or lost.
		for (int i = 0; i < 3000 && board.shotInFlight == 1 && board.state == 0; i++) {
			step(board, 0, 0, 0);
		}
	}

	/** The tutorial board once its gauge has stopped and the first tap has let play begin. */
	GameState2 tutorialInPlay() {
		GameState2 board = board(true, 1);
		// 120 steps, about 2 s, are enough for the tutorial gauge to stop before the tap.
		for (int i = 0; i < 120; i++) {
			step(board, 0, 0, 0);
		}
		step(board, 1, 4, 8);
		return board;
	}

	/** Pieces moved off the ball at once, then the stone nudged so that the shot settles and is tallied. */
	static void knockOff(GameState2 board, int... pieces) {
		for (int index : pieces) {
			// Each piece is placed at y 11.8, far from the ball, with x spread by 0.5 per index so
			// that the moved pieces do not touch one another.
			board.pieces.get(index).setPosition(0.4f + index * 0.5f, 11.8f);
		}
		// A small speed keeps a shot in flight, so that settle() waits for it to end and the
		// pieces off are tallied.
		stone(board).velocity.set(0, 0.5f);
		step(board, 0, 0, 0);
		settle(board);
	}

	@Test
	public void theStoneWaitsForTheFirstTapThenFliesAlongTheAimLine() {
		GameState2 board = board(true, 1);
		drag(board, 4, 3, 0.8f, 1);
		assertEquals("before the gauge stops and a tap, a drag does not take the stone", 3, stone(board).position.y, 0);
		for (int i = 0; i < 120; i++) {
			step(board, 0, 0, 0);
		}
		step(board, 1, 4, 8);
		assertEquals(1, board.resetGauge.finished);

		for (int i = 0; i <= 10; i++) {
			step(board, 2, 4 - 3.2f * i / 10, 3 - 2 * i / 10f);
		}
		assertEquals("the stone follows the drag", 0.8f, stone(board).position.x, 1e-4);
		step(board, 1, 0.8f, 1);
		Vector2 velocity = stone(board).velocity;
		// The release is at y 1, so the speed is (5.7 - 1) * 3 = 14.1.
		assertEquals("speed (5.7 - release y) * 3 below the cap", 14.1f, velocity.len(), 0.2f);
		assertTrue(velocity.x > 0 && velocity.y > 0);

		GameState2 capped = tutorialInPlay();
		drag(capped, 4, 3, 3.5f, 2.8f);
		velocity = stone(capped).velocity;
		// A release at y 2.8 is held at 2.1, which gives (5.7 - 2.1) * 1.98, about 7.13.
		assertEquals("a release at or above 2.1 is held at 2.1, at the lower speed", 3.6f * 1.98f, velocity.len(), 0.1f);
		float aim = capped.pivot.copy().sub(new Vector2(3.5f, 2.1f)).angle();
		assertEquals("the shot follows the line from the release point to the pivot", aim, velocity.angle(), 1);
		assertTrue(aim > 75 && aim < 90);
	}

	@Test
	public void theThrownStoneHitsOnlyOnceLandedAndPassesItsSpeedAlongTheHit() {
		Stone thrown = new Stone(4, 2);
		thrown.launch(new Vector2(4, 9), new Vector2(4, 2));
		Stone piece = new Stone(4, 7.1f);
		thrown.setPosition(4, 6.9f);
		// The two centres are only 0.2 apart, yet there is no hit before the thrown stone reaches
		// its landing line.
		assertFalse("in the air below the landing line (baseline + 3) nothing is hit", thrown.collidesWith(piece));
		piece.setPosition(4, 7.75f);
		thrown.setPosition(4, 7.45f);
		assertTrue(thrown.collidesWith(piece));

		thrown.velocity.set(0, 10);
		thrown.resolveCollision(piece);
		// With equal stones and restitution 0.8, the piece gets (1 + 0.8) / 2 * 10 = 9 and the
		// thrown stone keeps (1 - 0.8) / 2 * 10 = 1.
		assertEquals("a straight hit passes 0.9 of the speed on (restitution 0.8)", 9, piece.velocity.y, 0.01f);
		assertEquals(1, thrown.velocity.y, 0.01f);
		assertEquals(0, piece.velocity.x, 0.01f);
		assertTrue("the two are pushed apart", piece.position.y - thrown.position.y >= 0.399f);

		// The piece now moves away from a stone at rest just behind it, so no impulse may be
		// applied.
		float before = piece.velocity.y;
		thrown.velocity.set(0, 0);
		thrown.setPosition(4, piece.position.y - 0.3f);
		thrown.resolveCollision(piece);
		assertEquals("pieces moving apart keep their speeds", before, piece.velocity.y, 0);
	}

	@Test
	public void piecesOffAtOnceScoreTheirSquareAndAClearBallWins() {
		GameState2 board = tutorialInPlay();
		// Two pieces off in one shot score 2 * 2 = 4.
		knockOff(board, 3, 4);
		assertEquals(4, board.score);
		assertEquals("2X2", board.streakText);
		assertEquals("the launch stone is back at its place", 4, stone(board).position.x, 0);

		// Piece 5 is moved off the ball without a shot and piece 2 is set moving, so the tally
		// waits for piece 2 to stop.
		board.pieces.get(5).setPosition(7.9f, 1);
		board.pieces.get(2).velocity.set(0, 0.6f);
		step(board, 0, 0, 0);
		assertEquals("no win while a red piece still moves", 0, board.state);
		settle(board);
		assertEquals("one more off adds 1, not the square of all off", 5, board.score);
		assertEquals("1X1", board.streakText);
		assertEquals("only red pieces left on the ball, at rest: won", 1, board.state);
		step(board, 0, 0, 0);
		assertEquals(1, board.lastMoveKind);
	}

	@Test
	public void aRedPieceOffTheBallLoses() {
		GameState2 board = tutorialInPlay();
		knockOff(board, 3);
		assertEquals(1, board.score);
		// Piece 0 is a red piece.
		knockOff(board, 0);
		assertEquals(2, board.state);
		assertEquals("a red piece off scores nothing", 1, board.score);
		step(board, 0, 0, 0);
		assertEquals(2, board.lastMoveKind);
	}

	@Test
	public void levelBoardsGrowWithTheLevelAndSitOnTheBall() {
		// Each row holds the level, the number of pieces without the stone, and the number of red
		// pieces (score 2).
		int[][] expected = {{2, 9, 3}, {3, 12, 4}, {5, 15, 6}, {9, 21, 8}};
		for (int[] row : expected) {
			GameState2 board = board(false, row[0]);
			assertEquals("pieces on level " + row[0], row[1], board.pieces.size() - 1);
			int reds = 0;
			for (int i = 0; i < board.pieces.size() - 1; i++) {
				Stone piece = board.pieces.get(i);
				reds += piece.score == 2 ? 1 : 0;
				assertTrue(piece.collidesWith(board.centerBall));
				// j stops before the last index, so the stone is left out of the overlap check.
				for (int j = i + 1; j < board.pieces.size() - 1; j++) {
					assertFalse(piece.collidesWith(board.pieces.get(j)));
				}
			}
			assertEquals("reds on level " + row[0], row[2], reds);
			assertEquals(4, stone(board).position.x, 0);
			assertEquals(3, stone(board).position.y, 0);
			assertTrue("the landing line is put through a non-red piece", board.hasLandingSpot());
		}
		// At level 20 the count is drawn at random, so only its range is checked.
		int count = board(false, 20).pieces.size() - 1;
		assertTrue("past 30 pieces a level draws 9 to 30: " + count, count >= 9 && count <= 30);
	}

	@Test
	public void theTutorialAsksToMoveTheLandingLineOntoAPiece() {
		GameState2 board = tutorialInPlay();
		// The landing line is baseline + 3, so it is put in turn at y 9.32, 6 and 8.08.
		stone(board).baseline = 9.32f - 3;
		assertFalse("pieces 4 and 5 do not count before the first score", board.hasLandingSpot());
		stone(board).baseline = 6 - 3;
		assertFalse("red pieces never count", board.hasLandingSpot());
		stone(board).baseline = 8.08f - 3;
		assertTrue(board.hasLandingSpot());

		// The line is now at 7.7, on no piece that counts.
		stone(board).baseline = 4.7f;
		knockOff(board, 3);
		step(board, 0, 0, 0);
		assertEquals("after a score with no piece on the landing line, the hand points at the line", 0, board.mainArm.hitCount);
		// The drag moves the line from 7.7 to 9.32, so the baseline becomes 6.32.
		drag(board, 6, 7.7f, 6, 9.32f);
		assertEquals(6.32f, stone(board).baseline, 0.01f);
		assertEquals("the line on piece 4 (shown now), the hand points at the stone again", 1, board.mainArm.hitCount);
	}

	@Test
	public void theLifePopupTheTrailAndThePulseTimerRunTheirCourse() {
		Bouncer forever = new Bouncer(0, 0);
		// The last argument, the lifetime, is 0.
		forever.start(new Vector2(160, 300), 320, 160, 31, 90, 0);
		for (int i = 0; i < 100; i++) {
			forever.update(DT);
		}
		assertEquals("a popup with no lifetime never fades", 1, forever.fadeAlpha, 0);
		assertEquals(1, forever.backdropAlpha, 0);

		PathAnimator trail = new PathAnimator(4, 3, 6, 9, 24, 0);
		trail.start();
		// The first update plus 23 more make 24 steps, one for each point.
		trail.update(DT);
		assertTrue("the trail steps through its 24 points", trail.isRunning());
		for (int i = 1; i < 24; i++) {
			trail.update(DT);
		}
		assertFalse("and stops after the last", trail.isRunning());

		PulseTimer pulse = new PulseTimer(0, 0);
		// The timer uses an interval of 1 and three flips. It is run partway and then reset, to
		// show that the earlier progress is dropped.
		pulse.start(0, 0, 1, 1, 1, 3);
		for (int i = 0; i < 4; i++) {
			pulse.update(1);
		}
		pulse.update(0.6f);
		pulse.reset();
		pulse.start(0, 0, 1, 1, 1, 3);
		pulse.update(0.6f);
		assertEquals("a restart begins a whole interval", 1, pulse.running);
		// After the 0.6 s and 5 s so far it is still running; the next whole second brings the
		// third flip.
		for (int i = 0; i < 5; i++) {
			pulse.update(1);
		}
		assertTrue("and counts its three flips afresh", pulse.isActive());
		pulse.update(1);
		assertFalse("the third flip stops it", pulse.isActive());
	}
}
