/*
 * Runs an interactive menu-style screen. On each update it advances the background animations,
 * moves a pool of 40 drifting particles and turns touches into actions: starting a level,
 * switching screen, or asking MainActivity to sign in or reconnect. render then draws the
 * backdrop, the particles, the panels and icons, the best score and two full-screen overlays in
 * sprite batches grouped by texture. update owns particle motion and the swing-driven camera zoom,
 * while render and drawParticles only read that state. The particleIndex field serves as the loop
 * counter in the constructor, update and drawParticles alike.
 */
package com.bravevan.kanche2;

import app.assets.GameAssets;
import app.assets.Label;
import app.assets.Sounds;
import framework.Game;
import framework.World;
import graphics.Camera;
import graphics.SpriteBatch;
import geometry.Collision;
import geometry.Rect;
import geometry.Vector2;
import engine.Screen;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen {
    /**
     * Touch events fetched from the game input at the start of each touch pass; the list is only
     * read within that one update call.
     */
    List<World.RenderItem> entities;

    World.RenderItem currentEntity;
    Camera camera;

    int entityCount;
    GL10 gl;

    /**
     * Scratch values for one particle while update scatters the pool; they carry no meaning
     * between frames.
     */
    float spawnX;
    float spawnY;
    float spawnSpeedX;
    float spawnSpeedY;
    /**
     * Drives a flickering full-screen overlay in render, but only while its state is nonzero; it
     * is constructed idle with state 0.
     */
    ShakeEffect shakeEffect;
    public final Label hud;

    SpriteBatch spriteBatch;
    SwingAnimation swing;
    Vector2 touchPoint;
    Rect bigButton;
    Rect backButton;
    Rect shareButton;
    Rect leaderboardButton;
    Rect achievementsButton;

    Rect levelButtonA;
    Rect levelButtonB;
    Rect levelButtonC;
    float fadeTimer;
    float shakeTimer;
    float flashTimer;
    float pulseRate;
    /**
     * Fixed pool of 40 particles, built once in the constructor and re-seeded by update while
     * needsSpawn is 1; every loop over it hardcodes 40, so the array size and those loops must
     * change together.
     */
    Particle[] particles;
    int particleIndex;
    /**
     * A value of 1 asks the next update to scatter every particle, and update sets it back to 0
     * afterwards.
     */
    int needsSpawn;
    Random random;
    TweenAnimation flashEffect;
    Boolean flashDone;
    String scoreText;
    /**
     * Holds the most recently constructed screen, so building a new GameScreen replaces the
     * earlier reference.
     */
    static public GameScreen instance;

    public GameScreen(Game game, int variant) {
        super(game);
        instance = this;
        shakeEffect = new ShakeEffect(0, 0);
        this.hud = new Label(4.0F, 1.0F);

        // The camera spans 8 by 12 world units; the button rectangles and draw positions below use
        // those units, and touches are converted into them with touchToWorld.
        this.camera = new Camera(super.glGraphics, 8, 12);
        this.swing = new SwingAnimation();
        this.swing.reset();

        this.touchPoint = new Vector2();
        this.spriteBatch = new SpriteBatch(super.glGraphics, 2000);
        // Hit areas that update tests in this order: big, back, share, leaderboard, achievements;
        // where two overlap, the earlier one wins.
        this.bigButton = new Rect(3, 6.2F, 2, 1.8F);
        this.backButton = new Rect(0.2F, 10.5F, 1.2F, 1.2F);
        this.shareButton = new Rect(0.2F + 1.4F, 10.5F, 1.2F, 1.2F);
        this.leaderboardButton = new Rect(5.4F, 6.6F, 1.6F, 1.2F);
        this.achievementsButton = new Rect(1.3F, 6.4F, 1.3F, 1.5F);

        this.levelButtonA = new Rect(50, 122, 66, 56);
        this.levelButtonB = new Rect(50 + 74, 122, 66, 56);
        this.levelButtonC = new Rect(50 + 74 + 76, 122, 66, 56);
        this.fadeTimer = 0;
        this.shakeTimer = 0;
        this.flashTimer = 0;
        this.pulseRate = 5F;
        this.particles = new Particle[40];
        for (this.particleIndex = 0; particleIndex < 40; this.particleIndex++) {
            this.particles[this.particleIndex] = new Particle(0, 0);
        }

        this.needsSpawn = 1;
        this.random = new Random();
        // Direction 0 makes the tween start at 1.0 and fall to 0 over 1.2 seconds, so the
        // full-screen overlay drawn with this value fades out as the screen opens.
        this.flashEffect = new TweenAnimation(2, 0);
        this.flashEffect.start(1.2F, 0);
        this.scoreText = "";

        // Sign-in and menu music start only when their GameState flags are set.
        if (GameState.autoSignIn == true)
            MainActivity.instance.startSignIn();

        if (GameState.musicEnabled == true) {
            GameAssets.menuMusic.play();
        }

        // Volume is forced to 0.9 every time the screen is built, whether or not music is playing.
        GameState.volume = 0.9F;
        GameAssets.menuMusic.setVolume(GameState.volume);

        this.flashDone = false;

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void render(float deltaTime) {
        // Any exception thrown while drawing is caught and discarded, so the rest of that frame is
        // skipped.
        try {

            this.gl = this.glGraphics.getGL();
            this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            this.gl.glEnable(GL10.GL_TEXTURE_2D);
            // Applied before any batch so that every draw below uses the camera's projection and
            // current zoom.
            this.camera.apply();

            // stapu
            this.gl.glEnable(GL10.GL_BLEND);
            // Standard alpha blending, which the alpha arguments of the drawSpriteAlpha calls
            // depend on.
            this.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Draws that share a texture sit between one begin/end pair; changing texture needs
            // end and a new begin, which is why the frame alternates between the two textures.
            this.spriteBatch.begin(GameAssets.stapuItemsTexture);

            // The backdrop and the swatch use the same position and size, so the half-alpha swatch
            // dims the whole backdrop.
            this.spriteBatch.draw(4, 6, 9, 13, GameAssets.backdrop);
            this.spriteBatch.drawSpriteAlpha(4, 6, 9, 13, GameAssets.pixelSwatch, 0.5F);

            // Particles use sprites from this same texture and are drawn after the backdrop inside
            // the open batch.
            this.drawParticles();

            this.spriteBatch.end();

            // item 1
            this.spriteBatch.begin(GameAssets.itemsTexture);

            // Uses the first particle's pulse as the top panel's alpha, so the panel
            // flickers along with it.
            this.spriteBatch.drawSpriteAlpha(0 + 4.2F, 9.5F, 6, 2, GameAssets.largePanel, this.particles[0].pulse + 0.1F);

            this.spriteBatch.drawSpriteAlpha(0.8F, 11.2F, 1.2F, 1, GameAssets.scoreFrame, 0.9F);
            this.spriteBatch.drawSpriteAlpha(2.2F, 11.2F, 1, 0.92F, GameAssets.smallIcon, 0.8F);
            this.spriteBatch.drawSpriteAlpha(4, 7.2F, 1.9F, 1.67F, GameAssets.fourthRowIcon, 0.8F);
            this.spriteBatch.drawSpriteAlpha(6.2F, 7.2F, 1.5F, 1.1F, GameAssets.bombIcon, 0.8F);
            this.spriteBatch.drawSpriteAlpha(2, 7.2F, 1.24F, 1.38F, GameAssets.closeIcon, 0.8F);

            this.spriteBatch.drawSpriteAlpha(4, 2.7F, 8, 5.4F, GameAssets.dialogPanel, 0.9F);
            this.spriteBatch.end();

            this.spriteBatch.begin(GameAssets.stapuItemsTexture);

            this.spriteBatch.draw(9, 13, 0.1F, 0.1F, GameAssets.markerPip);
            // The label appears only when appLaunchCount is 3 to 21 inclusive; update uses the
            // same range before a tap near it opens the store page.
            if (GameState.appLaunchCount >= 3 && GameState.appLaunchCount <= 21) {
                this.spriteBatch.drawSpriteAlpha(3.9F, 3.8F, 2.16F, 1, GameAssets.shortLabel, 0.8F);
            }
            this.spriteBatch.end();

            // setup hud text & write to the screen
            if (GameState.bestScore > 0) {
                // The whole score block is skipped while bestScore is 0 or less.
                this.spriteBatch.begin(GameAssets.itemsTexture);
                this.scoreText = "" + GameState.bestScore;

                // The x position moves left by a quarter unit per digit to roughly centre the
                // 0.5-wide glyphs: for a score of 125, x = 4.0 - 3 * 0.25 + 0.15 = 3.4.
                GameAssets.fontGlyphsSmall.drawText(this.spriteBatch, "" + this.scoreText, 4.0F - this.scoreText.length() * 0.25F + 0.15F, 4F + 1.75F, 0.5F, 0.5F);
                GameAssets.fontGlyphsSmall.drawTextAlpha(this.spriteBatch, "Best", 3.56F, 5.25F, 0.25F, 0.25F, 0.8F);
                this.spriteBatch.end();
            }

            // The overlay is drawn while the fade tween is still running, with the tween's value
            // as its alpha.
            if (flashEffect.state != 0) {
                this.spriteBatch.begin(GameAssets.itemsTexture);
                this.spriteBatch.drawSpriteAlpha(4, 6, 8, 12, GameAssets.dotIcon, flashEffect.value);
                this.spriteBatch.end();
                // The value starts at 1.0 and falls by 1/1.2 per second, so it drops below 0.8
                // after about 0.24 seconds; this flag is only set from render.
                if (this.flashDone == false) {
                    if (flashEffect.value < 0.8F)
                        this.flashDone = true;
                }
            } else {
                // Also covers the case where the tween finishes before any frame saw its value
                // below 0.8.
                if (this.flashDone == false)
                    this.flashDone = true;
            }

            // During a shake burst, intensity takes a new random value in [0,1) on every update,
            // so this overlay flickers.
            if (shakeEffect.state != 0) {
                this.spriteBatch.begin(GameAssets.itemsTexture);
                this.spriteBatch.drawSpriteAlpha(4, 6, 9, 13, GameAssets.dotIcon, shakeEffect.intensity);
                this.spriteBatch.end();
            }

            // Reached only when no exception occurred above.
            this.gl.glDisable(GL10.GL_BLEND);

        } catch (Exception e) {
        }
    }

    @Override
    public void update(float deltaTime) {
        // Caps each step at 0.017 seconds, about one frame at 60 fps, so a long stall moves
        // particles and animations by no more than a single frame.
        if (deltaTime > 0.017F) {
            deltaTime = 0.017F;
        }

        // update some animation effects
        this.swing.update(deltaTime);
        // The swing offset stays between 0 and 0.03, so the zoom swings between 0.97 and 1.0.
        this.camera.zoom = 1F - this.swing.offset;
        shakeEffect.update(deltaTime);
        flashEffect.update(deltaTime);

        if (needsSpawn == 1) {
            for (particleIndex = 0; particleIndex < 40; particleIndex++) {
                // Positions fall in [0,8) by [0,12), matching the bounds passed to
                // startWithBounds.
                spawnX = this.random.nextFloat() * 8;
                spawnY = this.random.nextFloat() * 12;

                // Speed magnitudes fall in [0.25,1.5); each axis then has its sign flipped with a
                // chance of about one half.
                spawnSpeedX = this.random.nextFloat() * 1.25F + 0.25F;
                spawnSpeedY = this.random.nextFloat() * 1.25F + 0.25F;

                if (this.random.nextFloat() > 0.5F) {
                    spawnSpeedX = -spawnSpeedX;
                }

                if (this.random.nextFloat() < 0.5F) {
                    spawnSpeedY = -spawnSpeedY;
                }

                particles[particleIndex].startWithBounds(spawnX, spawnY, spawnSpeedX, spawnSpeedY, this.random.nextInt(5), 8, 12);
            }

            needsSpawn = 0;
        }

        for (particleIndex = 0; particleIndex < 40; particleIndex++) {
            particles[particleIndex].update(deltaTime);
        }

        // The events are cleared right after they are fetched, so each event is handled once; any
        // left unread after an early return are lost.
        this.entities = game.getInput()
                .getTouchEvents();
        game.getInput().clearTouchEvents();
        this.entityCount = this.entities.size();

        for (this.particleIndex = 0; this.particleIndex < this.entityCount; this.particleIndex++) {
            this.currentEntity = this.entities.get(this.particleIndex);
            // Only events of type 1 act on the buttons; all other types are ignored.
            if (this.currentEntity.type == 1) {
                this.touchPoint.set(this.currentEntity.x, this.currentEntity.y);
                this.camera.touchToWorld(this.touchPoint);

                // Each branch returns after acting, so the first hit ends touch handling for this
                // frame.
                if (Collision.pointInRect(this.bigButton, this.touchPoint)) {
                    GameAssets.playSfx(GameAssets.prePauseSound);
                    MainActivity.gameHelper.onGameStart();

                    // The starting level comes from bestScore: below 30 gives 1, 30 to 39 gives 3,
                    // and 40 or more gives 4. For example, a score of 35 gives level 3, which
                    // turns hints off and leads to LevelScene(game, 0, 1, 1, true).
                    GameState.tryCount = 0;
                    LevelScene.level = 1;

                    if (GameState.bestScore >= 30) {
                        LevelScene.level = 3;
                    }

                    if (GameState.bestScore >= 40) {
                        LevelScene.level = 4;
                    }

                    // hintsEnabled is a GameState field, so turning it off here also affects later
                    // starts.
                    if (LevelScene.level > 1) {
                        GameState.hintsEnabled = false;
                    }

                    if (GameState.hintsEnabled == true) {
                        this.game.setScreen(new LevelScene(this.game, 1, 1, 1, false));
                    } else {
                        this.game.setScreen(new LevelScene(this.game, 0, 1, 1, true));
                    }
                    return;

                } else if (Collision.pointInRect(this.backButton, this.touchPoint)) {
                    GameAssets.playSfx(GameAssets.prePauseSound);
                    this.game.setScreen(new MenuScene(this.game));
                    return;

                } else if (Collision.pointInRect(this.shareButton, this.touchPoint)) {
                    Sounds.share();
                    return;

                } else if (Collision.pointInRect(this.leaderboardButton, this.touchPoint)) {
                    GameAssets.playSfx(GameAssets.prePauseSound);
                    // gamesRequest set to 7 or 6 before reconnect picks which action follows; the values
                    // differ per button.
                    GameState.gamesRequest = 7;
                    MainActivity.instance.reconnect();
                    return;

                } else if (Collision.pointInRect(this.achievementsButton, this.touchPoint)) {
                    GameAssets.playSfx(GameAssets.prePauseSound);
                    // Achievements are updated from the context before request 6 is set and
                    // reconnect is called.
                    GameState.updateAchievements(GameAssets.gameContext.getContext());
                    GameState.gamesRequest = 6;
                    MainActivity.instance.reconnect();
                    return;

                } else if (touchPoint.x > 2.8F && touchPoint.y < 4.9F && touchPoint.x < 5F && touchPoint.y > 2.7F) {

                    if (GameState.appLaunchCount >= 3 && GameState.appLaunchCount <= 21) {
                        Sounds.openStorePage();
                    }
                    return;

                }

            }
        }
    }

    // particle effect
    void drawParticles() {

        // Called from render between begin and end of the stapuItemsTexture batch; it draws
        // nothing without an open batch.
        for (this.particleIndex = 0; particleIndex < 40; particleIndex++) {

            // Inactive particles are skipped. loopLimit picks the sprite: 0 gives levelCardOne, 1
            // gives levelCardThree and 2 gives levelCardTwo, while other values draw nothing. Each
            // sprite is 0.5 by 0.5, rotated by angle, with pulse as its alpha.
            if (this.particles[particleIndex].active != 0) {
                if (this.particles[particleIndex].loopLimit == 0) {

                    this.spriteBatch.drawRotated(this.particles[particleIndex].position.x, this.particles[particleIndex
                                    ].position.y,
                            0.5F, 0.5F, this.particles[particleIndex].angle,
                            GameAssets.levelCardOne,
                            this.particles[particleIndex].pulse);
                }

                if (this.particles[particleIndex].loopLimit == 1) {

                    this.spriteBatch.drawRotated(this.particles[particleIndex].position.x,
                            this.particles[particleIndex].position.y, 0.5F, 0.5F,
                            this.particles[particleIndex].angle,
                            GameAssets.levelCardThree,
                            this.particles[particleIndex].pulse);
                }

                if (this.particles[particleIndex].loopLimit == 2) {

                    this.spriteBatch.drawRotated(this.particles[particleIndex].position.x,
                            this.particles[particleIndex].position.y, 0.5F, 0.5F,
                            this.particles[particleIndex].angle,
                            GameAssets.levelCardTwo,
                            this.particles[particleIndex].pulse);
                }
            }
        }
    }

    /**
     * The order is sign out, then save bestScore with the settings, then finish the activity.
     */
    @Override
    public void leave() {
        MainActivity.instance.signOut();

        GameState.saveSettings(GameAssets.gameContext.getContext(), GameState.bestScore);

        activity.finish();
    }

    @Override
    public void onDispose() {

    }
}
