/*
 * Runs one round of play as a screen whose int state selects both the update handler and the
 * overlay drawn each frame. update clamps the frame time and dispatches to updateTitle,
 * updatePlay, updatePause, endTutorial or updateGame. render lets GameRenderer draw the board in
 * every state except 0, then draws that state's overlay and any fade through one SpriteBatch. The
 * GameState2 board is shared with other code through the static activeBoard. Clearing a level
 * swaps in a new board that keeps the score, combo stage and speed multiplier. Game over saves and
 * submits the score, then waits for taps that continue the run, open the leaderboard, achievements
 * or share, or start a fresh scene, with ads paced by MainActivity.sessionCounter.
 */
package com.bravevan.kanche2;

import geometry.Collision;
import geometry.Rect;
import geometry.Vector2;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import app.assets.GameAssets;
import app.assets.Sounds;
import framework.Game;
import framework.World;
import graphics.BitmapFont;
import graphics.Camera;
import graphics.SpriteBatch;
import engine.Screen;

public class LevelScene extends Screen {
   GL10 gl;
   /**
    * Holds the same instance as board; it is reassigned whenever the board is replaced, in the
    * constructor and after a cleared level.
    */
   public static GameState2 activeBoard;
   /**
    * Three arrows made in the constructor. All three are updated each play frame, but only the one
    * at index 2 is launched and drawn.
    */
   public final List<Arrow> items;
   /**
    * Set to this scene by the constructor and cleared by leaveGame.
    */
   static LevelScene current;
   SpriteBatch batch;
   // 0 title, 1 playing, 2 paused, 3 tutorial finished, 4 and 6 game over, 5 leaving
   int state;
   /**
    * touches, currentTouch, index and touchCount are fields, so every touch loop in the update
    * methods reuses the same loop state.
    */
   List<World.RenderItem> touches;
   World.RenderItem currentTouch;
   Vector2 touchPoint;
   Vector2 secondPoint;
   int touchCount;
   int index;
   /**
    * Tells board.update what the touch did this frame: 0 nothing, 1 released after a press, 2
    * dragged after a press.
    */
   int dragState;
   static int counter;
   Camera viewport;
   GameRenderer hud;
   Boolean tutorial;
   Boolean restart;
   Boolean tutorialDone;
   int back;
   int newBest;
   /**
    * Static, so it outlives the scene. updateGame sets it from the best score before a new scene
    * starts, and it rises by one on each cleared level.
    */
   static int level;
   /**
    * Seconds of clamped frame time since the last reset. updateGame ignores taps until it reaches
    * 0.3.
    */
   float elapsed;
   /**
    * The board score when the current run last began or continued. updatePlay measures the gain
    * from here to pace ads and combo resets.
    */
   int startScore;
   Vector2 savedPoint;
   int savedComboStage;
   float savedSpeedMultiplier;
   float touchStartY;
   /**
    * 1 between a press and the next release in updatePlay. A release or drag only counts while it
    * is 1.
    */
   int phase;
   public Arrow currentItem;
   public Arrow spareItem;
   GameState2 board;
   /**
    * The point the label arrow flies toward when a score change launches it.
    */
   Vector2 target;
   int paused;
   /**
    * 1 after the share button is tapped; the next updateGame frame calls Sounds.share and clears
    * it.
    */
   int pendingShare;
   /**
    * Set by onSwipe; the next update replaces this scene with a fresh one.
    */
   int restartRequested;
   /**
    * Text carried by the rising label arrow, copied from board.streakText on each score change.
    */
   String message;
   /**
    * These rectangles are in the 320 by 480 world space of viewport, the camera their touch points
    * are converted with.
    */
   Rect pauseButton;
   Rect resumeIcon;
   Rect resumeButton;
   Rect exitButton;
   Rect pauseRegion;
   Rect leaderboardButton;
   Rect achievementsButton;
   Rect shareButton;
   Vector2 scratch;
   /**
    * Starts at -1, so the first comparison with the board score refreshes scoreText unless that
    * score is itself -1.
    */
   int lastScore;
   String scoreText;
   String bestText;
   /**
    * When 1, the next updateGame frame shows an ad and returns without reading touches.
    */
   int adPending;
   /**
    * Limits the sessionCounter increment to one per game-over screen. It is cleared again when the
    * run continues.
    */
   int adShown;
   /**
    * While its state is nonzero, render lays a full-screen dotIcon over everything with its value
    * as alpha, and updateGame holds elapsed at 0.
    */
   TweenAnimation fadeIn;
   TweenAnimation fadeOut;
   Bouncer lifePopup;
   Boolean gameOverShown;
   Vector2 center;
   GameState2.GameListener listener;

