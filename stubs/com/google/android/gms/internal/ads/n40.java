// Stand-in for the ads SDK's message handler interface.
package com.google.android.gms.internal.ads;

import java.util.Map;

public interface n40 {
	void a(Object obj, Map map);
}
