/*
 * Shows one task's detail screen: the header, a progress circle, three tabbed fragments, a chat
 * entry, quick progress reporting and workflow commands. onCreate reads the launch extras, where
 * type "0" carries a task number or a parcelled TaskEntity and type "1" carries a group id. It
 * then sets the static fresh flag, so the first onResume fetches the task survey from the server.
 * parseTaskDetailEntity copies the response into TaskDetailEntity, mirrors it into taskEntity and
 * redraws the header. It then asks the workflow engine which commands apply, and setCommandData
 * wires them to the header's operate button.
 */
package net.telvonix.qxzs.ui.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.ConversationListener;
import cn.leancloud.chatkit.kit.KitUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.TaskDetailEntity;
import net.telvonix.qxzs.entity.TaskEntity;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.plan_management.Participant;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.CircleView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.UserUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件详情
 */
@ContentView(R.layout.activity_task_detail)
public class TaskDetailActivity extends FragmentActivity {
    /**
     * Each tab's fragment is added under its own tag. fragmentTags lists all three so
     * hideFragments can find and hide them by tag, and a new tab needs its tag added there too.
     */
    private static final String FRAGMENT_TAG_TASK_SURVEY = "FRAGMENT_TAG_TASK_SURVEY";
    /**
     * 任务报工
     */
    private static final String FRAGMENT_TAG_TASK_PROCESS = "FRAGMENT_TAG_TASK_PROCESS";
    /**
     * 任务文档
     */
    private static final String FRAGMENT_TAG_TASK_DOCUMENT = "FRAGMENT_TAG_TASK_DOCUMENT";
    /**
     * Fragment集合
     */
    private static final String[] fragmentTags = {
            FRAGMENT_TAG_TASK_SURVEY, FRAGMENT_TAG_TASK_PROCESS, FRAGMENT_TAG_TASK_DOCUMENT};

    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in onCreate. They stay null until
     * that call, so any method touching them must run after it.
     */
    @ViewInject(R.id.task_tools)
    private LinearLayout task_tools;
    @ViewInject(R.id.task_circle_progress)
    private CircleView task_circle_progress;
    @ViewInject(R.id.task_circle_number)
    private TextView task_circle_number;
    /**
     * The three radio buttons below act as tabs, and onTabSelect receives clicks on all of them.
     */
    @ViewInject(R.id.task_progress)
    private RadioButton task_progress;
    @ViewInject(R.id.task_title)
    private TextView task_title;
    @ViewInject(R.id.task_manager)
    private TextView task_manager;
    @ViewInject(R.id.task_complete_date)
    private TextView task_complete_date;
    /**
     * Shows the task's degree text with a background that initView picks from that degree.
     */
    @ViewInject(R.id.task_category_important)
    private TextView task_category_important;
    /**
     * Only setEventOver makes this label visible, and only after the server accepts the
     * completion.
     */
    @ViewInject(R.id.task_category_process)
    private TextView task_category_process;
    @ViewInject(R.id.task_survey)
    private RadioButton task_survey;
    @ViewInject(R.id.task_document)
    private RadioButton task_document;
    @ViewInject(R.id.task_fragment_container)
    private RelativeLayout task_fragment_container;
    /**
     * Opens or creates the task's group chat; see initListener.
     */
    @ViewInject(R.id.task_chatroom)
    private RelativeLayout task_chatroom;
    /**
     * Quick progress report entry, shown or hidden as a group by initTool through task_tools.
     */
    @ViewInject(R.id.task_report)
    private RelativeLayout task_report;
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;

