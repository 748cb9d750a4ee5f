/*
 * Shows a web page whose URL comes in the launching intent and connects it to native code through
 * a JavaScript bridge. After loading, it starts a location request; the first fix is stopped and
 * passed to submitFromWeb, which calls the page's functionInJs handler with the server base
 * address, wrapped in JSON together with the location for daily-log pages. The page can also call
 * submitFromWeb, which gets a fixed reply, and the myObj interface object. The back key walks the
 * web history before leaving the activity.
 */
package net.telvonix.qxzs.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.jsbridge.BridgeHandler;
import net.telvonix.qxzs.jsbridge.BridgeWebView;
import net.telvonix.qxzs.jsbridge.CallBackFunction;
import net.telvonix.qxzs.util.JsCallJava;
import net.telvonix.qxzs.util.LocationManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class WebViewActivity extends Activity {

    private ProgressDialog progressBar;
    /**
     * Static reference to the live activity; onDestroy clears it only if it still points at this
     * one.
     */
    static WebViewActivity instance;

    BridgeWebView contentWebView;
    ProgressBar pb;

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        instance = this;
        contentWebView = (BridgeWebView) findViewById(R.id.webView);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置可以自动打开窗口
        contentWebView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        contentWebView.requestFocus();//获取焦点
        contentWebView.getSettings().setSupportZoom(true);//设置可以支持缩放
        contentWebView.getSettings().setBuiltInZoomControls(true);//设置内置zoom缩放按钮

        // Serves cached content when present, even if stale, and uses the network only on a cache
        // miss.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

        contentWebView.getSettings().setDomStorageEnabled(true);

        contentWebView.getSettings().setDatabaseEnabled(true);

        // Images over the network stay blocked until the page reports full progress, so text
        // renders first.
        contentWebView.getSettings().setBlockNetworkImage(true);

        contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 设置style属性
        // Pages can reach JsCallJava under the JavaScript name myObj.
        contentWebView.addJavascriptInterface(new JsCallJava(instance), "myObj");
        contentWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    view.getSettings().setBlockNetworkImage(false);
                }
            }

        });

        AlertDialog dialog = new AlertDialog.Builder(this).create();

        Intent intent = getIntent();
        // The caller must put a Bundle under "param" holding the page address under "url".
        Bundle bundle = intent.getBundleExtra("param");
        urlStr = bundle.getString("url");
        contentWebView.loadUrl(urlStr);

        // Answers any page call of submitFromWeb with a fixed string and only logs the data sent.
        contentWebView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("submitFromWeb-", "handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data from Java");
            }

        });

        // The listener turns a location into "province-city-district", or an empty string when
        // none arrives.
        LocationManager.getmInstance().initLocation(WebViewActivity.this, new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                String locationStr = "";
                if (location != null) {
                    locationStr = location.getProvince() + "-" + location.getCity() + "-" + location.getDistrict();
                }
                // Location updates stop after the first report, so the page is notified once per
                // start.
                LocationManager.getmInstance().stopLocation();
                submitFromWeb(locationStr);
            }
        });
    }

    /**
     * 向web端发送信息的方法
     *
     * @param location
     */
    private void submitFromWeb(String location) {
        String resultData = "";
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("location", location);
            jobj.put("url", getUrl());
        } catch (Exception e) {
        }
        // Pages whose URL contains "dailylog" get JSON with location and url; all other pages get
        // only the base address string.
        if (urlStr.contains("dailylog")) {//日常填报
            resultData = jobj.toString();
        } else {
            resultData = getUrl();
        }
        contentWebView.callHandler("functionInJs", resultData, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.i("submitFromWeb-", "handler = submitFromWeb, data from web = " + data);

            }
        });
    }

    String urlStr;

    private String getUrl() {
        SharedPreferences preferences = getSharedPreferences("address",
                MODE_PRIVATE);
        String tempIp = preferences.getString("ip", null);
        String tempPort = preferences.getString("port", null);
        String tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems";
        return tempUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web view's history while there is history and leaves the activity
        // only once there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
            contentWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LocationManager.getmInstance().stopLocation();
        // Clears the static reference only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
