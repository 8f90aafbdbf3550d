// Replacement for the string response listener of the networking library that PostListActivity
// implements under this name. Both calls come on the main thread.
package c.a.a.h;

public interface p {
    void a(String response);

    void a(c.a.a.e.a_2 error);
}
