package net.telvonix.qxzs.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

/**
 * Logs a request before it is sent.
 */
public class HttpRequestLog {

    public static void e(String tag, String url, RequestParams params) {
        Log.e(tag, url + " " + params);
    }
}