    /**
     * These header views are built in initTitle. The operate text stays hidden until
     * setCommandData has commands to offer.
     */
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private TextView approval_rightcontainer_operate;
    private ImageView approval_rightcontainer_approval;
    private FrameLayout approval_rightcontainer_fujian;
    /**
     * Each tab fragment is created on first selection and reused afterwards. onActivityResult sets
     * surveyFragment to null so the next survey click builds a new one with fresh arguments.
     */
    private TaskSurveyFragment surveyFragment;
    private TaskProgressFragment progressFragment;
    private TaskDocumentFragment documentFragment;
    /**
     * initProgress replaces this dialog on every request, so each callback dismisses whichever
     * dialog is current when it runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Comes from the launch intent or is created in parseTaskDetailEntity. After a fetch it holds
     * the server's values, which initView and initTool read.
     */
    public TaskEntity taskEntity;
    public String taskNo = "";
    /**
     * Stays null until the first successful fetch. The chat, report and group-creation paths check
     * it before use.
     */
    public TaskDetailEntity taskDetailEntity = null;
    /**
     * Holds the last toast so the next request can cancel it before showing its own.
     */
    private Toast myToast = null;
    /**
     * Request codes matched in onActivityResult.
     */
    private static final int SHAREPERSON = 239;
    private static final int EVENTEDIT = 240;
    /**
     * Replaced by the id list returned from the share picker, then joined by getUserid.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    /**
     * "0" means the screen is keyed by task number and "1" means it is keyed by group id.
     * getDataFromService sends it as the request type.
     */
    private String argtype = "0";
    private String arggroupid = "";

    private String pgmId = "";
    private String tblNam = "";
    private String pkValue = "";
    private String toDoListNo = "";
    private String currNode = "";

    WorkFlowUtil util = null;

    /**
     * Chat conversation for the task's group. It is set from groupid after a fetch, or by
     * setEventSta after a group is created.
     */
    private AVIMConversation conversation;

