/*
 * Fills a builder with six class-to-instance pairings, one call per class, then returns the object
 * the builder produces.
 */
package com.google.android.datatransport.cct.b;

public class o {
  public static c.b.c.g.a_2 a() {
    c.b.c.g.i.c_2 builder = new c.b.c.g.i.c_2();
    builder.a(e_2.class, new l());
    builder.a(h.class, new s());
    builder.a(f_2.class, new n());
    builder.a(g_2.class, new q());
    builder.a(d_2.class, new c_2());
    builder.a(j.class, new v());
    return builder.a();
  }
}