   /**
    * state 1 starts the tutorial, and restart true forces an ad on the first game over. The
    * effects of back and mode are described below.
    */
   public LevelScene(Game game, int state, int back, int mode, Boolean restart) {
      super(game);
      this.state = 0;
      // Every rectangle and draw coordinate in this class uses this 320 by 480 world.
      this.viewport = new Camera(this.glGraphics, 320.0F, 480.0F);
      this.touchPoint = new Vector2();
      this.secondPoint = new Vector2();
      this.savedPoint = new Vector2();
      this.scratch = new Vector2();
      this.batch = new SpriteBatch(this.glGraphics, 2000);
      this.tutorialDone = this.tutorial = Boolean.FALSE;
      this.restart = restart;
      if(state == 1 || GameState.hintsEnabled) {
         this.tutorial = Boolean.TRUE;
      }

      // The "back" argument, not "mode", decides where leaveGame goes: 0 goes to MenuScene,
      // anything else to GameScreen.
      this.back = back;
      current = this;
      this.newBest = 0;
      this.startScore = 0;
      counter = 0;
      this.phase = 0;
      this.paused = 0;
      this.pendingShare = 0;
      this.restartRequested = 0;
      this.lifePopup = new Bouncer(0.0F, 0.0F);
      this.center = new Vector2(0.0F, 0.0F);
      this.items = new ArrayList();
      this.index = 0;

      // Uses the index field as the loop counter; afterwards currentItem refers to the third
      // arrow, the one drawLaunch reads.
      while(this.index < 3) {
         this.items.add(this.currentItem = new Arrow(0.0F, 0.0F));
         ++this.index;
      }

      this.spareItem = new Arrow(0.0F, 0.0F);
      this.target = new Vector2(180.0F, 240.0F);
      // A single space, so the label has text before any score change copies streakText.
      this.message = " ";
      // This assignment decides the flag: tutorial is TRUE only when the state argument is 1,
      // whatever GameState.hintsEnabled held above.
      this.tutorial = state == 1?Boolean.TRUE:Boolean.FALSE;
      // The board calls these hooks on its shot results and resets, and each one only plays a
      // sound.
      this.listener = new GameState2.GameListener() {
         @Override
         public void onGreatShot() {
            GameAssets.playSfxVolume(GameAssets.ohShotSound, 0.7F);
         }

         @Override
         public void onGoodShot() {
            GameAssets.playSfx(GameAssets.goodShotSound);
         }

         @Override
         public void onReset() {
            GameAssets.playSfx(GameAssets.nooSound);
         }
      };
      activeBoard = this.board = new GameState2(this.listener);
      // Only the "mode" parameter is tested here; outside the tutorial the reset gauge starts in
      // the finished state, stopped, with its stopped flag cleared.
      if(mode == 0 && !this.tutorial) {
         Slider resetGauge = this.board.resetGauge;
         resetGauge.finished = 1;
         resetGauge.stop();
         this.board.resetGauge.stopped = 0;
      }

      // The renderer is built around this board instance, so a new one is built whenever the board
      // is replaced.
      this.hud = new GameRenderer(this.glGraphics, this.batch, this.board);
      this.pauseButton = new Rect(288.0F, 448.0F, 32.0F, 32.0F);
      this.resumeIcon = new Rect(254.0F, 276.0F, 48.0F, 44.0F);
      this.resumeButton = new Rect(70.0F, 205.0F, 70.0F, 80.0F);
      this.exitButton = new Rect(180.0F, 205.0F, 70.0F, 80.0F);
      this.pauseRegion = new Rect(35.0F, 278.0F, 250.0F, 44.0F);
      this.leaderboardButton = new Rect(250.0F, 20.0F, 50.0F, 40.0F);
      this.achievementsButton = new Rect(20.0F, 15.0F, 40.0F, 42.0F);
      this.shareButton = new Rect(25.0F, 120.0F, 36.0F, 34.0F);
      this.lastScore = -1;
      this.scoreText = "0";
      // Worked example: restart sets the counter to 2, and (2 + 1) % 3 is 0, so adPending becomes
      // 1. Without restart, a counter of 5 also gives 1, while 4 gives (4 + 1) % 3 = 2 and leaves
      // it 0.
      if(restart) {
         MainActivity.sessionCounter = 2;
      }

      if((MainActivity.sessionCounter + 1) % 3 == 0) {
         this.adPending = 1;
      } else {
         this.adPending = 0;
      }

      this.adShown = 0;
      this.fadeIn = new TweenAnimation(2.0F, 0.0F);
      // The scene opens with the fade overlay running, so updateGame holds off input until it
      // ends.
      this.fadeIn.start(1.2F, 0);
      this.fadeOut = new TweenAnimation(2.0F, 0.0F);
      GameState.dirty = false;
      // Streak 0 means no life has been bought yet in this run; updateGame tests it to choose
      // between continuing and restarting.
      GameState.streak = 0;
      this.gameOverShown = Boolean.FALSE;
   }

