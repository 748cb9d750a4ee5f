/*
 * Shows one external project record, looked up by its pkvalue. It lets the departments whose turn
 * it is fill in scored evaluations, and offers workflow commands from a header popup. Each
 * onResume loads the record. parseExternalProjectInfo then fills the views, decides which of the
 * three evaluation sections can be edited, posts a sticky FlowInfoEvent and requests the command
 * list. A command named with 评价 must pass checkEvaluateData and a successful
 * submitConstructEvaluate before runCommand runs it. The header 变更 button opens a person picker
 * that replaces the duty manager, and a shared flag keeps onResume from reloading while that
 * change is in progress.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.wheel.other.TimeUitl;
import net.telvonix.qxzs.util.DateFormatUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 外委工程单项工程详情
 */
public class ExternalProjectDetailActivity extends BaseActivity {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    /**
     * Header 变更 button. parseExternalProjectInfo shows it only when the logged-in user is the
     * record's duty manager.
     */
    private TextView tvHeaderLeft;
    /**
     * Header 操作 button that opens the command popup. setCommandData hides it whenever the command
     * list ends up empty.
     */
    private TextView tvHeaderRight;
    /**
     * Key of the record, read from the launching intent. Every request sends it, and so does the
     * approval screen launched by runCommand.
     */
    private String pkvalue;
    /**
     * Used both as the request code for the picker and as the "type" extra passed to it.
     * onActivityResult matches on this value.
     */
    private static final int REQUSET_USER = 1;

    /**
     * Set only after a response parses with result "success". A failed reload keeps the previous
     * record. runCommand and stopWorkflow read it without a null check. They are reached only
     * through commands that setCommandData fills in after a successful load.
     */
    private ExternalProjectDetailBean detailBean;
    /**
     * Set to true just before the person picker opens, so that onResume on return does not refetch
     * the record. replaceDutyManagerUser sets it back to false once its request finishes.
     */
    private boolean from_change_manageuser_activity = false;

    @InjectView(R.id.tv_projectname)
    TextView tv_projectname;
    @InjectView(R.id.tv_constructteamname)
    TextView tv_constructteamname;
    @InjectView(R.id.tv_constructdutyusername)
    TextView tv_constructdutyusername;
    @InjectView(R.id.tv_constructdutyuserphone)
    TextView tv_constructdutyuserphone;
    @InjectView(R.id.tv_constructmanagername)
    TextView tv_constructmanagername;
    @InjectView(R.id.tv_constructmanagerphone)
    TextView tv_constructmanagerphone;
    @InjectView(R.id.tv_dutymanagerusername)
    TextView tv_dutymanagerusername;
    @InjectView(R.id.tv_dutydepartname)
    TextView tv_dutydepartname;
    @InjectView(R.id.tv_biotechusername)
    TextView tv_biotechusername;
    @InjectView(R.id.tv_planstarttime)
    TextView tv_planstarttime;
    @InjectView(R.id.tv_evaluatescore)
    TextView tv_evaluatescore;

    /**
     * The project summary section is read-only here. It shows only the latest project evaluation;
     * the full list opens in ProjectEvaluateActivity.
     */
    private TextView tvTitle_project;
    private TextView tvUser_project;
    private TextView tvTime_project;
    private TextView tvContent_project;

    @InjectView(R.id.layout_evaluate_project)
    View layout_evaluate_project;

    /**
     * Duty department section. Six scored rows follow the labels set in initView, and their text
     * is what checkEvaluateData and submitConstructEvaluate read.
     */
    private TextView tvTitle_duty;
    private TextView tvUser_duty;
    private TextView tvTime_duty;
    private TextView tv_label_1_duty;
    private TextView tv_label_2_duty;
    private TextView tv_label_3_duty;
    private TextView tv_label_4_duty;
    private TextView tv_label_5_duty;
    private TextView tv_label_6_duty;
    private EditText etContent_duty;
    private TextView btn_details_duty;
    private TextView et_record_1_duty;
    private TextView et_record_2_duty;
    private TextView et_record_3_duty;
    private TextView et_record_4_duty;
    private TextView et_record_5_duty;
    private TextView et_record_6_duty;

    @InjectView(R.id.layout_evaluate_duty_department)
    View layout_evaluate_duty_department;

    /**
     * Biotech department section. It uses all eight scored rows of the shared evaluation layout.
     */
    private TextView tvTitle_biotech;
    private TextView tvUser_biotech;
    private TextView tvTime_biotech;
    private EditText etContent_biotech;
    private TextView tv_label_1_biotech;
    private TextView tv_label_2_biotech;
    private TextView tv_label_3_biotech;
    private TextView tv_label_4_biotech;
    private TextView tv_label_5_biotech;
    private TextView tv_label_6_biotech;
    private TextView tv_label_7_biotech;
    private TextView tv_label_8_biotech;
    private TextView et_record_1_biotech;
    private TextView et_record_2_biotech;
    private TextView et_record_3_biotech;
    private TextView et_record_4_biotech;
    private TextView et_record_5_biotech;
    private TextView et_record_6_biotech;
    private TextView et_record_7_biotech;
    private TextView et_record_8_biotech;
    private TextView btn_details_biotech;

    @InjectView(R.id.layout_evaluate_biotech_department)
    View layout_evaluate_biotech_department;

    /**
     * Safety and environment section. It uses the first three scored rows; initView hides rows 4
     * to 8.
     */
    private TextView tvTitle_safe;
    private TextView tvUser_safe;
    private TextView tvTime_safe;
    private EditText etContent_safe;
    private TextView tv_label_1_safe;
    private TextView tv_label_2_safe;
    private TextView tv_label_3_safe;
    private TextView et_record_3_safe;
    private TextView et_record_1_safe;
    private TextView et_record_2_safe;
    private TextView btn_details_safe;

