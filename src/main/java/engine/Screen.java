package engine;

import android.app.Activity;
import framework.GLSurface;
import framework.Game;
import framework.GameContext;

// One screen of the game: updated and drawn every frame by the GameContext that shows it.
public abstract class Screen {
	protected final Game game;
	protected final GLSurface glGraphics;
	protected final Activity activity;

	public Screen(Game game) {
		this.game = game;
		// Casts: the Game must be a GameContext, which is also the Activity.
		this.glGraphics = ((GameContext) game).getGraphics();
		this.activity = (Activity) game;
	}

	/**
	 * deltaTime is seconds since the last frame; setScreen passes 0 once.
	 */
	public abstract void update(float deltaTime);

	public abstract void render(float deltaTime);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDispose();

	// The back key; a screen that ignores it keeps this.
	public void leave() {
	}
}
