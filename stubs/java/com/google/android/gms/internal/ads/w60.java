// Stand-in for an internal interstitial delegate of the Google Mobile Ads SDK that the copied
// src/main/java/com/google/android/gms/ads/h.java wraps: only the members it calls. No logic.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.a_2;

public class w60 {
    public w60(Context context) {
    }

    public void a(a_2 listener) {
    }

    public void a(b40 listener) {
    }

    public void a(com.google.android.gms.ads.p.b_2 listener) {
    }

    public void a(com.google.android.gms.ads.p.c_2 listener) {
    }

    public void a(String value) {
    }

    public void a(boolean enabled) {
    }

    public void a(Object request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void b(boolean enabled) {
    }

    public Bundle c() {
        return null;
    }
}
