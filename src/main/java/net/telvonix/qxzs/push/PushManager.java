/*
 * Registers this device for push notifications with one of three SDKs, chosen by
 * Build.MANUFACTURER: MiPush when the maker equals "Xiaomi" in any case, HMS push when the
 * lowercased maker contains "huawei", and JPush otherwise. AppConfig.pushable gates each of init,
 * sign_in and sign_out. init registers with the SDK, sign_in binds the current user id, and
 * sign_out undoes that binding. JPush alias and tag calls go through a main-looper Handler whose
 * callbacks re-post the same message after a timeout. setShort reports a device token and platform
 * letter to the server, and the static pushJumpToActivityDetail maps a notification's program id
 * to a detail screen.
 */
package net.telvonix.qxzs.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.push.AvPush.AvPushManager;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.dng.info.DngInfoActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailActivity;
import net.telvonix.qxzs.ui.news.NewsDetailActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.scaffold.detail.ScaffoldDetailActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeNotDoneActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineDetailActivity;
import net.telvonix.qxzs.ui.task.TaskDetailActivity;
import net.telvonix.qxzs.ui.vacation.VacationDetailActivity;
import net.telvonix.qxzs.ui.violation.ViolationInfoActivity;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * Message codes for mHandler; the timeout branches of both JPush callbacks reuse them to
     * schedule a retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * HUAWEI PUSH
     */
    public static String huaweiToken;
    /**
     * Created lazily by getInstance and kept for the process, so the Context given on the first
     * call is the one every later call uses.
     */
    private static PushManager instance = null;
    /**
     * HUAWEI PUSH
     */
    public static HuaweiApiClient huaweiPushApiClient = null;
    public static boolean default_push=false;
    /**
     * Set only by setShort on Huawei devices, and read in onConnected to decide whether to request
     * a push token.
     */
    public static boolean huawei_shortcut=false;

    /**
     * Bound to the main looper, so JPush calls run on the main thread whoever posts the message;
     * delayed retries use the same queue. msg.obj must be a String for MSG_SET_ALIAS and a
     * Set<String> for MSG_SET_TAGS, or the cast fails.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 is success and 6002 is a timeout, which is retried after 60000 ms (1000 * 60) with
     * the tags the callback reports; any other code is only logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // Without a network the retry is dropped, and nothing here tries again later.
                    if (Utils.isNetAvailable(context)) {
                        // Re-posting MSG_SET_TAGS makes the handler call setAliasAndTags with this
                        // same callback, so repeated timeouts keep retrying once a minute while
                        // the network stays up.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Follows the same pattern as mTagsCallback but retries with the reported alias; the
     * empty-alias call in sign_out also reports here, so a timed-out sign_out is retried in the
     * same way.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (Utils.isNetAvailable(context)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Both HMS clients, the one built in init and the one built in sign_in, share these callbacks,
     * but the methods read the static huaweiPushApiClient, which is the client from sign_in.
     */
    private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            Log.i(TAG, "onConnected, IsConnected: " + huaweiPushApiClient.isConnected());
            // A token is requested only when setShort has already set the flag before this
            // connection completes; if setShort runs afterwards, no request is made until the next
            // connection.
            if (huawei_shortcut) {
                PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiPushApiClient);
                tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                    @Override
                    public void onResult(TokenResult result) {
                        Log.e(TAG, "TokenResult : " + huaweiToken);
                    }
                });
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i(TAG, "onConnectionSuspended, cause: " + i + ", IsConnected: " + huaweiPushApiClient.isConnected());
        }
    };
    private HuaweiApiClient.OnConnectionFailedListener onConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.i(TAG, "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
        }
    };
    /**
     * Held for the singleton's lifetime; the handler and callbacks use it for JPush calls and
     * network checks.
     */
    private Context context;

    public PushManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that concurrent first calls create only one instance. The constructor is
     * still public, and each instance it builds gets its own handler and callbacks.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void init() {
        if(AppConfig.pushable) {
            if(!AppConfig.leancloud) {
                // Runs whenever the leancloud flag is false, whatever the device maker.
                AvPushManager.init();
            }
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Log.e("push init", "xiaomi");
                MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                Log.e("push init", "huawei");
                HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
                // The client is built with the sign-in API and the shared callbacks, but it is
                // neither stored nor connected here.
                new HuaweiApiClient.Builder(context).addApi(HuaweiId.SIGN_IN_API, signInOptions).addScope(HuaweiId.HUAEWEIID_BASE_SCOPE).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(onConnectionFailedListener).build();
            } else {
                Log.e("push init", "jpush");
                JPushInterface.init(context);
            }
        }
    }

    /**
     * Needs App.ctx to hold the logged-in user id. On Xiaomi the alias is the id and the user
     * account is the id with "1" appended, so id "42" gives alias "42" and account "421".
     */
    public void sign_in() {
        if(AppConfig.pushable) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Log.e("push sign_in", "xiaomi userid: " + App.ctx.getUserId_2());
                MiPushClient.setAlias(context, App.ctx.getUserId_2(), null);
                MiPushClient.setUserAccount(context, App.ctx.getUserId_2() + "1", null);
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                Log.e("push sign_in", "huawei");
                // Each call builds a new push client and overwrites the static field; the
                // connection result arrives later in connectionCallbacks.
                huaweiPushApiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(onConnectionFailedListener).build();
                huaweiPushApiClient.connect();
            } else {
                Log.e("push sign_in", "jpush");
                // Posted without delay; a timeout reported to mAliasCallback schedules the retry.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, App.ctx.getUserId_2()));
            }
        }
    }


    public void sign_out() {
        if(AppConfig.pushable) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                // Only the alias is unset; the user account set in sign_in is not touched.
                MiPushClient.unsetAlias(context, App.ctx.getUserId_2(), null);
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                // The token can be deleted only when both a token and a client exist; otherwise a
                // warning is logged and nothing else happens.
                if (!TextUtils.isEmpty(huaweiToken) && huaweiPushApiClient != null) {
                    HuaweiPush.HuaweiPushApi.deleteToken(huaweiPushApiClient, huaweiToken);
                } else {
                    Log.w(TAG, "delete token's params is invalid.");
                }
            } else {
                // An empty alias with null tags, reported through the alias callback, clears the
                // binding that sign_in set.
                JPushInterface.setAliasAndTags(context, "", null, mAliasCallback);
            }
        }
    }

    /**
     * On Huawei devices the server report waits for a token, so this call only raises
     * huawei_shortcut; other makers report at once with an empty token.
     */
    public void setShort() {
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            Log.e("setShort", "huawei");
            huawei_shortcut = true;
        } else {
            Log.e("setShort", "other");
            setShort("");
        }
    }

    /**
     * Posts to the "pushnoandtype" URL. The user id comes from the "LoginUser" preferences key
     * "userId", with "" when it is absent.
     */
    public void setShort(String devicetoken) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();

        param.addBodyParameter("usrId", context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("userId", ""));
        // The token is always sent under the parameter name iosDeviceToken, whichever platform is
        // used.
        param.addBodyParameter("iosDeviceToken", devicetoken);
        // Uses the same maker tests as init, so a maker of "HUAWEI" sends "H", an exact "xiaomi"
        // sends "M", and any other maker sends "A".
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            param.addBodyParameter("platform", "M");
        } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            param.addBodyParameter("platform", "H");
        } else {
            param.addBodyParameter("platform", "A");
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("pushnoandtype"), param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server response is only logged; failures are not handled.
                Log.e("pushnoandtype result", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * 通过通知事件跳转
     *
     * @param context
     * @param pkvalue
     * @param programid
     */
    public static void pushJumpToActivityDetail(Context context, String pkvalue, String programid) {
        // Each id check calls equals on the literal, so a null programid matches nothing and falls
        // through to the early return. Each branch sets the target screen and that screen's own
        // extra keys.
        Intent intent = new Intent();

        if ("MBMZYK00070".equals(programid)) {
            intent.setClass(context, WeekPracticeNotDoneActivity.class);
            intent.putExtra("practiceno", pkvalue);
        } else if ("MBMZYX61035".equals(programid)) {
            intent.setClass(context, StudyOnlineDetailActivity.class);
            intent.putExtra("studyonlineno", pkvalue);
            // Two program ids open the same screen and are told apart by activity_type 1 or 2.
            intent.putExtra("activity_type", 1);
        } else if ("MBWJXX61035".equals(programid)) {
            intent.setClass(context, StudyOnlineDetailActivity.class);
            intent.putExtra("studyonlineno", pkvalue);
            intent.putExtra("activity_type", 2);
        } else if ("MBOAG00011".equals(programid)) {
            intent.setClass(context, NewsDetailActivity.class);
            intent.putExtra("nid", pkvalue);
        } else if ("MBOAG00003".equals(programid)) {
            intent.setClass(context, VacationDetailActivity.class);
            intent.putExtra("vacateno", pkvalue);
        } else if ("MBOAG00009".equals(programid)) {
            intent.setClass(context, TaskDetailActivity.class);
            intent.putExtra("no", pkvalue);
            intent.putExtra("type", "0");
        } else if ("MBMEG00022".equals(programid)) {
            intent.setClass(context, CivilyProductInfoActivity.class);
            intent.putExtra("pkValue", pkvalue);
            intent.putExtra("wf_sta", "");
        } else if ("MBMEG00016".equals(programid)) {
            intent.setClass(context, ViolationInfoActivity.class);
            intent.putExtra("pkValue", pkvalue);
            intent.putExtra("isEdit", true);
        } else if ("MBMEG00017".equals(programid)) {
            intent.setClass(context, DngInfoActivity.class);
            intent.putExtra("pkValue", pkvalue);
            intent.putExtra("isEdit", true);
        } else if ("MBOAG00016".equals(programid)) {
            intent.setClass(context, GraveEventDetailActivity.class);
            intent.putExtra("graveno", pkvalue);
            intent.putExtra("type", "0");
        } else if ("MBMEG00030".equals(programid)) {
            intent.setClass(context, ScaffoldDetailActivity.class);
            intent.putExtra("pkValue", pkvalue);
        } else if ("MBMEG00034".equals(programid)) {
            intent.setClass(context, CheckChangeDetailActivity.class);
            intent.putExtra("pkValue", pkvalue);
        } else if ("MBMEG00021".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            // NoticeActivity receives a path of a prefix plus the key; for example, pkvalue "17"
            // with "MBOAG00015" gives "noticeinfo/17".
            intent.putExtra("module", "traininfo/" + pkvalue);
        } else if ("MBOAG00015".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            intent.putExtra("module", "noticeinfo/" + pkvalue);
        } else if ("MBMEG00019".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            intent.putExtra("module", "deviceinfo/" + pkvalue);
        } else if ("MBMEG00026".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            intent.putExtra("module", "safetoolinfo/" + pkvalue);
        } else if ("MBMEG00027".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            intent.putExtra("module", "trainrecordInfo/" + pkvalue);
        } else if ("MBMEG00020".equals(programid)) {
            intent.setClass(context, NoticeActivity.class);
            intent.putExtra("module", "personinfo/" + pkvalue);
        }
        // An unknown program id leaves no component set, so no activity is started.
        if (intent.getComponent() == null) {
            return;
        }
        // NEW_TASK lets any Context, not only an Activity, start the screen, and CLEAR_TOP removes
        // activities stacked above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
