/*
 * Sends POST requests in three variants and hands the raw response text, or null on failure, to
 * the subclass's rendView. post resolves an action name through App.ctx.getUrl, postByUrl takes a
 * full URL, and postServlet appends the action to App.ctx.getUrlPath(). The first two take user
 * and org ids from the login user captured at construction, while postServlet reads them from the
 * "LoginUser" shared preferences. Results arrive through request callbacks, so a subclass only
 * implements rendView and then calls one of the three senders.
 */
package net.telvonix.qxzs.util.ActionUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * Desc   : 网络请求工具类,用于处理不同的请求方式
 * 此工具类主要为了统一处理三种请求方式
 */
public abstract class NetRequestUtil {
    /**
     * Captured once in the constructor, so a later change of login user is not seen by this
     * instance.
     */
    private LoginUser info;

    public NetRequestUtil() {
        info = App.ctx.getLoginUser();
    }


    /**
     * 功能：PMS请求方式
     */
    public void post(String action, RequestParams params) {
        HttpUtils httpUtils = new HttpUtils();
        if (params == null) {
            params = new RequestParams();
        }
        // Ids go out under both camelCase and lowercase keys, so a server reading either spelling
        // receives them.
        params.addBodyParameter("userId", info.getUserId());
        params.addBodyParameter("orgNo", info.getOrgNo());
        params.addBodyParameter("userid", info.getUserId());
        params.addBodyParameter("orgno", info.getOrgNo());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(App.ctx, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
                // Null tells rendView that the request failed; the toast is shown first.
                rendView(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("NetRequestUtil", "result == " + responseInfo.result);
                rendView(responseInfo.result);
            }
        });

    }

    /**
     * 功能：按完整url请求方式
     */
    public void postByUrl(String url, RequestParams params) {
        HttpUtils httpUtils = new HttpUtils();
        // With null params nothing is created here, so the request goes out without user or org
        // ids.
        if (params != null) {
            params.addBodyParameter("userId", info.getUserId());
            params.addBodyParameter("orgNo", info.getOrgNo());
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                rendView(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("result == " + responseInfo.result);
                rendView(responseInfo.result);
            }
        });
    }

    /**
     * 功能：Servlet请求方式
     */
    public void postServlet(String action, RequestParams params, final boolean slience) {
        if (params == null) {
            params = new RequestParams();
        }
        // Missing preference values fall back to "", so the request is still sent with empty ids.
        SharedPreferences sp = App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        // Uses the library client directly, with a timeout of 60 * 1000 = 60000 ms.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils(60 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath() + action, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // slience only hides the toast; rendView still receives null on failure.
                if (!slience) {
                    Toast.makeText(App.ctx, "网络连接错误", Toast.LENGTH_SHORT).show();
                }
                rendView(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("result == " + responseInfo.result);
                rendView(responseInfo.result);
            }
        });
    }


    /**
     * Receives the response body on success and null on any failure.
     */
    public abstract void rendView(String result);
}
