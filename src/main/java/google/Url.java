package google;

/**
 * Addresses of the posts server. baseUrl points at this machine, where the posts server stand-in
 * (stubs/server) listens on port 8089.
 */
public class Url {
    public static final String baseUrl = "http://localhost:8089/";
    public static final String apiUrl = baseUrl + "api/";
    public static final String postList = "posts";
    public static final String imagePath = "images/";
}