    @InjectView(R.id.layout_evaluate_safe_department)
    View layout_evaluate_safe_department;

    @InjectView(R.id.tv_add)
    TextView tv_add;

    /**
     * Expansion state of each section's detail rows. false means collapsed. Each tap on the
     * matching details button flips the flag and the arrow together.
     */
    private boolean btn_details_duty_unfold = false;
    private boolean btn_details_biotech_unfold = false;
    private boolean btn_details_safe_unfold = false;

    /**
     * The record key travels as the "pkvalue" extra, which onCreate reads back under the same
     * name.
     */
    public static void goActivity(Context mActivity, String pkValue) {
        Intent intent = new Intent(mActivity, ExternalProjectDetailActivity.class);
        intent.putExtra("pkvalue", pkValue);
        mActivity.startActivity(intent);
    }

    /**
     * ButterKnife.inject must run before init, because initHeader and initView use the injected
     * header and containers. pkvalue is read here, before the first onResume starts the first
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_project_detail);
        ButterKnife.inject(this);

        pkvalue = getIntent().getStringExtra("pkvalue");

        init();
    }

    /**
     * The first load also happens here, right after onCreate. Returning from the approval or
     * evaluation screens reloads the record and the command list. The only exception is while a
     * duty manager change is in progress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!from_change_manageuser_activity) {
            getExternalProjectInfo();
        }
    }

    private void init() {
        initHeader();
        initView();
    }

    /**
     * Adds two text buttons to the header's right container. Their visibility is decided later
     * from the loaded record and the command list.
     */
    private void initHeader() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("外委工程记录");

