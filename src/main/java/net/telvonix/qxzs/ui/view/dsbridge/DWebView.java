package net.telvonix.qxzs.ui.view.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * WebView with a bridge from the page to Java objects added by {@link #addJavascriptObject}.
 * The page calls {@code _dsbridge.call(method, args)}, args being JSON text such as
 * {@code {"data":{...},"_dscbstub":"cb1"}}. The named method (public, {@link JavascriptInterface},
 * taking (JSONObject, CompletionHandler)) runs on the main thread with args less "_dscbstub".
 * call returns JSON text: {"code":0,"data":value} when the method completed before returning
 * (synchronous; value null for complete()), {"code":0} when it completes later (the value then goes to the page's
 * {@code window[_dscbstub](value)}), {"code":-1,"data":message} when there is no such method.
 */
public class DWebView extends WebView {

    private static final String CALLBACK = "_dscbstub";
    private final List<Object> objects = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object) {
        objects.add(object);
    }

    /** The page's entry; may be called on any thread. */
    @JavascriptInterface
    public String call(final String method, String args) {
        final JSONObject msg;
        try {
            msg = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            return reply(-1, "bad arguments: " + e.getMessage());
        }
        final String callback = (String) msg.remove(CALLBACK);
        for (final Object object : objects) {
            final Method m;
            try {
                m = object.getClass().getMethod(method, JSONObject.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            final Pending handler = new Pending(callback);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        m.invoke(object, msg, handler);
                    } catch (Exception e) {
                        handler.error = e.getCause() == null ? e.toString() : e.getCause().toString();
                    }
                    handler.returned = true;
                }
            });
            if (handler.error != null) {
                return reply(-1, handler.error);
            }
            return handler.done ? reply(0, handler.value == null ? JSONObject.NULL : handler.value) : reply(0, null);
        }
        return reply(-1, "no method " + method);
    }

    private static String reply(int code, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.putOpt("data", data);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return o.toString();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        main.post(() -> {
            try {
                r.run();
            } finally {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Completes one call: during the call the value is returned by call, after it it is sent to the page. */
    private class Pending implements CompletionHandler {
        final String callback;
        volatile boolean returned, done;
        String value, error;

        Pending(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(String retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(String value) {
            send(value, false);
        }

        private synchronized void send(String v, boolean last) {
            if (done) {
                return;
            }
            if (!returned && last) {
                value = v;
                done = true;
                return;
            }
            done = last;
            if (callback == null) {
                return;
            }
            final String js = "(function(){var f=window['" + callback + "'];if(f){"
                    + (last ? "delete window['" + callback + "'];" : "")
                    + "f(" + (v == null ? "undefined" : JSONObject.quote(v)) + ");}})()";
            main.post(() -> evaluateJavascript(js, null));
        }
    }
}
