// Stand-in for the UMP ConsentForm: showing it records consent (status 3), then reports it dismissed.
package u2;

import android.app.Activity;

public final class b_2 {
	b_2() {
	}

	/**
	 * Shows nothing here; the real form waits for the user.
	 */
	public void a(Activity activity, a_2 dismissed) {
		f_2.status = 3;
		dismissed.a(null);
	}

	public interface a_2 {
		void a(e_2 error);
	}
}
