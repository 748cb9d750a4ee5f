/*
 * Sends the duty-log requests and turns each reply into a typed result for a ParseCallback. Both
 * public requests go through post, which handles the HTTP call and the result check. post passes
 * the parsed JSONObject on only when "result" is "success"; otherwise it reports an Exception with
 * a null object. getLogOrgList and getLogDetailList then map that object to their types and reply
 * through the caller's callback. initOrgOrLog builds on getLogOrgList and needs the Context
 * constructor, because it uses context to show a toast and launch screens.
 */
package net.telvonix.qxzs.http.util.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.http.entity.request.LogDetailRequest;
import net.telvonix.qxzs.http.entity.response.LogListInfo;
import net.telvonix.qxzs.http.entity.response.LogOrgItem;
import net.telvonix.qxzs.http.util.parser.ParseCallback;
import net.telvonix.qxzs.ui.dutylog.LogDetailActivity;
import net.telvonix.qxzs.ui.dutylog.LogListActivity;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

/**
 * 运行日志相关请求
 */
public class DutyLogReqUtil {
    /**
     * Stays null when the no-arg constructor is used, so only the request methods that take a
     * callback are usable then.
     */
    private Context context;

    public DutyLogReqUtil() {
    }

    public DutyLogReqUtil(Context context) {
        this.context = context;
    }

    /**
     * 取有日志的组织：只有一个时直接打开其日志，否则打开组织列表
     */
    public void initOrgOrLog() {
        // The screen chosen depends on how many organizations come back, and an error shows a
        // toast instead.
        getLogOrgList(new ParseCallback<List<LogOrgItem>>() {
            @Override
            public void complete(Exception e, List<LogOrgItem> result) {
                // Shows the generic request_failed text for every error, not the message carried
                // by the Exception.
                if (e != null) {
                    Utils.showCustomToast(context, R.string.request_failed);
                } else if (result.size() == 1) {
                    LogOrgItem item = result.get(0);
                    LogDetailActivity.launchLogDetailActivity(context, item.ORG_NO, item.PGM_ID, item.PGM_NAM);
                } else {
                    // Copies the result into a new ArrayList before handing it to the list screen.
                    LogListActivity.launchWithOrgList(context, new ArrayList<>(result));
                }
            }
        });
    }

    public void getLogOrgList(final ParseCallback<List<LogOrgItem>> callback) {
        // Sends only the body parameters from getParams_2; this request adds none of its own.
        post("getLogOrgList", App.ctx.getParams_2(), new ParseCallback<JSONObject>() {
            @Override
            public void complete(Exception e, JSONObject object) {
                List<LogOrgItem> rows = null;
                if (e == null) {
                    try {
                        // Reads "rows" as a JSON array of LogOrgItem, with fields matched to keys
                        // by name.
                        rows = JSON.parseArray(object.getString("rows"), LogOrgItem.class);
                    } catch (Exception ex) {
                        e = new Exception("数据异常");
                    }
                    // When the reply has no usable rows and no exception was thrown, rows is still
                    // null, and that is also reported as "数据异常".
                    if (e == null && rows == null) {
                        e = new Exception("数据异常");
                    }
                }
                // The callback always gets one of two pairs: null with a non-null list, or an
                // Exception with null.
                callback.complete(e, rows);
            }
        });
    }

    public void getLogDetailList(LogDetailRequest request, final ParseCallback<LogListInfo> callback) {
        RequestParams params = new RequestParams();
        // Builds its own params rather than using getParams_2, sending userid plus the six request
        // fields.
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", request.orgNo);
        params.addBodyParameter("pgmId", request.pgmId);
        params.addBodyParameter("oprlogdatestr", request.oprlogdatestr);
        params.addBodyParameter("sft", request.sft);
        params.addBodyParameter("lastsft", request.lastsft);
        params.addBodyParameter("nextsft", request.nextsft);
        post("getLogDetailList", params, new ParseCallback<JSONObject>() {
            @Override
            public void complete(Exception e, JSONObject object) {
                LogListInfo info = null;
                if (e == null) {
                    try {
                        // Maps the whole reply object to LogListInfo, so ltyp, sftcrw and log are
                        // read from top-level keys of the same names.
                        info = object.toJavaObject(LogListInfo.class);
                    } catch (Exception ex) {
                        e = new Exception("数据异常");
                    }
                }
                callback.complete(e, info);
            }
        });
    }

    /**
     * All duty-log calls pass through here, and there are three outcomes. A reply that cannot be
     * parsed gives "数据异常". A result other than "success" gives the server's message. A network
     * failure gives "无法连接到服务器". For example, the reply {"result":"fail","message":"x"} reaches the
     * callback as Exception("x") with a null object.
     */
    private void post(String action, RequestParams params, final ParseCallback<JSONObject> callback) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject object;
                        try {
                            object = JSON.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            callback.complete(new Exception("数据异常"), null);
                            return;
                        }
                        // The comparison is written as "success".equals(...), so a missing
                        // "result" key counts as a failure rather than throwing.
                        if (!"success".equals(object.getString("result"))) {
                            callback.complete(new Exception(object.getString("message")), null);
                            return;
                        }
                        callback.complete(null, object);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The HttpException and its text are replaced by one fixed message.
                        callback.complete(new Exception("无法连接到服务器"), null);
                    }
                });
    }
}
