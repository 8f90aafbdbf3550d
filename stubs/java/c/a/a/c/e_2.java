// Replacement for the request priority of the networking library that PostListActivity uses
// under this name: the priority of the thread that sends the request.
package c.a.a.c;

public enum e_2 {
    HIGH(Thread.MAX_PRIORITY);

    final int threadPriority;

    e_2(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
