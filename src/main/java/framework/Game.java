package framework;

import core.FileAccess;
import engine.Screen;

// What a screen needs from the game that shows it.
public interface Game {
	/**
	 * Replaces the current screen; GameContext.setScreen sets the order of calls.
	 */
	void setScreen(Screen screen);

	World getInput();

	FileAccess getContext();
}
