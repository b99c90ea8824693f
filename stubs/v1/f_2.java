// Stand-in for the Play Games entry point: hands out clients for the signed-in account and keeps the leaderboards in memory.
package v1;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class f_2 {
	static final Map<String, Map<String, a2.e_2>> leaderboards = new HashMap<>();

	/**
	 * Players here are keyed by the account's display name, whereas Play Games keys them by player
	 * id.
	 */
	public static a_2 a(Activity activity, GoogleSignInAccount account) {
		return new a_2(account.getDisplayName());
	}

	public static j_2 b(Activity activity, GoogleSignInAccount account) {
		return new j_2(account.getDisplayName());
	}

	public static o_2 c(Activity activity, GoogleSignInAccount account) {
		return new o_2(account.getDisplayName());
	}

	public static void addScore(String leaderboardId, String playerId, String displayName, long score) {
		Map<String, a2.e_2> rows = leaderboards.computeIfAbsent(leaderboardId, id -> new LinkedHashMap<>());
		a2.e_2 best = rows.get(playerId);
		if (best == null || best.s0() < score) {
			rows.put(playerId, new a2.e_2(new k_2(playerId), displayName, score));
		}
	}
}
