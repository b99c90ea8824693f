// Stand-in for a Play Games LeaderboardScore: one row of a leaderboard.
package a2;

import v1.k_2;

public final class e_2 {
	private final k_2 holder;
	private final String displayName;
	private final long score;

	public e_2(k_2 holder, String displayName, long score) {
		this.holder = holder;
		this.displayName = displayName;
		this.score = score;
	}

	public long s0() {
		return score;
	}

	public String b0() {
		return displayName;
	}

	public k_2 y() {
		return holder;
	}

	public String K0() {
		return displayName;
	}
}
