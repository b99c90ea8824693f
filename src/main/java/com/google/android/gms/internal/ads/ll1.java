package com.google.android.gms.internal.ads;

import android.view.View;

import java.util.Map;

public final class ll1 implements n40 {
    public static final ll1 a = new ll1();

    private ll1() {
    }

    @Override
    public final void a(Object obj, Map map) {
        sq0 view = (sq0) obj;
        mk0.b("Show native ad policy validator overlay.");
        // The first argument must be an sq0; any other type throws ClassCastException at the cast above.
        view.Q().setVisibility(View.VISIBLE);
    }
}
