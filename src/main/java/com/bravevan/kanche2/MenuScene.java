/*
 * Runs a menu screen in a 320 by 480 camera space. Each update advances the fade overlay and moves
 * 40 particles, which it starts on its first call. It then reads the frame's touch events and acts
 * on the first hit among the consent strip, the sound and music toggles, and the play and title
 * buttons. render draws the backdrop and particles in one batch pass, and the consent strip,
 * button panels and overlay in a second pass. The sound and music flags live in GameState, and
 * drawButtons reads them back when drawing.
 */
package com.bravevan.kanche2;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.assets.GameAssets;
import engine.Screen;
import framework.Game;
import framework.World.RenderItem;
import geometry.Collision;
import geometry.Rect;
import geometry.Vector2;
import graphics.Camera;
import graphics.SpriteBatch;

public class MenuScene extends Screen {
	
	// Rendering Variables
	
	/** The object to manage the camera */
	Camera camera;
	
	/** Point converted through the camera */
	Vector2 position;
	
	/** The sprite batcher instance */
	SpriteBatch batch;
	
	/** This frame's touch events */
	List<RenderItem> sprites;
	
	/** The item being processed */
	RenderItem current;
	
	int spriteCount;
	
	/**
	 * Loop counter shared by the constructor, update and drawParticles; none of these loops nest,
	 * so they never overwrite each other's count.
	 */
	int index;
	
	/** The OpenGL ES interface */
	GL10 gl;
	
	// Variables For Property Manipulation
	
	/** Rect object for the sound button */
	Rect soundButton = new Rect(85, 375, 70, 70);
	
	/** Rect object for the music button */
	Rect musicButton = new Rect(165, 375, 70, 70);
	
	/** Rect object for the title button */
	Rect titleButton = new Rect(85, 295, 70, 70);
	
	/** Rect object for the play button */
	Rect playButton = new Rect(165, 295, 70, 70);
	
	Rect rateButton = new Rect(65, 215, 190, 50);
	
	Rect moreGamesButton = new Rect(65, 155, 190, 50);
	
	int tick;
	
	/** Particle effects */
	Particle[] particles;
	
	/** Whether spawning of particles is pending */
	int spawnPending;
	
	/** Randomness */
	Random random;
	
	/** Full-screen overlay animation */
	TweenAnimation fadeIn;
	
	/**
	 * Scratch values for one particle's spawn position and velocity, reused for each of the 40
	 * particles.
	 */
	float spawnX;
	float spawnY;
	float spawnVx;
	float spawnVy;
	
	/**
	 * Constructor of the menu screen
	 * 
	 * @param game The game where this screen is set
	 */
	public MenuScene(Game game) {
		super(game);
		tick = 0;
		camera = new Camera(glGraphics, 320, 480);
		position = new Vector2();
		batch = new SpriteBatch(glGraphics, 2000);
		
		// The 40 particles are created here, and update starts them on its first call because
		// spawnPending is 1.
		particles = new Particle[40];
		for (index = 0; index < 40; index++) {
			particles[index] = new Particle(0, 0);
		}
		
		spawnPending = 1;
		random = new Random();
		
		fadeIn = new TweenAnimation(2, 0);
		
		fadeIn.start(1.2f, 0);
	}
	
	@Override
	public void leave() {
		// Saves the settings with the current best score before switching to a GameScreen.
		GameState.saveSettings(game.getContext(), GameState.bestScore);
		game.setScreen(new GameScreen(game, 0));
	}
	
	@Override
    public void onPause() {
    };
    
    @Override
    public void onResume() {
    };
    
    /**
     * Draw all game graphics
     */
    @Override
	public void render(float deltaTime) {
    	// Any exception during drawing is caught and ignored, so the rest of that frame is not
    	// drawn.
    	try {
	    gl = glGraphics.getGL();
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	    gl.glEnable(GL10.GL_TEXTURE_2D);
		camera.apply();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.begin(GameAssets.stapuItemsTexture);
		// The 330 by 490 backdrop centred at 160,240 is slightly larger than the 320 by 480 camera
		// view.
		batch.draw(160, 240, 330, 490, GameAssets.backdrop);
		drawParticles();
		batch.end();
		batch.begin(GameAssets.itemsTexture);
		// The consent strip is shown only when consentOptionShown is set; the touch check at y 460 and
		// above uses the same flag.
		if (GameState.consentOptionShown) {
			batch.draw(160, 470, 320, 20, GameAssets.dotIcon);
			GameAssets.fontGlyphsLarge.drawText(batch, "Consent For Ads", 76, 470, 12, 14);
	    }
		drawButtons();
		// The full-screen overlay is drawn last, over everything else, with fadeIn.value as its
		// alpha.
		if (fadeIn.state != 0) {
    		batch.drawSpriteAlpha(160, 240, 326, 490, GameAssets.dotIcon, fadeIn.value);
    	}
		batch.end();
		gl.glDisable(GL10.GL_BLEND);
    	}
    	catch (Exception e) {
    	}		
	}
    
    @Override
	public void onDispose() {

	}
	
