package net.telvonix.qxzs.util.HttpUtils;

/**
 * The app's HTTP client: the xUtils client with the app's default timeout.
 */
public class HttpUtils extends com.lidroid.xutils.HttpUtils {

    private static final int DEFAULT_TIMEOUT = 1000 * 15;

    public HttpUtils() {
        super(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        super(connTimeout);
    }

    /** Called when the user leaves for the login screen; no session is kept between requests, so there is nothing to drop. */
    public static void unregisterSafeHttpUtils() {
    }
}
