/*
 * Draws one frame of the game from a shared GameState2 onto a sprite batch, through a camera whose
 * view is 8 by 12 world units. updateAndDraw applies the camera and calls drawScene. drawScene
 * turns on alpha blending and draws the backdrop, the debris from drawItemSprites, a dimming
 * layer, piece trails and shadows, and the pieces, with the hands animation on the last piece.
 * When tutorialState is non-zero it then adds gauges, hints, pause panels, a blast effect and a
 * share banner. The batch changes texture by ending and beginning again, and each exit ends the
 * batch and turns blending off. The loop fields index, count and currentPiece are shared by both
 * drawing methods, along with static flags read from LevelScene.current, GameState and GameState2.
 */
package com.bravevan.kanche2;

import java.util.List;
import java.util.Random;

import app.assets.GameAssets;
import framework.GLSurface;
import graphics.Camera;
import graphics.SpriteBatch;
import graphics.SpriteRegion;
import javax.microedition.khronos.opengles.GL11;
import geometry.Vector2;

public class GameRenderer {

	Camera	camera;
	SpriteBatch	batch;
	Random	random;
	SpriteRegion	region;
	GLSurface	glSurface;

	GameState2 gameState2;

	Stone currentPiece;
	/**
	 * Holds position plus velocity for the piece being drawn, so lineAngle can be taken from it.
	 */
	Vector2	scratchPoint;
	int	count;
	float	handsWidth;
	float	handsHeight;
	/**
	 * Added to the last piece's baseline to set the height of the horizontal line drawn when
	 * lastMoveKind is not 2.
	 */
	float	kickLineOffset = 3f;
	float	lineAngle;
	/**
	 * Loop counter used as a field by drawItemSprites and by every loop in drawScene, so
	 * drawItemSprites must not be called from inside one of those loops.
	 */
	int	index;

	public GameRenderer(GLSurface gs, SpriteBatch sb, GameState2 state) {
		glSurface = gs;
		gameState2 = state;
		// The 8 by 12 view matches the backdrop, which drawScene draws as 8 by 12 at (4, 6).
		camera = new Camera(glSurface, 8f, 12f);
		camera.zoom = 1.0F;
		batch = sb;
		random = new Random();
		scratchPoint = new Vector2(0.0F, 0.0F);
	}

	public void updateAndDraw() {
		// The camera is applied before drawScene so every draw uses its view.
		camera.apply();
		drawScene();
	}

