package net.telvonix.qxzs.util;

import android.app.Activity;

/** The object a web page in WebViewActivity reaches as "myObj"; the app itself calls nothing on it. */
public class JsCallJava {

    public JsCallJava(Activity activity) {
    }
}
