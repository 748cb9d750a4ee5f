/*
 * An Android screen for creating a task observation record, or editing one when a task number is
 * passed in; its fields are grave-event content, task type, date, observer, a list of observation
 * rows and a list of problem and advice rows. All form state lives in taskSurveyAddBean: view
 * listeners, picker results and the loaded detail write into it, and submission reads from it.
 * onCreate reads the "taskno" extra, wires the views, and then initData fills in defaults, fetches
 * the type options and, in edit mode, loads the existing record. A row click stores the row index
 * and list type, opens TaskTypeSelectActivity, and onActivityResult writes the returned values
 * back into that row.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.tasksurvey.detail.TaskSurveyDetailBean;
import net.telvonix.qxzs.ui.view.AddItemView;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONObject;

/**
 * 功能描述: 新增任务观察
 */

public class TaskSurveyAddActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for GraveEventSignSelectActivity; its result fills graveno, presents and
     * content.
     */
    private static final int REQUEST_CODE_GRAVE_EVENT = 5;
    /**
     * Request code shared by the row pickers of both lists; onActivityResult uses tabtype, not the
     * request code, to tell the two lists apart.
     */
    private static final int REQUEST_CODE_TASK_TYPE = 6;
    private HeaderLayout headerLayout;
    private XRecyclerView observeRecyclerView;
    private SurveyNewListAdapter observeAddAdapter;
    private XRecyclerView adviceRecyclerView;
    private AdviceNewListAdapter adviceAddAdapter;
    private AddItemView observeAddItemView;
    private AddItemView adviceAddItemView;
    private TextView contentTxt;
    private TextView typeTxt;
    private TextView dateTxt;
    private EditText observeTxt;
    private TextView presentTxt;
    private View parentView;
    /**
     * Single source of truth for the form, and the only object addTaskSurvey reads when building
     * the request. Its surveys and advices lists are what the adapters receive and what
     * onActivityResult indexes with cousor.
     */
    private TaskSurveyDetailBean taskSurveyAddBean = new TaskSurveyDetailBean();
    private ScrollView scrollview;
    /**
     * Index of the row whose click last opened the type picker; set just before
     * startActivityForResult and read back in onActivityResult.
     */
    private int cousor;
    /**
     * List type of the last clicked row: "0" routes a picker result to the observation list, and
     * any other value routes it to the advice list. onCreate resets it to "" before any row can be
     * clicked.
     */
    private String tabtype;
    /**
     * Holds the most recently parsed detail response; it is written only in getDataFromService.
     */
    TaskSurveyDetailBean infoBean;


    /**
     * Task type options, in server order; they drive the bottom popup. The list stays empty until
     * the option request completes, so an earlier tap on the type field shows no choices.
     */
    private ArrayList<NameValueBean> typeList = new ArrayList<>();
    /**
     * Empty or null means a new record; anything else means edit mode, which triggers the detail
     * load and is sent as pkvalue. getStringExtra returns null when the extra is absent, and
     * TextUtils.isEmpty treats null the same as "".
     */
    private String taskno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: taskno must be read before initData checks it, and the views must
        // exist before initData writes to dateTxt and the adapters.
        setContentView(R.layout.activity_task_survey_add);
        tabtype="";
        getIntentData();
        initView();
        initData();
    }

    private void initView() {
        initHeadLayout();
        initRecycleView();
    }

    private void getIntentData() {
        taskno = getIntent().getStringExtra("taskno");
    }

    private void initHeadLayout() {
        // The root view is kept as the anchor for the task type bottom popup.
        parentView = findViewById(R.id.activity_task_survey_add);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("新建任务观察");
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("提交");
        // The header's right-hand text acts as the submit button and runs validation followed by
        // the POST.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTaskSurvey();
            }
        });
    }

    private void initRecycleView() {
        contentTxt = (TextView) findViewById(R.id.activity_task_survey_add_content);
        typeTxt = (TextView)findViewById(R.id.activity_task_survey_add_type);
        dateTxt = (TextView)findViewById(R.id.activity_task_survey_add_date);
        observeTxt = (EditText)findViewById(R.id.activity_task_survey_add_observerEdit);
        presentTxt =   (TextView) findViewById(R.id.activity_task_survey_presentText);


        contentTxt.setOnClickListener(this);
        typeTxt.setOnClickListener(this);
        dateTxt.setOnClickListener(this);
        // Every edit copies the whole observer text into the bean, so submission never has to read
        // the EditText. setText in setData also fires this watcher, which keeps the bean in step
        // in edit mode.
        observeTxt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                taskSurveyAddBean.setObserver(s.toString());
            }
        });
        //任务观察数据
        observeRecyclerView = (XRecyclerView) findViewById(R.id.task_survey_add_observe_recyclerview);
        // Refresh and load-more are switched off; rows come only from addObserveItem and setData.
        observeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        observeRecyclerView.setPullRefreshEnabled(false);
        observeRecyclerView.setLoadingMoreEnabled(false);
        observeAddAdapter = new SurveyNewListAdapter(this);
        observeRecyclerView.setAdapter(observeAddAdapter);
        // Remembers which observation row was clicked and its type, which is passed on as the
        // "type" extra, so the picker result can be written back to that exact row.
        observeAddAdapter.setOnItemClickListener(new SurveyNewListAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position,String type) {
                cousor=position;
                tabtype=type;
                Intent intent = new Intent();
                intent.putExtra("type",type);
                intent.setClass(TaskSurveyAddActivity.this, TaskTypeSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TASK_TYPE);
            }
        });
        //任务建议数据
        adviceRecyclerView = (XRecyclerView) findViewById(R.id.task_survey_add_advice_recyclerview);
        adviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adviceRecyclerView.setPullRefreshEnabled(false);
        adviceRecyclerView.setLoadingMoreEnabled(false);
        adviceAddAdapter = new AdviceNewListAdapter(this);
        adviceRecyclerView.setAdapter(adviceAddAdapter);
        // Same flow as for observation rows, but for the advice list; both share cousor and
        // tabtype, so only one picker result can be pending at a time.
        adviceAddAdapter.setOnItemClickListener(new AdviceNewListAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position,String type) {
                cousor=position;
                tabtype=type;
                Intent intent = new Intent();
                intent.putExtra("type",type);
                intent.setClass(TaskSurveyAddActivity.this, TaskTypeSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TASK_TYPE);
            }
        });

        observeAddItemView = (AddItemView)findViewById(R.id.task_survey_observe_add_additemview);
        observeAddItemView.setDescription("添加观察内容");
        // A user-triggered add passes true so the list scrolls to reveal the new row; the seeding
        // calls in initData pass false.
        observeAddItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addObserveItem(true);
            }
        });
        adviceAddItemView = (AddItemView)findViewById(R.id.task_survey_advice_add_additemview);
        adviceAddItemView.setDescription("发现问题及建议");
        adviceAddItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAdviceItem(true);
            }
        });
    }


    private void initData() {
        // The date defaults to the current time at minute precision and is mirrored into dateTxt,
        // so a new record passes the date check without any user input.
        taskSurveyAddBean.setDate(DateFormatTools.getNowTime4MinuteString());
        dateTxt.setText(taskSurveyAddBean.getDate());
        getFieldOptionFromService();
        // Seeds one blank row in each list, so the form opens with one observation and one advice
        // entry. In edit mode, setData later replaces both lists.
        addAdviceItem(false);
        addObserveItem(false);

        if (!TextUtils.isEmpty(taskno)){
            getDataFromService();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;

        // Only the content, type and date fields are routed here; rows and add buttons have their
        // own listeners.
        switch (v.getId()){
            case R.id.activity_task_survey_add_content:
                intent = new Intent();
                intent.setClass(this, GraveEventSignSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GRAVE_EVENT);
                break;
            case R.id.activity_task_survey_add_type:
                // Labels are built in typeList order, so the popup index i maps straight to
                // typeList.get(i).
                List<String> labels = new ArrayList<>();
                for (NameValueBean nameValueBean : typeList){
                    labels.add(nameValueBean.name);
                }
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                bottomPopupWindow.showPopupWindow(this, parentView, labels, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        NameValueBean nameValueBean = typeList.get(i);
                        // The bean keeps both the type name, used for display, and its value;
                        // checkData and submission use the value.
                        taskSurveyAddBean.setTasktype(nameValueBean.name);
                        taskSurveyAddBean.setTasktypeno(nameValueBean.value);
                        typeTxt.setText(taskSurveyAddBean.getTasktype());
                    }
                });
                break;
            case R.id.activity_task_survey_add_date:
                // The callback reads the chosen value back from dateTxt, so the bean's date is
                // exactly the text dateTxt shows after picking.
                DateTimeChooseView.getInstance().pickDate(this, dateTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskSurveyAddBean.setDate(dateTxt.getText().toString());
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GRAVE_EVENT:
                // Only the first entry of each returned list is used, so a single selection
                // supplies graveno, presents and content.
                ArrayList<String> ids = data.getStringArrayListExtra("ids");
                ArrayList<String> names = data.getStringArrayListExtra("names");
                ArrayList<String> presents = data.getStringArrayListExtra("presents");
                taskSurveyAddBean.setGraveno(ids.get(0));
                taskSurveyAddBean.setPresents(presents.get(0));
                taskSurveyAddBean.setContent(names.get(0));
                contentTxt.setText(taskSurveyAddBean.getContent());
                presentTxt.setText(taskSurveyAddBean.getPresents());
                break;
            case REQUEST_CODE_TASK_TYPE:
                ArrayList<String> contents = data.getStringArrayListExtra("contents");
                ArrayList<String> decs = data.getStringArrayListExtra("decs");
                ArrayList<String> summarys = data.getStringArrayListExtra("summarys");
                ArrayList<String> advices = data.getStringArrayListExtra("advices");

                // Example: clicking the third observation row sets cousor to 2 and tabtype to "0",
                // so the result fills surveys.get(2) with content and dec. Any other tabtype fills
                // advices.get(2) with summary and advice.
                if ("0".equals(tabtype)) {
                    TaskSurveyDetailBean.SurveysBean item = taskSurveyAddBean.getSurveys().get(cousor);
                    item.setContent(contents.get(0));
                    item.setDec(decs.get(0));
                    observeAddAdapter.notifyDataSetChanged();
                }else {
                    TaskSurveyDetailBean.AdvicesBean item = taskSurveyAddBean.getAdvices().get(cousor);
                    item.setSummary(summarys.get(0));
                    item.setAdvice(advices.get(0));
                    adviceAddAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取下拉选项值
     */
    private void getFieldOptionFromService(){
        // Requests one option list, keyed by "SFTASKMST" and "TASK_TYP"; the matching list comes
        // back as fields[0]. An error shows its message as a toast and leaves typeList empty.
        ActionRequestUtil.getFieldOption(new String[]{"SFTASKMST"}, new String[]{"TASK_TYP"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean responseBean) {
                        if(e!=null){
                            TaskSurveyAddActivity.this.toast(e.getMessage());
                        }else{
                            setFieldOptionData(responseBean);
                        }
                    }
                });
    }
    private void setFieldOptionData(FieldOptionBean responseBean){

        // fields[0] matches the first and only key pair in the request.
        ArrayList<NameValueBean> tmpTypeList = responseBean.fields[0];
        if(tmpTypeList!=null && tmpTypeList.size()>0){
            typeList.addAll(tmpTypeList);
            // Only a new record gets the first option as its default type; in edit mode the loaded
            // record supplies the type.
            if(TextUtils.isEmpty(taskno)){
                taskSurveyAddBean.setTasktype(typeList.get(0).name);
                taskSurveyAddBean.setTasktypeno(typeList.get(0).value);
                typeTxt.setText(taskSurveyAddBean.getTasktype());
            }
        }
    }

    /**
     * Appends a blank row to the bean's list and passes the whole list to the adapter again. When
     * asked, it scrolls the recycler to the position equal to the adapter's item count.
     */
    private void addObserveItem(boolean isScrollTop){
        TaskSurveyDetailBean.SurveysBean item = new TaskSurveyDetailBean.SurveysBean();
        taskSurveyAddBean.getSurveys().add(item);
        observeAddAdapter.setData(taskSurveyAddBean.getSurveys());
        if(isScrollTop){
            observeRecyclerView.smoothScrollToPosition(observeRecyclerView.getAdapter().getItemCount());
        }
    }
    /**
     * Adds a blank advice row. When scrolling is requested, the outer ScrollView jumps to the
     * bottom after 500 ms, which gives the new row time to be laid out before fullScroll measures
     * the content.
     */
    private void addAdviceItem(boolean isScrollBottom){
        TaskSurveyDetailBean.AdvicesBean item = new TaskSurveyDetailBean.AdvicesBean();
        taskSurveyAddBean.getAdvices().add(item);
        adviceAddAdapter.setData(taskSurveyAddBean.getAdvices());
        if(isScrollBottom){

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_DOWN );
                }
            }, 500L);
        }
    }
    /**
     * Stops at the first problem and shows one toast for it. Header fields are checked first
     * (content, type value, date), then each observation row (content, then dec), then each advice
     * row (summary, then advice). Row numbers in the messages are 1-based: a second observation
     * row with no dec is reported as row 2. The method returns true only when every check passes;
     * a header failure falls through to return false. The observer is never checked.
     */
    private boolean checkData(){
        if(TextUtils.isEmpty(taskSurveyAddBean.getContent())){
            toast("请选择重大事项内容！");
        }else if(TextUtils.isEmpty(taskSurveyAddBean.getTasktypeno())){
            toast("请选择任务观察类别！");
        }else if(TextUtils.isEmpty(taskSurveyAddBean.getDate())){
            toast("请选择观察时间！");
        }else {
            for (int i=0;i<taskSurveyAddBean.getSurveys().size();i++){
                TaskSurveyDetailBean.SurveysBean item = taskSurveyAddBean.getSurveys().get(i);
                if(TextUtils.isEmpty(item.getContent())){
                    toast(String.format(getString(R.string.task_survey_item_tip_content),i+1));
                    return false;
                }else if(TextUtils.isEmpty(item.getDec())){
                    toast(String.format(getString(R.string.task_survey_item_tip_dec),i+1));
                    return false;
                }
            }
            for (int i=0;i<taskSurveyAddBean.getAdvices().size();i++){
                TaskSurveyDetailBean.AdvicesBean item = taskSurveyAddBean.getAdvices().get(i);
                if(TextUtils.isEmpty(item.getSummary())){
                    toast(String.format(getString(R.string.task_advice_item_tip_summary),i+1));
                    return false;
                }else if(TextUtils.isEmpty(item.getAdvice())){
                    toast(String.format(getString(R.string.task_advice_item_tip_advice),i+1));
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    //添加任务观察
    private void addTaskSurvey(){
        // Nothing is sent unless validation passes, so a failed check shows its toast with no
        // progress dialog.
        if(checkData()){
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the shared base parameters returned by App.ctx.getParams_2 and appends
            // the form fields.
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("content", taskSurveyAddBean.getContent());
            params.addBodyParameter("tasktypeno",  taskSurveyAddBean.getTasktypeno());
            params.addBodyParameter("date",  taskSurveyAddBean.getDate());
            params.addBodyParameter("observer", taskSurveyAddBean.getObserver());
            params.addBodyParameter("graveno", taskSurveyAddBean.getGraveno());
            params.addBodyParameter("surveys", taskSurveyAddBean.getSurveyString());
            // Alongside the current rows, the ids of rows deleted through each adapter are sent,
            // so the server can remove them from an existing record.
            params.addBodyParameter("surveyDels", observeAddAdapter.getDeletedMxs());
            params.addBodyParameter("advices", taskSurveyAddBean.getAdviceString());
            params.addBodyParameter("adviceDels", adviceAddAdapter.getDeletedMxs());
            params.addBodyParameter("pkvalue", taskno);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("addTaskSurvey"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The progress dialog is closed in both the success and failure
                            // callbacks, before the response is handled.
                            closeProgressDialog();
                            try {
                                JSONObject object = new JSONObject(responseInfo.result);
                                String result = object.optString("result");
                                // Only a "success" result closes the screen. optString returns ""
                                // for a missing key, so equals never sees null here; any other
                                // result shows the add-failed toast, and an unparsable body shows
                                // the submit-failed toast.
                                if (result.equals("success")) {
                                    close_this();
                                } else {
                                    Utils.toast("添加失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toast("提交失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeProgressDialog();
                            Utils.toast(R.string.request_failed);
                        }
                    });
        }
    }
    /**
     * Returns RESULT_OK with an empty Intent, so the screen that launched this one learns that the
     * save succeeded.
     */
    private void close_this() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    //加载详情
    private void getDataFromService() {
        // Unlike submission, this request builds plain RequestParams and sends only the user id,
        // organisation number and taskno.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("taskno", taskno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getTaskSurveyDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("abc", responseInfo.result);
                        closeProgressDialog();
                        try
                        {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // If parsing fails, a failure toast is shown over the blank form.
                            infoBean = JSON.parseObject(object.toString(), TaskSurveyDetailBean.class);
                            setData(infoBean);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }
    private void setData(TaskSurveyDetailBean resp) {
        // A response without "success" leaves the blank form and its defaults in place, with no
        // message.
        if ("success".equals(resp.getResult()))
        {
            taskSurveyAddBean.setContent(resp.getContent());
            // Only the type value is copied into the bean, while the type name is only displayed;
            // checkData and submission rely on the value. presents is also only displayed.
            taskSurveyAddBean.setTasktypeno(resp.getTasktypeno());
            taskSurveyAddBean.setDate(resp.getDate());
            taskSurveyAddBean.setObserver(resp.getObserver());
            taskSurveyAddBean.setGraveno(resp.getGraveno());
            // The loaded lists replace the seeded blank rows in both the bean and the adapters, so
            // later row indexes and picker results refer to the loaded rows.
            taskSurveyAddBean.setSurveys(resp.getSurveys());
            taskSurveyAddBean.setAdvices(resp.getAdvices());
            contentTxt.setText(resp.getContent());
            typeTxt.setText(resp.getTasktype());
            dateTxt.setText(resp.getDate());
            observeTxt.setText(resp.getObserver());
            presentTxt.setText(resp.getPresents());
            observeAddAdapter.setData(resp.getSurveys());
            adviceAddAdapter.setData(resp.getAdvices());
        }
    }
}