   /**
    * Draws the game-over overlay for states 4 and 6. It shows the score, then either the loaded
    * rankings or the local best, then the life popup.
    */
   private void drawHud() {
      BitmapFont font = GameAssets.fontGlyphsSmall;
      SpriteBatch b = this.batch;
      String text = this.scoreText;
      // Centers the score by its glyph count. For "42", x = 160 - 2 * 10 + 7 = 147.
      font.drawText(b, "" + text, 160 - text.length() * 10 + 7, 380.0F, 20.0F, 20.0F);

      // With no hints left, the small icon pulses with the first debris piece's pulse value as
      // alpha.
      if(GameState2.hintShown == 0) {
         this.batch.drawSpriteAlpha(44.0F, 142.0F, 28.0F, 25.0F, GameAssets.smallIcon, this.board.debris[0].pulse);
      }

      this.batch.drawSpriteAlpha(160.0F, 120.0F, 320.0F, 1.0F, GameAssets.dotIcon, 0.1F);
      // Rankings are drawn only when loadState is 1. Otherwise the larger icons and the local best
      // score are drawn.
      if(MainActivity.instance.loadState == 1) {
         this.batch.drawSpriteAlpha(282.0F, 32.0F, 35.0F, 25.0F, GameAssets.bombIcon, 0.7F);
         this.batch.drawSpriteAlpha(36.0F, 30.0F, 26.0F, 28.0F, GameAssets.closeIcon, 0.7F);
         font = GameAssets.fontGlyphsSmall;
         b = this.batch;
         text = MainActivity.instance.topEntry;
         font.drawTextAlpha(b, text, 64.0F, 90.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.topScore == -1) {
            this.batch.drawSpriteAlpha(246.0F, 90.0F, 10.0F, 12.0F, GameAssets.resumeIcon, 0.4F);
         }

         font = GameAssets.fontGlyphsSmall;
         b = this.batch;
         text = MainActivity.instance.secondEntry;
         font.drawTextAlpha(b, text, 64.0F, 70.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.secondScore == -1) {
            this.batch.drawSpriteAlpha(246.0F, 70.0F, 10.0F, 12.0F, GameAssets.resumeIcon, 0.4F);
         } else if(MainActivity.instance.secondScore == -2) {
            this.batch.drawSpriteAlpha(246.0F, 70.0F, 10.0F, -12.0F, GameAssets.resumeIcon, 0.4F);
         }

         font = GameAssets.fontGlyphsSmall;
         b = this.batch;
         text = MainActivity.instance.thirdEntry;
         font.drawTextAlpha(b, text, 64.0F, 50.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.thirdScore == -2) {
            this.batch.drawSpriteAlpha(246.0F, 50.0F, 10.0F, -12.0F, GameAssets.resumeIcon, 0.4F);
         }

         if(!MainActivity.instance.currentPlayerName.equals("")) {
            this.batch.drawSpriteAlpha(160.0F, 352.0F, 320.0F, 16.0F, GameAssets.closeIcon, 0.1F);
            font = GameAssets.fontGlyphsSmall;
            b = this.batch;
            text = MainActivity.instance.currentPlayerName;
            // Centers the player name at 4 units per glyph, plus 10. A 5-character name starts at
            // 160 - 20 + 10 = 150.
            font.drawTextAlpha(b, text, 160 - text.length() * 4 + 10, 352.0F, 8.0F, 10.0F, 0.7F);
         }

         if(MainActivity.instance.playerRank != -2) {
            // Highlights the player's row at y = rank * 20 + 70. Rank 1 gives 90, the top entry;
            // rank 0 gives 70; rank -1 gives 50, the third entry. Rank -2 draws no highlight.
            this.batch.drawSpriteAlpha(156.0F, (float)(MainActivity.instance.playerRank * 20 + 70), 200.0F, 16.0F, GameAssets.closeIcon, 0.07F);
         }

         if(GameState.rankingSpan == 1) {
            GameAssets.fontGlyphsSmall.drawTextAlpha(this.batch, "Weekly Score", 112.0F, 30.0F, 8.0F, 10.0F, 0.7F);
         } else {
            GameAssets.fontGlyphsSmall.drawTextAlpha(this.batch, "Daily Score", 116.0F, 30.0F, 8.0F, 10.0F, 0.7F);
         }

         this.batch.drawSpriteAlpha(156.0F, 30.0F, 200.0F, 16.0F, GameAssets.closeIcon, 0.07F);
      } else {
         this.batch.drawSpriteAlpha(277.0F, 38.0F, 42.0F, 30.0F, GameAssets.bombIcon, 0.7F);
         this.batch.drawSpriteAlpha(42.0F, 36.0F, 30.0F, 32.0F, GameAssets.closeIcon, 0.7F);
         // The best score is shown only once it is positive. Its text is rebuilt every frame.
         if(GameState.bestScore > 0) {
            this.bestText = "" + GameState.bestScore;
            font = GameAssets.fontGlyphsSmall;
            b = this.batch;
            text = this.bestText;
            font.drawText(b, "" + text, 160 - text.length() * 10 + 8.4F, 70.0F, 20.0F, 20.0F);
            GameAssets.fontGlyphsSmall.drawText(this.batch, "Best", 142.8F, 50.0F, 10.0F, 10.0F);
         }
      }

      // Drawn after everything else in this overlay, so the popup covers it.
      this.drawLifePopup();
      if(this.newBest == 1) {
         int best = GameState.bestScore;
      }

   }

   /**
    * Only seen in state 3, which endTutorial leaves on the next update.
    */
   private void drawStatus() {
      GameAssets.fontGlyphsLarge.drawText(this.batch, this.scoreText, 16.0F, 465.0F, 14.0F, 14.0F);
   }

