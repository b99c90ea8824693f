// Stand-in for the ads SDK's native ad view: the policy overlay view.
package com.google.android.gms.internal.ads;

import android.view.View;

public interface sq0 {
	View Q();
}
