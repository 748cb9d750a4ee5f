/*
 * Shows one task's details read-only and lets the user fill in its evaluation, working on the task
 * entity owned by the host TaskDetailActivity. After the fragment attaches, onCreateView injects
 * the annotated views and sets up the attachment and participant widgets. When the activity
 * already holds an entity, it then copies that entity's fields into the views. Evaluation edits
 * flow the other way: typed content, and the evaluator and time chosen by tapping, are written
 * straight back into that same entity, so the activity can read them without asking this fragment.
 */
package net.telvonix.qxzs.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.ui.dynamic.ParticipantAdapter;
import net.telvonix.qxzs.ui.plan_management.Participant;
import net.telvonix.qxzs.ui.view.ExpandGridView;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.UserUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONArray;

public class TaskSurveyFragment extends Fragment {

    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;
    //基本信息
    @ViewInject(R.id.imageLayout)
    private ImageLayout imageLayout;                            //附件
    @ViewInject(R.id.task_project_name)
    private TextView task_project_name;                                //项目名称
    @ViewInject(R.id.task_approvestatus)
    private TextView task_approvestatus;                                //审核状态
    @ViewInject(R.id.task_excutor)
    private TextView task_excutor;                                //任务执行人
    @ViewInject(R.id.task_checker)
    private TextView task_checker;                                //任务检查人
    @ViewInject(R.id.task_plandate)
    private TextView task_plandate;                                //计划日期
    @ViewInject(R.id.task_realdate)
    private TextView task_realdate;                                //实际日期
    @ViewInject(R.id.task_planexpand)
    private TextView task_planexpand;                                //计划工时
    @ViewInject(R.id.task_realexpand)
    private TextView task_realexpand;                                //实际工时
    @ViewInject(R.id.task_quality)
    private TextView task_quality;                                    //质量目标
    @ViewInject(R.id.task_product)
    private TextView task_product;                                    //任务产出

    @ViewInject(R.id.task_gridview)
    private ExpandGridView task_gridview;                        //参与人
    @ViewInject(R.id.task_gridview_lnr)
    private LinearLayout task_gridview_lnr;
    @ViewInject(R.id.task_participant)
    private TextView task_participant;                            //参与人数

    //任务评价
    @ViewInject(R.id.tv_evaluate_user)
    private TextView tv_evaluate_user;                            //评价人
    @ViewInject(R.id.tv_evaluate_time)
    TextView tv_evaluate_time;                                    //评价时间
    @ViewInject(R.id.tv_evaluate_content)
    EditText et_evaluate_content;                                //评价内容

    //其他
    private ParticipantAdapter participantAdapter;
    /**
     * Host activity cast in onAttach; its taskDetailEntity is the single data source and sink for
     * every view here.
     */
    private TaskDetailActivity taskDetailActivity;

    private ProgressDialog progressDialog;
    /**
     * Attachment list handed to imageLayout; initData clears it before refilling, so a repeated
     * call replaces rather than appends.
     */
    private ArrayList<AttachEntity> list = new ArrayList<AttachEntity>();

    /**
     * Participants parsed from the entity's participants string and given to participantAdapter.
     */
    private ArrayList<Participant> parts = new ArrayList<Participant>();

    /**
     * True when the entity's cannull is exactly "Y"; only then are the three evaluation views
     * restyled.
     */
    private boolean canEvaluetaNull;

