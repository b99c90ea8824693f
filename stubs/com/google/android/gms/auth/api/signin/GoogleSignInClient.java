// Stand-in for the Google sign-in client.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import t2.h_2;

public final class GoogleSignInClient {
	GoogleSignInClient() {
	}

	/**
	 * Unlike the real client, which asks Play services, this answers at once from the account the
	 * stub's sign-in result last stored.
	 */
	public h_2<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.lastAccount == null) {
			return new h_2<>(null, new i1.b_2(4));
		}
		return new h_2<>(GoogleSignIn.lastAccount, null);
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}
}
