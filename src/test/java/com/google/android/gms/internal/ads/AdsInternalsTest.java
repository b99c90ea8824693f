/*
 * Runs two pieces of the ads SDK against the stubs. One shows the policy overlay view. The other
 * hits the stub loader, which always throws, so the missing flags proxy is logged as a warning
 * through mk0.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {
    @Test
    public void ll1MakesThePolicyOverlayVisible() {
        View overlay = new View(RuntimeEnvironment.getApplication());
        overlay.setVisibility(View.GONE);
        // The handler takes the overlay from the sq0 given to it and needs no entries in the map.
        ll1.a.a((sq0) () -> overlay, new HashMap<>());
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void o00LogsThatTheFlagsProxyCouldNotBeLoaded() {
        new o00(RuntimeEnvironment.getApplication()).a(new me0() { });
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.WARN
                && log.msg.startsWith("Could not load com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy:")));
    }
}
