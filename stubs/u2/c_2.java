// Stand-in for the UMP ConsentInformation: every update succeeds, answered on the main thread a moment later as the
// network would; a form is available for a user who must be asked (consent required or obtained).
package u2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class c_2 {
	c_2() {
	}

	public boolean a() {
		return f_2.status == 2 || f_2.status == 3;
	}

	public int c() {
		return f_2.status;
	}

	public void b(Activity activity, d_2 parameters, b_2 success, a_2 failure) {
		// Never fails; the real update can report an error.
		new Handler(Looper.getMainLooper()).postDelayed(success::a, 100);
	}

	public interface b_2 {
		void a();
	}

	public interface a_2 {
		void a(e_2 error);
	}
}
