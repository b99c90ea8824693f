/*
 * A Screen that polls GameAssets.assetsLoaded on every update while it draws. Once the flag is
 * set, it runs initLayout with the context and hands over to the home screen through
 * game.setScreen. That call pauses and disposes this screen at once. All drawing uses one camera
 * and one small batch over the loading texture.
 */
package assets;

import app.assets.GameAssets;
import com.bravevan.kanche2.GameScreen;
import engine.Screen;
import framework.GameContext;
import graphics.Camera;
import graphics.SpriteBatch;

import javax.microedition.khronos.opengles.GL10;

// The loading screen: the logo, a row of dots and the icon until GameAssets.load has finished,
// then the regions are cut on the GL thread and the home screen opens.
public class GameRenderer extends Screen {
	final GameContext context;
	final Camera camera;
	final SpriteBatch batch;
	float elapsed;

	public GameRenderer(GameContext context) {
		super(context);
		this.context = context;
		// The camera is centred at (160, 240), so world x runs from 0 to 320 and y from 0 to 480
		// from the bottom left; the draw positions below are in these units.
		camera = new Camera(glGraphics, 320, 480);
		// Ten quads are enough: the logo, five dots and the icon make seven.
		batch = new SpriteBatch(glGraphics, 10);
	}

	@Override
	public void update(float deltaTime) {
		elapsed += deltaTime;
		if (GameAssets.assetsLoaded) {
			GameAssets.initLayout(context);
			game.setScreen(new GameScreen(game, 0));
		}
	}

	@Override
	public void render(float deltaTime) {
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.apply();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.begin(GameAssets.loadingTexture);
		batch.draw(160, 330, 280, 158, GameAssets.loadingLogo);
		// Four steps a second over a cycle of six, lighting 0 to 5 dots. At 1.3 s, (int) 5.2 is 5,
		// and 5 % 6 is 5, so all five dots are bright; at 1.5 s the count wraps to 0 and all are
		// dim.
		int lit = (int) (elapsed * 4) % 6;
		for (int i = 0; i < 5; i++) {
			batch.drawSpriteAlpha(112 + i * 24, 200, 16, 16, GameAssets.loadingDot, i < lit ? 1 : 0.3f);
		}
		batch.draw(160, 120, 48, 48, GameAssets.loadingIcon);
		batch.end();
		// Blending is switched off again, but texturing is left enabled.
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDispose() {
	}
}
