package engine;

import java.util.Random;

// Shared random source and the id of the current play session.
public class Sfx {
	/**
	 * Static and shared, so every caller draws from one sequence.
	 */
	public static Random random = new Random();
	public static int sessionId;
}
