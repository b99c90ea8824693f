// Stand-in for the ads SDK's remote flags proxy.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface p00 {
	void z5(me0 listener) throws RemoteException;
}
