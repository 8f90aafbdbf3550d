/*
 * Forwards each call to one w60 built from the context, so the wrapper keeps no other state; only
 * the listener setter and the request setter change what is passed along.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.b40;
import com.google.android.gms.internal.ads.w60;

public final class h {
    private final w60 a;

    public h(Context context) {
        this.a = new w60(context);
        com.google.android.gms.common.internal.s.a(context, "Context cannot be null");
    }

    public final void a(a_2 listener) {
        this.a.a(listener);
        // A listener that also implements b40 is registered a second time in that role; a non-null
        // listener that does not leaves any earlier b40 registration in place, while null clears
        // both.
        if (listener != null && listener instanceof b40) {
            this.a.a((b40) listener);
        } else if (listener == null) {
            this.a.a((b40) null);
        }

    }

    public final void a(com.google.android.gms.ads.p.b_2 listener) {
        a.a(listener);
    }

    public final void a(String value) {
        a.a(value);
    }

    public final void a(boolean enabled) {
        a.a(enabled);
    }

    public final boolean a() {
        return a.a();
    }

    public final void a(com.google.android.gms.ads.p.c_2 listener) {
        a.a(listener);
    }

    public final void b() {
        a.b();
    }

    public final void a(c_2 request) {
        a.a(request.a());
    }

    public final void b(boolean enabled) {
        a.b(enabled);
    }

    public final Bundle c() {
        return a.c();
    }

}