    /**
     * 评价是否可为空，默认可以
     */
    private boolean canEvaluetaNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: getIntentData may call initView, which writes to the injected
        // views.
        ViewUtils.inject(this);
        getIntentData();
        // initTitle builds the header's operate view, which setCommandData later uses. It must
        // therefore run before any fetch can finish.
        initTitle();
        initListener();
        // Simulates a tap on the survey tab, so onTabSelect creates and shows the survey fragment
        // at launch.
        task_survey.performClick();
        // Makes the onResume that follows onCreate load the task from the server.
        fresh = true;
    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Any type other than "0" or "1" leaves every key at its default.
        argtype = intent.getStringExtra("type");
        if (argtype.equals("0")) {
            // With only a number, nothing is drawn yet; initView runs after the fetch.
            if (intent.hasExtra("no")) {
                taskNo = intent.getStringExtra("no");
                toDoListNo = intent.getStringExtra("toDoListNo");
            } else {
                // A parcelled entity lets the header draw right away from local data, before the
                // server answers.
                taskEntity = intent.getParcelableExtra("TaskEntity");
                taskNo = taskEntity.taskno;
                toDoListNo = taskEntity.todolistno;
                initView();
            }
        } else if (argtype.equals("1")) {
            // In group mode taskNo stays empty until the response supplies the task number.
            arggroupid = intent.getStringExtra("groupid");
        }
    }

    /**
     * 为true时在onResume中重新获取数据
     */
    public static boolean fresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so anything that sets it true makes the next resume of this screen
        // refetch. It is cleared right after the request starts.
        if (fresh) {
            getDataFromService();
            fresh = false;
        }
    }

    private void initListener() {
        task_chatroom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Nothing happens until taskEntity exists. With no group id, a group is created,
                // but only after details are loaded, since members come from taskDetailEntity.
                // Otherwise the stored conversation opens.
                if (KitUtil.getInstance().isConnect()) {
                    if (taskEntity == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(taskEntity.groupid)) {
                        //创建群聊
                        if (taskDetailEntity != null) {
                            createGroup(taskEntity.taskcontent);
                        }
                    } else {
                        setConversation();
                    }
                } else {
                    myToast = Toast.makeText(TaskDetailActivity.this, "当前网络不支持企信", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }
        });
        //快速报工
        task_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportProgress();
            }
        });
    }

    private void initTool() {
        // Because && binds tighter than ||, the tools show when the user is the executor and
        // progress is not exactly "100", or whenever isshow is "Y". For example, executor match,
        // progress "100" and isshow "Y" still shows them.
        if (taskEntity != null) {
            // 执行人可以查看快速报工

            if (taskEntity.taskexecutorid.equals(App.ctx.getUserId_2()) && !taskEntity.taskprogress.equals("100") || taskEntity.isshow.equals("Y")) {
                task_tools.setVisibility(View.VISIBLE);
            } else {
                task_tools.setVisibility(View.GONE);
            }
        } else {
            task_tools.setVisibility(View.GONE);
        }

    }

    private void initProgress(String title) {
        // Builds a new spinner dialog each call. It is cancelable by back press or an outside
        // touch, so a request may finish after the user has closed it.
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHAREPERSON) {
            if (resultCode == RESULT_OK) {
                // The picked user ids replace the previous selection, and the share request is
                // sent at once.
                selectuserid = data.getExtras().getStringArrayList("userids");
                shareEvent();
            }
        } else if (requestCode == EVENTEDIT) {
            if (resultCode == RESULT_OK) {
                // Updates the title and cached content, then rebuilds the survey tab so it reads
                // the edited task.
                task_title.setText(data.getExtras().getString("taskcontent"));
                if (taskDetailEntity != null) {
                    taskDetailEntity.taskcontent = data.getExtras().getString("taskcontent");
                }
                surveyFragment = null;
                task_survey.performClick();
            }
        }

    }

    public void setConversation() {
        try {
            // conversation is only set after a fetch finds a group id or after group creation
            // succeeds. Until then the user sees the unsupported-network toast.
            if (conversation != null) {
                KitUtil.getInstance().chatByConversation(TaskDetailActivity.this, conversation);
            } else {
                myToast = Toast.makeText(TaskDetailActivity.this, "当前网络不支持企信", Toast.LENGTH_SHORT);
                myToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("EventDetailActivity", "获取会话失败，不显示会话tab");
        }
    }

    private void initTitle() {
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("EventDetailActivity", "login:" + getIntent().hasExtra("login"));
                // When launched with login=false, the back button opens MainActivity before
                // closing, so there is a screen to return to.
                if (getIntent().hasExtra("login") && !getIntent().getBooleanExtra("login", true)) {
                    Intent intent = new Intent(TaskDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        headerLayout.showTitle(R.string.event_detail);

        rightContainer = headerLayout.getRightContainer();

        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.check_notice_detail_header_rightcontainer, null);

        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian.setVisibility(View.GONE);

        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        // tblNam and pkValue are read when the icon is tapped, so they reflect the latest parse
        // rather than their values at setup.
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", pkValue);
                intent.setClass(TaskDetailActivity.this, ApprovalDetailSPActivity.class);
                startActivity(intent);


            }
        });
        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);
        // Attachments and the operate text start hidden; setCommandData reveals the operate text
        // when commands arrive.
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        task_title.setText(taskEntity.taskcontent);
        task_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailActivity.this)
                        .setMessage(taskEntity.taskcontent).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
                // Returning false lets the touch continue to normal handling after the
                // full-content dialog opens.
                return false;
            }
        });
        task_manager.setText(taskEntity.taskcreator);
        if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
            task_circle_number.setTextColor(getResources().getColor(R.color.event_detail_dot_green));
            // The percent sign is stripped before parsing, so "45%" draws 45. Non-numeric text
            // throws here, and after a fetch the catch in getDataFromService turns that into a
            // failure toast.
            task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        // Adds a percent sign only when missing: "45" shows "45%", and "45%" stays "45%".
        task_circle_number.setText(taskEntity.taskprogress + (taskEntity.taskprogress.contains("%") ? "" : "%"));

        //延期任务用红色显示
        if (taskEntity.taskstatus.equals("延期")) {
            task_circle_number.setTextColor(getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
                task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.red, R.color.base_color_text_gray);
            }
        }

        if (!TextUtils.isEmpty(taskEntity.taskdegree)) {
            task_category_important.setText(taskEntity.taskdegree);
            task_category_important.setVisibility(View.VISIBLE);
            // Supervised and urgent degrees get their own backgrounds; any other non-empty degree
            // gets the third one.
            if (taskEntity.taskdegree.equals("督办")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_1));
            } else if (taskEntity.taskdegree.equals("紧急")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_2));
            } else {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_3));
            }
        }
        initTool();
    }

    public String getEventNo() {
        // parseTaskDetailEntity overwrites taskNo with the server's value, so the result can
        // change after a fetch.
        return taskNo;
    }

    @OnClick({R.id.task_survey, R.id.task_progress, R.id.task_document})
    public void onTabSelect(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every tab is hidden first, so only the one shown below stays visible once the
        // transaction commits.
        hideFragments(fm, transaction);
        switch (v.getId()) {
            case R.id.task_survey:
                if (surveyFragment == null) {
                    Bundle surveyBundle = new Bundle();
                    surveyBundle.putString("taskno", taskNo);
                    surveyFragment = new TaskSurveyFragment();
                    surveyFragment.setArguments(surveyBundle);
                    transaction.add(R.id.task_fragment_container, surveyFragment, FRAGMENT_TAG_TASK_SURVEY);
                }
                transaction.show(surveyFragment);
                // Scrolls only once the survey has parsed its data; on first creation this is
                // skipped.
                if (surveyFragment.parseDataFinish)
                    surveyFragment.scrollToTop();
                transaction.commit();
                break;
            case R.id.task_progress:
                if (progressFragment == null) {
                    Bundle progressBundle = new Bundle();
                    progressBundle.putString("taskno", taskNo);
                    progressFragment = new TaskProgressFragment();
                    progressFragment.setArguments(progressBundle);
                    transaction.add(R.id.task_fragment_container, progressFragment, FRAGMENT_TAG_TASK_PROCESS);
                }
                transaction.show(progressFragment);
                transaction.commit();
                break;
            case R.id.task_document:
                if (documentFragment == null) {
                    Bundle documentBundle = new Bundle();
                    // The document tab is keyed by table name and a pkvalue set to taskNo.
                    documentBundle.putString("taskno", "documentFragment");
                    documentBundle.putString("tablename", "TSTIMTSKLIN");
                    documentBundle.putString("pkvalue", taskNo);
                    documentFragment = new TaskDocumentFragment();
                    documentFragment.setArguments(documentBundle);
                    transaction.add(R.id.task_fragment_container, documentFragment, FRAGMENT_TAG_TASK_DOCUMENT);
                }
                transaction.show(documentFragment);
                transaction.commit();
                break;
        }
    }

    private void hideFragments(FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment fragment = null;
        for (int i = 0; i < fragmentTags.length; i++) {
            // Looks fragments up through the manager by tag, so it hides whatever is registered
            // under each tag, not just the fragments held in fields.
            fragment = fragmentManager.findFragmentByTag(fragmentTags[i]);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

    }

    /**
     * Ids are joined with commas: ["a", "b"] becomes "a,b". An empty selection sends "".
     */
    private String getUserid() {
        String userids = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                userids = selectuserid.get(0);
            } else {
                userids = userids + "," + selectuserid.get(i);
            }
        }
        return userids;
    }

    private void setEventOver(String handletype) {
        if (myToast != null) {
            myToast.cancel();
        }
        // Posts the task number and handle type to setEventSta. On a "success" result it marks the
        // label 100% and opens ProgressReportActivity in summary mode.
        initProgress("设置任务完成...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        params.addBodyParameter("handletype", handletype);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("setEventSta"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optString("result").equals("success")) {
                        task_category_process.setVisibility(View.VISIBLE);
                        task_category_process.setText("100%");
                        task_category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
                        // 直接进入任务总结
                        Intent i = new Intent(TaskDetailActivity.this, ProgressReportActivity.class);
                        i.putExtra("taskNo", taskNo);
                        // Reads taskDetailEntity, so a fetch must have completed before this
                        // callback runs.
                        i.putExtra("groupId", taskDetailEntity.groupid);
                        i.putExtra("isSummary", true);
                        i.putExtra("isModify", false);
                        startActivity(i);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void shareEvent() {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("正在分享任务...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        // Sends the picked users as one comma-joined string, as built by getUserid.
        params.addBodyParameter("touserids", getUserid());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("shareEvent"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optString("result").equals("success")) {
                        Toast.makeText(TaskDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "addNewEvent 解析失败");
                    myToast = Toast.makeText(TaskDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void followEvent(String eventno, final int type) {
        if (myToast != null) {
            myToast.cancel();
        }
        // type 1 follows the task and any other value unfollows it. The same value picks the
        // dialog text and the result toast.
        if (type == 1) {
            initProgress("正在关注任务...");
        } else {
            initProgress("正在取消关注...");
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("eventno", eventno);
        params.addBodyParameter("type", type + "");
        // This path is only logged. The request below goes to the plain URL, with eventno and type
        // in the body.
        String path = App.ctx.getUrl("followEvent") + "?orgno=" + "2" + "&userid=" + "SYS" + "&eventno=" + eventno;
        Log.e("url", path);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("followEvent"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                // Success is a substring test on the raw body, not a parsed "result" field as in
                // the other requests.
                if (responseInfo.result.contains("success")) {
                    if (type == 1) {
                        myToast = Toast.makeText(TaskDetailActivity.this, "关注成功", Toast.LENGTH_SHORT);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT);
                    }
                    myToast.show();
                } else {
                    if (type == 1) {
                        myToast = Toast.makeText(TaskDetailActivity.this, "关注失败", Toast.LENGTH_SHORT);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT);
                    }
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    public interface OnEvaluateListener {

        boolean onEvaluate();
    }

    /**
     * 获取任务详情
     */
    private void getDataFromService() {
        initProgress("正在获取数据...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();

        // "no" carries the task number in type "0" and the group id in type "1". Any other type
        // sends no "no" at all.
        if (argtype.equals("0")) {
            params.addBodyParameter("no", taskNo);
        } else if (argtype.equals("1")) {
            params.addBodyParameter("no", arggroupid);
        }
        params.addBodyParameter("type", argtype);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTaskSurvey"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "getDataFromService response = " + responseInfo.result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Parse errors show a failure toast; the screen keeps what it showed before.
                    parseTaskDetailEntity(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("EventDetailActivity", "解析错误");
                    Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseTaskDetailEntity(JSONObject jsonObject) {
        taskDetailEntity = new TaskDetailEntity();
        // Server keys map straight to fields, with two renames: taskexecutor goes to taskmanager
        // and taskexecutorid goes to taskmanagerid. The plan time, hours and id keys are renamed
        // too.
        taskDetailEntity.groupid = jsonObject.optString("groupid", "");
        taskDetailEntity.taskno = jsonObject.optString("taskno", "");
        taskDetailEntity.taskcontent = jsonObject.optString("taskcontent", "");
        taskDetailEntity.taskstarttime = jsonObject.optString("taskplanstarttime", "");
        taskDetailEntity.taskendtime = jsonObject.optString("taskplanendtime", "");
        taskDetailEntity.taskhours = jsonObject.optString("taskplanhours", "");
        taskDetailEntity.taskactualstarttime = jsonObject.optString("taskactualstarttime", "");
        // An explicit null check makes a JSON null end up as "" rather than the text optString
        // would return for it.
        taskDetailEntity.taskactualendtime = jsonObject.isNull("taskactualendtime") ? "" : jsonObject.optString("taskactualendtime", "");
        taskDetailEntity.taskactualhours = jsonObject.optString("taskactualhours", "");
        taskDetailEntity.taskquality = jsonObject.optString("taskquality", "");
        taskDetailEntity.taskresult = jsonObject.optString("taskresult", "");
        taskDetailEntity.taskdegree = jsonObject.optString("taskdegree", "");
        taskDetailEntity.taskprogress = jsonObject.optString("taskprogress", "");
        taskDetailEntity.taskstatus = jsonObject.optString("taskstatus", "");
        taskDetailEntity.projectname = jsonObject.optString("projectname", "");
        taskDetailEntity.taskcreator = jsonObject.optString("taskcreator", "");
        taskDetailEntity.taskmanager = jsonObject.optString("taskexecutor", "");
        taskDetailEntity.taskcreatorid = jsonObject.optString("taskcreatorid", "");
        taskDetailEntity.taskmanagerid = jsonObject.optString("taskexecutorid", "");
        taskDetailEntity.taskcheckerid = jsonObject.optString("taskcheckerid", "");
        taskDetailEntity.taskchecker = jsonObject.optString("taskchecker", "");
        // 评价人id、时间、内容
        taskDetailEntity.cannull = jsonObject.optString("cannull");
        taskDetailEntity.evaluserid = jsonObject.optString("evaluserid");
        taskDetailEntity.evalusername = jsonObject.optString("evalusername");
        taskDetailEntity.evaltime = jsonObject.optString("evaltime");
        taskDetailEntity.evalcontent = jsonObject.optString("evalcontent");
        taskDetailEntity.isshow = jsonObject.optString("isshow");

        //审批来的任务
        if (jsonObject.has("taskapprovestatus")) {
            taskDetailEntity.taskapprovestatus = jsonObject.optString("taskapprovestatus", "");
        }
        if (jsonObject.has("participants")) {
            taskDetailEntity.participants = jsonObject.optString("participants", "");
        }
        if (jsonObject.has("attachments")) {
            taskDetailEntity.attachments = jsonObject.optString("attachments", "");
        }

        // In number or group mode no entity was passed in, so one is created here to mirror the
        // details.
        if (taskEntity == null) {
            taskEntity = new TaskEntity();
        }

        if (jsonObject.has("pgmid")) {
            pgmId = jsonObject.optString("pgmid", "");
            tblNam = jsonObject.optString("tblname", "");
            // The workflow key value is the task number itself.
            pkValue = jsonObject.optString("taskno", "");
            currNode = jsonObject.optString("taskapprove", "");

        }

        // Mirrors the details into taskEntity, because initView, initTool and the chat button all
        // read taskEntity.
        taskEntity.taskcontent = taskDetailEntity.taskcontent;
        taskEntity.taskplanstarttime = taskDetailEntity.taskstarttime;
        taskEntity.taskplanendtime = taskDetailEntity.taskendtime;
        taskEntity.taskcreator = taskDetailEntity.taskcreator;
        taskEntity.taskcreatorid = taskDetailEntity.taskcreatorid;
        taskEntity.taskexecutor = taskDetailEntity.taskmanager;
        taskEntity.taskexecutorid = taskDetailEntity.taskmanagerid;
        taskEntity.taskdegree = taskDetailEntity.taskdegree;
        taskEntity.taskprogress = taskDetailEntity.taskprogress;
        taskEntity.taskstatus = taskDetailEntity.taskstatus;
        taskEntity.groupid = taskDetailEntity.groupid;
        taskEntity.taskapprovestatus = taskDetailEntity.taskapprovestatus;
        taskEntity.isshow = taskDetailEntity.isshow;

        taskNo = taskDetailEntity.taskno;
        // Order matters: initView needs the mirrored taskEntity, and getCommandOptions needs the
        // workflow keys set just above.
        initView();
        getCommandOptions();
        //概况页正在显示时刷新其数据
        FragmentManager fm = getFragmentManager();
        // A hidden survey tab is left alone here; only a visible one reloads.
        if (surveyFragment != null && surveyFragment.isVisible()) {
            surveyFragment.initData();
        }
        if (!TextUtils.isEmpty(taskEntity.groupid)) {
            // The group id becomes a conversation object so the chat button can open it directly.
            conversation = KitUtil.getInstance().translate2Conversation(taskEntity.groupid);
        }

    }

    private void getCommandOptions() {
        // Queries the available workflow commands for the current keys, with empty strings when
        // the response had no "pgmid". Any error or empty response shows a failure toast, and the
        // operate button stays as it was.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {

            @Override
            public void onComplete(Exception error, WorkflowOprRes resp) {
                if (error == null && resp != null) {
                    setCommandData(resp);
                } else {
                    Utils.showCustomToast(TaskDetailActivity.this, R.string.request_failed);
                }
            }
        });

    }

    /**
     * Shared command list. It is cleared and refilled on each load, and click listeners read it at
     * tap time.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    ArrayList<String> fields = new ArrayList<String>();

    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);
        // A lone start-process command becomes a one-tap button. Any other list opens a popup of
        // choices.
        if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("启动流程");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToApprovalActivity(entities, 0);
                }
            });
        } else {
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });
        }
        // An empty list first takes the else branch, then gets hidden here, so no button is left
        // showing.
        if (entities.size() == 0) {
            approval_rightcontainer_operate.setVisibility(View.GONE);
        }
    }

    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);
        // Operation types "12" and "95" end the workflow here with their own labels. Every other
        // type opens ApprovalActivity with the command attached.
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(TaskDetailActivity.this, ApprovalActivity.class);
            intent.putExtra("module", TaskHomeActivity.class.getName());
            intent.putExtra("pgmId", pgmId);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(toDoListNo)) {
                intent.putExtra("toDoListNo", toDoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            startActivity(intent);
        }
    }

    private void stopWorkflow(final String title, String operTyp) {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = toDoListNo;

        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {

            @Override
            public void onComplete(Exception error, String resp) {
                if (error == null) {
                    // Success means the response text contains "true". The screen then closes.
                    if (resp.contains("true")) {
                        Utils.showCustomToast(TaskDetailActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(TaskDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(TaskDetailActivity.this, R.string.request_failed);
                }
            }
        });

    }

    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) {
            return;
        }
        // Labels keep the list order, so the clicked index maps back to the same command.
        String labels[] = new String[entities.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entities.get(i).operName;
        }
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(this, approval_rightcontainer_operate, labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                jumpToApprovalActivity(entities, i);
            }
        });
    }

    public void reportProgress() {
        if (taskDetailEntity != null) {
            // Compares the exact string "100%". Any other text, including an empty one, opens the
            // report screen with the current percent.
            if ("100%".equals(taskDetailEntity.taskprogress)) {
                Toast.makeText(TaskDetailActivity.this, "进展已到100%", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(TaskDetailActivity.this, TaskProgressReportActivity.class);
                intent.putExtra("percent", taskDetailEntity.taskprogress);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("groupId", taskDetailEntity.groupid);
                intent.putExtra("isSummary", false);
                intent.putExtra("isModify", false);
                startActivity(intent);
            }
        }
    }

    private void createGroup(String eventName) {
        // Group members come from getCheckedUsers; the name is the task content, and the attribute
        // marks it as a task group.
        initProgress("正在创建群组...");
        progressDialog.show();

        List<String> checkedUsers = getCheckedUsers();
        if (checkedUsers.size() == 0) {
            Log.e("CreateGroupActivity", "checkedUsers.size()" + checkedUsers.size());
        } else {
            List<String> members = new ArrayList<>();
            members.addAll(checkedUsers);
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put("bstype", "task");
            KitUtil.getInstance().createGroupConverSavation(TaskDetailActivity.this, members, eventName, attr, false, new ConversationListener() {
                @Override
                public void done(AVIMConversation conversation, Exception e) {
                    progressDialog.dismiss();
                    // On a creation error the dialog is closed and a failure toast is shown.
                    if (null == e) {

                        // Stores the new conversation and records its id with the server before
                        // opening it.
                        setEventSta(conversation);

                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }
            });
        }
    }

    public List<String> getCheckedUsers() {
        List<String> tempid = new ArrayList<>();
        // Creator, then executor, then each participant parsed from the JSON text. Duplicates
        // stay, so a creator who is also the executor appears twice. Requires a loaded
        // taskDetailEntity.
        tempid.add(taskDetailEntity.taskcreatorid);
        tempid.add(taskDetailEntity.taskmanagerid);

        if (taskDetailEntity.participants != null) {
            ArrayList<Participant> parts = UserUtil.parseJsonArray2ParticipantList(taskDetailEntity.participants);
            for (Participant participant : parts) {
                tempid.add(participant.getUserid());
            }
        }

        return tempid;
    }

    private void setEventSta(final AVIMConversation conversation) {
        // Stored before the request so setConversation can open it when the server confirms.
        this.conversation = conversation;
        if (myToast != null) {
            myToast.cancel();
        }
        // Reuses the dialog that createGroup built, which its done callback has just dismissed.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("taskno", taskNo);
        params.addBodyParameter("groupid", conversation.getConversationId());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("setTaskGroupid"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optString("result").equals("success")) {
                        // Recording the group id means the next chat tap opens the conversation
                        // instead of creating another group.
                        taskEntity.groupid = conversation.getConversationId();
                        setConversation();
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    //校验评价数据，完整时提交评价
    private boolean checkEvaluateData() {
        boolean isCan = false;
        // Checks the evaluator, then the time, then the content; the first empty one shows its
        // toast. For example, an empty time with filled content stops at the time check. Only a
        // full set submits and returns true.
        if (TextUtils.isEmpty(taskDetailEntity.evaluserid)) {
            Utils.toast("评价人不能为空");
        } else if (TextUtils.isEmpty(taskDetailEntity.evaltime)) {
            Utils.toast("评价时间不能为空");
        } else if (TextUtils.isEmpty(taskDetailEntity.evalcontent)) {
            Utils.toast("评价内容不能为空");
        } else {
            isCan = true;
            submitTaskEvaluateInfo();
        }
        return isCan;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        return result;
    }

    //    提交评价
    private void submitTaskEvaluateInfo() {
        initProgress("");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Unlike the other requests, this one builds its parameters from Utils user and org values
        // and posts to the Utils service URL. pkValue comes from the workflow keys.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("evalcontent", taskDetailEntity.evalcontent);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("submitTaskEvaluateInfo", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An unparsable body leaves jsonObject null and gets the same data-error toast as
                // a non-success result. Success shows nothing.
                if (jsonObject == null || !jsonObject.optString("result").equals("success")) {
                    Utils.toast(R.string.data_error);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }
}
