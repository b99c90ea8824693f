package com.bravevan.kanche2;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.assets.GameAssets;
import engine.Screen;
import framework.Game;
import framework.World.RenderItem;
import geometry.Vector2;
import graphics.Camera;
import graphics.SpriteBatch;

public class TitleScene extends Screen {
	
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
	
	int index;
	
	/** The OpenGL ES interface */
	GL10 gl;
	
	/** Particle effects */
	Particle[] particles;
	
	/** Whether spawning of particles is pending */
	int spawnPending;
	
	/** Randomness */
	Random random;
	
	float spawnX;
	float spawnY;
	float spawnVx;
	float spawnVy;
	
	/** Full-screen overlay animation */
	TweenAnimation fadeIn;
	
	int phase;
	
	/**
	 * Constructor of the title screen
	 * 
	 * @param game The game where this screen is set
	 */
	public TitleScene(Game game) {
		super(game);
		phase = 0;
		
		camera = new Camera(glGraphics, 320, 480);
		position = new Vector2();
		batch = new SpriteBatch(glGraphics, 2000);
		
		particles = new Particle[40];
		for (index = 0; index < 40; index++) {
			particles[index] = new Particle(0, 0);
		}
		
		spawnPending = 1;
		random = new Random();
		
		// Starts the full-screen overlay pulse once, so the screen opens with the fading effect;
		// it is drawn only while fadeIn.state is nonzero.
		fadeIn = new TweenAnimation(2, 0);
		
		fadeIn.start(1.2f, 0);
	}
	
	/**
	 * Display Main Menu
	 */
	@Override
	public void leave() {
		game.setScreen(new MenuScene(game));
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
    	// Any exception thrown while drawing is swallowed, so a failed frame is skipped and the
    	// next frame draws again.
    	try {
   		gl = glGraphics.getGL();
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    	gl.glEnable(GL10.GL_TEXTURE_2D);
		camera.apply();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	// Two batches are drawn in order: the backdrop and particles from one texture, then the
    	// panels and the overlay from the other, which draws on top.
    	batch.begin(GameAssets.stapuItemsTexture);
    	batch.draw(160, 240, 330, 490, GameAssets.backdrop);
    	drawParticles();
    	batch.end();
    	batch.begin(GameAssets.itemsTexture);
    	batch.drawSpriteAlpha(160, 280, 245, 170, GameAssets.dialogPanel, 0.8f);
    	batch.drawSpriteAlpha(160, 148, 200, 34, GameAssets.headerStrip, 0.8f);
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
     * Update animations and handle input
     */
    @Override
	public void update(float deltaTime) {
    	fadeIn.update(deltaTime);
    	if (spawnPending == 1) {
    		// All 40 particles are spawned once on the first update, at random points inside the
    		// 320 by 480 camera area.
    		for(index = 0; index < 40; index++) {
    			spawnX = (random.nextFloat() * 320);
    			spawnY = (random.nextFloat() * 480);
    			// Speed per axis is 10 to 60 units per second, so no particle stands still; the
    			// sign is then picked at random.
    			spawnVx = (random.nextFloat() * 50) + 10;
    			spawnVy = (random.nextFloat() * 50) + 10;
    			if (random.nextFloat() > 0.5f) {
    				spawnVx = -spawnVx;
    			}
    			if (random.nextFloat() < 0.5f) {
    				spawnVy = -spawnVy;
    			}
    			// The last value is 0 to 4, but drawParticles draws only values 0, 1 and 2, so
    			// some particles are never shown.
    			particles[index].start(spawnX, spawnY, spawnVx, spawnVy, random.nextInt(5));
    		}
    		spawnPending = 0;
    	}
    	for (index = 0; index < 40; index++) {
    		particles[index].update(deltaTime);
    	}
    	sprites = game.getInput().getTouchEvents();
    	// The world's list is cleared each frame once it has been read, so touches are handled
    	// once and do not build up.
    	game.getInput().clearTouchEvents();
    	spriteCount = sprites.size();
    	for (index = 0; index < spriteCount; index++) {
    		current = sprites.get(index);
    		if (current.type == 1) {
    			position.set(current.x, current.y);
    			camera.touchToWorld(position);
    		}
    	}
    }
    
    /**
     * Each value 0 to 2 maps to one texture region, and the same index and value mean the same
     * region on every frame.
     */
    void drawParticles() {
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
}