   /**
    * Serves states 2 and 5. In state 5, the leaving state, only the score is drawn.
    */
   private void drawPauseMenu() {
      BitmapFont font = GameAssets.fontGlyphsSmall;
      SpriteBatch b = this.batch;
      String text = this.scoreText;
      // Right-aligns the score at 14 units per glyph. "123" starts at 300 - 42 = 258.
      font.drawText(b, "" + text, 300 - text.length() * 14, 465.0F, 14.0F, 14.0F);
      if(this.state != 5) {
         // A nearly opaque dim over the whole screen sits behind the pause panel.
         this.batch.drawSpriteAlpha(160.0F, 240.0F, 320.0F, 480.0F, GameAssets.dotIcon, 0.9F);
         this.batch.draw(160.0F, 240.0F, 320.0F, 130.0F, GameAssets.messagePanel);
         this.batch.draw(80.0F, 295.0F, 100.0F, 20.0F, GameAssets.listRowTop);
         this.batch.draw(30.0F, 295.0F, 10.0F, 9.0F, GameAssets.scorePip);
         this.batch.draw(106.0F, 242.0F, 61.0F, 56.0F, GameAssets.bigButtonLeft);
         this.batch.draw(214.0F, 242.0F, 61.0F, 56.0F, GameAssets.bigButtonRight);
         GameAssets.fontGlyphsSmall.drawText(this.batch, "Resume", 87.0F, 205.0F, 9.0F, 14.0F);
         GameAssets.fontGlyphsSmall.drawText(this.batch, "Exit", 201.0F, 205.0F, 9.0F, 14.0F);
         this.batch.draw(280.0F, 297.0F, 48.0F, 44.0F, GameAssets.cornerButton);
         GameAssets.fontGlyphsSmall.drawText(this.batch, "Paused", 53.0F, 295.0F, 8.5F, 13.0F);
      }

   }

   /**
    * The title swaps textures mid-frame, so the batch is flushed and restarted; it must end bound
    * to itemsTexture because render closes it after this returns.
    */
   private void drawTitle(float delta) {
      this.batch.drawSpriteAlpha(330.0F, 490.0F, 10.0F, 10.0F, GameAssets.dotIcon, 0.1F);
      this.batch.end();
      this.batch.begin(GameAssets.stapuItemsTexture);
      this.batch.draw(160.0F, 240.0F, 330.0F, 490.0F, GameAssets.backdrop);
      this.batch.drawSpriteAlpha(160.0F, 240.0F, 330.0F, 490.0F, GameAssets.dialogPanel, 0.5F);
      this.batch.end();
      this.batch.begin(GameAssets.itemsTexture);
      // The ranking list and "Tap To Start" appear only once rankings are loaded and this is not
      // the tutorial, the same test updateTitle uses to wait for a tap.
      if(MainActivity.instance.loadState == 1 && !this.tutorial) {
         BitmapFont font = GameAssets.fontGlyphsSmall;
         SpriteBatch b = this.batch;
         String text = MainActivity.instance.topEntry;
         font.drawTextAlpha(b, text, 66.0F, 320.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.topScore == -1) {
            this.batch.drawSpriteAlpha(247.0F, 320.0F, 10.0F, 12.0F, GameAssets.resumeIcon, 0.4F);
         }

         font = GameAssets.fontGlyphsSmall;
         b = this.batch;
         text = MainActivity.instance.secondEntry;
         font.drawTextAlpha(b, text, 66.0F, 300.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.secondScore == -1) {
            this.batch.drawSpriteAlpha(247.0F, 300.0F, 10.0F, 12.0F, GameAssets.resumeIcon, 0.4F);
         } else if(MainActivity.instance.secondScore == -2) {
            this.batch.drawSpriteAlpha(247.0F, 300.0F, 10.0F, -12.0F, GameAssets.resumeIcon, 0.4F);
         }

         font = GameAssets.fontGlyphsSmall;
         b = this.batch;
         text = MainActivity.instance.thirdEntry;
         font.drawTextAlpha(b, text, 66.0F, 280.0F, 8.0F, 10.0F, 0.7F);
         if(MainActivity.instance.thirdScore == -2) {
            this.batch.drawSpriteAlpha(247.0F, 280.0F, 10.0F, -12.0F, GameAssets.resumeIcon, 0.4F);
         }

         if(MainActivity.instance.playerRank != -2) {
            // Same row rule as the game-over list, shifted up 230 units. Rank 1 lands on the top
            // entry at 320, and rank -1 on the third entry at 280.
            this.batch.drawSpriteAlpha(159.0F, (float)(MainActivity.instance.playerRank * 20 + 300), 200.0F, 16.0F, GameAssets.closeIcon, 0.07F);
         }

         if(GameState.rankingSpan == 1) {
            GameAssets.fontGlyphsSmall.drawTextAlpha(this.batch, "Weekly Score", 115.0F, 260.0F, 8.0F, 10.0F, 0.7F);
         } else {
            GameAssets.fontGlyphsSmall.drawTextAlpha(this.batch, "Daily Score", 119.0F, 260.0F, 8.0F, 10.0F, 0.7F);
         }

         this.batch.drawSpriteAlpha(159.0F, 260.0F, 200.0F, 16.0F, GameAssets.closeIcon, 0.07F);
         GameAssets.fontGlyphsSmall.drawText(this.batch, "Tap To Start", 115.0F, 220.0F, 8.0F, 10.0F);
         if(!MainActivity.instance.currentPlayerName.equals("")) {
            this.batch.drawSpriteAlpha(160.0F, 170.0F, 320.0F, 16.0F, GameAssets.closeIcon, 0.1F);
            font = GameAssets.fontGlyphsSmall;
            b = this.batch;
            text = MainActivity.instance.currentPlayerName;
            font.drawTextAlpha(b, text, 160 - text.length() * 4, 170.0F, 8.0F, 10.0F, 0.7F);
         }
      } else {
         this.batch.drawSpriteAlpha(330.0F, 490.0F, 10.0F, 10.0F, GameAssets.closeIcon, 0.04F);
      }

   }

