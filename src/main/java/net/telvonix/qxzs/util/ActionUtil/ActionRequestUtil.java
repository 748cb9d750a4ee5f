/*
 * Wraps the app's server endpoints in static helpers. Each one builds a form-encoded POST body,
 * sends it asynchronously with xUtils HttpUtils, and reports the outcome through a ParseCallback.
 * Most helpers resolve their URL with App.ctx.getUrl(name); the shared post helper and
 * followSchedule use Utils.getServiceUrl(name) instead. On success, most responses become a bean,
 * either through a dedicated JsonParseUtil method or through fastjson into a class the caller
 * passes in, and a parser that yields null or throws is reported as a parse error. A few methods
 * hand the raw response string back unparsed, and every network failure maps to the same
 * connection-error message.
 */
package net.telvonix.qxzs.util.ActionUtil;

import android.text.TextUtils;
import android.util.Log;

import cn.leancloud.chatkit.kit.NameValue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.ActivityListResult;
import net.telvonix.qxzs.entity.AddEventReturnInfo;
import net.telvonix.qxzs.ui.approval.HistoryOpinionListResp;
import net.telvonix.qxzs.ui.checkrecord.add.CheckRecordAddBean;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductDetailBean;
import net.telvonix.qxzs.ui.dng.info.DngDetailBean;
import net.telvonix.qxzs.ui.hr_holiday.HolidayInfoBean;
import net.telvonix.qxzs.ui.hr_overwork.bean.HROverWorkDetailResult;
import net.telvonix.qxzs.ui.hr_overwork.bean.HROverWorkListBean;
import net.telvonix.qxzs.ui.hr_overwork.bean.HROverWorkReferenceValue;
import net.telvonix.qxzs.ui.hr_overwork.bean.TimeInfo;
import net.telvonix.qxzs.ui.hr_salary.SalaryDetailBean;
import net.telvonix.qxzs.ui.hr_trip.bean.AddTripRequestResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HROutWorkCzResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HROutWorkInfoResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HRTripListBean;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVacReferenceValue;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVacationDetailResult;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVactionListBean;
import net.telvonix.qxzs.ui.maintainceexecute.AlarmSearchResult;
import net.telvonix.qxzs.ui.maintainceexecute.CreateWorksheetResult;
import net.telvonix.qxzs.ui.maintainceexecute.MaintainExecuteResult;
import net.telvonix.qxzs.ui.scaffold.ScaffoldDetailBean;
import net.telvonix.qxzs.ui.violation.ViolationInfoBean;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.AddNewEvectionBean;
import net.telvonix.qxzs.util.responseBean.AddOverWorkBean;
import net.telvonix.qxzs.util.responseBean.AttachListResp;
import net.telvonix.qxzs.util.responseBean.EvectionDetailBean;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.MyEvectionListBean;
import net.telvonix.qxzs.util.responseBean.NoteListBean;
import net.telvonix.qxzs.util.responseBean.OverWorkInfo;
import net.telvonix.qxzs.util.responseBean.OverWorkListBean;
import net.telvonix.qxzs.util.responseBean.VacationDetailBean;
import net.telvonix.qxzs.util.responseBean.VacationListBean;
import net.telvonix.qxzs.util.responseBean.WorkWithBean;
import net.telvonix.qxzs.util.responseBean.WorkWithCommResp;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, since every member is static. Callbacks get one of two shapes: a new
 * Exception carrying PARSE_EXCEPTION or NET_EXCEPTION with a null result, or a null error with the
 * result. Callers should check the error argument first. In the post helper, a null error does not
 * by itself promise a non-null result.
 */
public class ActionRequestUtil {
    /**
     * Log tag used by most success branches. The YFXWH methods log under the literal string "TAG"
     * instead, so filtering logcat on this value will not show their lines.
     */
    private static final String TAG = "ActionRequestUtil";
    /**
     * Message for the Exception passed to callbacks when a response arrived but could not be
     * turned into the expected object. No cause is attached, so this message is the only thing
     * that tells a bad payload apart from a connection failure.
     */
    private static final String PARSE_EXCEPTION = "数据异常";
    /**
     * Message used in every onFailure branch. The HttpException and the library's error string are
     * dropped, so callers never see the HTTP status or the underlying cause, only this text.
     */
    private static final String NET_EXCEPTION = "无法连接到服务器";


