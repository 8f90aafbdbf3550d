// Stand-in for an internal base class of the Google Mobile Ads SDK that the copied
// src/main/java/com/google/android/gms/ads/e_2.java extends. No logic.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.t60;

public class f_2 {
    protected t60 b;

    public f_2(Context context, int type) {
    }
}
