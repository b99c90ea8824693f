// Stand-in for the ads SDK's remote module loader: the remote ads module is not on this device.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class qk0 {
	public static Object b(Context context, String className, n00 creator) throws pk0 {
		throw new pk0("remote ads module not available");
	}
}
