// Stand-in for an internal listener type of the Google Mobile Ads SDK that the copied
// src/main/java/com/google/android/gms/ads/h.java checks for. No logic.
package com.google.android.gms.internal.ads;

public interface b40 {
}