    @ViewInject(R.id.task_attach_file_line)
    private View task_attach_file_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment;
        // onCreateView and initData depend on this reference.
        taskDetailActivity = (TaskDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_survey, null);
        // Fills every @ViewInject field and binds onViewClick; this must happen before initView
        // and initData, which use those fields.
        ViewUtils.inject(this, view);
        initView();
        // initView runs first because initData hands participants to the adapter it creates;
        // without an entity the views keep their layout defaults.
        if (taskDetailActivity.taskDetailEntity != null) {
            initData();
        }
        return view;
    }


    private void initView() {
        imageLayout.init(getActivity());
        imageLayout.setEditable(false); //不可编辑

        // The adapter is created once here; initData only swaps its list.
        participantAdapter = new ParticipantAdapter(taskDetailActivity);
        task_gridview.setAdapter(participantAdapter);
        task_gridview.setFocusable(false);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds, but does not show, a spinner dialog that the back key or an outside tap can dismiss;
     * it replaces any earlier dialog held in progressDialog.
     */
    private void initProgress(String title) {
        progressDialog = new ProgressDialog(taskDetailActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    /**
     * Calls into taskDetailEntity without a null check, so callers must make sure the activity
     * holds one. Each optional text falls back to "无" or to the layout text, as noted below.
     */
    public void initData() {
        tv_evaluate_user.setText(taskDetailActivity.taskDetailEntity.evalusername);
        tv_evaluate_time.setText(taskDetailActivity.taskDetailEntity.evaltime);
        et_evaluate_content.setText(taskDetailActivity.taskDetailEntity.evalcontent);
        canEvaluetaNull = TextUtils.equals(taskDetailActivity.taskDetailEntity.cannull, "Y");
        if (canEvaluetaNull) {
            Utils.chageTextStyleToDetail(taskDetailActivity, tv_evaluate_user);
            Utils.chageTextStyleToDetail(taskDetailActivity, tv_evaluate_time);
            Utils.chageTextStyleToDetail(taskDetailActivity, et_evaluate_content);
        }

        //任务评价
        et_evaluate_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                taskDetailActivity.taskDetailEntity.evalcontent = s.toString();
            }
        });

        task_excutor.setText(taskDetailActivity.taskDetailEntity.taskmanager);
        task_checker.setText(taskDetailActivity.taskDetailEntity.taskchecker);
        // The plan range is written when either end is present; with start "A" and no end the
        // label reads "A至". With both empty, the label keeps its layout text.
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskstarttime) || !TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskendtime))
            task_plandate.setText(taskDetailActivity.taskDetailEntity.taskstarttime + "至" + taskDetailActivity.taskDetailEntity.taskendtime);
        // Hours always get the unit suffix, even when taskhours is empty.
        task_planexpand.setText(taskDetailActivity.taskDetailEntity.taskhours + " 小时");
        // The actual range falls back to "无" only when both ends are empty; one missing end still
        // prints the other with "至".
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualstarttime) && TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualendtime))
            task_realdate.setText("无");
        else
            task_realdate.setText(taskDetailActivity.taskDetailEntity.taskactualstarttime + "至" + taskDetailActivity.taskDetailEntity.taskactualendtime);
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualhours))
            task_realexpand.setText("无");
        else
            task_realexpand.setText(taskDetailActivity.taskDetailEntity.taskactualhours + " 小时");
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.projectname)) task_project_name.setText("无");
        else task_project_name.setText(taskDetailActivity.taskDetailEntity.projectname);
        // The approval status is overwritten only when present; otherwise the layout text stays.
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskapprovestatus)) {
            task_approvestatus.setText(taskDetailActivity.taskDetailEntity.taskapprovestatus);
        }
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskquality))
            task_quality.setText("无");
        else
            task_quality.setText(taskDetailActivity.taskDetailEntity.taskquality);
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskresult))
            task_product.setText("无");
        else
            task_product.setText(taskDetailActivity.taskDetailEntity.taskresult);
        // The participant section is hidden for an empty string; the count label changes only when
        // the parsed list has at least one entry, e.g. three entries give "（共3人）".
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.participants)) {
            task_gridview_lnr.setVisibility(View.GONE);
        } else {
            task_gridview_lnr.setVisibility(View.VISIBLE);
            parts = UserUtil.parseJsonArray2ParticipantList(taskDetailActivity.taskDetailEntity.participants);
            participantAdapter.setList(parts);
            if (parts.size() > 0) {
                task_participant.setText("参与人： （共" + parts.size() + "人）");
            }
        }
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.attachments)) {
            imageLayout.setVisibility(View.GONE);
        } else {
            // The string is first parsed with org.json to test for entries, then re-parsed by
            // fastjson into AttachEntity objects for imageLayout. Any parse failure is printed and
            // leaves visibility unchanged.
            try {
                JSONArray array = new JSONArray(taskDetailActivity.taskDetailEntity.attachments);
                Log.d("SurveyFragment", taskDetailActivity.taskDetailEntity.attachments);
                if (array != null && array.length() > 0) {
                    ArrayList<AttachEntity> tmpList = new ArrayList<>();
                    tmpList = (ArrayList<AttachEntity>) JSON.parseArray(array.toString(), AttachEntity.class);
                    list.clear();
                    list.addAll(tmpList);
                    imageLayout.setVisibility(View.VISIBLE);
                    imageLayout.setDocs(list);
                } else {
                    // An empty array hides both the attachment layout and its divider line.
                    imageLayout.setVisibility(View.GONE);
                    task_attach_file_line.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean parseDataFinish = false;


    /**
     * Posting to a Handler on the calling thread's looper delays the scroll until already-queued
     * work, such as layout, has run, so fullScroll targets the final top of the content.
     */
    public void scrollToTop() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scroll_view.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @OnClick({R.id.tv_evaluate_user, R.id.tv_evaluate_time})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_evaluate_user:
                tv_evaluate_user.setText(Utils.getUserName());
                taskDetailActivity.taskDetailEntity.evaluserid = Utils.getUserId();
                break;
            case R.id.tv_evaluate_time:
                String nowTime = DateFormatTools.getNowTime4MinuteString();
                tv_evaluate_time.setText(nowTime);
                taskDetailActivity.taskDetailEntity.evaltime = nowTime;
                break;

            default:

                break;
        }
    }
}
