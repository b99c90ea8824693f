/*
 * Runs one round of a game in which a launch piece is flung from (4, 3) into a field of pieces
 * scattered around a large center ball, and decides the outcome from which pieces end up off that
 * ball. The constructor builds or loads the field; update is called once per frame with a time
 * step and touch data. In each frame update passes the touch to handleHit, steps every piece,
 * settles a finished shot, separates overlapping pieces, moves the background debris and the aim
 * cursor, and then calls updateState to judge the round. The code treats the last entry of pieces
 * as the launch piece, and the generators keep it there. Many methods share loopIndex, otherIndex,
 * lastIndex, connectedCount and current as scratch fields, so a caller cannot rely on their values
 * after calling another method.
 */
package com.bravevan.kanche2;

import app.assets.GameAssets;
import engine.Sfx;
import engine.SparkEffect;
import engine.Trig;
import geometry.Circle;
import geometry.Collision;
import geometry.Rect;
import geometry.Vector2;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameState2 {
    /**
     * Handed in from outside; when GameState.tryCount is 3, the constructor takes this list as
     * restoredPieces and clears the field, so it is used by one instance only.
     */
    public static List<Stone> carriedPieces;
    /**
     * Turn handed to the next instance in the mode where tryCount is 3. A value of 0 makes the
     * constructor start with turn -1, which stops update early; any other value is used and then
     * cleared.
     */
    public static int carriedTurn;
    /**
     * The constructor sets this to 0, and update sets it back to 1 once the opening gauges are
     * done. While it is 0, restoredPieces can replace the field.
     */
    public static int sessionStarted = 1;
    /**
     * Only read here: when it is 0, a great shot sets GameState.volume to 0.9.
     */
    static int hintShown;
    int savedScoreLeft;
    int savedScoreRight;
    /**
     * Set to 1 when a win animation starts, and cleared by updateGauges once sceneTime passes 0.5.
     */
    int overlayActive;
    int otherIndex;
    int connectedCount;
    int lastIndex;
    /**
     * hitX, hitY, anchorX, anchorY and anchorHeight record the hit point, pivot and baseline at
     * the moment handleHit launches the piece.
     */
    float hitX;
    float targetHeight;
    float hitY;
    float anchorX;
    float anchorY;
    float particleX;
    float anchorHeight;
    float particleY;
    float particleVelX;
    /**
     * These savedTarget, savedAnchor and savedHeight values are read by the replay step in update
     * as the opponent's drag point, pivot and baseline.
     */
    float savedTargetX;
    float particleVelY;
    float savedTargetY;
    float savedAnchorX;
    float savedAnchorY;
    float savedHeight;
    /**
     * Turn that made the most recent launch; updateState makes the other side the winner when that
     * shot ends the game.
     */
    int lastTurn;
    float lastDelta;
    float swingAngle;
    float swingLength;
    Stone current;
    /**
     * Raw touch type of the frame, kept before update zeroes touched during the opponent's turn,
     * so the swipe check on the end gauge still sees it.
     */
    int hitType;
    int debugLevel;
    /**
     * Replay step: 0 sets the opponent's drag up, 1 waits until sceneTime passes 2 s and then
     * fires it.
     */
    int swingPhase;
    /**
     * Editor mode picked by the left-edge taps: 7 adds and removes pieces, 14 moves them.
     */
    int editMode;
    Vector2 projectileTarget = new Vector2();
    Vector2 releaseVector = new Vector2();
    /**
     * Preallocated pool of 60 particles; only the first debrisCount are seeded and updated.
     */
    Particle[] debris;
    int loopIndex;
    int idleFrames;
    /**
     * When 1, the next update seeds debrisCount particles again and then sets this to 0.
     * advanceComboStage sets it back to 1.
     */
    int debrisReady;
    int debrisCount;
    int comboStage;
    float speedMultiplier;
    String streakText;
    int tickCount;
    /**
     * Set when the second turn's shot settles in the mode where tryCount is 3. It blocks the
     * replay and updateState until savedPieces restores the earlier field.
     */
    int finished;
    /**
     * -1 when tryCount was below 3 at construction, otherwise 0. While it is 0, update stops early
     * until a tap in triggerZone sets it to 2.
     */
    int tutorialState;
    Boolean pressed;
    String status;
    /**
     * While true, update only checks for a touch in retryZone, which clears it.
     */
    Boolean paused;
    int bonusFlag;
    /**
     * Fade value that update moves at 2 units per second toward 1 when transitionDirection is 1
     * and toward 0 otherwise, clamped to that range.
     */
    float transitionAlpha;
    int transitionDirection;
    Rect startZone;
    Rect triggerZone;
    Rect retryZone;
    Rect[] buttons;
    PointerTarget cursorPoint;
    /**
     * Set to 1 by updateAim once it has found a target; after that updateAim only advances the
     * cursor. Nothing shown here sets it back to 0.
     */
    int aimLocked;
    public List<Stone> pieces;
    /**
     * Field to restore once a turn pair finishes (finished == 1). It is null when there is nothing
     * to restore.
     */
    public List<Stone> savedPieces;
    public final Random random;
    public final PulseTimer leftPaddle;
    public final PulseTimer rightPaddle;
    public final SparkEffect sparkLeft;
    public final SparkEffect sparkMiddle;
    public final SparkEffect sparkRight;
    /**
     * Each spark fires at most once per instance, because these flags are never cleared here.
     */
    int leftFired;
    int middleFired;
    int rightFired;
    int animStarted;
    /**
     * Replay phase read by update: 0 puts the launch piece at targetX/targetY and 1 replays the
     * opponent's shot.
     */
    int phase;
    float resetHeight;
    /**
     * sceneTime at which resultCode was last changed by a drag. It keeps those changes at least
     * 0.5 s apart.
     */
    float lastResultTime;
    public final Slider overlayGauge;
    public final Slider roundGauge;
    public final Slider hintGauge;
    public final Slider leftGauge;
    public final Slider rightGauge;
    public final Slider resetGauge;
    public final Slider endGauge;
    BouncingSprite mainArm;
    BouncingSprite sideArm;
    int level;
    /**
     * Number of pieces to generate. The launch piece is not counted.
     */
    int pieceTarget;
    /**
     * Large disc at about (4.03, 7.43) with radius about 3.80. A piece counts as on the ball while
     * it collides with this disc.
     */
    Stone centerBall;
    public List<Stone> restoredPieces;
    /**
     * Set to a distinct code at each kind of event: launch, drag, aim, entering two-sided play and
     * turn change.
     */
    int resultCode;
    /**
     * 1 and 2 are the two sides. -1 stops update before any play.
     */
    int turn;
    /**
     * Number of pieces counted off the ball after the last settled shot; the gain of each new shot
     * is measured against it.
     */
    int lastConnected;
    /**
     * 1 from the frame a moving piece is seen until every piece is still again. While it is 1,
     * handleHit ignores drags and launches.
     */
    int shotInFlight;
    float launchAngle;
    Vector2 pivot;
    Vector2 ballPos;
    Vector2 ballTarget;
    float targetX;
    float targetY;
    float startX;
    float startY;
    float startAngle;
    public final PathAnimator trail;
    public final GameListener listener;
    public float elapsed;
    public int scoreLeft;
    public int scoreRight;
    public int lastMoveKind;
    int hintTimer;
    int warmedUp;
    int bounceCount;
    float sceneTime;
    int roundCount;
    /**
     * 0 while playing. updateState sets 1 when no scoring piece is left on the ball, 2 when a
     * score-2 piece leaves it, and 3 when the two-sided game ends.
     */
    public int state;
    int winnerSide;
    int moveCount;
    /**
     * When it is 1 and tryCount is 0, update runs the level editor controls.
     */
    int tutorialStep;
    int gaugeStep;
    int score;
    Boolean wasPaused;
    Rect pointerZone;

    /**
     * Seeds the debris pool, zones, timers, gauges and arms, and then fills pieces. With tryCount
     * 0 or outside the tutorial it generates a field, and in the tutorial it loads one from
     * storage. alignLanding is called only when a fresh field is generated while tryCount is 0.
     * When tryCount is 3, it also takes over the pieces and turn handed in through the static
     * fields. The listener is stored before update can call it.
     */
    public GameState2(GameListener listener) {
        this.debris = new Particle[60];
        this.loopIndex = 0;
        // Every slot is filled here, so update can call startWithBounds and update on any index
        // below debrisCount without checking for null.
        while (loopIndex < 60) {
            this.debris[loopIndex] = new Particle(0.0f, 0.0f);
            loopIndex++;
        }
        this.idleFrames = 0;
        this.debrisReady = 1;
        this.debrisCount = 10;
        this.comboStage = 0;
        this.speedMultiplier = 0.5f;
        this.streakText = "";
        // Cleared so that the first update can swap in restoredPieces before setting this back to
        // 1.
        sessionStarted = 0;
        this.tickCount = 0;
        this.finished = 0;
        this.tutorialState = 0;
        this.pressed = false;
        GameState.playCount = 0;
        this.status = "";
        this.paused = false;
        this.bonusFlag = 0;
        this.transitionAlpha = 1.0f;
        this.transitionDirection = 1;
        // tutorialState -1 skips the triggerZone wait in update; with tryCount 3 or more it stays
        // 0 and play waits for that tap.
        if (GameState.tryCount < 3) {
            this.tutorialState = -1;
        }
        // All zones are in world units on a field about 8 wide and 12 tall, the same bounds the
        // debris uses.
        this.startZone = new Rect(1.5f, 3.34f, 5.0f, 1.37f);
        this.triggerZone = new Rect(1.5f, 1.88f, 5.0f, 1.37f);
        this.retryZone = new Rect(6.5f, 6.0f, 1.5f, 1.5f);
        this.buttons = new Rect[6];
        this.buttons[0] = new Rect(5.1f, 1.0f, 1.3f, 1.3f);
        this.buttons[1] = new Rect(6.6f, 1.0f, 1.3f, 1.3f);
        this.buttons[2] = new Rect(6.6f, 2.5f, 1.3f, 0.8f);
        this.buttons[3] = new Rect(5.1f, 2.5f, 1.3f, 0.8f);
        this.buttons[4] = new Rect(5.1f, 3.5f, 1.3f, 1.3f);
        this.buttons[5] = new Rect(6.6f, 3.5f, 1.3f, 1.3f);
        this.cursorPoint = new PointerTarget(0.0f, 0.0f);
        this.aimLocked = 0;
        this.pieces = new ArrayList<Stone>();
        this.savedPieces = null;
        this.random = new Random();
        this.leftPaddle = new PulseTimer(0.0f, 0.0f);
        this.leftPaddle.start(4.0f, 3.0f, 3.7f, 1.0f, 1.0f, 0);
        this.leftPaddle.reset();
        this.rightPaddle = new PulseTimer(0.0f, 0.0f);
        this.rightPaddle.start(6.6f, 2.8f, 0.8f, 0.8f, 1.0f, 0);
        this.rightPaddle.reset();
        this.rightPaddle.setRepeatCount(1);
        this.sparkLeft = new SparkEffect(0.0f, 0.0f);
        this.sparkMiddle = new SparkEffect(0.0f, 0.0f);
        this.sparkRight = new SparkEffect(0.0f, 0.0f);
        this.leftFired = 0;
        this.middleFired = 0;
        this.rightFired = 0;
        this.animStarted = 0;
        this.phase = 0;
        this.resetHeight = 4.0f;
        this.lastResultTime = 0.0f;
        this.overlayGauge = new Slider(0.0f, 0.0f);
        this.roundGauge = new Slider(0.0f, 0.0f);
        this.hintGauge = new Slider(0.0f, 0.0f);
        this.leftGauge = new Slider(0.0f, 0.0f);
        this.rightGauge = new Slider(0.0f, 0.0f);
        this.resetGauge = new Slider(0.0f, 0.0f);
        this.endGauge = new Slider(0.0f, 0.0f);
        this.mainArm = new BouncingSprite(4.0f, 3.5f, 4.0f, 0.0f, 0.75f, 1.0f, 0.0f, 1.2f, 1);
        this.mainArm.hitCount = 1;
        this.sideArm = new BouncingSprite(1.67f, 3.6f, 6.75f, 3.6f, 0.75f, 1.0f, 4.0f, 0.0f, 1);
        this.level = LevelScene.level;
        // Odd levels round up to the next even number first. For example, level 3 becomes 4, and 4
        // / 2 * 3 + 6 = 12 pieces; level 1 becomes 2, which gives 9.
        int lev = this.level;
        if (lev % 2 != 0) {
            lev++;
        }
        this.pieceTarget = lev / 2 * 3 + 6;
        // Past 30 pieces (from level 17 on: 17 rounds up to 18, 18/2*3+6 = 33), the count is drawn at random
        // from 9 to 30 inclusive.
        if (this.pieceTarget > 30) {
            this.pieceTarget = this.random.nextInt(22) + 9;
        }
        this.centerBall = new Stone(4.0336137f, 7.428571f);
        this.centerBall.radius = 3.7983196f;
        // A loaded tutorial field sets pieceTarget to the loaded count minus one, so the last
        // loaded entry is treated as the launch piece.
        if (GameState.tryCount == 0) {
            if (LevelScene.current.tutorial) {
                this.pieces = GameState.loadLevels(GameAssets.gameContext.getContext(), this.level);
                this.pieceTarget = this.pieces.size() - 1;
            } else {
                generateLevel();
                alignLanding();
            }
        } else if (LevelScene.current.tutorial) {
            this.level = 0;
            this.pieces = GameState.loadLevels(GameAssets.gameContext.getContext(), this.level);
            this.pieceTarget = this.pieces.size() - 1;
        } else {
            generateLevel();
        }
        // In two-sided play, the pieces handed in are only attached here; update swaps them into
        // pieces on its first frame.
        if (GameState.tryCount == 3) {
            this.savedPieces = null;
            this.restoredPieces = null;
            // take over the pieces handed in from the previous game
            if (carriedPieces != null) {
                this.restoredPieces = carriedPieces;
                carriedPieces = null;
            }
            this.resultCode = 0;
        }
        this.turn = 1;
        if (GameState.tryCount == 3) {
            // Without a carried turn, turn -1 keeps update from going past its early return until
            // something else sets the turn.
            if (carriedTurn == 0) {
                this.turn = -1;
            } else {
                this.turn = carriedTurn;
                carriedTurn = 0;
            }
        }
        this.lastConnected = 0;
        this.shotInFlight = 0;
        this.launchAngle = 0.0f;
        this.pivot = new Vector2(0.0f, 0.0f);
        this.ballPos = new Vector2(0.0f, 0.0f);
        this.ballTarget = new Vector2(0.0f, 0.0f);
        this.targetX = 4.0f;
        this.targetY = 3.0f;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.startAngle = 0.0f;
        this.trail = new PathAnimator(0.0f, 0.0f, 0.0f, 0.0f, 1, 0.0f);
        this.listener = listener;
        prepareFrame();
        this.elapsed = 0.0f;
        this.scoreLeft = 0;
        this.scoreRight = 0;
        this.lastMoveKind = 0;
        this.hintTimer = 0;
        this.warmedUp = 0;
        this.bounceCount = 0;
        this.sceneTime = 0.0f;
        this.roundCount = 0;
        this.state = 0;
        this.winnerSide = 0;
        this.moveCount = 0;
        this.tutorialStep = 0;
        this.gaugeStep = 0;
        this.score = 0;
        this.wasPaused = false;
        this.debugLevel = 1;
        if (!LevelScene.current.tutorial) {
            this.debugLevel = 1;
        }
        // Levels 0 and 1 start the reset gauge; update holds play until that gauge reports it has
        // finished.
        if (this.level == 1 || this.level == 0) {
            this.resetGauge.launch(5.5f, 1.5f, 0);
        }
        this.pointerZone = new Rect(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Checks each unordered pair of pieces once and lets the first piece of a colliding pair
     * resolve the contact. Only that first piece's speed change sets the sound volume: for
     * example, a speed going from 6 to 2 gives a change of 4 and a volume of 0.2.
     */
    private void resolveOverlaps() {
        this.lastDelta = 0.0f;
        this.loopIndex = 0;
        while (this.loopIndex < this.pieces.size()) {
            for (this.otherIndex = this.loopIndex + 1; this.otherIndex < this.pieces.size(); this.otherIndex++) {
                if (this.pieces.get(this.loopIndex).collidesWith(this.pieces.get(this.otherIndex))) {
                    this.lastDelta = this.pieces.get(this.loopIndex).velocity.len();
                    this.pieces.get(this.loopIndex).resolveCollision(this.pieces.get(this.otherIndex));
                    this.lastDelta = this.pieces.get(this.loopIndex).velocity.len() - this.lastDelta;
                    if (this.lastDelta < 0.0f) {
                        this.lastDelta *= -1.0f;
                    }
                    // impact volume follows the change in speed
                    GameAssets.playSfxVolume(GameAssets.stoneSound, this.lastDelta / 20.0f);
                    GameAssets.playSfxVolume(GameAssets.airCutSound, this.lastDelta / 20.0f);
                }
            }
            this.loopIndex++;
        }
    }

    /**
     * Judges the round only when tryCount is 0 or 3 and no outcome has been set. Score-2 pieces,
     * which generateLevel counts as reds, must stay on the ball; any other piece still on the ball
     * means the round goes on. Once none is left and no score-2 piece is still moving, the round
     * is won (state 1). In two-sided play, ties in side score go to side 2.
     */
    private void updateState() {
        if (GameState.tryCount != 0 && GameState.tryCount != 3) {
            return;
        }
        if (this.state != 0) {
            return;
        }
        // In the two-sided mode, a launch piece whose throw hit nothing, has no velocity and rests
        // exactly on the start point (4, 3) ends the game. The side that did not make the last
        // turn wins.
        if (GameState.tryCount == 3) {
            this.current = this.pieces.get(this.pieces.size() - 1);
            if (this.current.hitState == 0 && this.current.velocity.x == 0.0f && this.current.velocity.y == 0.0f && this.current.position.x == 4.0f && this.current.position.y == 3.0f) {
                if (this.lastTurn == 1) {
                    this.winnerSide = 2;
                } else {
                    this.winnerSide = 1;
                }
                this.state = 3;
                return;
            }
        }
        this.connectedCount = 0;
        this.otherIndex = 0;
        this.lastIndex = this.pieces.size() - 1;
        this.loopIndex = 0;
        // The loop stops before the last index, so the launch piece is never judged against the
        // ball.
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            // otherIndex is used as a flag here: 1 means at least one piece that is not score 2 is
            // still on the ball.
            if (this.current.collidesWith(this.centerBall)) {
                if (this.current.score != 2) {
                    this.otherIndex = 1;
                }
            } else {
                if (this.current.score == 2) {
                    if (GameState.tryCount == 3) {
                        if (this.lastTurn == 1) {
                            this.winnerSide = 2;
                        } else {
                            this.winnerSide = 1;
                        }
                        this.state = 3;
                        return;
                    }
                    this.connectedCount = 0;
                    countTouching();
                    this.state = 2;
                    return;
                }
                // Counted here but reset before countTouching, or by countConnected, before it is used.
                this.connectedCount++;
            }
            this.loopIndex++;
        }
        if (this.otherIndex == 0) {
            // Waits while any score-2 piece still moves, because it may yet roll off the ball and
            // turn the win into a loss.
            this.lastIndex = this.pieces.size() - 1;
            this.loopIndex = 0;
            while (this.loopIndex < this.lastIndex) {
                this.current = this.pieces.get(this.loopIndex);
                if ((this.current.velocity.x != 0.0f || this.current.velocity.y != 0.0f) && this.current.score == 2) {
                    return;
                }
                this.loopIndex++;
            }
            if (GameState.tryCount == 3) {
                if (this.scoreLeft > this.scoreRight) {
                    this.winnerSide = 1;
                } else {
                    this.winnerSide = 2;
                }
            }
            // Adds the last points before the outcome is set, so the final count includes pieces
            // knocked off by the last shot.
            countConnected();
            this.state = 1;
        }
    }

    private void prepareFrame() {
    }

    /**
     * Reacts to one touch sample for the launch piece. A drag (type 2) inside the grab zone aims
     * the piece and previews the path on trail. A drag elsewhere, in the band from 2 to 4 above
     * the baseline, moves the baseline. Type 1 inside the grab zone launches the piece. pivotPos
     * is the caller's vector and is overwritten with (4, 3) or the pivot, and hitPoint.y may be
     * clamped in place.
     */
    private void handleHit(float dt, Vector2 pivotPos, Vector2 hitPoint, int touchType) {
        this.current = this.pieces.get(this.pieces.size() - 1);
        // The grab zone is a square whose corner is offset 0.82 down and left from the launch
        // piece's bounds, so it surrounds the piece.
        this.pointerZone.position.x = this.current.bounds.position.x - 0.82f;
        this.pointerZone.position.y = this.current.bounds.position.y - 0.82f;
        // the grab zone is wider while the trail is running
        this.pointerZone.width = (this.trail.isRunning() ? 3.0600002f : 2.26f);
        this.pointerZone.height = this.pointerZone.width;
        this.trail.isRunning().booleanValue();
        pivotPos.x = 4.0f;
        pivotPos.y = 3.0f;
        if (this.shotInFlight == 0 && touchType == 2 && Collision.pointInRect(this.pointerZone, hitPoint)) {
            if (this.turn == 1) {
                this.pressed = false;
            }
            // The piece cannot be dragged above y 2.1; mode 1 marks that the drag was clamped
            // there.
            if (hitPoint.y >= 2.1f) {
                hitPoint.y = 2.1f;
                this.current.mode = 1;
            } else {
                this.current.mode = 0;
            }
            this.current.setPosition(hitPoint.x, hitPoint.y);
            this.ballPos.x = this.current.position.x;
            this.ballPos.y = this.current.position.y;
            // The aim target sits 2.5 above the baseline but never below y 3.5. For a baseline of
            // 0.8 the target is (4, 3.5), not (4, 3.3).
            this.ballTarget.x = 4.0f;
            this.ballTarget.y = this.current.baseline + 2.5f;
            if (this.ballTarget.y < 3.5f) {
                this.ballTarget.y = 3.5f;
            }
            // Adding 90 degrees to the direction from the target to the piece gives the angle used
            // to rotate the pivot arm.
            this.launchAngle = this.ballPos.sub(this.ballTarget).angle() + 90.0f;
            // The arm is (1.4, baseline + 3.5) with y at least 4.5, rotated about the origin and
            // then shifted by (2.3, 1.0).
            this.pivot.x = 1.4f;
            this.pivot.y = this.current.baseline + 3.5f;
            if (this.pivot.y < 4.5f) {
                this.pivot.y = 4.5f;
            }
            this.pivot.rotate(this.launchAngle);
            this.pivot.x += 2.3f;
            this.pivot.y += 1.0f;
            this.ballPos.x = this.pivot.x;
            this.ballPos.y = this.pivot.y;
            this.swingAngle = this.ballPos.sub(hitPoint).angle();
            // Distance from the pivot, along the direction to the hit point, at which y reaches
            // baseline + 3. For example, with the pivot at y 5, a baseline of 1 and an angle of
            // 270 degrees, (4 - 5) / sin(270) = 1, which gives y = 5 + 1 * -1 = 4.
            this.swingLength = this.current.baseline + 3.0f;
            this.swingLength -= this.pivot.y;
            this.swingLength /= Trig.sin(this.swingAngle * Vector2.DEG_TO_RAD);
            // The preview path runs in 24 steps from that projected point to the drag point.
            this.trail.initPath(this.pivot.x + this.swingLength * Trig.cos(this.swingAngle * Vector2.DEG_TO_RAD), this.pivot.y + this.swingLength * Trig.sin(this.swingAngle * Vector2.DEG_TO_RAD), hitPoint.x, hitPoint.y, 24, 0.0f);
            this.projectileTarget.x = this.pivot.x + this.swingLength * Trig.cos(this.swingAngle * Vector2.DEG_TO_RAD);
            this.projectileTarget.y = this.pivot.y + this.swingLength * Trig.sin(this.swingAngle * Vector2.DEG_TO_RAD);
            this.releaseVector.x = hitPoint.x;
            this.releaseVector.y = hitPoint.y;
            this.trail.start();
            this.mainArm.active = 0;
            // Only in two-sided play, and at most once per 0.5 s of scene time.
            if (this.lastResultTime < this.sceneTime - 0.5f && GameState.tryCount == 3) {
                this.resultCode = 4;
                this.lastResultTime = this.sceneTime;
            }
        } else if (this.shotInFlight == 0 && touchType == 2 && hitPoint.y <= this.current.baseline + 4.0f && hitPoint.y >= this.current.baseline + 2.0f) {
            if (this.turn == 1) {
                this.pressed = false;
            }
            // The baseline follows the finger minus 3 and is clamped to 0.8 to 8.7. For example, a
            // touch at y 5 sets it to 2, and a touch at y 3 gives -0.2, which is clamped to 0.8.
            this.current.baseline = hitPoint.y - 3.0f;
            if (this.current.baseline < 0.8f) {
                this.current.baseline = 0.8f;
            }
            if (this.current.baseline > 8.7) {
                this.current.baseline = 8.7f;
            }
            // With hitCount 0, the arm tracks the new baseline: its bounds run from 1.6 above to
            // 2.3 below baseline + 3, and it starts at 0.5 below that height.
            if (this.mainArm.hitCount == 0) {
                this.mainArm.setBounds(7.0f, this.current.baseline + 3.0f + 1.6f, 7.0f, this.current.baseline + 3.0f + -2.3f, 0, 0.0f, 1.2f);
                this.mainArm.position.y = this.current.baseline + 3.0f - 0.5f;
            }
            if (this.lastResultTime < this.sceneTime - 0.5f && GameState.tryCount == 3) {
                this.resultCode = 3;
                this.lastResultTime = this.sceneTime;
            }
            // A baseline change sets both friction and grip to 0.8.
            this.current.friction = 0.8f;
            this.current.grip = 0.8f;
        } else if (touchType == 1 && !Collision.pointInRect(this.pointerZone, hitPoint) && this.mainArm.hitCount == 1) {
            this.mainArm.active = 1;
        }
        // In the tutorial, once hasLandingSpot finds a target on the current baseline, the
        // baseline-tracking arm is stopped and a fresh arm with hitCount 1 replaces it.
        if (touchType == 1 && LevelScene.current.tutorial) {
            if (this.mainArm.hitCount == 0 && hasLandingSpot().booleanValue()) {
                this.mainArm.stopped = 1;
                this.mainArm = new BouncingSprite(4.0f, 3.5f, 4.0f, 0.0f, 0.75f, 1.0f, 0.0f, 1.2f, 1);
                this.mainArm.hitCount = 1;
                this.mainArm.active = 1;
            }
            if (this.pieces.size() > 12 && this.mainArm.hitCount == 0 && hasLandingSpot().booleanValue()) {
                this.mainArm.stopped = 1;
                this.mainArm = new BouncingSprite(4.0f, 3.5f, 4.0f, 0.0f, 0.75f, 1.0f, 0.0f, 1.2f, 1);
                this.mainArm.hitCount = 1;
                this.mainArm.active = 1;
            }
            // Re-reads the launch piece, because hasLandingSpot overwrote current with another
            // piece.
            this.current = this.pieces.get(this.pieces.size() - 1);
        }
        // Launch: the pivot from the last drag is copied into pivotPos, and the piece is launched
        // from there toward the hit point.
        if (this.shotInFlight == 0 && touchType == 1 && Collision.pointInRect(this.pointerZone, hitPoint)) {
            if (hitPoint.y >= 2.1f) {
                hitPoint.y = 2.1f;
                this.current.mode = 1;
            } else {
                this.current.mode = 0;
            }
            pivotPos.set(this.pivot);
            this.hitX = hitPoint.x;
            this.hitY = hitPoint.y;
            this.anchorHeight = this.current.baseline;
            this.anchorX = this.pivot.x;
            this.anchorY = this.pivot.y;
            this.current.launch(pivotPos, hitPoint);
            if (!LevelScene.current.tutorial) {
                this.transitionDirection = 0;
                this.transitionAlpha = 1.0f;
            }
            // The && binds first, so this needs hitPoint.y above 1.25 and either the tutorial or
            // level 2 after the tutorial.
            if (hitPoint.y > 1.25f && (this.level == 2 && LevelScene.current.tutorialDone || LevelScene.current.tutorial)) {
                this.bonusFlag = 1;
            }
            if (this.turn == 1) {
                this.pressed = false;
            }
            this.lastTurn = this.turn;
            // Clears the replay inputs when side 1 launches in two-sided play, so side 2's replay
            // starts from the default pose at (4, 3).
            if (this.turn == 1 && GameState.tryCount == 3) {
                this.targetX = 4.0f;
                this.targetY = 3.0f;
                this.startX = 0.0f;
                this.startY = 0.0f;
                this.startAngle = 0.0f;
                this.phase = 0;
                this.resultCode = 1;
            }
            if (GameState.tryCount == 0) {
                this.moveCount++;
            }
            // Stopping the preview after launch frees the wider grab zone that a running trail
            // selects.
            this.trail.stop();
        }
    }

    /**
     * Adds one piece, either at (x, y) or, when x is 0, at a random point with x from 1 to 4 and y
     * from 4 to 9. A candidate that collides with any existing piece, including the launch piece,
     * is thrown away, and loopIndex-- makes the loop try again. On success the launch piece is
     * replaced by a new one at (4, 3), so it stays last.
     */
    public void spawnPiece(float x, float y) {
        this.loopIndex = 0;
        while (this.loopIndex < 1) {
            if (x == 0.0f) {
                this.current = new Stone(1.0f + this.random.nextFloat() * 3.0f, 4.0f + this.random.nextFloat() * 5.0f);
            } else {
                this.current = new Stone(x, y);
            }
            for (this.otherIndex = 0; this.otherIndex < this.pieces.size(); this.otherIndex++) {
                if (this.pieces.get(this.otherIndex).collidesWith(this.current)) {
                    this.loopIndex--;
                    this.otherIndex = -1;
                    break;
                }
            }
            if (this.otherIndex != -1) {
                if (this.pieces.size() > 0) {
                    this.pieces.remove(this.pieces.size() - 1);
                }
                this.pieces.add(this.current);
                this.current = new Stone(4.0f, 3.0f);
                this.pieces.add(this.current);
            }
            this.loopIndex++;
        }
    }

    public void generateLevel() {
        this.pieces.clear();
        // Counts of score-2 pieces by level: 3 up to level 2, rising to 14 by level 14. Levels 15
        // and 16 keep 16, and above 16 it is 54% of pieceTarget, for example 30 * 54 / 100 = 16.
        int maxReds = 16;
        if (this.level <= 2) {
            maxReds = 3;
        } else if (this.level <= 4) {
            maxReds = 4;
        } else if (this.level <= 6) {
            maxReds = 6;
        } else if (this.level <= 8) {
            maxReds = 7;
        } else if (this.level <= 10) {
            maxReds = 8;
        } else if (this.level <= 12) {
            maxReds = 12;
        } else if (this.level <= 14) {
            maxReds = 14;
        } else if (this.level > 16) {
            maxReds = this.pieceTarget * 54 / 100;
        }
        int redCount = 0;
        this.loopIndex = 0;
        while (this.loopIndex < this.pieceTarget) {
            // The position is a random angle and a random radius of up to 3.4 around the center
            // ball, which keeps it inside the ball's radius of about 3.8.
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            this.current = new Stone(this.centerBall.position.x + (float) (Math.cos(angle) * 3.4 * this.random.nextDouble()), this.centerBall.position.y + (float) (Math.sin(angle) * 3.4 * this.random.nextDouble()));
            for (this.otherIndex = 0; this.otherIndex < this.pieces.size(); this.otherIndex++) {
                if (this.pieces.get(this.otherIndex).collidesWith(this.current)) {
                    this.loopIndex--;
                    this.otherIndex = -1;
                    break;
                }
            }
            if (this.otherIndex != -1) {
                // The first maxReds pieces placed get score 2 and the rest get 0 or 1 at random.
                // For example, level 3 has 12 pieces: 4 score-2 pieces, then 8 of score 0 or 1.
                if (redCount < maxReds) {
                    this.current.score = 2;
                } else {
                    this.current.score = this.random.nextInt(2);
                }
                this.pieces.add(this.current);
                if (this.current.score == 2) {
                    redCount++;
                }
            }
            this.loopIndex++;
        }
        // The launch piece is appended after the loop, so placed pieces are never tested against
        // it here.
        this.current = new Stone(4.0f, 3.0f);
        this.pieces.add(this.current);
    }

    /**
     * Adds count pieces with the given score at random points on the ball, retrying on overlap as
     * generateLevel does. After each one, the launch piece is rebuilt at (4, 3) as the last entry.
     */
    public void spawnPieces(int score, int count) {
        this.loopIndex = 0;
        while (this.loopIndex < count) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            this.current = new Stone(this.centerBall.position.x + (float) (Math.cos(angle) * 3.4 * this.random.nextDouble()), this.centerBall.position.y + (float) (Math.sin(angle) * 3.4 * this.random.nextDouble()));
            for (this.otherIndex = 0; this.otherIndex < this.pieces.size(); this.otherIndex++) {
                if (this.pieces.get(this.otherIndex).collidesWith(this.current)) {
                    this.loopIndex--;
                    this.otherIndex = -1;
                    break;
                }
            }
            if (this.otherIndex != -1) {
                this.current.score = score;
                if (this.pieces.size() > 0) {
                    this.pieces.remove(this.pieces.size() - 1);
                }
                this.pieces.add(this.current);
                this.current = new Stone(4.0f, 3.0f);
                this.pieces.add(this.current);
            }
            this.loopIndex++;
        }
    }

    /**
     * Cycles comboStage through 0, 1, 2, 3 and back to 0. The multiplier steps 0.5 to 0.6 to 0.7
     * to 0.8 only when it holds the previous step's exact value. Each wrap adds 0.2, up to 1.6.
     * For example, after the first wrap 0.8 becomes 1.0; later stages leave 1.0 alone, so the next
     * wraps give 1.2, 1.4 and then 1.6.
     */
    public void advanceComboStage() {
        this.debrisReady = 1;
        if (this.comboStage == 0) {
            this.comboStage = 1;
            if (this.speedMultiplier == 0.5f) {
                this.speedMultiplier = 0.6f;
            }
        } else if (this.comboStage == 1) {
            this.comboStage = 2;
            if (this.speedMultiplier == 0.6f) {
                this.speedMultiplier = 0.7f;
            }
        } else if (this.comboStage == 2) {
            this.comboStage = 3;
            if (this.speedMultiplier == 0.7f) {
                this.speedMultiplier = 0.8f;
            }
        } else if (this.comboStage == 3) {
            this.comboStage = 0;
            this.speedMultiplier += 0.2f;
            if (this.speedMultiplier > 1.6f) {
                this.speedMultiplier = 1.6f;
            }
        }
    }

    /**
     * Places the cursor on the first score-2 piece found off the ball, plays the explosion sound,
     * and locks aiming so that this happens once.
     */
    void updateAim(float dt) {
        this.cursorPoint.update(dt);
        if (this.aimLocked == 1) {
            return;
        }
        this.lastIndex = this.pieces.size() - 1;
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (!this.current.collidesWith(this.centerBall) && this.current.score == 2) {
                this.cursorPoint.setPosition(this.current.position.x, this.current.position.y);
                this.aimLocked = 1;
                GameAssets.playSfx(GameAssets.explosionSound);
                break;
            }
            this.loopIndex++;
        }
    }

    /**
     * Keeps at least one piece, so the launch piece cannot be removed this way.
     */
    public void removePiece(int index) {
        if (this.pieces.size() > 1) {
            this.pieces.remove(index);
        }
    }

    /**
     * Removes every score-2 piece that has left the ball and adds the same number of new score-2
     * pieces on it. If no piece other than score 2 is left on the ball, adds one more piece of
     * score 0 or 1. Each removal shortens lastIndex and steps loopIndex back, so the piece that
     * moves into the freed slot is still checked.
     */
    public void removeBadPieces() {
        this.otherIndex = 0;
        this.connectedCount = 0;
        this.lastIndex = this.pieces.size() - 1;
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (this.current.collidesWith(this.centerBall)) {
                if (this.current.score != 2) {
                    this.connectedCount++;
                }
            } else if (this.current.score == 2 && this.pieces.size() > 1) {
                this.pieces.remove(this.loopIndex);
                this.lastIndex--;
                this.loopIndex--;
                this.otherIndex++;
            }
            this.loopIndex++;
        }
        if (this.otherIndex > 0) {
            spawnPieces(2, this.otherIndex);
        }
        if (this.connectedCount == 0) {
            spawnPieces(this.random.nextInt(2), 1);
        }
    }

    /**
     * Looks for a piece, not score 2 and not the launch piece, whose y lies between 0.1 below and
     * 0.2 above baseline + 3. For example, a baseline of 2 accepts y from 4.9 to 5.2. On level 1,
     * before either side has scored, pieces 4 and 5 are skipped. Scratch fields and current are
     * overwritten.
     */
    public Boolean hasLandingSpot() {
        boolean found = false;
        this.lastIndex = this.pieces.size() - 1;
        this.targetHeight = this.pieces.get(this.pieces.size() - 1).baseline + 3.0f;
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (!(this.level == 1 && this.scoreLeft == 0 && this.scoreRight == 0 && (this.loopIndex == 4 || this.loopIndex == 5)) && this.targetHeight < this.current.position.y + 0.1f && this.targetHeight > this.current.position.y - 0.2f && this.current.score != 2) {
                found = true;
                break;
            }
            this.loopIndex++;
        }
        return found;
    }

    /**
     * If no landing spot exists, moves the launch baseline so that baseline + 3 matches a piece on
     * the ball that is not score 2. A piece within ±0.5 of the current target wins at once.
     * Otherwise each such piece overwrites the baseline, so the last one scanned is used.
     * targetHeight is computed once and is not updated after each reassignment.
     */
    public void alignLanding() {
        if (hasLandingSpot().booleanValue()) {
            return;
        }
        this.lastIndex = this.pieces.size() - 1;
        this.targetHeight = this.pieces.get(this.pieces.size() - 1).baseline + 3.0f;
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (this.current.collidesWith(this.centerBall) && this.targetHeight < this.current.position.y + 0.5f && this.targetHeight > this.current.position.y - 0.5f && this.current.score != 2) {
                this.pieces.get(this.pieces.size() - 1).baseline = this.current.position.y - 3.0f;
                break;
            }
            if (this.current.collidesWith(this.centerBall) && this.current.score != 2) {
                this.pieces.get(this.pieces.size() - 1).baseline = this.current.position.y - 3.0f;
            }
            this.loopIndex++;
        }
    }

    /**
     * Advances the round by one frame. dt is capped at 0.017, so a 50 ms frame advances only 17
     * ms. Several gates return early: pause, end gauge, turn -1, swapping restored pieces, waiting
     * for the trigger tap, and the reset gauge. Only after all of them do input, physics, settling
     * and judging run, in that order.
     */
    public void update(float dt, float gameTime, int touched, Vector2 touchPoint, Vector2 hitPoint) {
        if (dt > 0.017f) {
            dt = 0.017f;
        }
        this.sceneTime += dt;
        this.hitType = touched;
        // Touches are ignored during side 2's turn in modes 1 and 3, and during turn -1 in mode 3,
        // so only the replay below can move the piece then.
        if ((this.turn == 2 && GameState.tryCount == 1) || ((this.turn == -1 || this.turn == 2) && GameState.tryCount == 3)) {
            touched = 0;
        }
        // In the tutorial, after at least one piece has come off and when no landing spot is lined
        // up, the arm switches to tracking the baseline (hitCount 0) so it shows where to drag.
        if (LevelScene.current.tutorial && touched == 0 && this.lastConnected > 0 && this.mainArm.hitCount == 1 && !hasLandingSpot().booleanValue()) {
            this.mainArm.hitCount = 0;
            this.current = this.pieces.get(this.pieces.size() - 1);
            this.mainArm.setBounds(7.0f, this.current.baseline + 3.0f + 1.6f, 7.0f, this.current.baseline + 3.0f + -2.3f, 0, 0.0f, 1.2f);
            this.mainArm.position.y = this.current.baseline + 3.0f - 0.5f;
        }
        if (this.paused) {
            if (Collision.pointInRect(this.retryZone, hitPoint)) {
                this.paused = false;
                this.bonusFlag = 0;
            }
            return;
        }
        if (!LevelScene.current.tutorial && this.level == 2) {
            LevelScene.current.tutorialDone.booleanValue();
        }
        // Play counts 1 to 3 show the end gauge and nothing else runs; a drag of more than 3 units
        // to the right calls onSwipe.
        if ((GameState.playCount == 1 || GameState.playCount == 2 || GameState.playCount == 3) && this.state == 0) {
            if (this.endGauge.state == 0) {
                // onReset is called once, on the frame the end gauge is launched; later frames
                // only advance the gauge.
                this.listener.onReset();
                this.endGauge.launch(5.5f, 1.5f, 0);
            } else {
                this.endGauge.update(dt);
                if (this.endGauge.stopped == 1) {
                    this.sideArm.hitCount = 1;
                    this.sideArm.update(dt);
                }
                if (this.hitType == 2 && touchPoint.x < hitPoint.x - 3.0f) {
                    LevelScene.current.onSwipe();
                }
            }
            return;
        }
        if (this.warmedUp == 0 && this.sceneTime > 1.5f) {
            this.warmedUp = 1;
        }
        // leftPaddle is restarted whenever it goes inactive, and it runs on every frame that gets
        // this far.
        if (!this.leftPaddle.isActive()) {
            this.leftPaddle.start(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1);
        }
        this.leftPaddle.update(dt);
        if (this.turn == -1) {
            return;
        }
        // On the first frame, the field handed in replaces the generated one. The frame ends
        // there, so the next frame runs with the restored pieces.
        if (this.restoredPieces != null && sessionStarted == 0) {
            this.pieces = this.restoredPieces;
            this.restoredPieces = null;
            return;
        }
        if (this.turn == 2 && this.tutorialState == 0) {
            return;
        }
        this.leftPaddle.reset();
        // A tap in triggerZone on side 1's turn switches to two-sided play (tryCount 3) and ends
        // the frame.
        if ((this.tutorialState == 0) && this.turn == 1 && touched == 1 && Collision.pointInRect(this.triggerZone, hitPoint)) {
            this.tutorialState = 2;
            GameState.tryCount = 3;
            this.resultCode = 2;
            return;
        }
        if (this.tutorialState == 0) {
            return;
        }
        this.resetGauge.update(dt);
        if (this.turn == 2) {
            this.resetGauge.setLimits(-2.75f, 8.0f, true);
        }
        // On levels 0 and 1, play waits until the reset gauge has finished. A tap, or side 2's
        // turn, once the gauge has stopped, calls its stop and hands phase control back to the
        // scene.
        if (this.resetGauge.finished == 0 && (this.level == 1 || this.level == 0)) {
            if ((touched == 1 || this.turn == 2) && this.resetGauge.stopped == 1) {
                this.resetGauge.stop();
                LevelScene.current.phase = 0;
                this.sideArm.hitCount = 0;
            }
            return;
        }
        if (sessionStarted == 0) {
            sessionStarted = 1;
            // Runs once per session: the first frame past the gauges picks a session id from 0 to
            // 99999.
            Sfx.sessionId = Sfx.random.nextInt(100000);
        }
        this.mainArm.update(dt);
        updateGauges(dt);
        // At 2 units per second, a full fade from 0 to 1 takes 0.5 s.
        if (this.transitionDirection == 1) {
            if (this.transitionAlpha < 1.0f) {
                this.transitionAlpha += dt * 2.0f;
            }
            if (this.transitionAlpha > 1.0f) {
                this.transitionAlpha = 1.0f;
            }
        } else {
            if (this.transitionAlpha > 0.0f) {
                this.transitionAlpha -= dt * 2.0f;
            }
            if (this.transitionAlpha < 0.0f) {
                this.transitionAlpha = 0.0f;
            }
        }
        // level editor controls
        if (GameState.tryCount == 0 && this.tutorialStep == 1) {
            // Taps on the left edge at heights 5 to 6 and 6 to 7 pick editor modes 7 and 14.
            if (touched == 1 && hitPoint.x < 0.5f && hitPoint.y > 5.0f && hitPoint.y < 6.0f) {
                this.editMode = 7;
            }
            if (touched == 1 && hitPoint.x < 0.5f && hitPoint.y > 6.0f && hitPoint.y < 7.0f) {
                this.editMode = 14;
            }
            // A tap at the bottom middle loads the next stored level, and a tap at the bottom left
            // regenerates the field at random.
            if (touched == 1 && hitPoint.x > 3.0f && hitPoint.x < 5.0f && hitPoint.y > 11.5f) {
                this.level++;
                this.pieces = GameState.loadLevels(GameAssets.gameContext.getContext(), this.level);
            }
            if (touched == 1 && hitPoint.x < 1.0f && hitPoint.y > 10.0f) {
                generateLevel();
            }
            // The add, remove and save taps are ignored while the trail state is 1.
            if (touched == 1 && hitPoint.x < 1.0f && hitPoint.y > 1.0f && hitPoint.y < 2.0f && this.trail.state != 1) {
                this.pieceTarget++;
                spawnPiece(0.0f, 0.0f);
            }
            if (touched == 1 && hitPoint.x < 1.0f && hitPoint.y < 1.0f && this.trail.state != 1) {
                this.pieceTarget--;
                removePiece(0);
            }
            if (touched == 1 && hitPoint.x > 7.0f && hitPoint.y < 1.0f && this.trail.state != 1) {
                GameState.saveLevels(GameAssets.gameContext.getContext(), this.pieces);
            }
            // Puts every placed piece back at its stored start position; the launch piece is
            // skipped.
            if (touched == 1 && hitPoint.x > 7.0f && hitPoint.y > 5.0f && hitPoint.y < 8.0f) {
                this.loopIndex = 0;
                while (this.loopIndex < this.pieces.size() - 1) {
                    this.pieces.get(this.loopIndex).position.x = this.pieces.get(this.loopIndex).startX;
                    this.pieces.get(this.loopIndex).position.y = this.pieces.get(this.loopIndex).startY;
                    this.loopIndex++;
                }
            }
            // In mode 7, a drag within 0.7 of a piece adds nothing. Elsewhere it adds a piece at
            // the finger. On the next frame that piece is within 0.7 of the finger, so a held drag
            // adds one piece, not one per frame. Mode 14 moves the piece under the finger and its
            // start point.
            if (touched == 2) {
                this.loopIndex = 0;
                while (this.loopIndex < this.pieces.size() - 1) {
                    this.current = this.pieces.get(this.loopIndex);
                    if (this.editMode == 7 && Collision.pointInCircle(new Circle(this.current.position.x, this.current.position.y, 0.7f), hitPoint)) {
                        touched = 0;
                        break;
                    }
                    if (Collision.pointInCircle(new Circle(this.current.position.x, this.current.position.y, 0.5f), hitPoint) && this.editMode == 14) {
                        this.current.position.x = hitPoint.x;
                        this.current.position.y = hitPoint.y;
                        this.current.startX = hitPoint.x;
                        this.current.startY = hitPoint.y;
                        break;
                    }
                    this.loopIndex++;
                }
                if (touched != 0 && this.editMode == 7) {
                    this.pieceTarget++;
                    spawnPiece(hitPoint.x, hitPoint.y);
                }
                // touched is set back to 2 so that handleHit still sees this frame's drag after
                // the editor has used it.
                touched = 2;
            }
            // A tap on a piece removes it in mode 7. In other modes it cycles the piece's score 0,
            // 1, 2, 0. A tap on empty space inside the field area (x 0.5 to 7.5, y 3 to 12) adds a
            // piece in mode 7.
            if (touched == 1) {
                this.loopIndex = 0;
                while (this.loopIndex < this.pieces.size() - 1) {
                    this.current = this.pieces.get(this.loopIndex);
                    if (Collision.pointInCircle(new Circle(this.current.position.x, this.current.position.y, 0.5f), hitPoint)) {
                        if (this.editMode == 7) {
                            removePiece(this.loopIndex);
                            touched = 0;
                            break;
                        }
                        touched = 0;
                        this.current.score++;
                        if (this.current.score == 3) {
                            this.current.score = 0;
                            break;
                        }
                        break;
                    }
                    this.loopIndex++;
                }
                if ((touched != 0 && this.editMode == 7 && hitPoint.x > 0.5f) && hitPoint.y > 3.0f && hitPoint.x < 7.5f && hitPoint.y < 12.0f) {
                    this.pieceTarget++;
                    spawnPiece(hitPoint.x, hitPoint.y);
                }
                touched = 1;
            }
        }
        // During side 2's turn in phase 0, the launch piece is held at the stored target and
        // height on every frame. The preview trail is drawn only when that target differs from (4,
        // 3).
        if (this.phase == 0 && GameState.tryCount == 3 && this.turn == 2 && this.finished == 0) {
            this.pieces.get(this.pieces.size() - 1).baseline = this.resetHeight;
            this.pieces.get(this.pieces.size() - 1).setPosition(this.targetX, this.targetY);
            this.launchAngle = this.startAngle;
            this.pivot.x = this.startX;
            this.pivot.y = this.startY;
            if (this.targetX != 4.0f || this.targetY != 3.0f) {
                this.trail.initPath(this.pivot.x, this.pivot.y, this.targetX, this.targetY, 16, 0.0f);
                this.trail.start();
            }
        }
        // replay of the opponent's shot
        if (this.phase == 1 && GameState.tryCount == 3 && this.turn == 2 && this.shotInFlight == 0 && this.finished == 0) {
            this.lastResultTime = 0.0f;
            touchPoint.x = 4.0f;
            touchPoint.y = 3.0f;
            if (this.swingPhase == 0) {
                hitPoint.x = this.savedTargetX;
                hitPoint.y = this.savedTargetY;
                this.pivot.x = this.savedAnchorX;
                this.pivot.y = this.savedAnchorY;
                touchPoint.x = this.pivot.x;
                touchPoint.y = this.pivot.y;
                this.pieces.get(this.pieces.size() - 1).setPosition(hitPoint.x, hitPoint.y);
                this.trail.initPath(touchPoint.x, touchPoint.y, hitPoint.x, hitPoint.y, 16, 0.0f);
                this.trail.start();
                this.pieces.get(this.pieces.size() - 1).baseline = this.savedHeight;
                this.pieces.get(this.pieces.size() - 1).friction = 0.8f;
                this.pieces.get(this.pieces.size() - 1).grip = this.pieces.get(this.pieces.size() - 1).friction;
                this.swingPhase = 1;
            } else if (this.sceneTime > 2.0f) {
                this.swingPhase = 0;
                touchPoint.x = this.pivot.x;
                touchPoint.y = this.pivot.y;
                hitPoint.x = this.pieces.get(this.pieces.size() - 1).position.x;
                hitPoint.y = this.pieces.get(this.pieces.size() - 1).position.y;
                this.pressed = true;
                touched = 1;
            }
        }
        this.trail.update(dt);
        handleHit(dt, touchPoint, hitPoint, touched);
        // Counts pieces that are off the ball, not the launch piece and not score 2, then steps
        // each piece. Velocity is checked before each piece's own update, so a piece that stops
        // this frame still holds the settle off until the next frame.
        this.connectedCount = 0;
        this.lastIndex = this.pieces.size();
        this.loopIndex = 0;
        boolean settled = true;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (!this.current.collidesWith(this.centerBall) && this.loopIndex != this.pieces.size() - 1 && this.current.score != 2) {
                this.connectedCount++;
            }
            if (this.current.velocity.x != 0.0f || this.current.velocity.y != 0.0f) {
                this.shotInFlight = 1;
                settled = false;
            }
            this.current.update(dt);
            this.loopIndex++;
        }
        // A shot has settled when it was in flight and every piece was still this frame. The
        // launch piece then goes back to (4, 3), and the gain since lastConnected is scored.
        if (settled && this.shotInFlight == 1 && this.state == 0) {
            if (!LevelScene.current.tutorial) {
                alignLanding();
                this.transitionDirection = 1;
                this.transitionAlpha = 0.0f;
            }
            this.mainArm.active = 1;
            this.shotInFlight = 0;
            this.pieces.get(this.pieces.size() - 1).setPosition(4.0f, 3.0f);
            // Listener feedback is skipped in two-sided play. A gain of 3 or more is great; a gain
            // of 2, or any gain before the first tutorial points, is good.
            if (this.connectedCount > this.lastConnected && GameState.tryCount != 3) {
                this.idleFrames = 0;
                if (this.connectedCount - this.lastConnected >= 3) {
                    this.listener.onGreatShot();
                    if (hintShown == 0) {
                        GameState.volume = 0.9f;
                    }
                } else if (this.connectedCount - this.lastConnected >= 2 || (LevelScene.current.tutorial && this.score == 0)) {
                    this.listener.onGoodShot();
                }
            }
            if (this.connectedCount > this.lastConnected) {
                // Points grow with the square of the gain. For example, knocking 3 pieces off at
                // once adds 9 points and sets streakText to "3X3".
                this.score += (this.connectedCount - this.lastConnected) * (this.connectedCount - this.lastConnected);
                this.streakText = this.connectedCount - this.lastConnected + "X" + (this.connectedCount - this.lastConnected);
            }
            if (this.connectedCount > this.lastConnected) {
                this.lastConnected += this.connectedCount - this.lastConnected;
            }
            // The side whose turn it is gets the pieces beyond the other side's total, so the two
            // sides add up to lastConnected. For example, with lastConnected 5 and scoreRight 2,
            // side 1 gets 3.
            if (this.lastConnected > this.scoreLeft + this.scoreRight) {
                if (this.turn == 1) {
                    this.scoreLeft = this.lastConnected - this.scoreRight;
                }
                if (this.turn == 2) {
                    this.scoreRight = this.lastConnected - this.scoreLeft;
                }
            }
            // After side 1 the turn passes to 2 and sceneTime restarts, which times the replay.
            // After side 2 the turn goes back to 1, except in two-sided play, where the pair is
            // marked finished.
            if (this.turn == 1) {
                if (GameState.tryCount == 3) {
                    this.resultCode = 6;
                }
                this.turn = 2;
                this.sceneTime = 0.0f;
            } else if (GameState.tryCount != 3) {
                this.turn = 1;
            } else {
                this.finished = 1;
            }
        }
        // Runs after all movement, so overlaps from this frame's steps are separated before the
        // next frame.
        resolveOverlaps();
        // When a finished turn pair has a saved field, that field and its scores come back and
        // play resumes with side 1.
        if (this.finished == 1 && this.savedPieces != null) {
            this.turn = 1;
            this.pieces = this.savedPieces;
            this.scoreLeft = this.savedScoreLeft;
            this.scoreRight = this.savedScoreRight;
            this.savedPieces = null;
            this.finished = 0;
        }
        if (this.debrisReady == 1) {
            this.loopIndex = 0;
            while (this.loopIndex < this.debrisCount) {
                // Each particle starts anywhere on the 8 by 12 field, with a speed of 0.25 to 1.5
                // on each axis, a random sign per axis and a random kind from 0 to 2.
                this.particleX = this.random.nextFloat() * 8.0f;
                this.particleY = this.random.nextFloat() * 12.0f;
                this.particleVelX = 0.25f + this.random.nextFloat() * 1.25f;
                this.particleVelY = 0.25f + this.random.nextFloat() * 1.25f;
                if (this.random.nextFloat() > 0.5f) {
                    this.particleVelX = -this.particleVelX;
                }
                if (this.random.nextFloat() < 0.5f) {
                    this.particleVelY = -this.particleVelY;
                }
                this.debris[this.loopIndex].startWithBounds(this.particleX, this.particleY, this.particleVelX, this.particleVelY, this.random.nextInt(3), 8.0f, 12.0f);
                this.loopIndex++;
            }
            this.debrisReady = 0;
        }
        this.loopIndex = 0;
        while (this.loopIndex < this.debrisCount) {
            this.debris[this.loopIndex].update(dt);
            this.loopIndex++;
        }
        updateAim(dt);
        // The && binds first: in two-sided play, judging waits until no shot is in flight and the
        // turn pair is not finished. Other modes judge on every frame.
        if (GameState.tryCount != 3 || this.shotInFlight == 0 && this.finished == 0) {
            updateState();
        }
    }

    /**
     * Counts every piece except the launch piece that is off the ball, whatever its score, and
     * adds the squared gain over lastConnected to the score, as a settled shot does.
     */
    void countConnected() {
        this.connectedCount = 0;
        this.lastIndex = this.pieces.size() - 1;
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (!this.current.collidesWith(this.centerBall)) {
                this.connectedCount++;
            }
            this.loopIndex++;
        }
        if (this.connectedCount > this.lastConnected) {
            this.score += (this.connectedCount - this.lastConnected) * (this.connectedCount - this.lastConnected);
            this.streakText = this.connectedCount - this.lastConnected + "X" + (this.connectedCount - this.lastConnected);
        }
        if (this.connectedCount > this.lastConnected) {
            this.lastConnected += this.connectedCount - this.lastConnected;
        }
    }

    /**
     * Starts and runs the outcome animations once updateState has set a state. The first such
     * frame picks lastMoveKind and resets sceneTime, so the 4 s gauge window and the spark times
     * count from the outcome.
     */
    public void updateGauges(float dt) {
        if (this.overlayGauge.stopped != 1 && this.roundGauge.stopped != 1 && this.hintGauge.stopped != 1 && this.leftGauge.stopped != 1 && this.rightGauge.stopped != 1) {
        }
        if (this.sceneTime > 0.5f && this.overlayActive == 1) {
            this.overlayActive = 0;
        }
        if (this.animStarted == 0 && this.state != 0) {
            if (this.state == 1 || this.state == 3) {
                this.lastMoveKind = 1;
            } else {
                this.lastMoveKind = 2;
            }
            this.animStarted = 1;
            this.sceneTime = 0.0f;
            // A win is state 1 in mode 0, or side 1 winning in mode 3 or higher. Only wins raise
            // the volume and show the overlay and sparks.
            if ((GameState.tryCount == 0 && this.state == 1) || (GameState.tryCount >= 3 && this.winnerSide == 1)) {
                this.overlayActive = 1;
                GameState.volume = 1.0f;
            }
            // Mode 0 shows leftGauge for a win and rightGauge otherwise. Other modes choose by
            // winner, using overlayGauge for side 1 and roundGauge for side 2.
            if (GameState.tryCount == 0) {
                if (this.state == 1) {
                    this.leftGauge.launch(5.5f, 1.5f, 0);
                } else {
                    this.rightGauge.launch(5.5f, 1.5f, 0);
                }
            } else if (this.winnerSide == 1) {
                this.overlayGauge.launch(5.5f, 1.5f, 0);
            } else {
                this.roundGauge.launch(5.5f, 1.5f, 0);
            }
            this.gaugeStep = 0;
        }
        if (this.state != 0 && this.sceneTime < 4.0f) {
            if (GameState.tryCount == 0) {
                if (this.state == 1) {
                    this.leftGauge.update(dt);
                } else {
                    this.rightGauge.update(dt);
                }
            } else if (this.winnerSide == 1) {
                this.overlayGauge.update(dt);
            } else {
                this.roundGauge.update(dt);
            }
            // staggered sparks after a win
            if ((GameState.tryCount == 0 && this.state == 1) || (GameState.tryCount >= 3 && this.winnerSide == 1)) {
                this.sparkLeft.update(dt);
                this.sparkMiddle.update(dt);
                this.sparkRight.update(dt);
                if (this.sceneTime > 0.5f && this.leftFired == 0) {
                    this.sparkLeft.fire(new Vector2(2.0f, 0.0f), 7.0f, 4.0f);
                    this.leftFired = 1;
                } else if (this.sceneTime > 1.5f && this.middleFired == 0) {
                    this.sparkMiddle.fire(new Vector2(6.0f, 0.0f), 7.0f, 4.0f);
                    this.middleFired = 1;
                } else if (this.sceneTime > 2.5f && this.rightFired == 0) {
                    this.sparkRight.fire(new Vector2(4.0f, 0.0f), 7.0f, 4.0f);
                    this.rightFired = 1;
                }
            }
        }
    }

    /**
     * Adds to connectedCount, without resetting it, the pieces off the ball that are neither score
     * 2 nor the launch piece, and stores the total in lastConnected without scoring it.
     * updateState zeroes connectedCount just before calling this.
     */
    public void countTouching() {
        this.lastIndex = this.pieces.size();
        this.loopIndex = 0;
        while (this.loopIndex < this.lastIndex) {
            this.current = this.pieces.get(this.loopIndex);
            if (!this.current.collidesWith(this.centerBall) && this.loopIndex != this.pieces.size() - 1 && this.current.score != 2) {
                this.connectedCount++;
            }
            this.loopIndex++;
        }
        this.lastConnected = this.connectedCount;
    }

    /**
     * Notified by update: onGreatShot and onGoodShot when a shot settles with enough gain, and
     * onReset on the frame the end gauge is launched.
     */
    public interface GameListener {
        void onGreatShot();

        void onGoodShot();

        void onReset();
    }
}
