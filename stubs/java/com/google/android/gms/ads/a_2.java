// Stand-in for an internal class of the Google Mobile Ads SDK (an ad listener) that the copied
// src/main/java/com/google/android/gms/ads/h.java takes. No logic.
package com.google.android.gms.ads;

public class a_2 {
}