   /**
    * The in-play overlay for state 1: the score, the hint badge, and the rising label carried by
    * the third arrow.
    */
   private void drawLaunch() {
      BitmapFont font = GameAssets.fontGlyphsSmall;
      SpriteBatch b = this.batch;
      String text = this.scoreText;
      // Right-aligns the score at 8 units per glyph. "15" starts at 295 - 16 = 279.
      font.drawText(b, "" + text, 295 - text.length() * 8, 457.0F, 16.0F, 16.0F);
      if(GameState2.hintShown > 0) {
         this.batch.drawSpriteAlpha(25.0F, 455.0F, 24.0F, 21.0F, GameAssets.starBadge, 0.7F);
      }

      Arrow arrow = this.items.get(2);
      this.currentItem = arrow;
      if(arrow.state == 1) {
         Vector2 position = arrow.position;
         float y = position.y;
         // the label grows as the arrow rises
         if((y - 240.0F) / 2.0F + 40.0F > 1.0F) {
            // An idle board shows the streak text; otherwise a star badge of the same size is
            // shown.
            if(this.board.idleFrames == 0) {
               GameAssets.fontGlyphsLarge.drawTextAlpha(this.batch, this.message, position.x - (y - 240.0F) / 2.0F + 15.0F, y, (y - 240.0F) / 2.0F + 40.0F, (y - 240.0F) / 2.0F + 40.0F, arrow.timer);
            } else {
               this.batch.drawSpriteAlpha(position.x - (y - 240.0F) / 2.0F + 15.0F, y, (y - 240.0F) / 2.0F + 40.0F, (y - 240.0F) / 2.0F + 40.0F, GameAssets.starBadge, arrow.timer);
            }
         }
      }

   }

