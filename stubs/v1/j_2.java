// Stand-in for the Play Games leaderboards client: an in-memory leaderboard.
package v1;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import t2.h_2;

public final class j_2 {
	private final String playerId;

	j_2(String playerId) {
		this.playerId = playerId;
	}

	public h_2<a2.l_2> a(String id, long score) {
		f_2.addScore(id, playerId, playerId, score);
		return new h_2<>(new a2.l_2(), null);
	}

	public h_2<b_2<a2.e_2>> b(String id, int span, int collection) {
		return new h_2<>(new b_2<>(f_2.leaderboards.getOrDefault(id, Map.of()).get(playerId)), null);
	}

	/**
	 * Span, collection and forceReload are ignored, so all stored scores are ranked, whereas Play
	 * Games filters scores by time span and collection.
	 */
	public h_2<b_2<a_2>> e(String id, int span, int collection, int maxResults, boolean forceReload) {
		Map<String, a2.e_2> board = f_2.leaderboards.getOrDefault(id, Map.of());
		List<a2.e_2> rows = new ArrayList<>(board.values());
		rows.sort(Comparator.comparingLong(a2.e_2::s0).reversed());
		int own = rows.indexOf(board.get(playerId));
		int start = Math.max(0, Math.min(own - (maxResults - 1) / 2, rows.size() - maxResults));
		List<a2.e_2> window = new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + maxResults)));
		return new h_2<>(new b_2<>(new a_2(new a2.f_2(window))), null);
	}

	public h_2<Intent> h(String id) {
		return new h_2<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD"), null);
	}

	public static final class a_2 {
		private final a2.f_2 buffer;

		a_2(a2.f_2 buffer) {
			this.buffer = buffer;
		}

		public a2.f_2 a() {
			return buffer;
		}
	}
}
