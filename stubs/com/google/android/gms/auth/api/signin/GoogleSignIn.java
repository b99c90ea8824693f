// Stand-in for Google sign-in: the host's sign-in screen answers with the account's name in the extra "account".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import t2.h_2;

public final class GoogleSignIn {
	static GoogleSignInAccount lastAccount;

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastAccount;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static h_2<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("account") == null) {
			return new h_2<>(null, new i1.b_2(12501));
		}
		lastAccount = new GoogleSignInAccount(data.getStringExtra("account"));
		return new h_2<>(lastAccount, null);
	}
}
