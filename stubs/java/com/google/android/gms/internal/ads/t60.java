// Stand-in for an internal ad view delegate of the Google Mobile Ads SDK that the copied
// src/main/java/com/google/android/gms/ads/e_2.java reads. No logic.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.j;

public class t60 {
    public j i() {
        return null;
    }
}
