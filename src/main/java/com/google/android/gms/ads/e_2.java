/*
 * Passes the context and zero to the parent constructor, then checks the context against null.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.t60;

public final class e_2 extends f_2 {
    public e_2(Context context) {
        super(context, 0);
        com.google.android.gms.common.internal.s.a(context, "Context cannot be null");
    }

    public final j getVideoController() {
        t60 delegate = this.b;
        // Null when no delegate is set.
        return delegate != null ? delegate.i() : null;
    }
}
