package net.telvonix.qxzs.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with named handlers both ways. When a page has loaded, the view adds
 * {@code window.WebViewJavascriptBridge} (registerHandler(name, fn(data, respond)),
 * callHandler(name, data, fn(response))) and fires the document event "WebViewJavascriptBridgeReady".
 * Calls from Java made before that wait and are sent then. The page reaches Java through
 * {@code _jsbridge.send(handler, data, callbackId)} and {@code _jsbridge.response(callbackId, data)}.
 */
public class BridgeWebView extends WebView {

    private static final String BRIDGE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,f){h[name]=f},"
            + "callHandler:function(name,data,f){var id='';if(f){id='js'+(++n);c[id]=f}"
            + "_jsbridge.send(name,typeof data=='string'?data:JSON.stringify(data),id)},"
            + "_fromJava:function(name,data,id){var f=h[name];if(f)f(data,function(r){_jsbridge.response(id,r==null?'':String(r))})},"
            + "_response:function(id,data){var f=c[id];delete c[id];if(f)f(data)}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e)})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;
    private int seq;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_jsbridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ready = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE, null);
                ready = true;
                for (String js : waiting) {
                    evaluateJavascript(js, null);
                }
                waiting.clear();
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler with data; function gets what the page responds. */
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        String id = "java" + (++seq);
        callbacks.put(id, function);
        String js = "WebViewJavascriptBridge._fromJava(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")";
        if (ready) {
            evaluateJavascript(js, null);
        } else {
            waiting.add(js);
        }
    }

    /** The page calls the Java handler of that name; an unknown name is ignored. */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        main.post(() -> {
            BridgeHandler handler = handlers.get(handlerName);
            if (handler != null) {
                handler.handler(data, response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        evaluateJavascript("WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(response) + ")", null);
                    }
                });
            }
        });
    }

    /** The page answers a call of {@link #callHandler}. */
    @JavascriptInterface
    public void response(final String callbackId, final String data) {
        main.post(() -> {
            CallBackFunction function = callbacks.remove(callbackId);
            if (function != null) {
                function.onCallBack(data);
            }
        });
    }
}
