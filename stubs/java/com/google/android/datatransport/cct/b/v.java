// Stand-in for an internal class of Google's data transport SDK (CCT backend) that the copied
// src/main/java/com/google/android/datatransport/cct/b/o.java names. No logic.
package com.google.android.datatransport.cct.b;

public class v {
}
