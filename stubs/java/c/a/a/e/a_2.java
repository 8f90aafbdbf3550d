// Replacement for the request error of the networking library that PostListActivity reads under
// this name: a() gives its detail, such as "requestCancelledError".
package c.a.a.e;

public class a_2 {
    private final String detail;

    public a_2(String detail) {
        this.detail = detail;
    }

    public String a() {
        return detail;
    }
}
