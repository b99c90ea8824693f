// Stand-in for the ads SDK's failure to load a remote class.
package com.google.android.gms.internal.ads;

public final class pk0 extends Exception {
	public pk0(String message) {
		super(message);
	}
}
