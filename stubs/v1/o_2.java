// Stand-in for the Play Games players client: the signed-in player.
package v1;

import t2.h_2;

public final class o_2 {
	private final String playerId;

	o_2(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * Returns the display name as the player id.
	 */
	public h_2<k_2> f() {
		return new h_2<>(new k_2(playerId), null);
	}
}