	// Draws every active debris piece with the region for its kind and the combo stage
	void drawItemSprites() {
		// Only the first debrisCount slots are visited. Slots whose active is 0 stay in the array
		// but are not drawn.
		for (index = 0; index < gameState2.debrisCount; index++) {
			if (gameState2.debris[index].active == 0) continue;
			// comboStage picks a set of three regions, and loopLimit 0, 1 or 2 picks one region
			// from that set. For example, stage 3 with loopLimit 1 draws topCardCenter. A stage
			// outside 0 to 3, or a loopLimit outside 0 to 2, draws nothing for that piece. Every
			// piece is scaled by speedMultiplier on both axes.
			switch (gameState2.comboStage) {
			case 1:
				if (gameState2.debris[index].loopLimit == 0) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.levelCardOne, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 1) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.topCardLeft, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 2)
					batch.drawRotated(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle,  GameAssets.levelCardTwo, gameState2.debris[index].pulse);
				break;

			case 0:
				if (gameState2.debris[index].loopLimit == 0) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.levelCardOne, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 1) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle,GameAssets.levelCardThree, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 2) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle,  GameAssets.levelCardTwo, gameState2.debris[index].pulse);
				break;

			case 2:
				if (gameState2.debris[index].loopLimit == 0) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle,GameAssets.levelCardOne, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 1) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.topCardLeft, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 2) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.roundBadge, gameState2.debris[index].pulse);
				break;

			case 3:
				if (gameState2.debris[index].loopLimit == 0) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.levelCardThree, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 1) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.topCardCenter, gameState2.debris[index].pulse);
				if (gameState2.debris[index].loopLimit == 2) batch.drawRotated
					(gameState2.debris[index].position.x, gameState2.debris[index].position.y, gameState2.speedMultiplier, gameState2.speedMultiplier,
							gameState2.debris[index].angle, GameAssets.characterPortrait, gameState2.debris[index].pulse);
				break;
			}
		}
	}

	public void drawScene() {
		GL11 gl11 = (GL11)glSurface.getGL();
		// Standard alpha blending: the colour drawn is source times alpha plus destination times
		// one minus alpha, so the alpha values passed to drawSpriteAlpha below take effect.
		gl11.glEnable(GL11.GL_BLEND);
		gl11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// stapuItemsTexture is the default texture, and every later texture switch comes back to
		// it before more items are drawn.
		batch.begin(GameAssets.stapuItemsTexture);
		batch.draw(4F, 6F, 8F, 12F, GameAssets.backdrop);
		drawItemSprites();
		// Drawn over the debris at alpha 0.5, so it dims them without touching the pieces drawn
		// later.
		batch.drawSpriteAlpha(4F, 6F, 8F, 12F, GameAssets.pixelSwatch, 0.5F);
		// The last piece is read here through get(size - 1), so pieces must not be empty. This
		// holds for each later read of the last piece as well.
		if (gameState2.lastMoveKind != 2) batch.drawSpriteAlpha(4F, gameState2.pieces.get(gameState2.pieces.size() - 1).baseline + kickLineOffset, 10F, 0.4F, GameAssets.lineSegmentFourth, gameState2.transitionAlpha);
		count = gameState2.pieces.size();

		// Velocity lines and shadows of every piece but the last
		for (index = 0; index < count - 1; index++) {
			currentPiece = gameState2.pieces.get(index);
			// When lastMoveKind is 2, any piece above y 8.45 is skipped entirely, with no line and
			// no shadow.
			if ((gameState2.lastMoveKind == 2) && (currentPiece.position.y > 8.45F)) continue;

			if ((currentPiece.velocity.x != 0.0F) || (currentPiece.velocity.y != 0.0F)) {
				scratchPoint.x =  currentPiece.position.x +  currentPiece.velocity.x;
				scratchPoint.y =   currentPiece.position.y +  currentPiece.velocity.y;
				lineAngle =  currentPiece.position.copy().sub(scratchPoint).angle();
				// Scores 0, 1 and 2 choose the first three segment regions. Any other score,
				// negative ones included, uses the fourth.
				if  (currentPiece.score == 0) {
					batch.drawRotated(currentPiece.position.x, currentPiece.position.y, currentPiece.velocity.len(), 0.4F, lineAngle, GameAssets.lineSegmentFirst);
				}
				else if  (currentPiece.score == 1) {
					batch.drawRotated(currentPiece.position.x, currentPiece.position.y, currentPiece.velocity.len(), 0.4F, lineAngle, GameAssets.lineSegmentSecond);
				}
				else if  (currentPiece.score == 2) {
					batch.drawRotated(currentPiece.position.x, currentPiece.position.y, currentPiece.velocity.len(), 0.4F, lineAngle, GameAssets.lineSegmentThird);
				}
				else {
					batch.drawRotated(currentPiece.position.x, currentPiece.position.y, currentPiece.velocity.len(), 0.4F, lineAngle, GameAssets.lineSegmentFourth);
				}
			}

			// In the tutorial and with both scores at zero, pieces 4 and 5 get no shadow. In every other
			// case they get one.
			if (LevelScene.current.tutorial) if ((gameState2.scoreLeft > 0) || (gameState2.scoreRight > 0)) batch.draw(currentPiece.position.x, currentPiece.position.y - 0.1F, 0.4F, 0.4F, GameAssets.pieceShadow); else if ((index == 4) || (index == 5)); else batch.draw(currentPiece.position.x, currentPiece.position.y - 0.1F, 0.4F, 0.4F, GameAssets.pieceShadow); else batch.draw(currentPiece.position.x, currentPiece.position.y - 0.1F, 0.4F, 0.4F, GameAssets.pieceShadow);
		}

		handsWidth = 12F;
		// 12 / 1.64 gives a height of about 7.32, keeping the hands image at its ratio.
		handsHeight = handsWidth / 1.64F;
		count = gameState2.pieces.size();

		// The pieces themselves; the last one gets the hands, its line and its highlight
		for (index = 0; index < count; index++)
		{
			currentPiece = gameState2.pieces.get(index);
			if ((gameState2.lastMoveKind == 2) && (currentPiece.position.y > 8.45F)) continue;

			// Only the last piece can enter here, and only when the game is not paused and either
			// the reset gauge has finished or the level is neither 0 nor 1. Otherwise the last
			// piece falls through to the skip that follows and is not drawn.
			if ((!(gameState2.paused)) && (index == count - 1) && ((gameState2.resetGauge.finished == 1) || ((gameState2.level != 1) && (gameState2.level != 0))))
			{
				// Exact float comparison: only a piece sitting exactly at (4, 3) in state 0 gets
				// the unrotated first hands frame.
				if ((currentPiece.position.x == 4F) && (currentPiece.position.y == 3F) && (gameState2.state == 0)) {
					batch.end();
					batch.begin(GameAssets.handsTexture);
					batch.draw(3F, 1F, handsWidth, handsHeight, GameAssets.handsAnimation.getFrame(0F, 0));
				}
				else if ((currentPiece.velocity.y != 0.0F) || (currentPiece.velocity.x != 0.0F) || (currentPiece.position.y > 3F)) {
					// A piece that is moving but at or below y 3 falls through to the continue and
					// draws nothing.
					if (currentPiece.position.y > 3F) {
						scratchPoint.x =  currentPiece.position.x +  currentPiece.velocity.x;
						scratchPoint.y =  currentPiece.position.y +  currentPiece.velocity.y;
						lineAngle =  currentPiece.position.copy().sub(scratchPoint).angle();

						if  (gameState2.lastMoveKind != 2) {
							batch.drawRotated(currentPiece.position.x, currentPiece.position.y, currentPiece.velocity.len(), 0.4F, lineAngle, GameAssets.lineSegmentFourth);
						}

						// Exact comparison with 0.4. A grip of 0.6 puts the shadow (0.6 - 0.4) * 2
						// = 0.4 below the piece. A grip of exactly 0.4 gives 0.4 / 4 = 0.1, the
						// same offset as the shadows of the other pieces.
						if  (currentPiece.grip != 0.4F) {
							batch.draw(currentPiece.position.x, currentPiece.position.y - (currentPiece.grip - 0.4F) * 2F, currentPiece.grip, currentPiece.grip, GameAssets.pieceShadow);
						}
						else {
							batch.draw(currentPiece.position.x, currentPiece.position.y -  currentPiece.grip / 4F, currentPiece.grip, currentPiece.grip, GameAssets.pieceShadow);
						}
						batch.draw(currentPiece.position.x, currentPiece.position.y,  currentPiece.grip,  currentPiece.grip, GameAssets.largeBadge);
					}
					// This path never switched texture, so it skips the switch back to
					// stapuItemsTexture.
					continue;
				}
				else if (gameState2.state != 0) {
					continue;
				}
				else {
					batch.end();
					batch.begin(GameAssets.handsTexture);

					// The frame follows the height and the hands are rotated by launchAngle.
					// Heights between 2.7 and 3 give frame 0, then frames 1 to 4 follow the
					// thresholds 2.2, 1.7 and 1.2, so y = 2.0 gives frame 2. Because 3.0 itself
					// fails the first test, a piece at y 3 but not at x 4 gets frame 1.
					if ((currentPiece.position.y > 2.7F) && (currentPiece.position.y < 3.0F)) batch.drawRotated(3F, 1F, handsWidth, handsHeight, gameState2.launchAngle, GameAssets.handsAnimation.getFrame(0.0F, 0)); else if (currentPiece.position.y > 2.2F) batch.drawRotated(3F, 1F, handsWidth, handsHeight, gameState2.launchAngle, GameAssets.handsAnimation.getFrame(1F, 0)); else if (currentPiece.position.y > 1.7F) batch.drawRotated(3F, 1F, handsWidth, handsHeight, gameState2.launchAngle, GameAssets.handsAnimation.getFrame(2F, 0)); else if (currentPiece.position.y > 1.2F) batch.drawRotated(3F, 1F, handsWidth, handsHeight, gameState2.launchAngle, GameAssets.handsAnimation.getFrame(3F, 0)); else {
						batch.drawRotated(3F, 1F, handsWidth, handsHeight, gameState2.launchAngle, GameAssets.handsAnimation.getFrame(4F, 0));
					}
				}

				// Both hands paths reach this line, and it restores the items texture before the
				// loop goes on.
				batch.end();
				batch.begin(GameAssets.stapuItemsTexture);
				continue;
			}

			// The last piece is never drawn as an option mark. It is only drawn through the hands
			// branch above.
			if (index >= count - 1)
				continue;

			if (LevelScene.current.tutorial) {
				// The score indexes optionMarks, so it must stay within that array. Pieces 4
				// and 5 are hidden under the same rule as their shadows.
				if ((gameState2.scoreLeft > 0) || (gameState2.scoreRight > 0)) batch.draw(currentPiece.position.x, currentPiece.position.y, 0.4F, 0.4F, GameAssets.optionMarks[currentPiece.score]); else if ((index == 4) || (index == 5)); else batch.draw(currentPiece.position.x, currentPiece.position.y, 0.4F, 0.4F, GameAssets.optionMarks[currentPiece.score]); 
			} else
				batch.draw(currentPiece.position.x, currentPiece.position.y, 0.4F, 0.4F, GameAssets.optionMarks[currentPiece.score]);
		}
		// With tutorialState at 0, the only overlay is the trophy in the else at the end of the
		// method.
		if (gameState2.tutorialState != 0) {
			if (gameState2.resetGauge.state == 1) {
				batch.end();
				batch.begin(GameAssets.stapuItemsTexture);
				// The y value is the camera's bottom edge plus the gauge's offset. With a camera
				// at y 6 and height 12, an offset of 1 puts the button at y 1.
				if ((GameState.tryCount == 0) || (GameState.tryCount == 3)) batch.drawSpriteAlpha(gameState2.resetGauge.position.x, camera.position.y - camera.height / 2F + gameState2.resetGauge.position.y, 5.5F, 1.34F, GameAssets.wideButtonUpper, 0.9F);
			}

			// Early exit for levels 0 and 1 before the reset gauge finishes. It does the same
			// cleanup as the end of the method, ending the batch and turning blending off, and
			// skips every overlay below.
			if ((gameState2.resetGauge.finished == 0) && ((gameState2.level == 1) || (gameState2.level == 0))) {
				if ((gameState2.sideArm.hitCount == 1)) batch.draw(gameState2.sideArm.position.x, gameState2.sideArm.position.y, gameState2.sideArm.width, gameState2.sideArm.height, GameAssets.trophyIcon);
				batch.end();
				gl11.glDisable(GL11.GL_BLEND);
				return;
			}

			if (gameState2.trail.state == 1) {
				index = 0;

				// The bar is centred between projectileTarget and releaseVector and is as long as
				// the distance between them. A target of (4, 8) and a release of (4, 4) give a bar
				// 4 long centred at (4, 6). Only trail point 0 is drawn next, so points must not
				// be empty.
				batch.drawRotated((gameState2.projectileTarget.x + gameState2.releaseVector.x) / 2F, (gameState2.projectileTarget.y + gameState2.releaseVector.y) / 2F, gameState2.projectileTarget.dist(gameState2.releaseVector), 0.5F, gameState2.projectileTarget.copy().sub(gameState2.releaseVector).angle(), GameAssets.thinBar, 0.7F);
				batch.draw(gameState2.trail.points.get(index).x, gameState2.trail.points.get(index).y, 0.25F, 0.25F, GameAssets.smallToggleLeft);
				// On try 3 and turn 2, a trophy sized like the main arm is drawn on the last
				// piece, rotated by launchAngle.
				if ((GameState.tryCount == 3) && (gameState2.turn == 2)) batch.drawRotated(gameState2.pieces.get(gameState2.pieces.size() - 1).position.x, gameState2.pieces.get(gameState2.pieces.size() - 1).position.y, gameState2.mainArm.width, gameState2.mainArm.height, gameState2.launchAngle, GameAssets.trophyIcon);
			}

			batch.draw(0.0F, 0.0F, 0.02F, 0.02F, GameAssets.smallToggleRight);

			if ((gameState2.rightGauge.state == 1)) {
				// The button depends on whether the hint has been shown. If not, a non-zero streak
				// gives the lower menu button, and a zero streak gives the upper one plus, in the
				// tutorial, the top-right card. If the hint has been shown, the wide lower button
				// is drawn instead.
				if ((GameState2.hintShown == 0)) {
					if ((GameState.streak != 0)) batch.drawSpriteAlpha(gameState2.rightGauge.position.x, 3.5F, 4.4F, 1.1F, GameAssets.menuButtonLower, 0.9F); else {
						if ((LevelScene.current.tutorial)) {
							batch.draw(4F, 6.5F, 2.5F, 2.4F, GameAssets.topCardRight);
						}
						batch.drawSpriteAlpha(gameState2.rightGauge.position.x, 3.5F, 4.4F, 1.1F, GameAssets.menuButtonUpper, 0.9F);
					}
				} else {
					batch.drawSpriteAlpha(gameState2.rightGauge.position.x, 3.45F, 4.4F, 1.0F, GameAssets.wideButtonLower, 0.9F);
				}
			}

			// The pointer hint shows only when every condition here fails: not paused, arm enabled
			// and not held, turn 1 or 2, in the tutorial, and no press in progress.
			if (((gameState2.paused) || (!(gameState2.mainArm.active == 1)) || (gameState2.mainArm.stopped != 0) || 
					(gameState2.turn != 1) && (gameState2.turn != 2)) || (!(LevelScene.current.tutorial)) || (LevelScene.current.phase != 0)) { } else { if ((gameState2.mainArm.hitCount == 0)) {
						// The guide line sits 0.05 below the arm's top edge, at position.y plus
						// half its height, and shows only before the arm is first hit.
						batch.drawSpriteAlpha(4F, gameState2.mainArm.position.y + gameState2.mainArm.height / 2.0F - 0.05F, 10F, 0.4F, GameAssets.lineSegmentFourth, 0.3F);
					}
					// The strip is tilted 45 degrees from a point offset by (0.9, -0.6) from the
					// arm and fades with mainArm.fade.
					batch.drawRotated(gameState2.mainArm.position.x + 0.9F, gameState2.mainArm.position.y - 0.6F, 1.0F, 3.6F, 45.0F,  GameAssets.verticalStrip, gameState2.mainArm.fade);  
					batch.draw(9F, 13F, 0.1F, 0.1F, GameAssets.markerPip);  }

			if ((GameState.playCount == 0)) {
				if ((gameState2.state == 0) && (gameState2.pressed)) if (gameState2.pieces.get(gameState2.pieces.size() - 1).position.x == 4F) { float lastY = gameState2.pieces.get(gameState2.pieces.size() - 1).position.y; }
			}

			if ((gameState2.paused)) {
				// At 9 by 13 this dark layer covers more than the 8 by 12 view.
				batch.drawSpriteAlpha(4F, 6F, 9F, 13F, GameAssets.markerPip, 0.85F);
				batch.end();
				batch.begin(GameAssets.itemsTexture);
				// bonusFlag chooses between the header and the banner panel, both on itemsTexture,
				// and the batch then goes back to the default texture.
				if ((gameState2.bonusFlag == 0)) {
					batch.drawSpriteAlpha(4.13F, 6.5F, 6.5F, 1.87F, GameAssets.headerPanel, 0.9F);
				} else {
					batch.drawSpriteAlpha(4.1F, 6.5F, 6.5F, 1.87F, GameAssets.bannerPanel, 0.9F);
				}
				batch.end();
				batch.begin(GameAssets.stapuItemsTexture);
				batch.draw(9F, 13F, 0.1F, 0.1F, GameAssets.markerPip);
			}
			if ((gameState2.sideArm.hitCount == 1)) batch.draw(gameState2.sideArm.position.x, gameState2.sideArm.position.y, gameState2.sideArm.width, gameState2.sideArm.height, GameAssets.trophyIcon);
			// The batch is ended here because the blast effect and the share banner each begin
			// their own texture.
			batch.end();

			if ((gameState2.cursorPoint.state != 0)) {
				// The blast frame follows the cursor point's timer, and the effect is drawn only
				// while its state is non-zero.
				region = GameAssets.blastAnimation.getFrame(gameState2.cursorPoint.timer, 1);
				batch.begin(GameAssets.blastTexture);
				batch.drawSpriteAlpha(gameState2.cursorPoint.position.x, gameState2.cursorPoint.position.y, 4F, 3.6F, region, 0.8F);
				batch.end();
			}

			batch.begin(GameAssets.itemsTexture);
			batch.drawSpriteAlpha(9F, 13F, 0.1F, 0.1F, GameAssets.messagePanel, 0.0F);
			// This is true only when pendingShare is non-zero. The share banner and text are then
			// drawn on the items texture.
			if (((gameState2.lastMoveKind != 2) || (GameState2.hintShown != 0) || (GameState.streak != 0) || (LevelScene.current.pendingShare != 0)) && (LevelScene.current.pendingShare != 0)){
				batch.drawSpriteAlpha(4F, 10.8F, 8F, 1.2F, GameAssets.messagePanel, 0.9F);  

				// The text starts at x 0.7, and the star badge at x 2.7 sits on the same line
				// inside the message panel.
				GameAssets.fontGlyphsSmall.drawText(batch, "Kanche 2    Can you beat my score?", 0.7F, 10.8F, 0.2F, 0.3F);
				batch.draw(2.7F, 10.8F, 0.4F, 0.36F, GameAssets.starBadge);
			}
		} else if (gameState2.sideArm.hitCount == 1) batch.draw(gameState2.sideArm.position.x, gameState2.sideArm.position.y, gameState2.sideArm.width, gameState2.sideArm.height, GameAssets.trophyIcon);
		// This end and the disable that follows mirror the early exit, so blending is off after
		// every call.
		batch.end();
		gl11.glDisable(GL11.GL_BLEND);
	}
}
