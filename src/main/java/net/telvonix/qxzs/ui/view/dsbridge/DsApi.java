/*
 * Implements the native side of a JavaScript bridge: each @JavascriptInterface method takes a JSON
 * message from the page and answers through a CompletionHandler with a JSON or plain string. Calls
 * that can finish at once reply directly, while calls that open a picker, dialog, popup or network
 * request reply from the listener or callback. Calls that launch an activity for a result store
 * their handler in waitHandler. They are answered later from onActivityResult, matched by request
 * code, or from onFlowSubmitEvent for workflow steps. Because waitHandler holds one handler, a new
 * waiting call replaces the previous one, and only the most recent can receive a result.
 */
package net.telvonix.qxzs.ui.view.dsbridge;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import choose.lm.com.fileselector.activitys.ChooseFileActivity;
import choose.lm.com.fileselector.model.FileInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.contact.MultiplePersonSelectActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.FileCheck;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.LocationManager;
import net.telvonix.qxzs.util.ToastUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Methods exposed to Js through DsBridge */

public class DsApi {

    private static final String TAG = "DsApi";
    /**
     * Request codes handed to startActivityForResult or to the picture and scan libraries, and
     * matched again in onActivityResult to decide how the returned Intent is turned into JSON for
     * the page.
     */
    private static final int REQUEST_ORG = 0xff01;
    private static final int REQUEST_DEPT = 0xff02;
    private static final int REQUEST_USER = 0xff03;
    private static final int REQUEST_REFRE = 0xff04;
    private static final int REQUEST_IMAGE = 0xff05;
    private static final int REQUEST_SCAN = 0xff06;
    private static final int REQUEST_FILE = 0xff07;

    /**
     * Host activity used to start screens, show dialogs and popups, and build views; closeWindow
     * finishes it.
     */
    private Activity activity;
    /**
     * Single pending-reply slot shared by every call that waits for another screen;
     * onActivityResult and onFlowSubmitEvent complete whatever handler was stored last.
     */
    private CompletionHandler waitHandler;
    /**
     * Created lazily by showProgressDialog and reset to null by closeProgressDialog, so each
     * upload shows a fresh dialog instance.
     */
    CustomProgressDialog progressDialog;

    public DsApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getIpPort(JSONObject msg, CompletionHandler handler) {
        String urlPath = App.ctx.getUrlPath();
        urlPath = urlPath.replace("http://", "");
        urlPath = urlPath.replace("/Liems/", "");
        handle(handler, urlPath);
    }

