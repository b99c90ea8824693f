// Stand-in for a Play Games player: only the player id.
package v1;

/**
 * Only the id; a real Player also has names and images.
 */
public final class k_2 {
	private final String playerId;

	public k_2(String playerId) {
		this.playerId = playerId;
	}

	public String R0() {
		return playerId;
	}
}
