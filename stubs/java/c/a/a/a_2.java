// Replacement for the entry point of the networking library that PostListActivity calls under
// this name (no registry here serves that library): starts form POSTs and cancels them by tag.
package c.a.a;

import c.a.a.c.a_2.j;

public class a_2 {
    public static j a(String url) {
        return new j(url);
    }

    public static void a(Object tag) {
        c.a.a.c.a_2.cancelAll(tag);
    }
}
