/*
 * Shows one grave event's details and drives the actions a user can take on it. Each action is a
 * POST request keyed by the event number from the launching intent. On create the screen loads the
 * detail, and setData copies status, reply state, counts, people lists and the server QR value
 * into fields. initDetailView then reads those fields to choose the header action and which
 * buttons and rows are visible. Each action method posts its own request: reply and appoint reload
 * the detail on success, while revoke and end close the screen. Sign-in and appointee picking come
 * back through onActivityResult, which checks the returned data before anything is posted.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.grave_event.list.GraveEventHomeActivity;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ReportDialog;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.QRCodeUtil;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.json.JSONObject;

public class GraveEventDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the QR scanner started by the sign-in button; onActivityResult matches it
     * to read the scanned text.
     */
    private static final int REQUEST_CONTACT = 1;// 签到
    /**
     * Request code for the person picker opened from the appoint dialog; its result fills
     * appointerid and appointername.
     */
    private static final int REQUEST_CHUSR_ID = 2;// 指派人

    private GraveEventExplainListAdapter listAdapter;
    private HeaderLayout mHeaderLayout;
    private TextView contentText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView locationText;
    private TextView noteText;
    private TextView creatorText;
    private TextView creatdateText;
    private TextView noticeText;
    private TextView leaderText;
    private LinearLayout appointLyt;
    private TextView appointText;
    /**
     * Both are filled from Utils in getIntentData; loginusername is the value searched for as a
     * whole entry in leaders after a successful sign-in.
     */
    private String loginuserid="";
    private String loginusername="";
    /**
     * Id of the event's applicant, set by setData; initDetailView compares it with the current
     * user id to decide whether the revoke or end header action is offered.
     */
    private String createrid="";
    private Button event_detail_refuse_button;
    private Button event_detail_see_people_button;
    private Button event_detail_signin_button;
    /**
     * Event number from the launching intent; it is sent with every request, passed to the people
     * screens, and is the first part of every generated QR text.
     */
    private String graveno=""  ;
    /**
     * noticers and leaders are raw strings from the last detail load, searched with containsWhole
     * rather than parsed; a match in noticers rejects an appointee, and a match in leaders
     * triggers the instructions prompt after sign-in.
     */
    private String noticers;
    private String leaders;
    private LinearLayout event_detail_reply_layout;
    private TextView event_detail_reply_time;
    private LinearLayout event_detail_signin_layout;
    private TextView event_detail_signin_time;
    private TextView appointerTextView;
    GraveEventDetailBean infoBean;
    private ImageView qrCodeLyt;
    private View qrview;
    private ExpandListView listView;
    /**
     * Second underscore-separated part of the last scanned text, and the value signinMeeting
     * posts; it is separate from qcode, which comes from the server and is encoded into generated
     * images.
     */
    private String qrcode ;
    /**
     * Code parts split out of the server's status and reply-state strings; initDetailView branches
     * on their exact values with equals called on the field.
     */
    private String replystateCode="";
    private String replystatedetailCode="";
    private String replystatewz ="";
    private String repiy_time ="";
    private String statusCode ="";
    private String signintime="";
    /**
     * Server-provided code set in setData; generated images encode graveno, an underscore, then
     * this value, which is the shape onActivityResult splits when a code is scanned.
     */
    private String qcode="";
    private String appointerid="";
    private String appointername="";
    /**
     * Launch mode from the intent: "0" shows the participant view with reply and sign-in controls,
     * "1" shows the generated QR image, and any other value, including a missing extra, hides the
     * QR and uses the status-only rules.
     */
    private String type;

    /**
     * Holds the parts of the last scan after splitting; only index 1 is read, and only after the
     * length check.
     */
    String[] scanParts = new String[100];
    /**
     * Set from the detail's canend value; "1" lets a user who is not the applicant end an event in
     * status 01.
     */
    private String canEnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grave_event_detail);
        // The event number and type must be read before any request or branch uses them, and the
        // header must exist before the detail response reaches initDetailView, which sets its
        // right-side action.
        getIntentData();

        initView();
        initHeaderView();

        getDataFromService();

    }
    /**
     * A missing type extra leaves null, which the literal-first comparisons in initDetailView and
     * setData treat as neither "0" nor "1".
     */
    private void getIntentData() {
        loginuserid = Utils.getUserId();
        loginusername =Utils.getUserName();
        graveno = getIntent().getStringExtra("graveno");
         type = getIntent().getStringExtra("type");
    }

    /**
     * Runs after every successful detail load and sets the header action and the visibility of
     * buttons and rows from the fields setData just filled. The header part depends only on status
     * and on who the user is: 00 offers revoke to the applicant; 01 offers end to the applicant,
     * or to anyone when canEnd is "1"; 02 and 03 clear the right text. The body part then branches
     * on type.
     */
    private void initDetailView(){
        Log.e("000000","replystateCode:"+replystateCode);
        Log.e("000000","statusCode:"+statusCode);
        if (statusCode.equals("00")){
            Log.e("abcd",statusCode);
            if (Utils.getUserId().equals(createrid)){
                mHeaderLayout.setRightText("撤销");
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backoutGrave();
                    }
                });
            }
        }else if (statusCode.equals("01")){
            Log.e("abcde",statusCode);
            //只有创建人和指定人可操作
            if ("1".equals(canEnd)||Utils.getUserId().equals(createrid)){
                mHeaderLayout.setRightText("结束");
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endGrave();
                    }
                });
            }
        }else if(statusCode.equals("03")){
            Log.e("abcde",statusCode);
            mHeaderLayout.setRightText("");
        }else if (statusCode.equals("02")){
            Log.e("abcde",statusCode);
            mHeaderLayout.setRightText("");
        }
        // Participant mode hides the QR image and lets the user's reply state drive the controls.
        // For example, "2" shows the reply row with its time and only the see-people button; "3"
        // and "5" add the sign-in row with its time; "4" hides every control and row.
        if ("0".equals(type)){
            qrCodeLyt.setVisibility(View.GONE);
            qrview.setVisibility(View.GONE);
            // An unread invitation is marked read as soon as the detail is shown: replyMeeting
            // posts replystate 1, and handleReply then reloads the detail, which runs this method
            // again with the state the server returns.
            if(replystateCode.equals("0")){
                replyMeeting();
                event_detail_refuse_button.setVisibility(View.VISIBLE);
                event_detail_signin_button.setVisibility(View.VISIBLE);
                event_detail_see_people_button.setVisibility(View.GONE);
            }else if(replystateCode.equals("1")){
                // For state "1" the reply time text is not set here; setData has already written
                // it before calling this method.
                event_detail_signin_button.setVisibility(View.VISIBLE);
                event_detail_reply_layout.setVisibility(View.VISIBLE);
                Log.e("repiy_time",repiy_time);
                event_detail_refuse_button.setVisibility(View.VISIBLE);
                event_detail_see_people_button.setVisibility(View.GONE);
            }else if(replystateCode.equals("2")){
                event_detail_reply_layout.setVisibility(View.VISIBLE);
                event_detail_reply_time.setText(repiy_time);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.VISIBLE);
            }else if (replystateCode.equals("3")){
                event_detail_signin_time.setText(signintime);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.VISIBLE);
                event_detail_reply_layout.setVisibility(View.VISIBLE);
                event_detail_signin_layout.setVisibility(View.VISIBLE);
            } else if(replystateCode.equals("4")){
                event_detail_signin_time.setText(signintime);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.GONE);
                event_detail_reply_layout.setVisibility(View.GONE);
                event_detail_signin_layout.setVisibility(View.GONE);
            }else if(replystateCode.equals("5")){
                event_detail_signin_time.setText(signintime);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.VISIBLE);
                event_detail_reply_layout.setVisibility(View.VISIBLE);
                event_detail_signin_layout.setVisibility(View.VISIBLE);
            }

        }else if ("1".equals(type)){
            qrCodeLyt.setVisibility(View.VISIBLE);
            qrview.setVisibility(View.VISIBLE);
           if (statusCode.equals("00")){
               Log.e("abcd",statusCode);
               event_detail_refuse_button.setVisibility(View.GONE);
               event_detail_signin_button.setVisibility(View.GONE);
               event_detail_reply_layout.setVisibility(View.GONE);
               event_detail_signin_layout.setVisibility(View.GONE);
               event_detail_see_people_button.setVisibility(View.GONE);

           } else if (statusCode.equals("03")){
               Log.e("abcde",statusCode);
               event_detail_refuse_button.setVisibility(View.GONE);
               event_detail_signin_button.setVisibility(View.GONE);
               event_detail_see_people_button.setVisibility(View.GONE);
               event_detail_reply_layout.setVisibility(View.GONE);
               event_detail_signin_layout.setVisibility(View.GONE);

           }else if (statusCode.equals("01")){
               Log.e("abcde",statusCode);
               event_detail_refuse_button.setVisibility(View.GONE);
               event_detail_signin_button.setVisibility(View.GONE);
               event_detail_reply_layout.setVisibility(View.GONE);
               event_detail_signin_layout.setVisibility(View.GONE);
               event_detail_see_people_button.setVisibility(View.VISIBLE);
           } else if (statusCode.equals("02")){
               Log.e("abcde",statusCode);
               event_detail_refuse_button.setVisibility(View.GONE);
               event_detail_signin_button.setVisibility(View.GONE);
               event_detail_reply_layout.setVisibility(View.GONE);
               event_detail_signin_layout.setVisibility(View.GONE);
               event_detail_see_people_button.setVisibility(View.VISIBLE);
           }
        }else {
            qrCodeLyt.setVisibility(View.GONE);
            qrview.setVisibility(View.GONE);
            if (statusCode.equals("00")){
                Log.e("abcd",statusCode);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_reply_layout.setVisibility(View.GONE);
                event_detail_signin_layout.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.GONE);

            } else if (statusCode.equals("03")){
                Log.e("abcde",statusCode);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.GONE);
                event_detail_reply_layout.setVisibility(View.GONE);
                event_detail_signin_layout.setVisibility(View.GONE);

            }else if (statusCode.equals("01")){
                Log.e("abcde",statusCode);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_reply_layout.setVisibility(View.GONE);
                event_detail_signin_layout.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.VISIBLE);
            } else if (statusCode.equals("02")){
                Log.e("abcde",statusCode);
                event_detail_refuse_button.setVisibility(View.GONE);
                event_detail_signin_button.setVisibility(View.GONE);
                event_detail_reply_layout.setVisibility(View.GONE);
                event_detail_signin_layout.setVisibility(View.GONE);
                event_detail_see_people_button.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Called before the detail fetch; initDetailView later adds a right-side text and listener to
     * this header depending on status and user.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("三重一特详情");
        mHeaderLayout.showLeftBackButton();
    }

    /**
     * Binds views once and wires their listeners. The two count labels open the people list for
     * the same event: type extra "0" for the notice count and "1" for the leader count.
     */
    private void initView() {
        contentText = (TextView) findViewById(R.id.activity_event_detail_contentText);
        startTimeText = (TextView) findViewById(R.id.activity_event_detail_dateText);
        endTimeText = (TextView) findViewById(R.id.activity_event_detail_enddateText);
        locationText = (TextView) findViewById(R.id.activity_event_detail_locationText);
        noteText = (TextView) findViewById(R.id.activity_event_detail_noteText);
        creatorText = (TextView) findViewById(R.id.activity_event_detail_applyText);
        creatdateText = (TextView) findViewById(R.id.activity_event_detail_applydateText);
        noticeText = (TextView) findViewById(R.id.activity_grave_event_detail_niticeText);
        leaderText = (TextView) findViewById(R.id.activity_grave_event_detail_leaderText);
        appointLyt = (LinearLayout) findViewById(R.id.activity_event_detail_appointLyt);
        appointText = (TextView) findViewById(R.id.activity_event_detail_appointText);
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GraveEventDetailActivity.this,GraveEventJoinPersonActivity.class);
                intent.putExtra("graveno",graveno);
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });
        leaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GraveEventDetailActivity.this,GraveEventJoinPersonActivity.class);
                intent.putExtra("graveno",graveno);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });

        event_detail_reply_layout = (LinearLayout)findViewById(R.id.event_detail_reply_layout);
        // Both rows route to onClick, which has no case for their ids, so a tap only sets the list
        // screen's fresh flag.
        event_detail_reply_layout.setOnClickListener(this);
        event_detail_reply_time = (TextView)findViewById(R.id.event_detail_reply_time);
        event_detail_signin_layout = (LinearLayout)findViewById(R.id.event_detail_signin_layout);
        event_detail_signin_layout.setOnClickListener(this);
        event_detail_signin_time = (TextView)findViewById(R.id.event_detail_signin_time);


        qrCodeLyt = (ImageView) findViewById(R.id.activity_event_detail_QrcodeImg);
        qrview = findViewById(R.id.activity_event_detail_Imgdiviver);

        // Tapping the inline QR image opens a full-screen popup, which generates the same code
        // again into its own file.
        qrCodeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupWindow(GraveEventDetailActivity.this,qrCodeLyt);
            }
        });

        listView = (ExpandListView) findViewById(R.id.activity_event_detail_listView);
        // The explain list starts empty; setData fills it through setObjects with the detail's
        // rows.
        listAdapter = new GraveEventExplainListAdapter();
        listView.setAdapter(listAdapter);

        event_detail_refuse_button = (Button)findViewById(R.id.event_detail_refuse_button);
        event_detail_refuse_button.setOnClickListener(this);
        event_detail_signin_button = (Button)findViewById(R.id.event_detail_signin_button);
        event_detail_signin_button.setOnClickListener(this);
        // Sign-in and see-people start hidden until initDetailView decides. The refuse button
        // keeps its layout visibility until then.
        event_detail_signin_button.setVisibility(View.GONE);
        event_detail_see_people_button = (Button)findViewById(R.id.event_detail_see_people_button);
        event_detail_see_people_button.setOnClickListener(this);
        event_detail_see_people_button.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // The refuse button opens the appoint dialog, the sign-in button starts the scanner with
        // REQUEST_CONTACT, and see-people opens the sign-in list for this event.
        switch (v.getId()){
            case  R.id.event_detail_refuse_button:
                showAppiontChose();
                break;
            case  R.id.event_detail_signin_button:
                ZXingScanActivity.goMyActivity(this,REQUEST_CONTACT);
                break;
            case R.id.event_detail_see_people_button:
                Intent intent = new Intent(this,GraveEventSignActivity.class);
                intent.putExtra("graveno",graveno);
                startActivity(intent);
                break;


        }
        // Runs after any click routed here, including the two rows that have no case, so the list
        // screen is marked for refresh even when nothing is posted.
        GraveEventHomeActivity.fresh=true;


    }

    /**
     * Asks for a reason. A blank or whitespace-only entry shows a single-button alert and stops
     * there; otherwise replystatedetailCode is set to "0" and replyMeeting posts its fixed reply
     * state.
     */
    private void wc_dialog(){
        ReportDialog.report(this, "请输入不到场原因", new ReportDialog.ReportRequest() {
            @Override
            public void request(String replyreason) {
                AlertDialog dialog = new AlertDialog.Builder(GraveEventDetailActivity.this).
                        setPositiveButton("确定", null).create();
                if (TextUtils.isEmpty(replyreason.trim())) {
                    dialog.setMessage("不到场原因不能为空！");
                    dialog.show();
                    return;
                }
                replystatedetailCode = "0";
                replyMeeting();
            }
        });
    }

    /**
     * Whatever text the report dialog returns is passed unchanged to admetGrave.
     */
    private void admet_dialog(){
        ReportDialog.report(this, "请输入交代事项", new ReportDialog.ReportRequest() {
            @Override
            public void request(String replyreason) {
                admetGrave(replyreason);
            }
        });
    }

    /**
     * Shows a popup sized to the whole display. It closes on a tap on its image, on its root
     * layout or outside it, and it loads the QR image asynchronously.
     */
    public void showPopupWindow(Activity context, View parentView) {
        View view = context.getLayoutInflater().inflate(R.layout.shareunifypopwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases, so setOutsideTouchable depends on this line there.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The MATCH_PARENT by WRAP_CONTENT size given to the constructor is replaced by the
        // display's pixel size; for example, a 1080 by 1920 display gives a popup of exactly that
        // size.
        pop.setWidth(dm.widthPixels);
        pop.setHeight(dm.heightPixels);
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        final ImageView sharepop_img = (ImageView)view.findViewById(R.id.sharepop_img);
        sharepop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        RelativeLayout sharepop_layout = (RelativeLayout)view.findViewById(R.id.sharepop_layout);
        sharepop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The image goes to a fixed file on external storage, overwritten on each opening, so
        // writing needs external storage access. The image is only decoded when the write reports
        // success; otherwise it stays empty.
        final String filePath = Environment.getExternalStorageDirectory() + File.separator +
                "qr_shareunify.jpg";
        // Encoding at 800 by 800 pixels runs off the main thread, and the bitmap is set back on
        // the UI thread because views may only be touched there. The encoded text is graveno, an
        // underscore and qcode: G7 and AB12 give G7_AB12.
        new Thread(new  Runnable(){
            @Override
            public void run() {
                boolean success = QRCodeUtil.createQRImage(graveno+"_"+qcode,
                        800, 800, null, filePath);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sharepop_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();



    }

    /**
     * Posts the instructions text for this event together with the shared base parameters from
     * App.ctx.getParams_2. It only toasts the outcome; the screen stays open and nothing is
     * reloaded.
     */
    private void admetGrave(String admet){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", graveno);
        params.addBodyParameter("admet", admet);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("admetGrave"), params, new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // A body that is not a JSON object is caught and logged with no toast; the
                        // progress dialog has already been closed at that point, as in the other
                        // action callbacks.
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String ret = object.optString("result");
                            if ("success".equals(ret)) {
                                Utils.toast("交代成功");
                            } else {
                                Utils.toast("交代失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast("请求网络失败");
                    }
                });


    }

    /**
     * Revokes the event. On a success result it marks the list for refresh and closes this screen;
     * any other result only toasts and the detail is not reloaded.
     */
    private void backoutGrave(){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", graveno);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("backoutGrave"), params, new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("DailyNewActivity", "result = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String ret = object.optString("result");
                            if ("success".equals(ret)) {
                                GraveEventHomeActivity.fresh=true;
                                Utils.toast("撤销成功");
                                finish();
                            } else {
                                Utils.toast("撤销失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast("请求网络失败");
                    }
                });


    }

    /**
     * Ends the event, sending the device's current time, formatted by DateFormatTools, as endtime.
     * Success and failure are handled the same way as in backoutGrave.
     */
    private void endGrave(){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", graveno);
        params.addBodyParameter("endtime", DateFormatTools.getNowTimeString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("endGrave"), params, new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("DailyNewActivity", "result = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String ret = object.optString("result");
                            if ("success".equals(ret)) {
                                GraveEventHomeActivity.fresh=true;
                                Utils.toast("结束成功");
                                finish();
                            } else {
                                Utils.toast("结束失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast("请求网络失败");
                    }
                });


    }
    /**
     * 签到
     */
    private void signinMeeting() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", graveno);
        // qrcode is set from a scan in onActivityResult, so this request is meant to follow a scan
        // that passed the split check.
        params.addBodyParameter("qrcode", qrcode);
        params.addBodyParameter("signtime", DateFormatTools.getNowTime4MinuteString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("signGrave"), params, new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String ret = object.optString("result");
                            // This local value shadows the signintime field, which keeps the value
                            // from the last detail load.
                            String signintime = object.optString("signtime", "");
                            if ("success".equals(ret)) {
                                // On success the controls are switched locally to the signed-in
                                // layout, without reloading the detail.
                                event_detail_see_people_button.setVisibility(View.VISIBLE);
                                event_detail_signin_button.setVisibility(View.GONE);
                                event_detail_signin_layout.setVisibility(View.VISIBLE);
                                event_detail_signin_time.setText(signintime);
                                event_detail_refuse_button.setVisibility(View.GONE);
                                // leaders comes from the last detail load. The check looks for the
                                // login user name as a whole entry, and a match prompts for
                                // instructions.
                                if (containsWhole(leaders, loginusername)){
                                    admet_dialog();
                                }
                            } else {
                                // Any result other than success is reported with the QR-mismatch
                                // message, whatever the server's reason was.
                                GraveEventDetailActivity.this.toast("签到失败,请确认扫描的二维码是否匹配!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast("请求服务器失败");
                    }
                });
    }

    /**
     * Always posts replystate 1 for this event; handleReply processes the response and may reload
     * the detail.
     */
    private void replyMeeting(){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno",graveno);
        params.addBodyParameter("replystate","1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("replyGrave"),params,new RequestCallBack<String>(){


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("NewDailyActivity","result = "+responseInfo.result);
                        closeProgressDialog();
                        handleReply(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast("请求服务器失败！");
                    }
                });
    }

    /**
     * On a success result it marks the list for refresh. When the name part that
     * SplitUtil.getNameBy1 takes from the returned state equals the read label, it shows the reply
     * controls at once. It then reloads the detail, which applies the layout again from server
     * data.
     */
    private void handleReply(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.optString("result");
            String replystate = jsonObject.optString("replystate", "");
            String replystate1 = SplitUtil.getNameBy1(replystate);
            // This local repiy_time shadows the field and joins the reply time with the whole raw
            // reply-state string; a time T and a state S display as TS.
            String repiy_time = jsonObject.optString("replytime") + replystate;
            if ("success".equals(ret)) {
                GraveEventHomeActivity.fresh=true;
                if (replystate1.equals("已阅")) {
                    event_detail_reply_layout.setVisibility(View.VISIBLE);
                    event_detail_reply_time.setText(repiy_time);
                    event_detail_signin_button.setVisibility(View.VISIBLE);
                    event_detail_refuse_button.setVisibility(View.VISIBLE);
                    event_detail_see_people_button.setVisibility(View.GONE);
                }
                getDataFromService();
            } else {
                // A non-success result gives a toast and leaves the current layout unchanged.
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Uses a new RequestParams rather than getParams_2, and adds userid and orgno explicitly. The
     * progress dialog is closed before parsing, so a malformed response leaves the screen as it
     * was with no dialog and shows the failure message.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("graveno", graveno);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getGraveDetail"), params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("abc",responseInfo.result);
                        closeProgressDialog();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // The org.json parse rejects a body that is not a JSON object, and
                            // fastjson then maps the re-serialised text onto GraveEventDetailBean.
                            // A failure in either step lands in the catch and shows the
                            // request-failed toast; on success the bean is also kept in infoBean.
                            infoBean = JSON.parseObject(object.toString(), GraveEventDetailBean.class);
                            setData(infoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GraveEventDetailActivity.this.toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        GraveEventDetailActivity.this.toast(R.string.request_failed);
                    }
                });
    }

    /**
     * Does nothing unless the bean's result is "success", so a failed load leaves earlier text and
     * fields in place with no message. It fills the labels, stores the values later actions depend
     * on, and calls initDetailView last because that method reads those fields.
     */
    private void setData(GraveEventDetailBean resp){
        if ("success".equals(resp.getResult())) {
            canEnd = resp.getCanend();
            contentText.setText(resp.getContent());
            startTimeText.setText(resp.getDate());
            endTimeText.setText(resp.getEnddate());
            locationText.setText(resp.getLocation());
            noteText.setText(resp.getNote());
            creatorText.setText(resp.getApplyname());
            createrid = resp.getApplyid();
            creatdateText.setText(resp.getApplydate());

            if (TextUtils.isEmpty(resp.getAppointer())) {
                appointLyt.setVisibility(View.GONE);
            } else {
                appointLyt.setVisibility(View.VISIBLE);
                appointText.setText(resp.getAppointer());
            }
            String ntotalnum = resp.getNtotalnum();
            String njoinnum=  resp.getNjoinnum();
            String nunjoinnum=  resp.getNunjoinnum();
            // Counts are shown as the strings received; 10, 7 and 3 read as a total of 10 people,
            // 7 who have read and 3 who have not.
            noticeText.setText("总数" + ntotalnum + "人,已阅"+njoinnum+"人,未阅"+nunjoinnum+"人");
            noticers = resp.getNoticers();
            leaders = resp.getLeaders();
            String ltotalnum = resp.getLtotalnum();
            String ljoinnum=  resp.getLjoinnum();
            String lunjoinnum=  resp.getLunjoinnum();
            leaderText.setText("总数" + ltotalnum + "人,已阅"+ljoinnum +"人,未阅"+lunjoinnum+"人");
            qcode = resp.getQrcode();
            String  replystate = resp.getReplystate();
            // Status and reply state arrive as composite strings: SplitUtil.getIdBy1 takes the
            // code part that initDetailView compares with literals such as "00" or "3", and
            // getNameBy1 takes the display part.
            statusCode =  SplitUtil.getIdBy1(resp.getStatus()) ;
            replystateCode=SplitUtil.getIdBy1(replystate);
            Log.e("abc",replystateCode);
            replystatewz=SplitUtil.getNameBy1(replystate);
            // replystatedetailCode takes the same code as replystateCode here, and wc_dialog later
            // overwrites it with "0".
            replystatedetailCode=SplitUtil.getIdBy1(replystate);
            repiy_time= resp.getReplytime();
            listAdapter.setObjects(resp.getRows());
            event_detail_reply_time.setText(repiy_time);
            event_detail_signin_time.setText(resp.getSigntime());
            signintime =resp.getSigntime();
            // Only QR mode generates the inline image, into a file separate from the popup's, from
            // the same graveno_qcode text and on a background thread.
            if ("1".equals(type)){
                final String filePath = Environment.getExternalStorageDirectory() + File.separator +
                        "bc_qxzs.jpg";
                new Thread(new  Runnable(){
                    @Override
                    public void run() {
                        boolean success = QRCodeUtil.createQRImage(graveno+"_"+qcode,
                                800, 800, null, filePath);
                        if (success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    qrCodeLyt.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                }
                            });
                        }
                    }
                }).start();

            }
            // 详情初始化
            initDetailView();

        }
    }

    /**
     * 指派
     */
    private void showAppiontChose(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写信息");
        View view = LayoutInflater.from(this).inflate(R.layout.layout_grave_appoint_dialog, null);
        // onActivityResult writes the picker result into this field, so it points at the dialog
        // built most recently.
        appointerTextView = (TextView) view.findViewById(R.id.grave_dialog_appointer);
        final EditText reasonEditText = (EditText) view.findViewById(R.id.grave_dialog_reason);
        appointerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选人
                Intent intent = new Intent(GraveEventDetailActivity.this, SelectPersonActivity.class);
                // The picker is started with type 1, a title and the current organisation number;
                // onActivityResult reads the first entry of the userids and usernames lists it
                // returns.
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择指派人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHUSR_ID);
            }
        });
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // appointerid is empty until a picker result is accepted and is cleared again when
                // a choice is rejected. An empty value stops here with a toast, and the dialog
                // still closes because AlertDialog buttons dismiss it by default.
                if (TextUtils.isEmpty(appointerid)) {
                    Utils.toast("请选择指派人！");
                    return;
                }
                appointGrave(reasonEditText.getText().toString());
            }
        });
        builder.create().show();
    }

    /**
     * Posts the chosen appointee id and the typed reason, which may be empty; handleResult reloads
     * the detail on success.
     */
    private void appointGrave(String replyreason){

        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno",graveno);
        params.addBodyParameter("appointer",appointerid);
        params.addBodyParameter("reason",replyreason);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("appointGrave"),params,new RequestCallBack<String>(){


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("NewDailyActivity","result = "+responseInfo.result);
                        closeProgressDialog();
                        handleResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast("请求服务器失败！");
                    }
                });
    }


    /**
     * Used by appointGrave: only a success result reloads the detail, any other result toasts, and
     * a parse error is only logged.
     */
    private void handleResult(String result){
        try {
            JSONObject object = new JSONObject(result);
            String ret = object.optString("result");
            if ("success".equals(ret)) {
                getDataFromService();
            } else {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when item occurs in list with no letter or digit right before or after it, so
     * any other character separates entries. Example: in "a1,a12" the item "a12" is found at 3,
     * ends at 6, which is the length, and ',' comes before it, so the result is true. The item "a"
     * fails at 0 and at 3, because '1' follows both times.
     */
    public static boolean containsWhole(String list, String item) {
        // A null list or an empty item gives false, so a noticers or leaders string that was never
        // loaded matches nothing.
        if (list == null || TextUtils.isEmpty(item)) {
            return false;
        }
        int i = list.indexOf(item);
        while (i >= 0) {
            int end = i + item.length();
            // Character.isLetterOrDigit is true for CJK ideographs, so a name only matches when
            // the characters next to it are separators, not parts of a longer name.
            boolean startOk = i == 0 || !Character.isLetterOrDigit(list.charAt(i - 1));
            boolean endOk = end == list.length() || !Character.isLetterOrDigit(list.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // Searching again from i + 1 rather than from the end of the match lets overlapping
            // occurrences be tried too.
            i = list.indexOf(item, i + 1);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's return_result text is split on underscores and its second part becomes
        // qrcode. G7_AB12 gives [G7, AB12] and posts AB12; an empty text returns silently, and
        // text without an underscore gets the mismatch toast before any request.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("return_result");
            if (TextUtils.isEmpty(result)){
                return;
            }
            scanParts = result.split("_");
            if (scanParts.length < 2) {
                toast("签到失败,请确认扫描的二维码是否匹配!");
                return;
            }
            qrcode = scanParts[1];
            signinMeeting();
        }
        if (requestCode == REQUEST_CHUSR_ID && resultCode == Activity.RESULT_OK) {
            // Only the first picked user is used. A user found as a whole entry in noticers is
            // rejected and appointerid is cleared, so the dialog's OK check fails until someone
            // else is picked.
            appointerid = data.getStringArrayListExtra("userids").get(0);
            appointername = data.getStringArrayListExtra("usernames").get(0);
            if (containsWhole(noticers, appointerid)){
                Utils.toast("请选择其他指派人!");
                appointerid = "";
            }else {
                // Writes the label into the view of the dialog that showAppiontChose built most
                // recently.
                appointerTextView.setText("指派人："+appointername);
            }
        }
    }

}