    /**
     * Answers with a JSON object for the logged-in user; the password field is always an empty
     * string, and the cstNo and cstName keys carry the department number and name.
     */
    @JavascriptInterface
    public void getUserInfo(JSONObject msg, CompletionHandler handler) {
        JSONObject object = new JSONObject();
        try {
            LoginUser user =  App.ctx.getLoginUser();
            object.put("userId",user.getUserId());
            object.put("password","");
            object.put("userName",user.getUserName());
            object.put("orgNo",user.getOrgNo());
            object.put("orgName",user.getOrgName());
            object.put("cstNo",user.getDeptNo());
            object.put("cstName",user.getDeptName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the fields added before it are still sent.
        handle(handler, object.toString());
    }

    /**
     * Sends success first, then finishes the host activity, so the reply is issued before the page
     * is torn down.
     */
    @JavascriptInterface
    public void closeWindow(JSONObject msg, CompletionHandler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handle(handler, object.toString());
        activity.finish();
    }

    /**
     * Starts a location request and answers from the listener, stopping location as soon as a fix
     * arrives. The coordinate is latitude then longitude joined by a comma, e.g. 30.5 and 114.3
     * give "30.5,114.3".
     */
    @JavascriptInterface
    public void getLocation(JSONObject msg, CompletionHandler handler) {
        LocationManager.getmInstance().initLocation(activity, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LocationManager.getmInstance().stopLocation();
                String address = bdLocation.getAddrStr();
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                JSONObject object = new JSONObject();
                try {
                    object.put("address", address);
                    object.put("coordinate", lat + "," + lon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handle(handler, object.toString());
            }
        });
    }

    @JavascriptInterface
    public void chooseLocation(JSONObject msg, CompletionHandler handler) {
    }

    @JavascriptInterface
    public void chooseOrg(JSONObject msg, CompletionHandler handler) {
    }

    /**
     * Opens a person picker whose result returns under REQUEST_USER. When the serialized message
     * contains the text true anywhere, it uses SelectPersonActivity scoped to the current
     * organisation; otherwise it uses MultiplePersonSelectActivity. The test is on the whole
     * message string, so any key or value containing true selects the first branch.
     */
    @JavascriptInterface
    public void chooseUser(JSONObject msg, CompletionHandler handler) {
        if(msg.toString().contains("true")) {
            Intent intent = new Intent(activity, SelectPersonActivity.class);
            intent.putExtra("type",msg.toString().contains("true")?1:2);
            intent.putExtra("title","选择人员");
            intent.putExtra("currNo", App.ctx.getOrgNo());
            activity.startActivityForResult(intent, REQUEST_USER);
        } else {
            Intent intent = new Intent(activity, MultiplePersonSelectActivity.class);
            activity.startActivityForResult(intent, REQUEST_USER);
        }
        // Stored after the launch; the chosen users come back as a JSON array of name and id from
        // onActivityResult.
        waitHandler = handler;

    }
    
    /**
     * Opens the organisation list at level 0 below the current organisation; the chosen department
     * returns under REQUEST_DEPT and is sent as {name, id}.
     */
    @JavascriptInterface
    public void chooseDept(JSONObject msg, CompletionHandler handler) {
        Intent intent = new Intent(activity,OrgSelectList.class);
        intent.putExtra("title","选择部门");
        intent.putExtra("currNo",App.ctx.getOrgNo());
        intent.putExtra("level","0");
        activity.startActivityForResult(intent, REQUEST_DEPT);
        waitHandler = handler;
    }

    /**
     * Answers at once with a fixed project object; the message is not read.
     */
    @JavascriptInterface
    public void chooseProject(JSONObject msg, CompletionHandler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("projectname", "示例单位");
            object.put("projectno", "sldw");
            object.put("projecttype", "项目类型");
            object.put("projectyear", "年度");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handle(handler, object.toString());
    }
    
    /**
     * Joins year, month and day with hyphens exactly as the listener passes the strings, so any
     * zero padding comes from the picker.
     */
    @JavascriptInterface
    public void chooseDate(JSONObject msg, CompletionHandler handler) {
        DateChooseView.pickDate(activity, new DateChooseView.OnDatePickListener() {
            @Override
            public void onDatePick(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                handle(handler, date);
            }
        });
    }

    /**
     * Shows a 24-hour time picker preset to the current hour and minute. The reply is zero-padded
     * with seconds fixed at 00, e.g. hour 9 and minute 5 give 09:05:00.
     */
    @JavascriptInterface
    public void chooseTime(JSONObject msg, CompletionHandler handler) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = String.format("%02d:%02d:00", hourOfDay, minute);
                handle(handler, time);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }
    
    /**
     * A throwaway TextView is passed as the target view. The reply is read from the tag of the
     * view given to the click listener, so that tag must hold a String.
     */
    @JavascriptInterface
    public void chooseDateTime(JSONObject msg, CompletionHandler handler) {
        DateTimeChooseView.getInstance().pickDate(activity, new TextView(activity), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String time = (String) v.getTag();
                handle(handler, time);
            }
        });
    }

    @JavascriptInterface
    public void chooseReferenceValue(JSONObject msg, CompletionHandler handler) {
    }

    /**
     * Answers at once with a fixed name and id pair; the message is not read.
     */
    @JavascriptInterface
    public void chooseForeignKey(JSONObject msg, CompletionHandler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "示例单位");
            object.put("id", "sldw");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handle(handler, object.toString());
    }
    
    /**
     * Opens the gallery for all media types with 1 to 9 items, the camera entry shown and no
     * compression. The selection returns under REQUEST_IMAGE and is sent as a JSON array of name
     * and path.
     */
    @JavascriptInterface
    public void chooseImage(JSONObject msg, CompletionHandler handler) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .cameraFileName("")
                .selectionMode(2)
                .isSingleDirectReturn(false)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isOpenStyleCheckNumMode(false)
                .isZoomAnim(true)
                .imageFormat(".png")
                .compress(false)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .openClickSound(false)
                .isGif(false)
                .minimumCompressSize(100)
                .forResult(REQUEST_IMAGE);
        waitHandler = handler;
    }
    
    /**
     * Launches the file chooser; the selected files return under REQUEST_FILE.
     */
    @JavascriptInterface
    public void chooseFile(JSONObject msg, CompletionHandler handler) {
        Intent intent = ChooseFileActivity.newIntent(activity, true);
        activity.startActivityForResult(intent, REQUEST_FILE);
        waitHandler = handler;
    }
    
    /**
     * Uploads local files for one record: data.urls holds file paths, and data.tblnam with
     * data.pkvalue identify the record. The progress dialog stays up until either callback closes
     * it. The reply is {"result": value}, taken from the result field of the server JSON, or
     * {"result":"fail"} when the body is not JSON or the request fails.
     */
    @JavascriptInterface
    public void uploadImage(JSONObject msg, final CompletionHandler handler) {
        Log.e("","----uploadImage 0");
        showProgressDialog("");
        JSONObject jsonObject = msg.optJSONObject("data");
        String pkvalue = jsonObject.optString("pkvalue");
        String tblnam = jsonObject.optString("tblnam");
        JSONArray jsonArray = jsonObject.optJSONArray("urls");
        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            File file = new File(jsonArray.optString(i));
            fileList.add(file);
        }
        NetFileUtil.uploadAttach_normal(tblnam, pkvalue, fileList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("","----uploadImage success");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(handler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    handle(handler, "{\"result\":\"fail\"}");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("","----uploadImage fail");
                closeProgressDialog();
                // Only the failure path shows a toast; the page still receives fail.
                ToastUtil.shortToast(activity, "上传附件失败");
                handle(handler, "{\"result\":\"fail\"}");
            }
        });
    }

    /**
     * Opens the photo preview at the index of the url equal to data.current; with no match it
     * starts at 0, and with repeats the last match wins. For example, current equal to the second
     * of three urls gives position 1. Success is sent right after the preview starts, not when it
     * closes.
     */
    @JavascriptInterface
    public void previewImage(JSONObject msg, CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String current = jsonObject.optString("current");
            JSONArray jsonArray = jsonObject.optJSONArray("urls");
            ArrayList<PhotoModel> list = new ArrayList<>();
            int position = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                String path = jsonArray.optString(i);
                PhotoModel model = new PhotoModel(path, false);
                list.add(model);
                if (current.equals(path)) {
                    position = i;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", list);
            bundle.putInt("position", position);
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            JSONObject object = new JSONObject();
            object.put("result", "success");
            handle(handler, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the path to the picture library's external video player; no reply is sent to the
     * page.
     */
    @JavascriptInterface
    public void previewVideo(JSONObject msg, CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String path = jsonObject.optString("path");
            PictureSelector.create(activity).externalPictureVideo(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FileCheck with the src url and the display name; no reply is sent to the page.
     */
    @JavascriptInterface
    public void previewFile(JSONObject msg, CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String url = jsonObject.optString("src");
            String name = jsonObject.optString("name");
            Intent intent = new Intent(activity, FileCheck.class);
            intent.putExtra("url", url);
            intent.putExtra("filename", name);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the approval history for the table and key with an empty pgmId, then replies success
     * at once.
     */
    @JavascriptInterface
    public void previewWorkflowHistory(JSONObject msg, CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String tblNam = jsonObject.optString("tblNam");
            String pkValue = jsonObject.optString("pkValue");
            Intent intent = new Intent(activity, ApprovalDetailSPActivity.class);
            intent.putExtra("pgmId", "");
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            activity.startActivity(intent);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("result", "success");
            handle(handler, jsonObject1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the five data fields as form parameters to the getWorkFlowOperationList service and
     * forwards the server body unchanged; on failure the page gets {"result":"fail"}.
     */
    @JavascriptInterface
    public void getWorkFlowOperationList(JSONObject msg, final CompletionHandler handler) {
        JSONObject jsonObject = msg.optJSONObject("data");
        String pgmId = jsonObject.optString("pgmId");
        String tblNam = jsonObject.optString("tblNam");
        String pkValue = jsonObject.optString("pkValue");
        String userId = jsonObject.optString("userId");
        String toDoListNo = jsonObject.optString("toDoListNo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("toDoListNo", toDoListNo);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkFlowOperationList"),
                params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handle(handler, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "fail");
                    handle(handler, jsonObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * WorkFlowUtil shows the commands for the record over the activity's decor view, and fromDWeb
     * is set before ShowCommandAndJump runs. The handler is stored for a later reply from
     * onFlowSubmitEvent or onActivityResult.
     */
    @JavascriptInterface
    public void startWorkFlowOperationList(JSONObject msg, final CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String pgmId = jsonObject.optString("pgmId");
            String tblNam = jsonObject.optString("tblNam");
            String pkValue = jsonObject.optString("pkValue");
            jsonObject.optString("userId");
            WorkFlowUtil util = new WorkFlowUtil(activity, activity.getWindow().getDecorView(), pgmId,
                    tblNam, pkValue, "", "");
            util.fromDWeb = true;
            util.ShowCommandAndJump();
            waitHandler = handler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one OperationCmd and one label for each entry of data.arys in the same order, so
     * popup index i selects cmds.get(i). The record fields are read first because the loop reuses
     * jsonObject for each array entry.
     */
    @JavascriptInterface
    public void approveWorkFlowOperationList(JSONObject msg, final CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            final String pgmId = jsonObject.optString("pgmId");
            final String tblNam = jsonObject.optString("tblNam");
            final String pkValue = jsonObject.optString("pkValue");
            final String toDoListNo = jsonObject.optString("toDoListNo");
            final List<OperationCmd> cmds = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("arys");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                OperationCmd cmd = new OperationCmd();
                cmd.operName = jsonObject.optString("operName");
                cmd.isHascomm = jsonObject.optString("isHascomm");
                cmd.operTyp = jsonObject.optString("operTyp");
                cmd.operIdx = jsonObject.optString("operIdx");
                cmds.add(cmd);
                labels.add(cmd.operName);
            }
            View parentView = activity.getWindow().getDecorView();
            // Choosing an item opens ApprovalActivity with that command; the handler is stored
            // only inside onItemClick, so until an item is chosen waitHandler keeps its previous
            // value.
            new BottomPopupWindow().showPopupWindow(activity, parentView, labels, new BottomPopupItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    OperationCmd cmd = cmds.get(i);
                    Intent intent = new Intent(activity, ApprovalActivity.class);
                    intent.putExtra("module", "");
                    intent.putExtra("pgmId", pgmId);
                    intent.putExtra("tblNam", tblNam);
                    intent.putExtra("pkValue", pkValue);
                    intent.putExtra("approveNode", "");
                    intent.putExtra("OperationCmd", cmd);
                    intent.putExtra("toDoListNo", toDoListNo);
                    activity.startActivity(intent);
                    waitHandler = handler;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same launch as a popup choice in approveWorkFlowOperationList, but takes the
     * command directly from data.cmd. The record fields are read before jsonObject is reassigned
     * to that nested object.
     */
    @JavascriptInterface
    public void approveWorkFlow(JSONObject msg, final CompletionHandler handler) {
        try {
            JSONObject jsonObject = msg.optJSONObject("data");
            String pgmId = jsonObject.optString("pgmId");
            String tblNam = jsonObject.optString("tblNam");
            String pkValue = jsonObject.optString("pkValue");
            String toDoListNo = jsonObject.optString("toDoListNo");
            jsonObject = jsonObject.optJSONObject("cmd");
            OperationCmd cmd = new OperationCmd();
            cmd.operName = jsonObject.optString("operName");
            cmd.isHascomm = jsonObject.optString("isHascomm");
            cmd.operTyp = jsonObject.optString("operTyp");
            cmd.operIdx = jsonObject.optString("operIdx");
            Intent intent = new Intent(activity, ApprovalActivity.class);
            intent.putExtra("module", "");
            intent.putExtra("pgmId", pgmId);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", cmd);
            intent.putExtra("toDoListNo", toDoListNo);
            activity.startActivity(intent);
            waitHandler = handler;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the scanner under REQUEST_SCAN; the scanned text is later read from the return_result
     * extra.
     */
    @JavascriptInterface
    public void scanCode(JSONObject msg, CompletionHandler handler) {
        try {
            ZXingScanActivity.goMyActivity(activity, REQUEST_SCAN);
            waitHandler = handler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply goes through here; a null handler, such as waitHandler before any waiting call,
     * is skipped rather than dereferenced.
     */
    private <T> void handle(CompletionHandler handler, String t) {
        if (handler != null) handler.complete(t);
    }

    /**
     * Routes a finished activity result to waitHandler by request code. A result other than
     * RESULT_OK, or null data, is ignored, so the waiting call gets no reply; unknown codes also
     * fall through.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Organisation results use the upper-case keys NAME and ID, unlike the lower-case
                // name and id used for departments, users and reference values.
                case REQUEST_ORG:
                    String companyId = data.getStringExtra("CompanyId");
                    String companyNam = data.getStringExtra("CompanyNam");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("NAME", companyNam);
                        object.put("ID", companyId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(waitHandler,object.toString());
                    break;
                case REQUEST_DEPT:
                    String deptNo = data.getStringExtra("deptno");
                    String deptName = data.getStringExtra("deptname");
                    JSONObject object1 = new JSONObject();
                    try {
                        object1.put("name", deptName);
                        object1.put("id", deptNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(waitHandler,object1.toString());
                    break;
                // userids and usernames are paired by index, e.g. two ids give
                // [{"name":…,"id":…},{"name":…,"id":…}]. The loop runs over userids, so usernames
                // needs at least as many entries.
                case REQUEST_USER:
                    ArrayList<String> userids = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    JSONArray jsonArray = new JSONArray();

                    try {
                        for (int i = 0; i < userids.size(); i++) {
                            JSONObject object2 = new JSONObject();
                            object2.put("name", usernames.get(i));
                            object2.put("id", userids.get(i));
                            jsonArray.put(object2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    handle(waitHandler,jsonArray.toString());
                    break;
                case REQUEST_REFRE:
                    String name = data.getStringExtra("name");
                    String value = data.getStringExtra("value");
                    JSONObject object3 = new JSONObject();
                    try {
                        object3.put("name", name);
                        object3.put("id", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(waitHandler,object3.toString());
                    break;
                // On Android Q and later the path from getAndroidQToPath is used instead of
                // getPath, for both the file name and the reported path.
                case REQUEST_IMAGE:
                    boolean isAndrodQ = SdkVersionUtils.checkedAndroid_Q();
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    JSONArray jsonArray2 = new JSONArray();
                    try {
                        for (LocalMedia model : selectList) {
                            JSONObject jsonObject = new JSONObject();
                            File file = new File(isAndrodQ ? model.getAndroidQToPath() : model.getPath());
                            jsonObject.put("name", file.getName());
                            jsonObject.put("path", isAndrodQ ? model.getAndroidQToPath() : model.getPath());
                            jsonArray2.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(waitHandler,jsonArray2.toString());
                    break;
                case REQUEST_SCAN:
                    // Sent as the raw scanned string, not wrapped in JSON.
                    String qrcode = data.getExtras().getString("return_result");
                    handle(waitHandler,qrcode);
                    break;
                // Each chosen file becomes one entry, with name built from a File made from
                // getFile_name and path from getFile_path.
                case REQUEST_FILE:
                    List<FileInfo> fileList = data.getParcelableArrayListExtra(
                            ChooseFileActivity.FILELISTDATA);
                    JSONArray jsonArray3 = new JSONArray();
                    try {
                        for (FileInfo model : fileList) {
                            JSONObject jsonObject = new JSONObject();
                            File file = new File(model.getFile_name());
                            jsonObject.put("name", file);
                            jsonObject.put("path", model.getFile_path());
                            jsonArray3.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handle(waitHandler,jsonArray3.toString());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Answers the last stored handler with success, e.g. one left by startWorkFlowOperationList or
     * approveWorkFlow; if none was stored, handle skips it.
     */
    public void onFlowSubmitEvent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            handle(waitHandler,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the current dialog if one exists, otherwise builds one bound to the host activity.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(activity);
        }
        progressDialog.show(msg);
    }

    /**
     * Dropping the reference after dismiss makes the next showProgressDialog build a new dialog.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
