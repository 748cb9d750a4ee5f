/*
 * Shows the details of one task survey identified by the "taskno" intent extra. onCreate reads the
 * extra, binds the text views and two ExpandListViews with their adapters, sets up the header,
 * then posts the request; this order matters because the response handler writes into those views
 * and adapters. On success the body is parsed into TaskSurveyDetailBean and setData fills the
 * texts and hands the survey and advice lists to their adapters. A parse error or network failure
 * shows a request-failed toast and leaves the fields empty.
 */
package net.telvonix.qxzs.ui.tasksurvey.detail;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class TaskSurveyDetailActivity extends BaseActivity {
    private TextView contentText, typeText, dateText, observerText, presentText, creatorText,
            creatdateText;

    private  TaskSurveyObserveListAdapter surveylistAdapter;
    private  ExpandListView surveylistView;

    private  TaskSurveyAdviceListAdapter advicelistAdapter;
    private  ExpandListView advicelistView;

    private String taskno;
    /**
     * Holds the most recently parsed response and is replaced on each successful request.
     */
    TaskSurveyDetailBean infoBean;
    private HeaderLayout mHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_survey_detail);

        getIntentData();

        initView();
        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        // The only input for the request: it is sent as the "taskno" body parameter in
        // getDataFromService.
        taskno = getIntent().getStringExtra("taskno");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务观察详情");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {
        contentText = (TextView) findViewById(R.id.activity_task_detail_contentText);
        typeText = (TextView) findViewById(R.id.activity_task_detail_typeText);
        dateText = (TextView) findViewById(R.id.activity_task_detail_dateText);
        observerText = (TextView) findViewById(R.id.activity_task_detail_observerText);
        presentText = (TextView) findViewById(R.id.activity_task_detail_presentText);
        creatorText = (TextView) findViewById(R.id.activity_task_detail_applyText);
        creatdateText=(TextView) findViewById(R.id.activity_task_detail_applydateText);

        surveylistView = (ExpandListView) findViewById(R.id.activity_task_detail_surveyslistView);
        surveylistAdapter = new TaskSurveyObserveListAdapter();
        surveylistView.setAdapter(surveylistAdapter);

        advicelistView = (ExpandListView) findViewById(R.id.activity_task_detail_adviceslistView);
        advicelistAdapter = new TaskSurveyAdviceListAdapter();
        advicelistView.setAdapter(advicelistAdapter);
    }

    /**
     * Posts the user id, organisation number and task number in a single request; there is no
     * paging or retry.
     */
    private void getDataFromService() {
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
                        // Logs the raw response body before parsing, under the tag "abc".
                        Log.i("abc", responseInfo.result);
                        closeProgressDialog();
                        try {
                            // Parsing with JSONObject first means a body that is not a JSON object
                            // throws here and reaches the catch, before fastjson maps it onto the
                            // bean.
                            JSONObject object = new JSONObject(responseInfo.result);
                            infoBean = JSON.parseObject(object.toString(), TaskSurveyDetailBean.class);
                            setData(infoBean);
                        } catch (Exception e) {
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
        // Fields are filled only when the result is "success"; any other result leaves the screen
        // unchanged without a message.
        if ("success".equals(resp.getResult())) {
            contentText.setText(resp.getContent());
            typeText.setText(resp.getTasktype());
            dateText.setText(resp.getDate());
            observerText.setText(resp.getObserver());

            creatorText.setText(resp.getApplyname());
            presentText.setText(resp.getPresents());

            creatdateText.setText(resp.getApplytime());

            // The adapters are given the bean's own survey and advice lists, which each list view
            // then renders.
            surveylistAdapter.setObjects(resp.getSurveys());
            advicelistAdapter.setObjects(resp.getAdvices());
        }
    }
}
