/*
 * Loads the detail of one study item, chosen by the studyonlineno and activity_type extras, and
 * fills the header fields and a list of its files. getIntentData must run before initView and
 * initHeaderView, because the title, the endpoint and the click extras depend on activity_type.
 * Each resume posts a fresh request. A parsed response goes to setData, which writes the views
 * only when the result is success. Tapping a file passes its fields and the activity type on to
 * StudyOnlineInfoActivity.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class StudyOnlineDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private TextView idText;
    private TextView nameText;
    private TextView creatorText;
    private TextView creatdateText;
    private TextView noteText;
    private TextView partName;
    private TextView attendUser;
    private StudyOnlineDetailAdapter surveylistAdapter;
    private ExpandListView surveylistView;
    /**
     * Key sent to the detail endpoint. It is null if the extra was missing.
     */
    private String studyonlineno;
    private int activity_type = 1;           //判断打开的是每周一学还是文件学习

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_online_detail);
        getIntentData();
        initView();
        initHeaderView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the file screen fetches the detail and its rows
        // again.
        getDataFromService();
        super.onResume();
    }

    private void getIntentData() {
        studyonlineno = getIntent().getStringExtra("studyonlineno");
        // Defaults to -1 when absent. Any value other than 1 selects the file-study title and
        // endpoint.
        activity_type = getIntent().getIntExtra("activity_type", -1);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(activity_type == StudyOnLineListActivity.ACTIVITY_TYPE_WEEK_STUDY ? "每周一学详情" : "文件学习详情");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {
        idText = (TextView) findViewById(R.id.activity_study_online_detail_idText);
        nameText = (TextView) findViewById(R.id.activity_study_online_detail_nameText);
        creatorText = (TextView) findViewById(R.id.activity_study_online_detail_creatorText);
        creatdateText = (TextView) findViewById(R.id.activity_study_online_detail_creattimeText);
        noteText = (TextView) findViewById(R.id.activity_study_online_detail_noteText);
        partName = (TextView) findViewById(R.id.activity_study_online_detail_partname);
        attendUser = (TextView) findViewById(R.id.activity_study_online_detail_attenduser);
        surveylistView = (ExpandListView) findViewById(R.id.activity_study_online_detail_listView);
        surveylistAdapter = new StudyOnlineDetailAdapter();
        surveylistView.setAdapter(surveylistAdapter);
        surveylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the list screen, position is used directly as the adapter index, with no
                // offset.
                StudyOnlineDetailBean.RowsBean rowsBean = surveylistAdapter.getItem(position);
                Intent intent = new Intent(StudyOnlineDetailActivity.this, StudyOnlineInfoActivity.class);
                // The row's getters return empty strings for missing fields, so each string extra
                // is non-null.
                intent.putExtra("studychildno", rowsBean.getStudychildno());
                intent.putExtra("fileno", rowsBean.getFileno());
                intent.putExtra("filename", rowsBean.getFilename());
                intent.putExtra("owername", rowsBean.getOwnername());
                intent.putExtra("fileext", rowsBean.getFileext());
                intent.putExtra("modifytime", rowsBean.getModifytime());
                intent.putExtra("filesize", rowsBean.getFilesize());
                intent.putExtra("activity_type", activity_type);
                startActivity(intent);
            }
        });
        // The department and person rows are hidden for both activity types.
        findViewById(R.id.ll_detail_dept).setVisibility(View.GONE);
        findViewById(R.id.ll_detail_person).setVisibility(View.GONE);
    }


    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("studyonlineno", studyonlineno);
        // The week-study type posts to the week-study detail endpoint, and every other type posts
        // to the general detail endpoint.
        http.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl(activity_type == StudyOnLineListActivity.ACTIVITY_TYPE_WEEK_STUDY ? "getWeekStudyDetail" : "getStudyOnlineDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        Log.i("abc", resp.result);
                        closeProgressDialog();
                        try {
                            JSONObject response = new JSONObject(resp.result);
                            // A body that is not JSON fails here and shows a failure toast.
                            // infoBean keeps the last parsed response.
                            infoBean = JSON.parseObject(response.toString(), StudyOnlineDetailBean.class);
                            setData(infoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast(R.string.request_failed);
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    private void setData(StudyOnlineDetailBean resp) {
        // Any other result, including a missing one read as an empty string, leaves the views as
        // they were and shows no message.
        if ("success".equals(resp.getResult())) {
            idText.setText(resp.getStudyonlineid());
            nameText.setText(resp.getStudyonlinename());
            creatorText.setText(resp.getCreateuser());
            creatdateText.setText(resp.getCreatetime());
            noteText.setText(resp.getRemark());
            partName.setText(resp.getPartname());
            attendUser.setText(resp.getAttenduser());
            // getRows never returns null, so the adapter always receives a list, which is empty
            // when rows is absent.
            surveylistAdapter.setObjects(resp.getRows());
        }
    }

    StudyOnlineDetailBean infoBean;

}
