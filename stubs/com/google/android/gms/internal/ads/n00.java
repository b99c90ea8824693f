// Stand-in for the ads SDK's binder-to-proxy converter for the flags proxy.
package com.google.android.gms.internal.ads;

public final class n00 {
	public static final n00 a = new n00();

	private n00() {
	}
}
