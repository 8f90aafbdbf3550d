// Stand-in for the encoder builder of Firebase's encoders library under the name that the copied
// src/main/java/com/google/android/datatransport/cct/b/o.java uses: only the members it calls.
// No logic.
package c.b.c.g.i;

import c.b.c.g.a_2;

public class c_2 {
    public void a(Class<?> type, Object encoder) {
    }

    public a_2 a() {
        return null;
    }
}
