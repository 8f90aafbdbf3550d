// Stand-in for an internal class of the Google Mobile Ads SDK (a video controller) that the copied
// src/main/java/com/google/android/gms/ads/e_2.java returns. No logic.
package com.google.android.gms.ads;

public class j {
}
