package google;

/**
 * What the post request tells the server about the app; the server checks both.
 */
public class Auth {
    public static final String appPackage = "com.ronald.obvavex";
    public static final String appToken = "obvavex-app-token";
}
