// Stand-in for the internal precondition helper of Google Play services that the copied
// src/main/java/com/google/android/gms/ads/e_2.java and h.java call. No logic.
package com.google.android.gms.common.internal;

public class s {
    public static <T> T a(T reference, Object errorMessage) {
        return reference;
    }
}