    /**
     * Update animations and handle button touches
     */
    @Override
	public void update(float deltaTime) {
    	fadeIn.update(deltaTime);
    	// Spawning runs once: each particle gets a random position inside 320 by 480 and a speed
    	// of 10 to 60 on each axis with a random sign, and then spawnPending is cleared.
    	if (spawnPending == 1) {
    		for(index = 0; index < 40; index++) {
    			spawnX = (random.nextFloat() * 320);
    			spawnY = (random.nextFloat() * 480);
    			spawnVx = (random.nextFloat() * 50) + 10;
    			spawnVy = (random.nextFloat() * 50) + 10;
    			if (random.nextFloat() > 0.5f) {
    				spawnVx = -spawnVx;
    			}
    			if (random.nextFloat() < 0.5f) {
    				spawnVy = -spawnVy;
    			}
    			particles[index].start(spawnX, spawnY, spawnVx, spawnVy, random.nextInt(5));
    		}
    		spawnPending = 0;
    	}
    	for (index = 0; index < 40; index++) {
    		particles[index].update(deltaTime);
    	}
    	// Events are read and then cleared, so any that are left after an early return below are
    	// dropped.
    	sprites = game.getInput().getTouchEvents();
    	game.getInput().clearTouchEvents();
    	spriteCount = sprites.size();
    	for (index = 0; index < spriteCount; index++) {
    		current = sprites.get(index);
    		if (current.type == 1) {
    			position.set(current.x, current.y);
    			camera.touchToWorld(position);
    			// Touches at y 460 and above end the handling here even when the consent strip is
    			// hidden, so they never reach the buttons.
    			if (position.y >= 460) {
    				if (GameState.consentOptionShown == true) {
    					GameAssets.playSfx(GameAssets.prePauseSound);
    					try {
    						MainActivity.consentFormRequested = true;
    						// A failure from initConsent is ignored, and consentFormRequested has
    						// already been set to true before the call.
    						MainActivity.instance.initConsent();
    					} catch (Exception e) {

    					}
    				}
    				return;
    			}
    			// Each button check returns on a hit, so one touch acts on at most one button;
    			// soundButton's 85,375 plus half its 70 size gives 120,410, the centre where
    			// drawButtons draws the sound panel.
    			if (Collision.pointInRect(soundButton, position)) {
    				GameAssets.playSfx(GameAssets.prePauseSound);
    				if(GameState.sfxEnabled) {
    					GameState.sfxEnabled = false;
    				} else {
    					GameState.sfxEnabled = true;
    				}
    				return;
    			}
    			// The music is paused or played at the same time as its flag is flipped.
    			if (Collision.pointInRect(musicButton, position)) {
    				GameAssets.playSfx(GameAssets.prePauseSound);
    				if(GameState.musicEnabled) {
    					GameState.musicEnabled = false;
    					GameAssets.menuMusic.pause();
    				} else {
    					GameState.musicEnabled = true;
    					GameAssets.menuMusic.play();
    				}
    				return;
    			}
    			if (Collision.pointInRect(playButton, position)) {
    				GameAssets.playSfx(GameAssets.prePauseSound);
    				// The static LevelScene.level is set to 1 before the new LevelScene is built.
    				LevelScene.level = 1;
    				game.setScreen(new LevelScene(game, 1, 0, 1, false));
    				return;
    			}
    			if (Collision.pointInRect(titleButton, position)) {
    				GameAssets.playSfx(GameAssets.prePauseSound);
    				game.setScreen(new TitleScene(game));
    				return;
    			}
    		}
    	}
    }
    
    /**
     * Draw the floating particles
     */
    void drawParticles() {
    	// Particles with active 0, or with a loopLimit other than 0, 1 or 2, are not drawn;
    	// loopLimit picks the texture region, and pulse is passed as the last drawRotated
    	// argument.
    	for (index = 0; index < 40; index++) {
    		if (particles[index].active != 0) {
    			if (particles[index].loopLimit == 0) {
    				batch.drawRotated(particles[index].position.x, particles[index].position.y, 20, 20, particles[index].angle, GameAssets.levelCardOne, particles[index].pulse);
    			}
    			if (particles[index].loopLimit == 1) {
    				batch.drawRotated(particles[index].position.x, particles[index].position.y, 20, 20, particles[index].angle, GameAssets.levelCardThree, particles[index].pulse);
    			}
    			if (particles[index].loopLimit == 2) {
    				batch.drawRotated(particles[index].position.x, particles[index].position.y, 20, 20, particles[index].angle, GameAssets.levelCardTwo, particles[index].pulse);
    			}
    		}
    	}
    }
    
    /**
     * The sound and music panels use leftTile when on and rightTile when off; the icon
     * drawn on top of each does not change.
     */
    void drawButtons() {
    	// Each 70 by 70 tile is drawn before its 40 by 40 icon, so the icon sits on top.
    	if (GameState.sfxEnabled) {
    		batch.drawSpriteAlpha(120, 410, 70, 70, GameAssets.leftTile, 0.8f);
    	} else {
    		batch.drawSpriteAlpha(120, 410, 70, 70, GameAssets.rightTile, 0.8f);
    	}
    	batch.drawSpriteAlpha(120, 410, 40, 40, GameAssets.mediumIcon, 0.8f);
    	if (GameState.musicEnabled) {
    		batch.drawSpriteAlpha(200, 410, 70, 70, GameAssets.leftTile, 0.8f);
    	} else {
    		batch.drawSpriteAlpha(200, 410, 70, 70, GameAssets.rightTile, 0.8f);
    	}
    	batch.drawSpriteAlpha(200, 410, 40, 40, GameAssets.squareIcon, 0.8f);
    	// The lower row at 120,330 and 200,330 matches the title and play rects, and both of its
    	// panels always use leftTile.
    	batch.drawSpriteAlpha(120, 330, 70, 70, GameAssets.leftTile, 0.8f);
    	batch.drawSpriteAlpha(120, 330, 40, 40, GameAssets.thirdRowIcon, 0.8f);
    	batch.drawSpriteAlpha(200, 330, 70, 70, GameAssets.leftTile, 0.8f);
    	batch.drawSpriteAlpha(200, 330, 40, 40, GameAssets.firstRowIcon, 0.8f);
    }
}
