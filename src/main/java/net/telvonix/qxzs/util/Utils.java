/*
 * Holds small static helpers shared across the app. Most of them work through App.ctx: the toasts
 * without a context, the server URLs, the logged-in user's fields read from the "LoginUser"
 * preferences file, and the display width. The rest cover the network and password checks, the
 * installed-app check, posting a scanned code to the server, and small view and intent helpers.
 */
package net.telvonix.qxzs.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * Shared helpers: toasts, network state, the stored user, and the server URLs.
 */
public class Utils {

    /**
     * Using the application context lets a toast be shown from code that holds no Activity.
     */
    public static void toast(String msg) {
        Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        Toast.makeText(App.ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A password is complex enough with at least 8 characters, letters and digits among them. */
    public static boolean checkPasswordComplexit(String password) {
        // matches needs the whole string to match, hence the ".*" around each class. "abcd1234"
        // passes, "abcdefgh" fails for lack of a digit, and "a1b2" is too short.
        return password != null && password.length() >= 8
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    public static String getServiceUrl(String action) {
        return App.ctx.getUrl(action);
    }

    public static String getTestServiceUrl(String action) {
        return App.ctx.getUrl(action);
    }

    /**
     * The test flag does not change the result, and all three URL helpers return
     * App.ctx.getUrl(action).
     */
    public static String getTestServiceUrl(String action, boolean test) {
        return App.ctx.getUrl(action);
    }

    private static SharedPreferences user() {
        // Every user getter below reads this file, and a missing key gives "".
        return App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return user().getString("userId", "");
    }

    public static String getOrgNo() {
        return user().getString("orgNo", "");
    }

    public static String getUserName() {
        return user().getString("userName", "");
    }

    public static String getCstNo() {
        return user().getString("deptNo", "");
    }

    public static String getCstName() {
        return user().getString("deptName", "");
    }

    /** The stored gesture password; empty when none is set. */
    public static String getImageId() {
        return user().getString("imageId", "");
    }

    public static void saveImageId(String imageId) {
        // commit is synchronous, so getImageId called right after returns the new value.
        user().edit().putString("imageId", imageId).commit();
    }

    public static int getScreenWidth() {
        return App.ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Gives the same full display width in pixels as getScreenWidth.
     */
    public static int getWindowWidth() {
        return App.ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the app with this package name is installed. */
    public static boolean checkAPP(Context context, String packageName) {
        try {
            // A NameNotFoundException means the package is not installed, and any found package
            // counts.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands a scanned code of another type to the server action named by its type. */
    public static void getDataFromService(String type, String value) {
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("qrcode", value);
        // type selects the server action through App.ctx.getUrl. A reply's "message" is toasted
        // and an unparsable reply is only logged, while on failure the error text s is toasted.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(type), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    toast(new JSONObject(responseInfo.result).optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                toast(s);
            }
        });
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Shows an input field as read-only detail text. */
    public static void chageTextStyleToDetail(Context context, TextView textView) {
        // Disabling stops editing, and the transparent background hides the input box so the value
        // reads as plain text.
        textView.setEnabled(false);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.DKGRAY);
    }

    /** Starts the activity with a Bundle under bundleKey that holds value under key. */
    public static void goActivityWithParam(Context context, Class<?> clazz, String bundleKey, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Intent intent = new Intent(context, clazz);
        // The started activity finds the value with getBundleExtra(bundleKey).getString(key).
        intent.putExtra(bundleKey, bundle);
        context.startActivity(intent);
    }
}
