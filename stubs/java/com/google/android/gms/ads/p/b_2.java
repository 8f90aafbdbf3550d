// Stand-in for an internal listener type of the Google Mobile Ads SDK that the copied
// src/main/java/com/google/android/gms/ads/h.java takes. No logic.
package com.google.android.gms.ads.p;

public interface b_2 {
}
