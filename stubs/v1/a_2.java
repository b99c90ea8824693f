// Stand-in for the Play Games achievements client: unlocks kept in memory per player.
package v1;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import t2.h_2;

public final class a_2 {
	private static final Map<String, Set<String>> unlocked = new HashMap<>();
	private final String playerId;

	a_2(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * Kept in memory only, keyed by display name.
	 */
	public void g(String id) {
		unlocked.computeIfAbsent(playerId, player -> new HashSet<>()).add(id);
	}

	public h_2<Intent> d() {
		return new h_2<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
	}
}
