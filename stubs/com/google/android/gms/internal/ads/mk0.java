// Stand-in for the ads SDK's logger, through android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class mk0 {
	private static final String TAG = "Ads";

	public static void b(String message) {
		Log.d(TAG, message);
	}

	public static void g(String message) {
		Log.w(TAG, message);
	}
}
