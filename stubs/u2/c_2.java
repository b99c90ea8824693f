// Stand-in for the UMP ConsentInformation: every update succeeds and a form is available while consent is required.
package u2;

import android.app.Activity;

public final class c_2 {
	c_2() {
	}

	public boolean a() {
		return f_2.status == 2;
	}

	public int c() {
		return f_2.status;
	}

	public void b(Activity activity, d_2 parameters, b_2 success, a_2 failure) {
		success.a();
	}

	public interface b_2 {
		void a();
	}

	public interface a_2 {
		void a(e_2 error);
	}
}