   /**
    * The handler for game-over states 4 and 6. The board keeps animating with dragState 0, and
    * only released taps are acted on.
    */
   private void updateGame(float delta) {
      this.board.update(delta, this.elapsed, 0, this.touchPoint, this.secondPoint);
      // Holding elapsed at 0 during the fade makes the 0.3 s tap delay below count from when the
      // fade ends.
      if(this.fadeIn.state != 0) {
         this.elapsed = 0.0F;
         return;
      }

      if(this.board.rightGauge.finished == 1 && !this.gameOverShown && GameState2.hintShown == 0) {
         this.gameOverShown = true;
      }

      if(this.adPending == 1) {
         this.adPending = 0;
         MainActivity.gameHelper.showAd(0);
         return;
      }

      this.updateLifePopup(delta, Boolean.TRUE);
      this.touches = this.game.getInput().getTouchEvents();
      this.touchCount = this.touches.size();
      if(this.pendingShare == 1) {
         Sounds.share();
         this.pendingShare = 0;
      }

      // Taps are ignored for the first 0.3 s after elapsed was last reset, so a touch left over
      // from play doesn't act here.
      if(this.elapsed >= 0.3F) {
         for(this.index = 0; this.index < this.touchCount; ++this.index) {
            this.currentTouch = this.touches.get(this.index);
            if(this.currentTouch.type == 2 || this.currentTouch.type == 1 || this.currentTouch.type == 0) {
               this.touchPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
               this.viewport.touchToWorld(this.touchPoint);
               // Case 0 stores the press and falls into case 2's break. A release that hits none
               // of the checks in case 1 falls through to default, so default only runs for such
               // releases.
               switch(this.currentTouch.type) {
               case 0:
                  this.savedPoint.x = this.touchPoint.x;
                  this.savedPoint.y = this.touchPoint.y;
               case 2:
                  break;
               case 1:
                  // Tapping the band y 100..200 spends a hint to buy a life; streak 1 marks the
                  // run as continuing and lifePopupRequest 1 triggers the life popup next frame.
                  if(this.touchPoint.y > 100.0F && this.touchPoint.y < 200.0F && GameState2.hintShown > 0) {
                     GameState2.hintShown--;
                     GameState.streak = 1;
                     GameState.lifePopupRequest = 1;
                     return;
                  }

                  if(Collision.pointInRect(this.leaderboardButton, this.touchPoint)) {
                     GameAssets.playSfx(GameAssets.prePauseSound);
                     GameState.gamesRequest = 7;
                     MainActivity.instance.reconnect();
                     return;
                  }

                  if(Collision.pointInRect(this.achievementsButton, this.touchPoint)) {
                     GameAssets.playSfx(GameAssets.prePauseSound);
                     GameState.updateAchievements(GameAssets.gameContext.getContext());
                     GameState.gamesRequest = 6;
                     MainActivity.instance.reconnect();
                     return;
                  }

                  if(Collision.pointInRect(this.shareButton, this.touchPoint)) {
                     if(this.pendingShare == 0) {
                        GameAssets.playSfx(GameAssets.prePauseSound);
                        this.pendingShare = 1;
                        this.fadeIn.start(1.2F, 0);
                     }

                     return;
                  }
               default:
                  // With hints left, a release that missed the hint band and every button does
                  // nothing; continuing or restarting needs hintShown 0.
                  if(this.currentTouch.type == 1 && GameState2.hintShown == 0) {
                     if(this.adShown == 0) {
                        this.adShown = 1;
                        // The increment preloads an ad when the counter reaches 2 modulo 3. The
                        // (counter + 1) % 3 == 0 test then shows it. For example, a counter of 1
                        // becomes 2 and loads, and the next check gives 0 and sets adPending.
                        ++MainActivity.sessionCounter;
                        if(MainActivity.sessionCounter % 3 == 2) {
                           MainActivity.gameHelper.loadAd();
                        }
                     }

                     // a life was used: continue the current run
                     if(GameState.streak != 0) {
                        if((MainActivity.sessionCounter + 1) % 3 == 0) {
                           this.adPending = 1;
                        } else {
                           this.adPending = 0;
                        }

                        this.adShown = 0;
                        // Resetting startScore makes the ad and combo thresholds in updatePlay
                        // measure only points gained after the continue.
                        this.startScore = this.board.score;
                        this.board.aimLocked = 0;
                        this.board.removeBadPieces();
                        this.board.phase = 0;
                        this.board.lastMoveKind = 0;
                        // Same finish, stop and clear sequence the constructor applies to the
                        // reset gauge.
                        Slider rightGauge = this.board.rightGauge;
                        rightGauge.finished = 1;
                        rightGauge.stop();
                        this.board.rightGauge.stopped = 0;
                        this.board.animStarted = 0;
                        this.fadeIn.start(1.5F, 0);
                        // Back to play on the same board and score, with a fresh fade.
                        this.state = 1;
                        this.phase = 0;
                        this.gameOverShown = false;
                        return;
                     }

                     // The start level comes from the best score: below 30 gives 1, 30 to 39 gives
                     // 3, and 40 or more gives 4. A best of 35 gives 3. The tutorial forces 1.
                     level = 1;
                     if(GameState.bestScore >= 30) {
                        level = 3;
                     }

                     if(GameState.bestScore >= 40) {
                        level = 4;
                     }

                     if(this.tutorial) {
                        level = 1;
                        // Both new scenes pass back 1, so leaving them goes to GameScreen rather
                        // than MenuScene.
                        this.game.setScreen(new LevelScene(this.game, 1, 1, 0, Boolean.FALSE));
                     } else {
                        this.game.setScreen(new LevelScene(this.game, 0, 1, 0, Boolean.FALSE));
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * The state 3 handler. It returns to play on the very next update with hints and the tutorial
    * switched off.
    */
   private void endTutorial() {
      GameState.hintsEnabled = false;
      this.tutorial = false;
      this.state = 1;
   }

   /**
    * Handles states 2 and 5. Only state 2 reacts to taps; state 5 consumes the events and does
    * nothing.
    */
   private void updatePause() {
      this.touches = this.game.getInput().getTouchEvents();
      this.touchCount = this.touches.size();

      for(this.index = 0; this.index < this.touchCount; ++this.index) {
         this.currentTouch = this.touches.get(this.index);
         if(this.currentTouch.type == 1) {
            this.touchPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
            this.viewport.touchToWorld(this.touchPoint);
            if(this.state == 2) {
               if(Collision.pointInRect(this.resumeIcon, this.touchPoint) || Collision.pointInRect(this.resumeButton, this.touchPoint)) {
                  this.paused = 0;
                  this.state = 1;
                  if(GameState.musicEnabled) {
                     GameAssets.menuMusic.play();
                  }

                  return;
               }

               if(Collision.pointInRect(this.exitButton, this.touchPoint)) {
                  if(GameState.musicEnabled) {
                     GameAssets.menuMusic.play();
                  }

                  // An ad is shown before leaving to the screen chosen by back.
                  MainActivity.gameHelper.showAd(0);
                  this.leaveGame();
                  return;
               }
            }
         }
      }

   }

   /**
    * The state 0 handler. It keeps scoreText current, then either waits for a tap or goes straight
    * to play.
    */
   private void updateTitle(float delta) {
      if(this.board.score != this.lastScore) {
         this.lastScore = this.board.score;
         this.scoreText = "" + this.lastScore;
      }

      // It waits for a tap only when rankings are loaded, this is not the tutorial, and restart
      // was passed. In any other case play starts on the first update.
      if(MainActivity.instance.loadState == 1 && !this.tutorial && this.restart) {
         this.touches = this.game.getInput().getTouchEvents();
         this.touchCount = this.touches.size();

         // wait for a tap before starting
         for(this.index = 0; this.index < this.touchCount; ++this.index) {
            this.currentTouch = this.touches.get(this.index);
            if(this.currentTouch.type == 1) {
               this.state = 1;
               this.fadeIn.start(1.5F, 0);
               return;
            }
         }
      } else {
         this.state = 1;
      }
   }

   private void updatePlay(float delta) {
      this.touches = this.game.getInput().getTouchEvents();
      this.touchCount = this.touches.size();
      // Cleared every frame, so the board sees a release or drag only on the frame it happens.
      // With several events in one frame, the last one wins.
      this.dragState = 0;

      for(this.index = 0; this.index < this.touchCount; ++this.index) {
         this.currentTouch = this.touches.get(this.index);
         if(this.currentTouch.type != 0 && this.currentTouch.type != 1 && this.currentTouch.type != 2) {
            continue;
         }

         if(this.currentTouch.type == 0) {
            this.touchStartY = (float)this.currentTouch.y;
            this.phase = 1;
            this.touchPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
            this.viewport.touchToWorld(this.touchPoint);
            // A press on the pause button pauses, as the back key does, without starting a throw.
            if(Collision.pointInRect(this.pauseButton, this.touchPoint)) {
               this.leave();
               return;
            }

            // The press is converted with viewport for the pause test, then reconverted through
            // the renderer's camera, the space the board's touch points use.
            this.touchPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
            this.hud.camera.touchToWorld(this.touchPoint);
         } else if(this.currentTouch.type == 1 && this.phase == 1) {
            this.phase = 0;
            this.dragState = 1;
            this.secondPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
            this.hud.camera.touchToWorld(this.secondPoint);
         } else if(this.currentTouch.type == 2 && this.phase == 1) {
            this.secondPoint.set((float)this.currentTouch.x, (float)this.currentTouch.y);
            this.hud.camera.touchToWorld(this.secondPoint);
            this.dragState = 2;
         }
      }

      // The three arrows are advanced after the board has taken this frame's input.
      this.board.update(delta, this.elapsed, this.dragState, this.touchPoint, this.secondPoint);
      this.items.get(0).update(delta);
      this.items.get(1).update(delta);
      this.items.get(2).update(delta);
      if(this.board.score != this.lastScore) {
         this.message = this.board.streakText;
         this.lastScore = this.board.score;
         this.scoreText = "" + this.lastScore;
         // The spare arrow is never launched, so this launches the
         // label arrow on every score change.
         if(this.spareItem.state != 1) {
            this.items.get(2).launch(this.target, 2);
         }

         // Worked example: a run that started at 5 and reaches 26 has gained 21, so the next game
         // over shows an ad. A gain of 11 to 20 only preloads one. This check repeats on every
         // score change.
         if(this.board.score - this.startScore > 20) {
            this.adPending = 1;
            MainActivity.sessionCounter = 2;
         } else if(this.board.score - this.startScore > 10) {
            MainActivity.gameHelper.loadAd();
         }

         // Once three games have ended, a game gaining more than 10 points resets combo and
         // refreshes rankings.
         if(this.board.score - this.startScore > 10 && GameState.combo == 3) {
            GameState.combo = 0;
            GameState.forceRankingReload = true;
            MainActivity.instance.refreshRankings();
         }
      }

      // Kind 1 is a cleared level. The old board's combo stage, speed multiplier and score pass to
      // a new board.
      if(this.board.lastMoveKind == 1) {
         if(this.tutorial) {
            this.tutorial = false;
            this.tutorialDone = true;
            GameState.hintsEnabled = false;
         }

         // lastScore must match the old board's score, because it is copied into the new board
         // below.
         if(this.board.score != this.lastScore) {
            this.lastScore = this.board.score;
         }

         ++level;
         this.savedComboStage = this.board.comboStage;
         this.savedSpeedMultiplier = this.board.speedMultiplier;
         this.board = new GameState2(this.listener);
         activeBoard = this.board;
         this.board.comboStage = this.savedComboStage;
         this.board.speedMultiplier = this.savedSpeedMultiplier;
         // Called after the saved stage is copied, so it advances from the previous level's stage.
         this.board.advanceComboStage();
         this.board.score = this.lastScore;
         Slider resetGauge = this.board.resetGauge;
         resetGauge.finished = 1;
         resetGauge.stop();
         this.board.resetGauge.stopped = 0;
         // Rebuilt because the old renderer still draws the board it was built around.
         this.hud = new GameRenderer(this.glGraphics, this.batch, this.board);
         this.fadeIn.start(1.5F, 0);
         this.state = 1;
         return;
      }

      // Kind 2 is game over. Combo counts finished games up to 3, and a later game gaining more
      // than 10 points resets it.
      if(this.board.lastMoveKind == 2) {
         GameState.streak = 0;
         if(GameState.combo < 3) {
            ++GameState.combo;
         }

         // Compared before saveSettings runs, against the best score held until then.
         if(this.lastScore > GameState.bestScore) {
            this.newBest = 1;
         }

         GameState.saveSettings(GameAssets.gameContext.getContext(), this.lastScore);
         // A new high beyond submittedScore is submitted once; submittedScore then holds it so equal scores
         // aren't resubmitted.
         if(this.lastScore > GameState.submittedScore) {
            GameState.forceRankingReload = true;
            GameState.submittedScore = this.lastScore;
            MainActivity.instance.submitScore();
         }

         GameState.updateAchievements(GameAssets.gameContext.getContext());
         // Resetting elapsed restarts the 0.3 s tap delay for the game-over screen.
         this.state = 4;
         this.elapsed = 0.0F;
      }

      if(this.board.lastMoveKind == 3) {
         // Kind 3 goes to state 6, which shares the game-over handler and overlay but skips the
         // saving and submission done for kind 2.
         this.state = 6;
      }

   }

   @Override
   public void leave() {
      if(this.state == 1) {
         this.paused = 1;
         this.state = 2;
         if(GameState.musicEnabled) {
            GameAssets.menuMusic.pause();
         }
      } else if(this.state == 2) {
         this.paused = 0;
         this.state = 1;
         if(GameState.musicEnabled) {
            GameAssets.menuMusic.play();
         }
      } else {
         this.leaveGame();
      }

   }

   @Override
   public void onPause() {
   }

   @Override
   public void onResume() {
      // Returning to the app while playing lands on the pause menu rather than resuming play.
      if(this.state == 1) {
         this.state = 2;
      }

   }

   @Override
   public void render(float delta) {
      try {
         this.gl = this.glGraphics.getGL();
         this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
         this.gl.glEnable(GL10.GL_TEXTURE_2D);
         // The title screen hides the board; every other state draws it beneath the overlays.
         if(this.state != 0) {
            this.hud.updateAndDraw();
         }

         this.viewport.apply();
         this.gl.glEnable(GL10.GL_BLEND);
         this.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
         // The overlay methods draw into a batch already begun on itemsTexture; drawTitle must
         // leave it begun on that texture for the end call below.
         this.batch.begin(GameAssets.itemsTexture);
         switch(this.state) {
         case 0:
            this.drawTitle(delta);
            break;
         case 1:
            this.drawLaunch();
            break;
         case 2:
         case 5:
            this.drawPauseMenu();
            break;
         case 3:
            this.drawStatus();
            break;
         case 4:
         case 6:
            this.drawHud();
         }

         // Drawn last in the batch, so the fade covers the board and the overlay.
         if(this.fadeIn.state != 0) {
            this.batch.drawSpriteAlpha(160.0F, 240.0F, 326.0F, 490.0F, GameAssets.dotIcon, this.fadeIn.value);
         }

         this.batch.end();
         this.gl.glDisable(GL10.GL_BLEND);
      } catch (Exception ex) {
         ;
      }
   }

   @Override
   public void onDispose() {}

   /**
    * The next update turns this request into a new scene with state 0, back 1 and mode 0.
    */
   public void onSwipe() { this.restartRequested = 1; }

   @Override
   public void update(float delta) {
      if(this.restartRequested == 1) {
         this.game.setScreen(new LevelScene(this.game, 0, 1, 0, Boolean.FALSE));
      } else {
         this.fadeIn.update(delta);
         this.fadeOut.update(delta);
         // With music on, the volume is lowered in every state except 4 and raised in 4.
         if(GameState.musicEnabled) {
            if(this.state != 4) {
               GameState.lowerVolume(delta);
            } else {
               GameState.raiseVolume(delta);
            }
         }

         // Caps each step at 0.017 s for the game logic below. The fades and volume above already
         // used the unclamped delta.
         if(delta > 0.017F) {
            delta = 0.017F;
         }

         try {
            this.elapsed += delta;
            switch(this.state) {
            case 0:
               this.updateTitle(delta);
               break;
            case 1:
               this.updatePlay(delta);
               break;
            case 2:
            case 5:
               this.updatePause();
               break;
            case 3:
               this.endTutorial();
               break;
            case 4:
            case 6:
               this.updateGame(delta);
            }
         } catch (Exception ex) {
            ;
         }

      }
   }

   /**
    * Clears the streak and static scene reference, then switches to state 5 so any further frame
    * draws only the score. It saves the last score before changing screens.
    */
   public void leaveGame() {
      GameState.streak = 0;
      current = null;
      this.state = 5;
      GameState.saveSettings(GameAssets.gameContext.getContext(), this.lastScore);
      if(this.back == 0) {
         this.game.setScreen(new MenuScene(this.game));
      } else {
         this.game.setScreen(new GameScreen(this.game, 0));
      }

   }

   /**
    * Draws the "You got a life" popup only while active. The dim backdrop, the text panel, the
    * rotating coin and the star badge all take their alpha from the popup.
    */
   public void drawLifePopup() {
      Bouncer popup = this.lifePopup;
      if(popup.active != 0) {
         this.batch.drawSpriteAlpha(160.0F, 240.0F, 360.0F, 520.0F, GameAssets.dotIcon, popup.backdropAlpha);
         this.batch.drawSpriteAlpha(160.0F, 200.0F, 360.0F, 40.0F, GameAssets.messagePanel, this.lifePopup.fadeAlpha);
         GameAssets.fontGlyphsSmall.drawTextAlpha(this.batch, "You got a life", 104.0F, 200.0F, 8.0F, 12.0F, this.lifePopup.fadeAlpha);
         Vector2 position = this.lifePopup.position;
         this.batch.drawRotated(position.x, position.y, 160.0F, 160.0F, this.lifePopup.rotation, GameAssets.coinIcon, this.lifePopup.fadeAlpha);
         position = this.lifePopup.position;
         this.batch.drawSpriteAlpha(position.x, position.y, 36.0F, 34.0F, GameAssets.starBadge, this.lifePopup.fadeAlpha);
      }
   }

   /**
    * Advances the popup each game-over frame. When canDismiss is true it sets gameOverShown once
    * the backdrop alpha falls below 0.2 and clears it when a new popup starts.
    */
   public void updateLifePopup(float delta, Boolean canDismiss) {
      this.lifePopup.update(delta);
      if(this.lifePopup.backdropAlpha < 0.2F && !this.gameOverShown && canDismiss && this.lifePopup.active != 0) {
         this.gameOverShown = true;
      }

      // lifePopupRequest == 1 is a one-shot request: it is consumed here and starts the popup at (160, 300).
      if(GameState.lifePopupRequest == 1) {
         GameState.lifePopupRequest = 0;
         this.lifePopup.start(this.center.set(160.0F, 300.0F), 320.0F, 160.0F, 31.0F, 90.0F, 3.0F);
         if(canDismiss) {
            this.gameOverShown = false;
         }
      }

   }
}
