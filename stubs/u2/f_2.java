// Stand-in for the User Messaging Platform: the consent status is kept for the app, the form always loads.
package u2;

import android.content.Context;

public final class f_2 {
	static int status = 2;

	public static c_2 a(Context context) {
		return new c_2();
	}

	/**
	 * Always loads; real loading can fail.
	 */
	public static void b(Context context, b_2 loaded, a_2 failed) {
		loaded.b(new u2.b_2());
	}

	public static void setConsentStatus(int consentStatus) {
		status = consentStatus;
	}

	public interface b_2 {
		void b(u2.b_2 form);
	}

	public interface a_2 {
		void a(e_2 error);
	}
}