        View headerContainerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_rightcontainer_two_textview, null);
        tvHeaderLeft = (TextView) headerContainerView.findViewById(R.id.tv_left_header);
        tvHeaderRight = (TextView) headerContainerView.findViewById(R.id.tv_right_header);
        tvHeaderLeft.setText("变更");
        tvHeaderRight.setText("操作");
        tvHeaderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the picker opens. Its result arrives before the
                // following onResume, and that onResume must not reload.
                from_change_manageuser_activity = true;
                Intent selectuser_intent = new Intent(ExternalProjectDetailActivity.this, SelectPersonActivity.class);
                selectuser_intent.putExtra("type", REQUSET_USER);
                selectuser_intent.putExtra("title", "选择人员");
                startActivityForResult(selectuser_intent, REQUSET_USER);
            }
        });
        tvHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field list itself. The popup reads whatever setCommandData last put
                // in it, so a reload that changes the commands changes the popup too.
                showPopCommand(entities);
            }
        });
        headerLayout.getRightContainer().addView(headerContainerView);
    }

    /**
     * Each evaluation container holds the same inflated layout, so every section finds the same
     * child ids within its own container. Each section then relabels its rows, hides the ones it
     * does not use and wires its own listeners. The listeners read the edit flags and detailBean
     * at click time, so they follow each reload without being rewired.
     */
    private void initView() {
        tvTitle_project = (TextView) layout_evaluate_project.findViewById(R.id.tv_evaluate_title);
        layout_evaluate_project.findViewById(R.id.tv_evaluate_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this flag ends up true when the plan end date is today or
                // later. ProjectEvaluateActivity receives it as given.
                boolean isenddate_less_current_date = false;
                if (detailBean == null) {
                    return;
                }
                try {
                    // Today is formatted with getYMD and parsed back with the same formatter that
                    // parses planendtime, so both dates go through that formatter the same way. If
                    // either parse fails, the stack trace is printed and nothing opens.
                    Date date_current = DateFormatUtil.format.parse(DateFormatUtil.getYMD(new Date()));
                    Date date_enddate = DateFormatUtil.format.parse(detailBean.planendtime);

                    Log.e("", "----Date: " + DateFormatUtil.getYMD(new Date()) + ": " + date_current.getTime()
                            + "\n" + detailBean.planendtime + ": " + date_enddate.getTime());
                    // Example: with planendtime equal to today's formatted date, both times are
                    // equal and the flag becomes true. An end date of yesterday leaves it false.
                    if (date_enddate.getTime() >= date_current.getTime()) {
                        isenddate_less_current_date = true;
                    }
                    ProjectEvaluateActivity.goActivity(mActivity, pkvalue, isenddate_less_current_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        tvUser_project = (TextView) layout_evaluate_project.findViewById(R.id.tv_evaluate_user);
        tvTime_project = (TextView) layout_evaluate_project.findViewById(R.id.tv_evaluate_time);
        tvContent_project = (TextView) layout_evaluate_project.findViewById(R.id.tv_evaluate_content);
        // Only the project section hides this element; the three department sections keep it.
        layout_evaluate_project.findViewById(R.id.line_evaluate_notedit).setVisibility(View.GONE);

        tvTitle_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_evaluate_title);
        tvUser_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_evaluate_user);
        tvTime_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_evaluate_time);
        tv_label_1_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_1);
        tv_label_1_duty.setText("项目经理：");
        tv_label_2_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_2);
        tv_label_2_duty.setText("其他管理人员：");
        tv_label_3_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_3);
        tv_label_3_duty.setText("工程作业人员：");
        tv_label_4_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_4);
        tv_label_4_duty.setText("安全施工：");
        tv_label_5_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_5);
        tv_label_5_duty.setText("文明施工：");
        tv_label_6_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_label_6);
        tv_label_6_duty.setText("环境污染控制：");
        // The duty section scores six rows, so the layout's rows 7 and 8 are hidden.
        layout_evaluate_duty_department.findViewById(R.id.ll_record_7).setVisibility(View.GONE);
        layout_evaluate_duty_department.findViewById(R.id.ll_record_8).setVisibility(View.GONE);

        et_record_1_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_1);
        et_record_2_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_2);
        et_record_3_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_3);
        et_record_4_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_4);
        et_record_5_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_5);
        et_record_6_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.et_record_6);

        // The content box is enabled or disabled per load through dutycanedit. The score rows stay
        // as found here and are only restyled or given hints in parseExternalProjectInfo.
        etContent_duty = (EditText) layout_evaluate_duty_department.findViewById(R.id.tv_evaluate_content);
        btn_details_duty = (TextView) layout_evaluate_duty_department.findViewById(R.id.tv_evaluate_details);
        final LinearLayout ll_details_duty = (LinearLayout) layout_evaluate_duty_department.findViewById(R.id.ll_details);

        // Tapping the evaluator name signs the section: the current user's name goes into the
        // text, the user id into the tag, and the current time into the time field.
        // submitConstructEvaluate sends that tag as the evaluator id. The tap does nothing unless
        // the last load marked the section editable.
        tvUser_duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dutycanedit) {
                    return;
                }
                tvUser_duty.setText(Utils.getUserName());
                tvUser_duty.setTag(Utils.getUserId());
                tvTime_duty.setText(TimeUitl.getCurrentTime());
            }
        });
        btn_details_duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the flag to true: the details become visible and the arrow
                // points down. The next tap hides them again.
                btn_details_duty_unfold = !btn_details_duty_unfold;
                Drawable rightDrawable = getResources().getDrawable(btn_details_duty_unfold
                        ? R.drawable.blue_arrow_down : R.drawable.blue_arrow_up);
                btn_details_duty.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                ll_details_duty.setVisibility(btn_details_duty_unfold ? View.VISIBLE : View.GONE);
            }
        });

        tvTitle_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_title);
        tvUser_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_user);
        tvTime_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_time);
        etContent_biotech = (EditText) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_content);

        tv_label_1_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_1);
        tv_label_1_biotech.setText("项目经理：");
        tv_label_2_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_2);
        tv_label_2_biotech.setText("其他管理人员：");
        tv_label_3_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_3);
        tv_label_3_biotech.setText("工程作业人员：");
        tv_label_4_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_4);
        tv_label_4_biotech.setText("机械材料：");
        tv_label_5_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_5);
        tv_label_5_biotech.setText("施工质量：");
        tv_label_6_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_6);
        tv_label_6_biotech.setText("工期控制：");
        tv_label_7_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_7);
        tv_label_7_biotech.setText("配合情况：");
        tv_label_8_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_label_8);
        tv_label_8_biotech.setText("竣工移交：");

        // The biotech section keeps all eight rows, so no rows are hidden here.
        et_record_1_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_1);
        et_record_2_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_2);
        et_record_3_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_3);
        et_record_4_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_4);
        et_record_5_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_5);
        et_record_6_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_6);
        et_record_7_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_7);
        et_record_8_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.et_record_8);

        etContent_biotech = (EditText) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_content);
        btn_details_biotech = (TextView) layout_evaluate_biotech_department.findViewById(R.id.tv_evaluate_details);
        final LinearLayout ll_details_biotec = (LinearLayout) layout_evaluate_biotech_department.findViewById(R.id.ll_details);

        tvUser_biotech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bioevalcanedit) {
                    return;
                }
                tvUser_biotech.setText(Utils.getUserName());
                tvUser_biotech.setTag(Utils.getUserId());
                tvTime_biotech.setText(TimeUitl.getCurrentTime());
            }
        });
        btn_details_biotech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_details_biotech_unfold = !btn_details_biotech_unfold;
                Drawable rightDrawable = getResources().getDrawable(btn_details_biotech_unfold
                        ? R.drawable.blue_arrow_down : R.drawable.blue_arrow_up);
                btn_details_biotech.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                ll_details_biotec.setVisibility(btn_details_biotech_unfold ? View.VISIBLE : View.GONE);
            }
        });

        tvTitle_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_evaluate_title);
        tvUser_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_evaluate_user);
        tvTime_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_evaluate_time);
        etContent_safe = (EditText) layout_evaluate_safe_department.findViewById(R.id.tv_evaluate_content);
        tv_label_1_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_label_1);
        tv_label_1_safe.setText("安全施工：");
        tv_label_2_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_label_2);
        tv_label_2_safe.setText("文明施工：");
        tv_label_3_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_label_3);
        tv_label_3_safe.setText("环境污染控制：");
        // The safe section scores three rows, so rows 4 to 8 are hidden.
        layout_evaluate_safe_department.findViewById(R.id.ll_record_4).setVisibility(View.GONE);
        layout_evaluate_safe_department.findViewById(R.id.ll_record_5).setVisibility(View.GONE);
        layout_evaluate_safe_department.findViewById(R.id.ll_record_6).setVisibility(View.GONE);
        layout_evaluate_safe_department.findViewById(R.id.ll_record_7).setVisibility(View.GONE);
        layout_evaluate_safe_department.findViewById(R.id.ll_record_8).setVisibility(View.GONE);

        et_record_1_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.et_record_1);
        et_record_2_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.et_record_2);
        et_record_3_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.et_record_3);

        btn_details_safe = (TextView) layout_evaluate_safe_department.findViewById(R.id.tv_evaluate_details);
        final LinearLayout ll_details_safe = (LinearLayout) layout_evaluate_safe_department.findViewById(R.id.ll_details);

        // Same signing behaviour as the duty section, gated by ahevalcanedit.
        tvUser_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ahevalcanedit) {
                    return;
                }
                tvUser_safe.setText(Utils.getUserName());
                tvUser_safe.setTag(Utils.getUserId());
                tvTime_safe.setText(TimeUitl.getCurrentTime());
            }
        });
        btn_details_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_details_safe_unfold = !btn_details_safe_unfold;
                Drawable rightDrawable = getResources().getDrawable(btn_details_safe_unfold
                        ? R.drawable.blue_arrow_down : R.drawable.blue_arrow_up);
                btn_details_safe.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                ll_details_safe.setVisibility(btn_details_safe_unfold ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each flag is true only when the matching field of the last loaded record is exactly "Y". It
     * decides three things: whether the content box is enabled, whether tapping the evaluator name
     * signs the section, and whether checkEvaluateData checks the section at all.
     */
    private boolean dutycanedit;
    private boolean bioevalcanedit;
    private boolean ahevalcanedit;

    @OnClick({R.id.ll_constructdutyuserphone, R.id.ll_constructmanagerphone, R.id.tv_add})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_constructdutyuserphone:
                String constructdutyuserphone = tv_constructdutyuserphone.getText().toString();
                if (TextUtils.isEmpty(constructdutyuserphone)) {
                    toast("施工队负责人号码为空");
                    return;
                }
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + constructdutyuserphone));
                startActivity(intentPhone);
                break;
            case R.id.ll_constructmanagerphone:
                String constructmanagerphone = tv_constructmanagerphone.getText().toString();
                if (TextUtils.isEmpty(constructmanagerphone)) {
                    toast("施工管理员号码为空");
                    return;
                }
                Intent intentPhone2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + constructmanagerphone));
                startActivity(intentPhone2);
                break;
            // tv_add is wired to this handler but has no case, so a tap on it lands here and does
            // nothing.
            default:
                break;
        }
    }

    /**
     * The progress dialog is closed in both callbacks. Only a successful response moves on to
     * parsing, which also triggers the command request.
     */
    private void getExternalProjectInfo() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getExternalProjectInfo", false),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseExternalProjectInfo(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * Parsing, view filling, the sticky event and the command request all happen in this one pass,
     * in that order. Any failure stops before detailBean is replaced.
     */
    private void parseExternalProjectInfo(String result) {
        ExternalProjectDetailBean bean = null;
        try {
            bean = JSON.parseObject(result, ExternalProjectDetailBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        // A fastjson parse error leaves bean null, so it takes the same path as a result other
        // than "success". The screen keeps showing the previous record.
        if (bean == null || !bean.result.equals("success")) {
            toast(R.string.parse_data_failed);
            return;
        }
        detailBean = bean;

        tv_projectname.setText(detailBean.projectname);
        tv_constructteamname.setText(detailBean.constructteamname);
        tv_constructdutyuserphone.setText(detailBean.constructdutyuserphone);
        tv_constructdutyusername.setText(detailBean.constructdutyusername);
        tv_constructmanagername.setText(detailBean.constructmanagername);

        tv_constructmanagerphone.setText(detailBean.constructmanagerphone);

        tv_dutymanagerusername.setText(detailBean.dutymanagerusername);
        tv_dutydepartname.setText(detailBean.dutydepartname);
        tv_biotechusername.setText(detailBean.biotechusername);
        // Example: a plan start of 2020-01-01 and a plan end of 2020-03-01 display as "2020-01-01
        // 至 2020-03-01".
        tv_planstarttime.setText(detailBean.planstarttime + " 至 " + detailBean.planendtime);
        tv_evaluatescore.setText(detailBean.record);
        // Only the duty manager of the record may start a duty manager change. Others never see
        // the 变更 button after a load.
        tvHeaderLeft.setVisibility(TextUtils.equals(Utils.getUserId(), detailBean.dutymanageruserid) ? View.VISIBLE : View.GONE);

        // Cached for setCommandData, which runs after the command request returns.
        isCreator = TextUtils.equals(detailBean.iscreater, "Y");

        String proevanum = detailBean.proevanum;
        tvTitle_project.setText(getResources().getString(R.string.label_external_project_detail_evaluate_title, proevanum));
        // proevanum must parse as a number, or Double.valueOf throws here. For example, "2" shows
        // the latest evaluation's user, time and content, while "0" hides that block but still
        // puts 0 into the title.
        if (Double.valueOf(proevanum) > 0) {
            layout_evaluate_project.findViewById(R.id.ll_container_content).setVisibility(View.VISIBLE);
            tvUser_project.setText(detailBean.proevalusername);
            tvUser_project.setTag(detailBean.proevaluserid);
            tvTime_project.setText(detailBean.proevaltime);
            tvContent_project.setText(detailBean.proevalcontent);
        } else {
            layout_evaluate_project.findViewById(R.id.ll_container_content).setVisibility(View.GONE);
        }

        tvTitle_duty.setText("责任部门评价");
        // The evaluator id stays in the tag, next to the name. submitConstructEvaluate sends the
        // tag, so a section nobody signs again resubmits the id loaded here.
        tvUser_duty.setText(detailBean.dutyevalusername);
        tvUser_duty.setTag(detailBean.dutyevaluserid);
        tvTime_duty.setText(detailBean.dutyevaltime);
        etContent_duty.setText(detailBean.dutyevalcontent);

        // Recomputed on every load, so a section becomes read-only as soon as the server stops
        // returning "Y" for it.
        dutycanedit = detailBean.dutycanedit.equals("Y");
        etContent_duty.setEnabled(dutycanedit);
        et_record_1_duty.setText(detailBean.dutyprojectrecord);
        et_record_2_duty.setText(detailBean.dutyotherrecord);
        et_record_3_duty.setText(detailBean.dutytaskrecord);
        et_record_4_duty.setText(detailBean.dutysaferecord);
        et_record_5_duty.setText(detailBean.dutycivilrecord);
        et_record_6_duty.setText(detailBean.dutyenvrecord);

        tvTitle_biotech.setText("生技部门评价");
        tvUser_biotech.setText(detailBean.bioevalusername);
        tvUser_biotech.setTag(detailBean.bioevaluserid);
        tvTime_biotech.setText(detailBean.bioevaltime);
        etContent_biotech.setText(detailBean.bioevalcontent);

        bioevalcanedit = detailBean.bioevalcanedit.equals("Y");
        etContent_biotech.setEnabled(bioevalcanedit);
        et_record_1_biotech.setText(detailBean.bioprojectrecord);
        et_record_2_biotech.setText(detailBean.biootherrecord);
        et_record_3_biotech.setText(detailBean.biotaskrecord);
        et_record_4_biotech.setText(detailBean.biomachinerecord);
        et_record_5_biotech.setText(detailBean.biomaterialrecord);
        et_record_6_biotech.setText(detailBean.biocontrolrecord);
        et_record_7_biotech.setText(detailBean.biocoorrecord);
        et_record_8_biotech.setText(detailBean.biotransferrecord);

        tvTitle_safe.setText("安环部门评价");
        tvUser_safe.setText(detailBean.ahevalusername);
        tvUser_safe.setTag(detailBean.ahevaluserid);
        tvTime_safe.setText(detailBean.ahevaltime);
        etContent_safe.setText(detailBean.ahevalcontent);

        ahevalcanedit = detailBean.ahevalcanedit.equals("Y");
        etContent_safe.setEnabled(ahevalcanedit);
        et_record_1_safe.setText(detailBean.ahsaferecord);
        et_record_2_safe.setText(detailBean.ahcivilrecord);
        et_record_3_safe.setText(detailBean.ahenvrecord);

        // A read-only section gets the detail text style. An editable one gets hints whose ranges
        // match checkEvaluateData: 30+20+15+15+10+10 = 100 points for the duty section.
        if (!dutycanedit) {
            Utils.chageTextStyleToDetail(mActivity, tvUser_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_1_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_2_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_3_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_4_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_5_duty);
            Utils.chageTextStyleToDetail(mActivity, et_record_6_duty);
            Utils.chageTextStyleToDetail(mActivity, tvTime_duty);
            Utils.chageTextStyleToDetail(mActivity, etContent_duty);
        } else {
            et_record_1_duty.setHint("请输入分值（0-30）");
            et_record_2_duty.setHint("请输入分值（0-20）");
            et_record_3_duty.setHint("请输入分值（0-15）");
            et_record_4_duty.setHint("请输入分值（0-15）");
            et_record_5_duty.setHint("请输入分值（0-10）");
            et_record_6_duty.setHint("请输入分值（0-10）");
        }

        // Biotech maxima are 30+20+10+10+10+10+5+5 = 100 points, the same limits checkEvaluateData
        // enforces.
        if (!bioevalcanedit) {
            Utils.chageTextStyleToDetail(mActivity, tvUser_biotech);
            Utils.chageTextStyleToDetail(mActivity, tvTime_biotech);
            Utils.chageTextStyleToDetail(mActivity, etContent_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_1_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_2_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_3_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_4_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_5_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_6_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_7_biotech);
            Utils.chageTextStyleToDetail(mActivity, et_record_8_biotech);
        } else {
            et_record_1_biotech.setHint("请输入分值（0-30）");
            et_record_2_biotech.setHint("请输入分值（0-20）");
            et_record_3_biotech.setHint("请输入分值（0-10）");
            et_record_4_biotech.setHint("请输入分值（0-10）");
            et_record_5_biotech.setHint("请输入分值（0-10）");
            et_record_6_biotech.setHint("请输入分值（0-10）");
            et_record_7_biotech.setHint("请输入分值（0-5）");
            et_record_8_biotech.setHint("请输入分值（0-5）");
        }

        // Safety maxima are 50+30+20 = 100 points, matching checkEvaluateData.
        if (!ahevalcanedit) {
            Utils.chageTextStyleToDetail(mActivity, tvUser_safe);
            Utils.chageTextStyleToDetail(mActivity, tvTime_safe);
            Utils.chageTextStyleToDetail(mActivity, etContent_safe);
            Utils.chageTextStyleToDetail(mActivity, et_record_1_safe);
            Utils.chageTextStyleToDetail(mActivity, et_record_2_safe);
            Utils.chageTextStyleToDetail(mActivity, et_record_3_safe);
        } else {
            et_record_1_safe.setHint("请输入分值（0-50）");
            et_record_2_safe.setHint("请输入分值（0-30）");
            et_record_3_safe.setHint("请输入分值（0-20）");
        }

        // Posted sticky, so a subscriber that registers after this point, such as a screen opened
        // later, still receives the latest table name and key. Each reload replaces it.
        FlowInfoEvent event = new FlowInfoEvent();
        event.tblNam = detailBean.tblnam;
        event.pkValue = pkvalue;
        EventBus.getDefault().postSticky(event);

        getCommandOptions();
    }

    /**
     * A value that is not a number maps to -1, so the caller's "< 0" check rejects it with the
     * range message. Example: "abc" gives -1, and "12.5" gives 12.5.
     */
    private static double parseScore(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sections are checked in the order duty, biotech, safe, and each section checks evaluator,
     * time, content, then each score row in order. The first problem shows a toast naming the row
     * label and stops. A section that is not editable is skipped entirely. Empty text is caught
     * before parsing, so parseScore only sees non-empty strings. Both bounds are inclusive.
     */
    private boolean checkEvaluateData() {
        if (dutycanedit) {
            if (TextUtils.isEmpty(tvUser_duty.getText().toString())) {
                toast("责任部门评价人不能为空");
                return false;
            }
            if (TextUtils.isEmpty(tvTime_duty.getText().toString())) {
                toast("责任部门评价时间不能为空");
                return false;
            }
            if (TextUtils.isEmpty(etContent_duty.getText().toString())) {
                toast("责任部门评价内容不能为空");
                return false;
            }
            String et_projectrecord_duty_String = et_record_1_duty.getText().toString();
            if (TextUtils.isEmpty(et_projectrecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_1_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_projectrecord_duty_String) < 0 || parseScore(et_projectrecord_duty_String) > 30) {
                toast("责任部门评价细则，" + tv_label_1_duty.getText().toString() + "分值为0-30");
                return false;
            }
            String et_otherrecord_duty_String = et_record_2_duty.getText().toString();
            if (TextUtils.isEmpty(et_otherrecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_2_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_otherrecord_duty_String) < 0 || parseScore(et_otherrecord_duty_String) > 20) {
                toast("责任部门评价细则，" + tv_label_2_duty.getText().toString() + "分值为0-20");
                return false;
            }
            String et_engineerrecord_duty_String = et_record_3_duty.getText().toString();
            if (TextUtils.isEmpty(et_engineerrecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_3_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_engineerrecord_duty_String) < 0 || parseScore(et_engineerrecord_duty_String) > 15) {
                toast("责任部门评价细则，" + tv_label_3_duty.getText().toString() + "分值为0-15");
                return false;
            }
            String et_saferecord_duty_String = et_record_4_duty.getText().toString();
            if (TextUtils.isEmpty(et_saferecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_4_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_saferecord_duty_String) < 0 || parseScore(et_saferecord_duty_String) > 15) {
                toast("责任部门评价细则，" + tv_label_4_duty.getText().toString() + "分值为0-15");
                return false;
            }
            String et_civilrecord_duty_String = et_record_5_duty.getText().toString();
            if (TextUtils.isEmpty(et_civilrecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_5_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_civilrecord_duty_String) < 0 || parseScore(et_civilrecord_duty_String) > 10) {
                toast("责任部门评价细则，" + tv_label_5_duty.getText().toString() + "分值为0-10");
                return false;
            }
            String et_environmentrecord_duty_String = et_record_6_duty.getText().toString();
            if (TextUtils.isEmpty(et_environmentrecord_duty_String)) {
                toast("责任部门评价细则，" + tv_label_6_duty.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_environmentrecord_duty_String) < 0 || parseScore(et_environmentrecord_duty_String) > 10) {
                toast("责任部门评价细则，" + tv_label_6_duty.getText().toString() + "分值为0-10");
                return false;
            }
        }
        // The biotech section uses limits of 30, 20, four times 10, then 5 and 5.
        if (bioevalcanedit) {
            if (TextUtils.isEmpty(tvUser_biotech.getText().toString())) {
                toast("生计部门评价人不能为空");
                return false;
            }
            if (TextUtils.isEmpty(tvTime_biotech.getText().toString())) {
                toast("生计部门评价时间不能为空");
                return false;
            }
            if (TextUtils.isEmpty(etContent_biotech.getText().toString())) {
                toast("生计部门评价内容不能为空");
                return false;
            }
            String et_record_1_biotech_String = et_record_1_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_1_biotech_String)) {
                toast("生技部评价细则，" + tv_label_1_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_1_biotech_String) < 0 || parseScore(et_record_1_biotech_String) > 30) {
                toast("生技部评价细则，" + tv_label_1_biotech.getText().toString() + "分值为0-30");
                return false;
            }
            String et_record_2_biotech_String = et_record_2_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_2_biotech_String)) {
                toast("生技部评价细则，" + tv_label_2_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_2_biotech_String) < 0 || parseScore(et_record_2_biotech_String) > 20) {
                toast("生技部评价细则，" + tv_label_2_biotech.getText().toString() + "分值为0-20");
                return false;
            }
            String et_record_3_biotech_String = et_record_3_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_3_biotech_String)) {
                toast("生技部评价细则，" + tv_label_3_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_3_biotech_String) < 0 || parseScore(et_record_3_biotech_String) > 10) {
                toast("生技部评价细则，" + tv_label_3_biotech.getText().toString() + "分值为0-10");
                return false;
            }
            String et_record_4_biotech_String = et_record_4_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_4_biotech_String)) {
                toast("生技部评价细则，" + tv_label_4_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_4_biotech_String) < 0 || parseScore(et_record_4_biotech_String) > 10) {
                toast("生技部评价细则，" + tv_label_4_biotech.getText().toString() + "分值为0-10");
                return false;
            }
            String et_record_5_biotech_String = et_record_5_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_5_biotech_String)) {
                toast("生技部评价细则，" + tv_label_5_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_5_biotech_String) < 0 || parseScore(et_record_5_biotech_String) > 10) {
                toast("生技部评价细则，" + tv_label_5_biotech.getText().toString() + "分值为0-10");
                return false;
            }
            String et_record_6_biotech_String = et_record_6_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_6_biotech_String)) {
                toast("生技部评价细则，" + tv_label_6_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_6_biotech_String) < 0 || parseScore(et_record_6_biotech_String) > 10) {
                toast("生技部评价细则，" + tv_label_6_biotech.getText().toString() + "分值为0-10");
                return false;
            }
            String et_record_7_biotech_String = et_record_7_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_7_biotech_String)) {
                toast("生技部评价细则，" + tv_label_7_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_7_biotech_String) < 0 || parseScore(et_record_7_biotech_String) > 5) {
                toast("生技部评价细则，" + tv_label_7_biotech.getText().toString() + "分值为0-5");
                return false;
            }
            String et_record_8_biotech_String = et_record_8_biotech.getText().toString();
            if (TextUtils.isEmpty(et_record_8_biotech_String)) {
                toast("生技部评价细则，" + tv_label_8_biotech.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_8_biotech_String) < 0 || parseScore(et_record_8_biotech_String) > 5) {
                toast("生技部评价细则，" + tv_label_8_biotech.getText().toString() + "分值为0-5");
                return false;
            }
        }
        // The safety section uses limits of 50, 30 and 20.
        if (ahevalcanedit) {
            if (TextUtils.isEmpty(tvUser_safe.getText().toString())) {
                toast("安环部门评价人不能为空");
                return false;
            }
            if (TextUtils.isEmpty(tvTime_safe.getText().toString())) {
                toast("安环部门评价时间不能为空");
                return false;
            }
            if (TextUtils.isEmpty(etContent_safe.getText().toString())) {
                toast("安环部门评价内容不能为空");
                return false;
            }
            String et_record_1_safe_String = et_record_1_safe.getText().toString();
            if (TextUtils.isEmpty(et_record_1_safe_String)) {
                toast("安环部门评价细则，" + tv_label_1_safe.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_1_safe_String) < 0 || parseScore(et_record_1_safe_String) > 50) {
                toast("安环部门评价细则，" + tv_label_1_safe.getText().toString() + "分值为0-50");
                return false;
            }
            String et_record_2_safe_String = et_record_2_safe.getText().toString();
            if (TextUtils.isEmpty(et_record_2_safe_String)) {
                toast("安环部门评价细则，" + tv_label_2_safe.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_2_safe_String) < 0 || parseScore(et_record_2_safe_String) > 30) {
                toast("安环部门评价细则，" + tv_label_2_safe.getText().toString() + "分值为0-30");
                return false;
            }
            String et_record_3_safe_String = et_record_3_safe.getText().toString();
            if (TextUtils.isEmpty(et_record_3_safe_String)) {
                toast("安环部门评价细则，" + tv_label_3_safe.getText().toString() + "不能为空");
                return false;
            } else if (parseScore(et_record_3_safe_String) < 0 || parseScore(et_record_3_safe_String) > 20) {
                toast("安环部门评价细则，" + tv_label_3_safe.getText().toString() + "分值为0-20");
                return false;
            }
        }
        // Reached only when every editable section is complete and every score is inside its
        // range.
        return true;
    }

    /**
     * Sends all three sections on every call, editable or not. Read-only sections resend the
     * values shown from the last load. A successful reply with result "success" then runs the
     * command waiting in pendingEvaluateCmd.
     */
    private void submitConstructEvaluate() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        // The evaluator ids come from the view tags, set either by the last load or by the
        // tap-to-sign listeners, not from the displayed names.
        params.addBodyParameter("dutyevaluserid", (String) tvUser_duty.getTag());
        params.addBodyParameter("dutyevaltime", tvTime_duty.getText().toString());
        params.addBodyParameter("dutyevalcontent", etContent_duty.getText().toString());
        params.addBodyParameter("bioevaluserid", (String) tvUser_biotech.getTag());
        params.addBodyParameter("bioevaltime", tvTime_biotech.getText().toString());
        params.addBodyParameter("bioevalcontent", etContent_biotech.getText().toString());
        params.addBodyParameter("ahevaluserid", (String) tvUser_safe.getTag());
        params.addBodyParameter("ahevaltime", tvTime_safe.getText().toString());
        params.addBodyParameter("ahevalcontent", etContent_safe.getText().toString());

        /*
         * 责任部门评价
		 */
        params.addBodyParameter("dutyprojectrecord", et_record_1_duty.getText().toString());
        params.addBodyParameter("dutyotherrecord", et_record_2_duty.getText().toString());
        params.addBodyParameter("dutytaskrecord", et_record_3_duty.getText().toString());
        params.addBodyParameter("dutysaferecord", et_record_4_duty.getText().toString());
        params.addBodyParameter("dutycivilrecord", et_record_5_duty.getText().toString());
        /*
         * 生计部门评价
		 */
        params.addBodyParameter("bioprojectrecord", et_record_1_biotech.getText().toString());
        params.addBodyParameter("biootherrecord", et_record_2_biotech.getText().toString());
        params.addBodyParameter("biotaskrecord", et_record_3_biotech.getText().toString());
        params.addBodyParameter("biomachinerecord", et_record_4_biotech.getText().toString());
        params.addBodyParameter("biomaterialrecord", et_record_5_biotech.getText().toString());
        params.addBodyParameter("biocontrolrecord", et_record_6_biotech.getText().toString());
        params.addBodyParameter("biocoorrecord", et_record_7_biotech.getText().toString());
        params.addBodyParameter("biotransferrecord", et_record_8_biotech.getText().toString());
        /*
         * 安环部门评价
		 */
        params.addBodyParameter("ahsaferecord", et_record_1_safe.getText().toString());
        params.addBodyParameter("ahcivilrecord", et_record_2_safe.getText().toString());
        params.addBodyParameter("ahenvrecord", et_record_3_safe.getText().toString());
        /*
            责任部门
         */
        params.addBodyParameter("dutyenvrecord", et_record_6_duty.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("submitConstructEvaluate", false),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Any reply whose result is not exactly "success" only shows a toast,
                            // and no command runs.
                            if (!TextUtils.equals(json.optString("result"), "success")) {
                                toast(R.string.parse_data_failed);
                            } else if (pendingEvaluateCmd != null) {
                                // The waiting command is taken and cleared before it runs, so one
                                // successful submit runs it at most once.
                                OperationCmd cmd = pendingEvaluateCmd;
                                pendingEvaluateCmd = null;
                                runCommand(cmd);
                            }
                            Log.e("", "----提交成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast(R.string.parse_data_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * True only when the loaded record's iscreater is "Y". Together with the duty manager check,
     * it decides whether a lone start command is offered.
     */
    private boolean isCreator;
    /**
     * Commands currently offered in the popup, refilled by setCommandData on every load. Popup
     * positions index into this list.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();
    ArrayList<String> fields = new ArrayList<>();

    /**
     * The request is keyed by the program, table, record key and to-do number of the loaded
     * record. On success the result replaces the command list; on error only a toast appears, and
     * the list keeps its previous contents.
     */
    private void getCommandOptions() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = detailBean.pgmid;
        workflowReq.tblNam = detailBean.tblnam;
        workflowReq.pkValue = pkvalue;
        workflowReq.toDoListNo = detailBean.todolistno;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * The list is cleared before refilling, so commands from an earlier load never linger.
     */
    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);
        // Example: if the only command offered contains "启动流程" and the user is neither the creator
        // nor the duty manager, the list becomes empty. The 操作 button is then hidden.
        if (entities.size() == 1 && entities.get(0).operName.contains("启动流程")) {
            if (!isCreator && !Utils.getUserId().equals(detailBean.dutymanageruserid)) {
                entities.clear();
            }
        }
        // The button's visibility follows the filtered list. fields is refilled only when at least
        // one command remains.
        if (entities.size() > 0) {
            tvHeaderRight.setVisibility(View.VISIBLE);
            fields.clear();
            fields.addAll(resp.getOprFlds());
        } else {
            tvHeaderRight.setVisibility(View.GONE);
        }
    }

    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // Nothing is shown for an empty list, so a tap before any commands arrive does nothing.
        if (entities.size() == 0) {
            return;
        }
        // Popup labels keep the list's order, so the position passed back to onItemClick picks the
        // matching command.
        String[] commandLabels = new String[entities.size()];
        for (int i = 0; i < commandLabels.length; i++) {
            commandLabels[i] = entities.get(i).operName;
        }
        new BottomPopupWindow().showPopupWindow(mActivity, tvHeaderRight, commandLabels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OperationCmd entity = entities.get(position);
                Log.e("", "----Cmd: " + entity.operName + ", " + entity.operTyp);

                // Commands whose name contains "评价" (evaluate) first validate and submit the
                // evaluation. Invalid input stops the whole command. The command itself runs only
                // after the submit succeeds.
                if (entity.operName.contains("评价")) {
                    if (!checkEvaluateData()) {
                        return;
                    }
                    pendingEvaluateCmd = entity;
                    submitConstructEvaluate();
                    return;
                }
                runCommand(entity);
            }
        });
    }

    /**
     * Set only by the popup, for evaluation commands, right before submitting. It holds the
     * command that a successful submit will run.
     */
    private OperationCmd pendingEvaluateCmd;

    /**
     * Chooses by operTyp: "12" and "95" end the workflow here. "10" is refused unless the user is
     * the creator or the duty manager. Every other type opens the approval screen with the
     * record's workflow keys and the command.
     */
    private void runCommand(OperationCmd entity) {
        if ("12".equals(entity.operTyp)) { // 强制结束
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) { // 结束流程
            stopWorkflow("结束流程", entity.operTyp);
        } else if ("10".equals(entity.operTyp) && (!"Y".equals(detailBean.iscreater)
                && !Utils.getUserId().equals(detailBean.dutymanageruserid))) {
            toast("您没有启动流程的权限");
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", ExternalProjectHomeActivity.class.getName());
            intent.putExtra("pgmId", detailBean.pgmid);
            intent.putExtra("tblNam", detailBean.tblnam);
            intent.putExtra("pkValue", pkvalue);
            if (!"-1".equals(detailBean.todolistno))
                intent.putExtra("toDoListNo", detailBean.todolistno);
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The title serves as the progress text and as the prefix of the result toast. On success the
     * screen closes instead of reloading.
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = detailBean.pgmid;
        workflowReq.tblNam = detailBean.tblnam;
        workflowReq.pkValue = pkvalue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = detailBean.todolistno;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                closeProgressDialog();
                if (e == null) {
                    // Success means the reply text contains "true" anywhere. Example: a reply of
                    // {"result":true} counts as success and closes the activity.
                    if (result.contains("true")) {
                        Utils.showCustomToast(mActivity, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(mActivity, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the picker returned without a selection: the change ends there.
        if (data == null) {
            from_change_manageuser_activity = false;
            return;
        }
        switch (requestCode) {
            case REQUSET_USER:
                // Only the first picked user is used. The lists are read without checking that
                // they are present or non-empty.
                ArrayList<String> userids = data.getStringArrayListExtra("userids");
                ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                final String replaceuserid = userids.get(0);
                final String replaceusername = usernames.get(0);
                // Picking the current duty manager again ends the change.
                if (TextUtils.equals(detailBean.dutymanageruserid, replaceuserid)) {
                    from_change_manageuser_activity = false;
                    return;
                }
                // The dialog can end three ways. Confirm starts the replacement, which clears the
                // flag when its request ends. The 取消 button and a back-press cancel both clear the
                // flag at once.
                new AlertDialog.Builder(this).setCancelable(true)
                        .setMessage("确认变更责任部门项目管理员“" + detailBean.dutymanagerusername + "”为“" + replaceusername + "”？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                replaceDutyManagerUser(replaceuserid, replaceusername);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                from_change_manageuser_activity = false;
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                from_change_manageuser_activity = false;
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * On success, the new name is shown at once and the record is reloaded. The flag is cleared
     * after that reload call starts, so later resumes refetch as usual. A JSON parse error shows a
     * toast, and every failure clears the flag as well.
     */
    private void replaceDutyManagerUser(String replaceuserid, final String replaceusername) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        // The server receives only the new user's id; the name is used only for the immediate
        // display.
        params.addBodyParameter("replaceuserid", replaceuserid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("replaceDutyManagerUser", false),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject replaceManagerJson = new JSONObject(responseInfo.result);
                            // The name shown changes before the reload, so it updates even while
                            // the reload's progress dialog is up. The reload then overwrites it
                            // with the server's value.
                            if (replaceManagerJson.optString("result").equals("success")) {
                                tv_dutymanagerusername.setText(replaceusername);
                                getExternalProjectInfo();
                                from_change_manageuser_activity = false;
                            } else {
                                from_change_manageuser_activity = false;
                                toast(R.string.parse_data_failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            from_change_manageuser_activity = false;
                            toast(R.string.parse_data_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        closeProgressDialog();
                        from_change_manageuser_activity = false;
                        toast(R.string.request_failed);
                    }
                });
    }
}