    /**
     * 通用POST请求，返回结果按clazz解析
     */
    public static void post(String apiName, RequestParams params, final Class clazz, final ParseCallback callback) {
        // Generic sender used by the DNG, check, file, civily-product, violation, device and
        // scaffold helpers further down. It resolves apiName through Utils.getServiceUrl rather
        // than App.ctx.getUrl. The call returns at once; the callback runs later, when the library
        // delivers the response or the failure.
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl(apiName),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The type is Object because clazz is a raw Class. Callers receive the
                        // parsed value untyped and must cast it back to the class they passed in.
                        Object bean;
                        try {
                            // fastjson maps the response text into an instance of clazz. A
                            // field-type mismatch or malformed JSON throws here and is caught
                            // below.
                            bean = JSON.parseObject(responseInfo.result, clazz);
                        } catch (Exception e) {
                            // Any parsing exception collapses into PARSE_EXCEPTION. The return is
                            // needed: without it the success call below would also run and the
                            // callback would fire twice.
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                            return;
                        }
                        // Unlike the dedicated helpers, this path has no null check. If
                        // parseObject returns null without throwing, the callback receives null
                        // for both the error and the result.
                        callback.complete(null, bean);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 手机端新增出差
     * @param ownerid
     * @param ownercstno
     * @param evectiontype
     * @param evectionway
     * @param evectionplace
     * @param participant
     * @param evectionstarttime
     * @param evectionendtime
     * @param evectionreason
     * @param evectiongoal
     * @param callback
     */
    public static void addNewEvection(String ownerid, String ownercstno, String evectiontype, String evectionway,
                                      String evectionplace, String participant, String evectionstarttime,
                                      String evectionendtime, String evectionreason, String evectiongoal,
                                      final ParseCallback callback) {
        // A new HttpUtils is built per call, as in each sending method here. The body starts from
        // App.ctx.getParams_2() and gets ten fields whose keys equal the parameter names. The
        // start and end times go out as given, with no formatting or validation here.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("ownerid", ownerid);
        params.addBodyParameter("ownercstno", ownercstno);
        params.addBodyParameter("evectiontype", evectiontype);
        params.addBodyParameter("evectionway", evectionway);
        params.addBodyParameter("evectionplace", evectionplace);
        params.addBodyParameter("participant", participant);
        params.addBodyParameter("evectionstarttime", evectionstarttime);
        params.addBodyParameter("evectionendtime", evectionendtime);
        params.addBodyParameter("evectionreason", evectionreason);
        params.addBodyParameter("evectiongoal", evectiongoal);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addNewEvection"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // JsonParseUtil.addNewEvection alone decides whether the reply is usable.
                        // On success, a null from it is the only thing that produces
                        // PARSE_EXCEPTION; any non-null AddNewEvectionBean is passed through as a
                        // success.
                        AddNewEvectionBean bean = JsonParseUtil.addNewEvection(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取下拉列表
     * @param tables
     * @param fields
     * @param callback
     */
    public static void getFieldOption(final String[] tables, final String[] fields,
                                      final ParseCallback callback) {
        // Builds one "table@@field" pair per index and joins the pairs with commas. fields must
        // have at least tables.length entries; otherwise the loop throws
        // ArrayIndexOutOfBoundsException before any request is sent.
        String tblfields = "";
        for (int i = 0; i < tables.length; i++) {
            // Example: tables {"T1","T2"} with fields {"F1","F2"} gives "T1@@F1,T2@@F2," after the
            // loop, with the trailing comma handled next.
            tblfields += tables[i] + "@@" + fields[i] + ",";
        }
        // Drops the single trailing comma, so the example becomes "T1@@F1,T2@@F2". With an empty
        // tables array the string stays "". The guard then skips substring, which would otherwise
        // get an end index of -1 and throw.
        if (!TextUtils.isEmpty(tblfields)) {
            tblfields = tblfields.substring(0, tblfields.length() - 1);
        }
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields", tblfields);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The same tables and fields arrays are handed to the parser, which is why
                        // they are declared final. They are captured by reference, so a caller
                        // that changes them before the response arrives changes what the parser
                        // sees.
                        FieldOptionBean bean = JsonParseUtil.getFieldOption(responseInfo.result, tables, fields);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取出差列表
     * @param page
     * @param limit
     * @param ownerid
     * @param callback
     */
    public static void getMyEvectionList(String page, String limit, String ownerid,
                                         final ParseCallback callback) {
        // Sends page, limit and ownerid exactly as given. There is no default page or size and no
        // paging arithmetic here; whatever strings the caller passes, including empty ones, reach
        // the server unchanged.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("ownerid", ownerid);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMyEvectionList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The list bean comes from JsonParseUtil.getMyEvectionList. A null from it
                        // is reported as PARSE_EXCEPTION; otherwise the bean goes to the callback
                        // as the result.
                        MyEvectionListBean bean = JsonParseUtil.getMyEvectionList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Fetches one record by its evectionno from the getEvectionInfo endpoint. An empty or unknown
     * number is still sent. Whether the reply parses into an EvectionDetailBean then decides
     * between success and PARSE_EXCEPTION.
     */
    public static void getEvectionInfo(String evectionno,
                                       final ParseCallback callback) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("evectionno", evectionno);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getEvectionInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        EvectionDetailBean bean = JsonParseUtil.getEvectionInfo(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取我的请假列表
     * @param type
     * @param page
     * @param limit
     * @param callback
     */
    public static void getVacationList(String type, String page, String limit,
                                       final ParseCallback callback) {
        // Sends type, page and limit to getVacationList as strings. The caller chooses the type
        // value; it is not checked here.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getVacationList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Prints the whole response body to standard output on every success,
                        // before parsing. The raw text is therefore visible even when the parser
                        // then returns null.
                        System.out.println("getVacationList=" + responseInfo.result);
                        VacationListBean bean = JsonParseUtil.getVacationList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Sends eleven body fields to addNewVacation, each under the same name as its parameter.
     * daynum is passed as the caller computed it; nothing here derives it from startdtm and
     * enddtm.
     */
    public static void addNewVacation(String applyuserid, String deptno, String applydtm,
                                      String daynum, String startdtm, String enddtm, String vactype,
                                      String emernum, String chargeid, String detailexplain,
                                      String note, final ParseCallback callback) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("applyuserid", applyuserid);
        params.addBodyParameter("deptno", deptno);
        params.addBodyParameter("applydtm", applydtm);
        params.addBodyParameter("daynum", daynum);
        params.addBodyParameter("startdtm", startdtm);
        params.addBodyParameter("enddtm", enddtm);
        params.addBodyParameter("vactype", vactype);
        params.addBodyParameter("emernum", emernum);
        params.addBodyParameter("chargeid", chargeid);
        params.addBodyParameter("detailexplain", detailexplain);
        params.addBodyParameter("note", note);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addNewVacation"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed with JsonParseUtil.addNewEvection and delivered as
                        // an AddNewEvectionBean, the same result type addNewEvection produces.
                        // Callers of both methods therefore handle one bean type.
                        AddNewEvectionBean bean = JsonParseUtil.addNewEvection(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Fetches a single record by vacationno. Like the other detail calls, it relies on the parser
     * returning null for an unusable reply; that null is the only parse error reported.
     */
    public static void getVacationInfo(String vacationno, final ParseCallback callback) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("vacationno", vacationno);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getVacationInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("getVacationInfo=" + responseInfo.result);
                        VacationDetailBean bean = JsonParseUtil.getVacationInfo(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     *
     * @param type
     * @param page
     * @param limit
     * @param search_dept 部门
     * @param search_content
     * @param callback
     */
    public static void noteList(String type, String page, String limit, String search_dept,
                                String search_content,
                                final ParseCallback callback) {
        // Sends five filter fields to the notelist endpoint. search_content goes out under the key
        // "search", while search_dept keeps its own name. Both are sent even when empty.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("search_dept", search_dept);
        params.addBodyParameter("search", search_content);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("notelist"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("getVacationInfo=" + responseInfo.result);
                        // The response is printed to standard output before parsing. A null
                        // NoteListBean from the parser becomes PARSE_EXCEPTION.
                        NoteListBean bean = JsonParseUtil.noteList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 增加加班申请
     * @param begindtm
     * @param enddtm
     * @param ovwamt
     * @param appusr
     * @param appcst
     * @param isfv
     * @param caltyp
     * @param appdtm
     * @param appdec
     * @param callback
     */
    public static void addNewOVW(String begindtm, String enddtm, String ovwamt, String appusr,
                                 String appcst, String isfv, String caltyp, String appdtm,
                                 String appdec,
                                 final ParseCallback callback) {
        // Sends nine fields to addNewOVW, each under its parameter's name. ovwamt, isfv and caltyp
        // are passed as the caller supplies them; no amount is derived from begindtm and enddtm
        // here.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("begindtm", begindtm);
        params.addBodyParameter("enddtm", enddtm);
        params.addBodyParameter("ovwamt", ovwamt);
        params.addBodyParameter("appusr", appusr);
        params.addBodyParameter("appcst", appcst);
        params.addBodyParameter("isfv", isfv);
        params.addBodyParameter("caltyp", caltyp);
        params.addBodyParameter("appdtm", appdtm);
        params.addBodyParameter("appdec", appdec);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addNewOVW"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the raw reply at debug level before JsonParseUtil.addNewOVW turns
                        // it into an AddOverWorkBean.
                        Log.d(TAG,"addNewOVW=" + responseInfo.result);
                        AddOverWorkBean bean = JsonParseUtil.addNewOVW(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取我的加班申请列表
     * @param page
     * @param limit
     * @param callback
     */
    public static void getOverWorkList(String page, String limit,
                                       final ParseCallback callback) {
        // Only page and limit are added; no user id is appended here. The endpoint name
        // getMyOVWAppList differs from this method's name, so searches for the URL key should use
        // that literal.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMyOVWAppList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"getMyOVWAppList=" + responseInfo.result);
                        OverWorkListBean bean = JsonParseUtil.getOverWorkList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 加班申请详细
     * @param ovwno
     * @param callback
     */
    public static void getOverWorkInfo(String ovwno, final ParseCallback callback) {
        // Looks up one record by ovwno through the getOVWInfo endpoint and parses it into
        // OverWorkInfo. The raw reply is logged first.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("ovwno", ovwno);
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getOVWInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"getOVWInfo=" + responseInfo.result);
                        OverWorkInfo bean = JsonParseUtil.getOverWorkInfo(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 联系单详细
     * @param pkValue
     * @param userId
     * @param callback
     */
    public static void getWorkWithDetail(String pkValue, String userId, final ParseCallback callback) {
        // Unlike the methods above, this starts from an empty RequestParams rather than
        // App.ctx.getParams_2(). Only pkValue and userId are sent, so the user identity must come
        // from the caller.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("userId", userId);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkWithDetail"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"getWorkWithDetail = " + responseInfo.result);
                        WorkWithBean bean = JsonParseUtil.getWorkWithDetail(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 联系单总结意见
     * @param callback
     */
    public static void getWorkWithCommand(String pgmId, String tblNam, String pkValue, String userId, String toDoListNo,
                                          final ParseCallback callback) {
        // Also starts from an empty RequestParams and sends five fields. pgmId, tblNam and pkValue
        // together with userId identify the record whose operation list is requested from
        // getWorkWithOperationList.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("toDoListNo", TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkWithOperationList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"getWorkWithOperationList = " + responseInfo.result);
                        // JsonParseUtil.getWorkWithCommand builds the WorkWithCommResp. A null
                        // from it is reported as PARSE_EXCEPTION and is the only parse error on
                        // this path.
                        WorkWithCommResp bean = JsonParseUtil.getWorkWithCommand(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 联系单提交
     * @param action
     * @param commandId
     * @param operBz
     * @param excType
     * @param text
     * @param cpteUser
     * @param userId
     * @param toDoListNo
     * @param instNo
     * @param pkValue
     * @param cpteNo
     * @param callback
     */
    public static void workWithSubmit(String action, String commandId, String operBz, String excType, String text, String cpteUser, String userId, String toDoListNo, String instNo, String pkValue, String cpteNo, final ParseCallback callback) {
        // action is not sent as a field; it only picks the endpoint through
        // App.ctx.getUrl(action), so one method serves several submit URLs. The other ten
        // parameters become body fields under their own names, on an empty RequestParams.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("commandId", commandId);
        params.addBodyParameter("operBz", operBz);
        params.addBodyParameter("excType", excType);
        params.addBodyParameter("text", text);
        params.addBodyParameter("cpteUser", cpteUser);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("toDoListNo", toDoListNo);
        params.addBodyParameter("instNo", instNo);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("cpteNo", cpteNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl(action),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"workwith = " + responseInfo.result);
                        // No parsing: the callback receives the raw response String as its result.
                        // A reply in which the server rejects the submission still arrives here as
                        // a success with a null error, so the caller must inspect the text.
                        callback.complete(null, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * tblName	row表名称
     * pkValue	表主键
     * @param tblName
     * @param pkValue
     * @param callback
     */
    public static void getAttachList(String tblName, String pkValue, final ParseCallback callback) {
        // Sends tblName and pkValue on a fresh RequestParams to getAttachList.
        // JsonParseUtil.parseAttachList turns the reply into an AttachListResp, or into null,
        // which is reported as PARSE_EXCEPTION.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblName", tblName);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getAttachList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG,"getAttachList = " + responseInfo.result);
                        AttachListResp bean = JsonParseUtil.parseAttachList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取出差信息
     * @param tripno 出差编号
     */
    public static void getHROutWorkInfoResult(String tripno, final ParseCallback callback) {
        // The tripno argument goes out under the key "trip_no", and langid is always LANGID_CHZ.
        // The body otherwise starts from App.ctx.getParams_2().
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("trip_no", tripno);
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getOutWorkInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "onSuccess: result = " + responseInfo.result);
                        // JsonParseUtil.parseToHROutWorkInfoResult builds the result after the raw
                        // reply is logged at info level.
                        HROutWorkInfoResult bean = JsonParseUtil.parseToHROutWorkInfoResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }
    /**
     * 获取出差的车辆类型
     *
     */
    public static void getHROutWorkCzResult(final ParseCallback callback) {
        // Sends only langid on top of App.ctx.getParams_2(). The parsed HROutWorkCzResult, or
        // PARSE_EXCEPTION on null, goes to the callback.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getOutWorkCz"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HROutWorkCzResult bean = JsonParseUtil.parseToHROutWorkCzResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 添加外出
     * @param trip_typ 外出类型
     * @param plan_begin_dtm 计划开始日期
     * @param plan_end_dtm 计划结束日期
     * @param trip_jtgj_sht 交通工具
     * @param job_handover 工作交接
     * @param expense_amt 相关费用预估
     * @param trip_address 外出地点
     * @param trip_reason 外出事由
     * @param trip_not 注释
     * @param callback
     */
    public static void addHROutWork(String trip_typ, String plan_begin_dtm, String plan_end_dtm, String trip_jtgj_sht, String job_handover, String expense_amt, String trip_address, String trip_reason, String trip_not, final ParseCallback callback) {
        // Adds nine fields whose keys equal the parameter names, plus langid. All values are
        // strings exactly as supplied, including expense_amt; no number parsing happens here.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("trip_typ", trip_typ);
        params.addBodyParameter("plan_begin_dtm", plan_begin_dtm);
        params.addBodyParameter("plan_end_dtm", plan_end_dtm);
        params.addBodyParameter("trip_jtgj_sht", trip_jtgj_sht);
        params.addBodyParameter("job_handover", job_handover);
        params.addBodyParameter("expense_amt", expense_amt);
        params.addBodyParameter("trip_address", trip_address);
        params.addBodyParameter("trip_reason", trip_reason);
        params.addBodyParameter("trip_not", trip_not);
        params.addBodyParameter("langid", LANGID_CHZ);
        // Logs the target URL followed by the encoded body. An IOException while reading the
        // entity only prints a stack trace; the request below is still sent either way.
        try {
            Log.i(TAG, "addNewOverWorkInfo: " + App.ctx.getUrl("addOutWork") + "?" + EntityUtils.toString(params.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addOutWork"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "onSuccess: result = " + responseInfo.result);
                        // The reply becomes an AddTripRequestResult via
                        // JsonParseUtil.parseToAddTripRequestResult. A null from the parser is the
                        // only case reported as PARSE_EXCEPTION.
                        AddTripRequestResult bean = JsonParseUtil.parseToAddTripRequestResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 外出列表
     * @param page
     * @param limit
     * @param callback
     */
    public static void getTripListResult(int page, int limit, final ParseCallback callback) {
        // page and limit arrive as ints and are turned into strings by concatenation; for example
        // page 3 and limit 20 send "3" and "20". App.ctx is read once into a local and used for
        // both the params and the URL.
        HttpUtils httpUtils = new HttpUtils();
        App app = App.ctx;
        RequestParams params = app.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getOutWorkList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "result = " + responseInfo.result);
                        // The list comes back as ActivityListResult of HRTripListBean. Callers
                        // read the items through that generic wrapper rather than a dedicated list
                        // bean.
                        ActivityListResult<HRTripListBean> bean = JsonParseUtil.parseToHRTripListResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 得到请假类型和请假信息的参考值
     */
    public static void getLeaveTypeAndCheckPeriodList(final ParseCallback callback) {
        // Sends only langid to getLeaveTypeAndCheckPeriodList. One HRVacReferenceValue carries
        // both the types and the period reference data that the name suggests, or PARSE_EXCEPTION
        // on null.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeaveTypeAndCheckPeriodList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: result = " + responseInfo.result);
                HRVacReferenceValue bean = JsonParseUtil.parseToHRVAcReferenceValue(responseInfo.result);
                if (bean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, bean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * 添加请假申请
     * @param app_name
     * @param vac_type
     * @param vac_year
     * @param leaves
     * @param callback
     */
    public static void addHRNewVactionInfo(String app_name, String vac_type, String vac_year, String leaves, final ParseCallback callback) {
        // vac_type goes out under the key "vac_typ"; the other keys match their parameter names.
        // leaves is a pre-built string passed through as is.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("app_name", app_name);
        params.addBodyParameter("vac_typ", vac_type);
        params.addBodyParameter("vac_year", vac_year);
        params.addBodyParameter("leaves", leaves);
        params.addBodyParameter("langid", LANGID_CHZ);
        // Logs the URL and encoded body for addNewLeave. An IOException here is only printed, and
        // the request is still sent.
        try {
            Log.i(TAG, "addNewOverWorkInfo: " + App.ctx.getUrl("addNewLeave") + "?" + EntityUtils.toString(params.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addNewLeave"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: result -------= " + responseInfo.result);
                //返回success
                String result = responseInfo.result;
                // Starts as null so that a JSONException leaves it null. The check below then
                // reports PARSE_EXCEPTION instead of throwing out of onSuccess.
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success only when the reply is a JSON object whose "result" is exactly
                // "success". optString returns "" for a missing key, so {"result":"fail"} or {}
                // both yield PARSE_EXCEPTION even though the server answered.
                if (object != null && "success".equals(object.optString("result"))) {
                    // The callback receives the JSONObject itself, not a bean. Callers read any
                    // further fields from it directly.
                    callback.complete(null, object);
                } else {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * 获取我的请假列表
     *
     * @param page
     * @param limit
     * @param callback
     */
    public static void getHRVacationListResult(int page, int limit, final ParseCallback callback) {
        // Same paging as getTripListResult: the ints become strings, for example 1 becomes "1",
        // and langid is fixed. The endpoint is getMyLeaveList, and the result is an
        // ActivityListResult of HRVactionListBean.
        HttpUtils httpUtils = new HttpUtils();
        App app = App.ctx;
        RequestParams params = app.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getMyLeaveList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "result = " + responseInfo.result);
                        ActivityListResult<HRVactionListBean> bean = JsonParseUtil.parseToHRVacationListResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 获取请假单详情
     * @param app_no
     * @param callback
     */
    public static void getHRVactionDetailResult(String app_no, final ParseCallback callback) {
        // Fetches one record by app_no from getLeaveInfo with langid fixed. The parsed
        // HRVacationDetailResult is delivered, or PARSE_EXCEPTION when the parser returns null.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("app_no", app_no);
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getLeaveInfo"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "onSuccess: info = " + responseInfo.result);
                        HRVacationDetailResult bean = JsonParseUtil.parseToHRVacationDetailResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });

    }

    /**
     * year and month are sent as strings exactly as given, so their format is up to the caller.
     * The reply from getUsrSalaryData becomes a SalaryDetailBean.
     */
    public static void getSalaryDetailBean(String year, String month, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("year", year);
        params.addBodyParameter("month", month);
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getUsrSalaryData"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "onSuccess: result = " + responseInfo.result);
                        SalaryDetailBean bean = JsonParseUtil.parseToSalaryDetailBean(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Sends only langid and parses the reply with fastjson directly into HolidayInfoBean rather
     * than through JsonParseUtil.
     */
    public static void getHolidayInfoBean(final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getUsrHolidayData"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "onSuccess: result = " + responseInfo.result);
                        HolidayInfoBean bean;
                        // Both outcomes count as parse errors: an exception from fastjson, handled
                        // by the catch and return, and a null result, handled by the check below.
                        // Either way the callback is called exactly once.
                        try {
                            bean = JSON.parseObject(responseInfo.result, HolidayInfoBean.class);
                        } catch (Exception e) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                            return;
                        }
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 添加加班
     * @param beginDtm
     * @param endDtm
     * @param typeNo
     * @param appHours
     * @param appDays
     * @param reduceMinute
     * @param workBelong
     * @param settleRule
     * @param settleHours
     * @param settleDay
     * @param extraReason
     * @param callback
     */
    public static void addNewOverWorkInfo(String beginDtm, String endDtm, String typeNo, String appHours,
                                          String appDays, String reduceMinute, String workBelong, String settleRule,
                                          String settleHours, String settleDay, String extraReason, final ParseCallback callback) {
        // Maps the camelCase parameters to the server's snake_case keys. For example, typeNo is
        // sent as typ_no, appHours as app_hours_amt, workBelong as work_belong_dat and
        // reduceMinute as reduce_mintue_amt. All values are strings passed through unchanged.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("begin_dtm", beginDtm);
        params.addBodyParameter("end_dtm", endDtm);
        params.addBodyParameter("typ_no", typeNo);
        params.addBodyParameter("app_hours_amt", appHours);
        params.addBodyParameter("app_day_amt", appDays);
        params.addBodyParameter("reduce_mintue_amt", reduceMinute);
        params.addBodyParameter("work_belong_dat", workBelong);
        params.addBodyParameter("settle_rule", settleRule);
        params.addBodyParameter("settle_hours_amt", settleHours);
        params.addBodyParameter("settle_day_amt", settleDay);
        params.addBodyParameter("extra_reason", extraReason);
        params.addBodyParameter("langid", LANGID_CHZ);
        // Logs the addWorkOver URL with the encoded body. An IOException is only printed, and
        // sending continues.
        try {
            Log.i(TAG, "addNewOverWorkInfo: " + App.ctx.getUrl("addWorkOver") + "?" + EntityUtils.toString(params.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addWorkOver"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "addWorkOver=" + responseInfo.result);
                        // JsonParseUtil.parseToAddEventReturnInfo decides whether the reply is
                        // usable. A null becomes PARSE_EXCEPTION; anything else is delivered as an
                        // AddEventReturnInfo.
                        AddEventReturnInfo bean = JsonParseUtil.parseToAddEventReturnInfo(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                                callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Sends only langid to getWorkOverCz and returns the parsed HROverWorkReferenceValue, or
     * PARSE_EXCEPTION when the parser yields null.
     */
    public static void getHRWorkOverCz(final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkOverCz"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HROverWorkReferenceValue bean = JsonParseUtil.parseToHROverWorkReferenceValue(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Same paging pattern as the other HR list calls, with ints turned into strings and langid
     * fixed. The endpoint is getMyOverWorkList, and the result is an ActivityListResult of
     * HROverWorkListBean.
     */
    public static void getHROverWorkListResult(int page, int limit, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        App app = App.ctx;
        RequestParams params = app.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getMyOverWorkList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "result = " + responseInfo.result);
                        ActivityListResult<HROverWorkListBean> bean = JsonParseUtil.parseToHROverWorkListResult(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Sends work_no and langid, and logs the full URL with the encoded body before sending. An
     * IOException during that logging is only printed.
     */
    public static void getHRWorkOverInfo(String work_no, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("work_no", work_no);
        params.addBodyParameter("langid", LANGID_CHZ);
        try {
            Log.i(TAG, "getHRWorkOverInfo: " + App.ctx.getUrl("getWorkOverInfo") + "?" + EntityUtils.toString(params.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkOverInfo"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "getWorkOverInfo=" + responseInfo.result);
                        HROverWorkDetailResult bean;
                        // fastjson maps the reply into HROverWorkDetailResult. A thrown exception
                        // and a null result are both reported as PARSE_EXCEPTION, and the return
                        // stops a second callback call.
                        try {
                            bean = JSON.parseObject(responseInfo.result, HROverWorkDetailResult.class);
                        } catch (Exception e) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                            return;
                        }
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * The end_time argument goes out under the key "end_dtm". The five keys typ_no, begin_dtm,
     * end_dtm, work_belong_dat and reduce_mintue_amt are the same ones addNewOverWorkInfo sends,
     * so both calls take the same input values.
     */
    public static void getHROverWorkTimeInfo(String typ_no, String begin_dtm, String end_time, String work_belong_dat, String reduce_mintue_amt, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("typ_no", typ_no);
        params.addBodyParameter("begin_dtm", begin_dtm);
        params.addBodyParameter("end_dtm", end_time);
        params.addBodyParameter("work_belong_dat", work_belong_dat);
        params.addBodyParameter("reduce_mintue_amt", reduce_mintue_amt);
        params.addBodyParameter("langid", LANGID_CHZ);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkOverDaysHours"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        TimeInfo bean;
                        // fastjson parses the getWorkOverDaysHours reply into TimeInfo. Parse
                        // exceptions and null results both become PARSE_EXCEPTION, with an early
                        // return so the callback fires once.
                        try {
                            bean = JSON.parseObject(responseInfo.result, TimeInfo.class);
                        } catch (Exception e) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                            return;
                        }
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 审批意见
     * @param wfachNo
     * @param callback
     */
    public static void getWorkFlowAttach(String wfachNo, final ParseCallback callback) {
        // Sends wfachNo to the getRevopinionList endpoint. The parsed HistoryOpinionListResp is
        // delivered, or PARSE_EXCEPTION when the parser returns null.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("wfachNo", wfachNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getRevopinionList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "getRevopinionList=" + responseInfo.result);
                        HistoryOpinionListResp bean = JsonParseUtil.getWorkFlowAttach(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Value sent as langid by every HR request above that carries a language field. As a
     * compile-time constant, it can be used by methods declared before it in the class.
     */
    public static final String LANGID_CHZ = "CHZ";
    public static final String LANGID_ENG = "ENG";

    /**
     * Sends pkValue and tblNam to getCommLangList. JsonParseUtil.getCommLangList returns a List of
     * NameValue, so the callback's result is that list, not a bean. An empty list still counts as
     * success; only null is a parse error.
     */
    public static void getCommLangList(String pkValue, String tblNam, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("tblNam", tblNam);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getCommLangList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "getCommLangList=" + responseInfo.result);
                        List<NameValue> bean = JsonParseUtil.getCommLangList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                        } else {
                            callback.complete(null, bean);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Adds one record for pkValue and tblNam with the text vocSht. The raw response string is
     * passed through without parsing, so the caller decides whether the server accepted it.
     */
    public static void addCommLangRecord(String pkValue, String tblNam, String vocSht, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("vocSht", vocSht);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addCommLangRecord"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "addCommLangRecord=" + responseInfo.result);
                        callback.complete(null, responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Deletes by custNo and, like the add call, returns the raw response text as the result. Any
     * server-side refusal shows up only inside that text.
     */
    public static void deleteCommLangRecord(String custNo, final ParseCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("custNo", custNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("deleteCommLangRecord"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "deleteCommLangRecord=" + responseInfo.result);
                        callback.complete(null, responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * Builds a fresh RequestParams with eight caller-supplied fields, including userId, sent to
     * readWorkFlow. The callback parameter here is spelled callBack; the raw response string is
     * returned without parsing.
     */
    public static void workFlowRead(String userId, String pgmId, String tblNam, String pkValue, String todoNo, String operIdx, String operTyp, String comm, final ParseCallback callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", todoNo);
        params.addBodyParameter("operIdx", operIdx);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("comm", comm);
        (new HttpUtils()).send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("readWorkFlow"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "deleteCommLangRecord="+responseInfo.result);
                callBack.complete(null, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callBack.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * 关注日程
     * @param no
     * @param follow
     * @param callback
     */
    public static void followSchedule(String no, String follow,
                                      final ParseCallback callback) {
        // Resolves its URL through Utils.getServiceUrl, like post, rather than App.ctx.getUrl. no
        // is sent as "scheduleno" and follow as "handletype", and the raw reply is passed back
        // unparsed.
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", no);
        params.addBodyParameter("handletype", follow);
        utils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("scheUpdateFollowingSchedule"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callback.complete(null,responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.complete(new Exception(NET_EXCEPTION), null);
                    }
                });
    }

    /**
     * 运行现象维护列表
     * @param page
     * @param limit
     * @param departmentId
     * @param teamId
     * @param statusId
     * @param begDtm
     * @param endDtm
     * @param callback
     */
    public static void getYFXWHList(String page, String limit, String departmentId, String teamId, String statusId, String begDtm, String endDtm, final ParseCallback callback){
        // Uses a fresh RequestParams and adds userid and orgno itself from App.ctx.getUserId_2()
        // and App.ctx.getOrgNo(), read at call time. The seven filters follow under the same names
        // as their parameters.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("departmentId", departmentId);
        params.addBodyParameter("teamId", teamId);
        params.addBodyParameter("statusId", statusId);
        params.addBodyParameter("begDtm", begDtm);
        params.addBodyParameter("endDtm", endDtm);

        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getYFXWHList"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // JsonParseUtil.parseToYFXWHList builds the MaintainExecuteResult. The
                        // early return on null keeps bean.toString() on the next line from being
                        // called on null.
                        MaintainExecuteResult bean = JsonParseUtil.parseToYFXWHList(responseInfo.result);
                        if (bean == null) {
                            callback.complete(new Exception(PARSE_EXCEPTION), null);
                            return;
                        }
                        Log.e("TAG", "--sucess: "+bean.toString());
                        callback.complete(null,bean);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "--failure: "+s);
                        callback.complete(new Exception(NET_EXCEPTION),null);
                    }
                });
    }
    /**
     * 运行现象维护检索栏初始化
     * @param callback
     */
    public static void getYFXWHInitSearch(final ParseCallback callback){
        // Sends only userid and orgno, taken from App.ctx, to getYFXWHInitSearch. Success logs the
        // raw text before parsing it into an AlarmSearchResult.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getYFXWHInitSearch"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", "--initSearch sucess: "+responseInfo.result);
                        // A null from the parser is reported as PARSE_EXCEPTION.
                        AlarmSearchResult bean = JsonParseUtil.parseToYFXWHInitSearch(responseInfo.result);
                        // One call covers both outcomes: error and result are chosen by the same
                        // null test, so exactly one of them is non-null.
                        callback.complete(bean == null ? new Exception(PARSE_EXCEPTION) : null, bean);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "--failure: "+s);
                        callback.complete(new Exception(NET_EXCEPTION),null);
                    }
                });
    }

    /**
     * 创建工单
     * @param pkValue
     * @param callback
     */
    public static void createYFXWHWorkSheet(String pkValue, final ParseCallback callback){
        // Sends userid, orgno and the pkValue of the record that the createYFXWHWorkSheet endpoint
        // is asked to act on.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkValue", pkValue);
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("createYFXWHWorkSheet"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null from createYFXWHWorkSheet is reported as PARSE_EXCEPTION.
                        CreateWorksheetResult bean = JsonParseUtil.createYFXWHWorkSheet(responseInfo.result);
                        // Passes the parsed CreateWorksheetResult, or PARSE_EXCEPTION with a null
                        // result when the parser returns null, in a single callback call.
                        callback.complete(bean == null ? new Exception(PARSE_EXCEPTION) : null, bean);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "--failure: "+s);
                        callback.complete(new Exception(NET_EXCEPTION),null);
                    }
                });
    }

    /**
     * 执行确认维护
     * @param pkValue
     * @param flag
     * @param oprDat
     * @param oprNot
     * @param pmexeNot
     * @param callback
     */
    public static void executeYFXWH(String pkValue, String flag, String oprDat, String oprNot,
                                    String pmexeNot, final ParseCallback<CreateWorksheetResult> callback){
        // Adds userid and orgno from App.ctx, then the five caller fields, each under its own
        // name. flag and the date string oprDat are passed exactly as given.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("oprDat", oprDat);
        params.addBodyParameter("oprNot", oprNot);
        params.addBodyParameter("pmexeNot", pmexeNot);
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("executeYFXWH"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null from executeYFXWH is reported as PARSE_EXCEPTION. The callback is
                        // typed ParseCallback<CreateWorksheetResult>, while the other methods take
                        // a raw ParseCallback.
                        CreateWorksheetResult bean =
                                JsonParseUtil.executeYFXWH(responseInfo.result);
                        // Error and result are picked by one null test, so the typed callback gets
                        // either the parsed CreateWorksheetResult or PARSE_EXCEPTION, never both.
                        callback.complete(bean == null ? new Exception(PARSE_EXCEPTION) : null, bean);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "--failure: "+s);
                        callback.complete(new Exception(NET_EXCEPTION),null);
                    }
                });
    }

    /**
     * 隐患列表
     * @param search
     * @param type
     * @param page
     * @param pageSize
     * @param clazz
     * @param callback
     */
    public static void getDNGList(String search, String type, String page, String pageSize,
                                  Class clazz, final ParseCallback callback) {
        // The pageSize argument goes out under the key "limit". Parsing and callback handling are
        // left to post, so clazz decides the result type.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", pageSize);
        params.addBodyParameter("search", search);
        post("getDNGList", params, clazz, callback);
    }

    /**
     * 隐患详情
     * @param pkValue
     * @param clazz
     * @param callback
     */
    public static void getDNGDetail(String pkValue,
                                    Class clazz, final ParseCallback callback) {
        // The record key is sent as uppercase "PK_VALUE", unlike the lowercase "pkvalue" used by
        // the check and device detail calls. Keys are passed through as written, so each must
        // match its endpoint.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("PK_VALUE", pkValue);
        post("getDNGDetail", params, clazz, callback);
    }

    /**
     * 添加隐患
     * @param detailBean
     * @param clazz
     * @param callback
     */
    public static void addDNG(DngDetailBean detailBean, Class clazz,
                              final ParseCallback callback) {
        RequestParams params = App.ctx.getParams_2();
        // detailBean must be non-null, since its fields are read directly. Each of the 28 values
        // is run through Utils.nullToEmpty before being added, and the body keys are the bean's
        // own field names.
        params.addBodyParameter("PK_VALUE", Utils.nullToEmpty(detailBean.PK_VALUE));
        params.addBodyParameter("CHECK_LEV", Utils.nullToEmpty(detailBean.CHECK_LEV));
        params.addBodyParameter("ORG_NO", Utils.nullToEmpty(detailBean.ORG_NO));
        params.addBodyParameter("CHUSR_ID", Utils.nullToEmpty(detailBean.CHUSR_ID));
        params.addBodyParameter("CHCST_NO", Utils.nullToEmpty(detailBean.CHCST_NO));
        params.addBodyParameter("DNG_NAM", Utils.nullToEmpty(detailBean.DNG_NAM));
        params.addBodyParameter("CHG_SHT", Utils.nullToEmpty(detailBean.CHG_SHT));
        params.addBodyParameter("LSCHG_SHT", Utils.nullToEmpty(detailBean.LSCHG_SHT));
        params.addBodyParameter("FIND_DTM", Utils.nullToEmpty(detailBean.FIND_DTM));
        params.addBodyParameter("DNG_CST", Utils.nullToEmpty(detailBean.DNG_CST));
        params.addBodyParameter("DNG_CONT", Utils.nullToEmpty(detailBean.DNG_CONT));
        params.addBodyParameter("DNG_LEV", Utils.nullToEmpty(detailBean.DNG_LEV));
        params.addBodyParameter("DNG_TYPE", Utils.nullToEmpty(detailBean.DNG_TYPE));
        params.addBodyParameter("XQZG_DTM", Utils.nullToEmpty(detailBean.XQZG_DTM));
        params.addBodyParameter("PUNISH_NUM", Utils.nullToEmpty(detailBean.PUNISH_NUM));
        params.addBodyParameter("CHANGE_CST", Utils.nullToEmpty(detailBean.CHANGE_CST));
        params.addBodyParameter("ACCEPT_CST", Utils.nullToEmpty(detailBean.ACCEPT_CST));
        params.addBodyParameter("CHANGE_USR", Utils.nullToEmpty(detailBean.CHANGE_USR));

        params.addBodyParameter("DNG_CAUSE", Utils.nullToEmpty(detailBean.DNG_CAUSE));
        params.addBodyParameter("ZGQK_DSC", Utils.nullToEmpty(detailBean.ZGQK_DSC));
        params.addBodyParameter("DEAL_PRO", Utils.nullToEmpty(detailBean.DEAL_PRO));
        params.addBodyParameter("ZGYSUSR_ID", Utils.nullToEmpty(detailBean.ZGYSUSR_ID));
        params.addBodyParameter("YSSJ_DTM", Utils.nullToEmpty(detailBean.YSSJ_DTM));
        params.addBodyParameter("YSYJ_DSC", Utils.nullToEmpty(detailBean.YSYJ_DSC));
        params.addBodyParameter("YS_FLG", Utils.nullToEmpty(detailBean.YS_FLG));
        params.addBodyParameter("YS_DSC", Utils.nullToEmpty(detailBean.YS_DSC));
        params.addBodyParameter("ACCEPT_DTM", Utils.nullToEmpty(detailBean.ACCEPT_DTM));
        params.addBodyParameter("FEEDBACK_DTM", Utils.nullToEmpty(detailBean.FEEDBACK_DTM));

        // The DNG fields are posted to addDNG through post, which parses the reply into clazz.
        post("addDNG", params, clazz, callback);
    }

    /**
     * 文件查询列表
     * @param folderno
     * @param search
     * @param type
     * @param orgType
     * @param page
     * @param pageSize
     * @param clazz
     * @param callback
     */
    public static void getFileSearchList(String folderno, String search, String type, String orgType,
                                         String page, String pageSize,
                                         Class clazz, final ParseCallback callback) {
        // Adds six fields; pageSize goes out as "limit". The caller's clazz decides what type post
        // produces from the reply.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("folderno", folderno);
        params.addBodyParameter("search", search);
        params.addBodyParameter("type", type);
        params.addBodyParameter("orgType", orgType);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", pageSize);
        post("getFileSearchList", params, clazz, callback);
    }

    /**
     * 文件目录列表
     * @param clazz
     * @param callback
     */
    public static void getFileFolderList(Class clazz,
                                          final ParseCallback callback) {
        // Adds userid and orgno from App.ctx on top of App.ctx.getParams_2(), then hands off to
        // post for getFileFolderList.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        post("getFileFolderList", params, clazz, callback);
    }

    /**
     * 文件类型列表
     * @param clazz
     * @param callback
     */
    public static void getFileTypeList(Class clazz,
                                       final ParseCallback callback) {
        // Sends App.ctx.getParams_2() with no extra fields; the request carries no filter.
        RequestParams params = App.ctx.getParams_2();
        post("getFileTypeList", params, clazz, callback);
    }

    /**
     * 验收计划列表
     * @param type
     * @param page
     * @param limit
     * @param clazz
     * @param callback
     */
    public static void getCheckPlanList(String type, String page, String limit,
                                        Class clazz, final ParseCallback callback) {
        // Sends type, page and limit as strings to getCheckPlanList through post.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        post("getCheckPlanList", params, clazz, callback);
    }

    /**
     * 验收计划详情
     * @param pkvalue
     * @param clazz
     * @param callback
     */
    public static void getCheckPlanDetail(String pkvalue,
                                          Class clazz, final ParseCallback callback) {
        // Uses the lowercase key "pkvalue" for the record, then delegates to post for
        // getCheckPlanDetail.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        post("getCheckPlanDetail", params, clazz, callback);
    }

    /**
     * 检查整改列表
     * @param type
     * @param search
     * @param page
     * @param limit
     * @param checkdsc
     * @param question
     * @param cstno
     * @param state
     * @param clazz
     * @param callback
     */
    public static void getCheckChangeList(String type, String search, String page, String limit,
                                          String checkdsc, String question, String cstno, String state,
                                          Class clazz, final ParseCallback callback) {
        // Adds eight filter fields under their parameter names, with empty strings passed through
        // as given, then posts to getCheckChangeList.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("search", search);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("checkdsc", checkdsc);
        params.addBodyParameter("question", question);
        params.addBodyParameter("cstno", cstno);
        params.addBodyParameter("state", state);
        post("getCheckChangeList", params, clazz, callback);
    }

    /**
     * 验收通知单列表
     * @param type
     * @param search
     * @param page
     * @param limit
     * @param clazz
     * @param callback
     */
    public static void getCheckNoticeList(String type, String search, String page, String limit,
                                          Class clazz, final ParseCallback callback) {
        // Sends type, search, page and limit to getCheckNoticeList; parsing is left to post and
        // the caller's clazz.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("search", search);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        post("getCheckNoticeList", params, clazz, callback);
    }

    /**
     * 验收通知单详情
     * @param pkvalue
     * @param clazz
     * @param callback
     */
    public static void getCheckNoticeDetail(String pkvalue,
                                            Class clazz, final ParseCallback callback) {
        // Sends the record key as lowercase "pkvalue" to getCheckNoticeDetail through post.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        post("getCheckNoticeDetail", params, clazz, callback);
    }

    /**
     * 添加验收通知单
     * @param name
     * @param place
     * @param startdtm
     * @param enddtm
     * @param goal
     * @param require
     * @param range
     * @param plan
     * @param jsonData
     * @param clazz
     * @param callback
     */
    public static void addCheckNotice(String name, String place, String startdtm, String enddtm,
                                      String goal, String require, String range, String plan,
                                      String jsonData,
                                      Class clazz, final ParseCallback callback) {
        // jsonData is a string the caller has already serialized and is sent as one field next to
        // the eight form fields. Nothing here checks or builds its JSON.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("name", name);
        params.addBodyParameter("place", place);
        params.addBodyParameter("startdtm", startdtm);
        params.addBodyParameter("enddtm", enddtm);
        params.addBodyParameter("goal", goal);
        params.addBodyParameter("require", require);
        params.addBodyParameter("range", range);
        params.addBodyParameter("plan", plan);
        params.addBodyParameter("jsonData", jsonData);
        post("addCheckNotice", params, clazz, callback);
    }

    /**
     * 添加变更项
     * @param pkvalue
     * @param changedesc
     * @param clazz
     * @param callback
     */
    public static void addCheckChange(String pkvalue, String changedesc, Class clazz, final ParseCallback callback) {
        // Posts to the saveChangeDesc endpoint, not one named after this method, with the record
        // key pkvalue and the text changedesc.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("changedesc", changedesc);
        post("saveChangeDesc", params, clazz, callback);
    }

    /**
     * 验收范围列表
     * @param search
     * @param page
     * @param limit
     * @param clazz
     * @param callback
     */
    public static void getCheckRangeList(String search, String page, String limit,
                                         Class clazz, final ParseCallback callback) {
        // Sends search, page and limit to getCheckRangeList through post.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("search", search);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        post("getCheckRangeList", params, clazz, callback);
    }

    /**
     * 验收记录列表
     * @param planNo
     * @param page
     * @param limit
     * @param clazz
     * @param callback
     */
    public static void getCheckRecordList(String planNo, String page, String limit,
                                          Class clazz, final ParseCallback callback) {
        // The planNo argument goes out under the key "plan", together with page and limit, to
        // getCheckRecordList.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("plan", planNo);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        post("getCheckRecordList", params, clazz, callback);
    }

    /**
     * 验收记录详情
     * @param pkvalue
     * @param clazz
     * @param callback
     */
    public static void getCheckRecordDetail(String pkvalue,
                                            Class clazz, final ParseCallback callback) {
        // Sends the record key as lowercase "pkvalue" to getCheckRecordDetail through post.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        post("getCheckRecordDetail", params, clazz, callback);
    }

    /**
     * 添加验收记录
     * @param checkRecordAddBean
     * @param jsonData
     * @param clazz
     * @param callback
     */
    public static void addCheckRecord(CheckRecordAddBean checkRecordAddBean, String jsonData,
                                      Class clazz, final ParseCallback callback) {
        // checkRecordAddBean must be non-null. Unlike the DNG, civily-product and scaffold
        // builders, its fields are added as they are, without Utils.nullToEmpty. jsonData is a
        // pre-serialized string sent alongside them.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("plan", checkRecordAddBean.plan);
        params.addBodyParameter("startdtm", checkRecordAddBean.startdtm);
        params.addBodyParameter("enddtm", checkRecordAddBean.enddtm);
        params.addBodyParameter("leader", checkRecordAddBean.leader);
        params.addBodyParameter("member", checkRecordAddBean.member);
        params.addBodyParameter("goal", checkRecordAddBean.goal);
        params.addBodyParameter("require", checkRecordAddBean.require);
        params.addBodyParameter("range", checkRecordAddBean.range);
        params.addBodyParameter("jsonData", jsonData);
        post("addCheckRecord", params, clazz, callback);
    }

    /**
     * 无违章文明生产监督列表
     * @param params
     * @param clazz
     * @param callback
     */
    public static void getNewCivilyProductList(RequestParams params,
                                               Class clazz,
                                               final ParseCallback callback) {
        // The caller builds the whole RequestParams, so this method adds nothing; filters and any
        // shared fields are the caller's job.
        post("getNewCivilyProductList", params, clazz, callback);
    }

    /**
     * 添加无违章文明生产监督
     * @param detailBean
     * @param clazz
     * @param callback
     */
    public static void addCivilyProduct(CivilyProductDetailBean detailBean, Class clazz,
                                        final ParseCallback callback) {
        RequestParams params = App.ctx.getParams_2();
        // detailBean must be non-null. Each of its 18 fields passes through Utils.nullToEmpty and
        // is sent under the bean's field name, then the body is posted to addCivilyProduct.
        params.addBodyParameter("PK_VALUE", Utils.nullToEmpty(detailBean.PK_VALUE));
        params.addBodyParameter("INCIVY_TYPNO", Utils.nullToEmpty(detailBean.INCIVY_TYPNO));
        params.addBodyParameter("INCIVY_USR_ID", Utils.nullToEmpty(detailBean.INCIVY_USR_ID));
        params.addBodyParameter("INCIVY_CST", Utils.nullToEmpty(detailBean.INCIVY_CST));
        params.addBodyParameter("INCIVY_DAT", Utils.nullToEmpty(detailBean.INCIVY_DAT));
        params.addBodyParameter("INCIVY_LOC", Utils.nullToEmpty(detailBean.INCIVY_LOC));
        params.addBodyParameter("INCIVY_DEC", Utils.nullToEmpty(detailBean.INCIVY_DEC));
        params.addBodyParameter("CHANGE_DAT", Utils.nullToEmpty(detailBean.CHANGE_DAT));
        params.addBodyParameter("CHANGE_CST", Utils.nullToEmpty(detailBean.CHANGE_CST));
        params.addBodyParameter("CHECK_CST", Utils.nullToEmpty(detailBean.CHECK_CST));
        params.addBodyParameter("INCIVY_AREA", Utils.nullToEmpty(detailBean.INCIVY_AREA));
        params.addBodyParameter("INCIVY_UNIT", Utils.nullToEmpty(detailBean.INCIVY_UNIT));
        params.addBodyParameter("CHANGE_USR", Utils.nullToEmpty(detailBean.CHANGE_USR));
        params.addBodyParameter("ZGYSUSR_ID", Utils.nullToEmpty(detailBean.ZGYSUSR_ID));
        params.addBodyParameter("ZGSJ", Utils.nullToEmpty(detailBean.ZGSJ));
        params.addBodyParameter("ZGQK_DSC", Utils.nullToEmpty(detailBean.ZGQK_DSC));
        params.addBodyParameter("YSSJ_DTM", Utils.nullToEmpty(detailBean.YSSJ_DTM));
        params.addBodyParameter("CL_FLG", Utils.nullToEmpty(detailBean.CL_FLG));
        post("addCivilyProduct", params, clazz, callback);
    }

    /**
     * 无违章文明生产监督详情
     * @param pkValue
     * @param clazz
     * @param callback
     */
    public static void getCivilyProductDetail(String pkValue, Class clazz,
                                              final ParseCallback callback) {
        // The pkValue argument goes out under the lowercase key "pkvalue" to
        // getCivilyProductDetail.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkValue);
        post("getCivilyProductDetail", params, clazz, callback);
    }

    /**
     * 违章管理详情
     * @param pkValue
     * @param clazz
     * @param callback
     */
    public static void getViolationDetail(String pkValue, Class clazz,
                                          final ParseCallback callback) {
        // Posts to the getBreakRulesDetail endpoint, which differs from this method's name, with
        // the key in uppercase "PK_VALUE".
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("PK_VALUE", pkValue);
        post("getBreakRulesDetail", params, clazz, callback);
    }

    /**
     * 添加违章信息
     * @param detailBean
     * @param clazz
     * @param callback
     */
    public static void addBreakRules(ViolationInfoBean detailBean, Class clazz,
                                     final ParseCallback callback) {
        RequestParams params = App.ctx.getParams_2();
        // detailBean must be non-null. Its 18 fields, each run through Utils.nullToEmpty, are sent
        // under the bean's field names and posted to addBreakRules.
        params.addBodyParameter("PK_VALUE", Utils.nullToEmpty(detailBean.PK_VALUE));
        params.addBodyParameter("WZGL_NAM", Utils.nullToEmpty(detailBean.WZGL_NAM));
        params.addBodyParameter("WZUSR_NAM", Utils.nullToEmpty(detailBean.WZUSR_NAM));
        params.addBodyParameter("WZDW_NAM", Utils.nullToEmpty(detailBean.WZDW_NAM));
        params.addBodyParameter("FS_DTM", Utils.nullToEmpty(detailBean.FS_DTM));
        params.addBodyParameter("FSDD_DSC", Utils.nullToEmpty(detailBean.FSDD_DSC));

        params.addBodyParameter("SJ_DSC", Utils.nullToEmpty(detailBean.SJ_DSC));
        params.addBodyParameter("GRD_TYP", Utils.nullToEmpty(detailBean.GRD_TYP));
        params.addBodyParameter("CF_AMT", Utils.nullToEmpty(detailBean.CF_AMT));
        params.addBodyParameter("JCUSR_ID", Utils.nullToEmpty(detailBean.JCUSR_ID));
        params.addBodyParameter("WZBZ_DSC", Utils.nullToEmpty(detailBean.WZBZ_DSC));
        params.addBodyParameter("WZYY_DSC", Utils.nullToEmpty(detailBean.WZYY_DSC));
        params.addBodyParameter("WZKF_NUM", Utils.nullToEmpty(detailBean.WZKF_NUM));
        params.addBodyParameter("WZBG_FLG", Utils.nullToEmpty(detailBean.WZBG_FLG));
        params.addBodyParameter("ZGQK_DSC", Utils.nullToEmpty(detailBean.ZGQK_DSC));
        params.addBodyParameter("ZGSJ", Utils.nullToEmpty(detailBean.ZGSJ));
        params.addBodyParameter("ZGYSUSR_ID", Utils.nullToEmpty(detailBean.ZGYSUSR_ID));
        params.addBodyParameter("YSSJ_DTM", Utils.nullToEmpty(detailBean.YSSJ_DTM));

        post("addBreakRules", params, clazz, callback);
    }

    /**
     * 设备台账详情
     * @param pkvalue
     * @param clazz
     * @param callback
     */
    public static void getDeviceLedgerDetail(String pkvalue, Class clazz,
                                             final ParseCallback callback){
        // Sends the lowercase "pkvalue" key to getDeviceLedgerDetail; post and the caller's clazz
        // handle the reply.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        post("getDeviceLedgerDetail", params, clazz, callback);
    }

    /**
     * 脚手架验收列表
     * @param type
     * @param search
     * @param page
     * @param limit
     * @param date
     * @param cstno
     * @param clazz
     * @param callback
     */
    public static void getNewScaffoldList(String type, String search, String page, String limit,
                                          String date, String cstno,
                                          Class clazz, final ParseCallback callback) {
        // Adds six fields, with the order of additions not mattering for a form body. The request
        // goes to getNewScaffoldingList, whose name differs from this method's.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("type", type);
        params.addBodyParameter("search", search);
        params.addBodyParameter("date", date);
        params.addBodyParameter("cstno", cstno);
        post("getNewScaffoldingList", params, clazz, callback);
    }

    /**
     * 添加脚手架
     * @param detailBean
     * @param clazz
     * @param callback
     */
    public static void addScaffold(ScaffoldDetailBean detailBean, Class clazz,
                                   final ParseCallback callback) {
        RequestParams params = App.ctx.getParams_2();
        // The bean's PK_VALUE is sent under lowercase "pkvalue", while the scaffold fields keep
        // uppercase keys and the three eval fields lowercase ones. Fifteen values in all pass
        // through Utils.nullToEmpty, and detailBean must be non-null.
        params.addBodyParameter("pkvalue", Utils.nullToEmpty(detailBean.PK_VALUE));
        params.addBodyParameter("JSJ_CONTENT", Utils.nullToEmpty(detailBean.JSJ_CONTENT));
        params.addBodyParameter("JSJ_LOCALTION", Utils.nullToEmpty(detailBean.JSJ_LOCALTION));
        params.addBodyParameter("JSJ_LONG", Utils.nullToEmpty(detailBean.JSJ_LONG));
        params.addBodyParameter("JSJ_WIDTH", Utils.nullToEmpty(detailBean.JSJ_WIDTH));
        params.addBodyParameter("JSJ_HEIGHT", Utils.nullToEmpty(detailBean.JSJ_HEIGHT));
        params.addBodyParameter("JSJ_ALTITUDE", Utils.nullToEmpty(detailBean.JSJ_ALTITUDE));
        params.addBodyParameter("JSJ_CST", Utils.nullToEmpty(detailBean.JSJ_CST));
        params.addBodyParameter("JSJ_USR", Utils.nullToEmpty(detailBean.JSJ_USR));
        params.addBodyParameter("SETUP_DTM", Utils.nullToEmpty(detailBean.SETUP_DTM));
        params.addBodyParameter("USE_DTM", Utils.nullToEmpty(detailBean.USE_DTM));
        params.addBodyParameter("EXTEND_DTM", Utils.nullToEmpty(detailBean.EXTEND_DTM));

        params.addBodyParameter("evaluserid", Utils.nullToEmpty(detailBean.evaluserid));
        params.addBodyParameter("evaltime", Utils.nullToEmpty(detailBean.evaltime));
        params.addBodyParameter("evalcontent", Utils.nullToEmpty(detailBean.evalcontent));

        // Posts the scaffold body to addScaffolding, whose name differs from this method's; clazz
        // sets the parsed result type.
        post("addScaffolding", params, clazz, callback);
    }

}
