// Stand-in for a signed-in Google account: only its name.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	private final String name;

	GoogleSignInAccount(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}
}
