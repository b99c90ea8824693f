// Stand-in for Google sign-in options: the one set the game asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions() {
	}
}
