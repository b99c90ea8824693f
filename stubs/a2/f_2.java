// Stand-in for a Play Games LeaderboardScoreBuffer: a list of leaderboard rows.
package a2;

import java.util.List;

public final class f_2 {
	private final List<e_2> rows;

	public f_2(List<e_2> rows) {
		this.rows = rows;
	}

	public int T() {
		return rows.size();
	}

	public e_2 get(int index) {
		return rows.get(index);
	}

	public void f() {
		rows.clear();
	}
}
