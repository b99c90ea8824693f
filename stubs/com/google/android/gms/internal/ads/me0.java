// Stand-in for the ads SDK's flags-accessed listener.
package com.google.android.gms.internal.ads;

public interface me0 {
}
