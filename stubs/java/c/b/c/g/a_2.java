// Stand-in for the encoder type of Firebase's encoders library under the name that the copied
// src/main/java/com/google/android/datatransport/cct/b/o.java uses. No logic.
package c.b.c.g;

public class a_2 {
}
