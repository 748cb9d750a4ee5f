/*
 * Shows the education-and-training home screen with three entry rows and a numeric badge on each,
 * and refreshes the badges from the server on every resume. onResume posts the user and org ids,
 * and the success callback passes the body to parseEducationalTrainingData. That method expects
 * exactly three rows in fixed order (week study, week practice, file study), caps long counts and
 * hides empty ones. onClick sends the first and third rows to StudyOnLineListActivity with mode 1
 * or 2, and the second row to WeekPracticeListActivity.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeListActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class StudyOnlineHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Badge views for the three rows, matched by position to rows 0, 1 and 2 of the server list.
     */
    private TextView tvWeekStudyNum, tvWeekPracticeNum, tvFileStudyNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_online_home);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("教育培训");

        tvWeekStudyNum = (TextView) findViewById(R.id.tv_week_study_num);
        tvWeekPracticeNum = (TextView) findViewById(R.id.tv_week_practice_num);
        tvFileStudyNum = (TextView) findViewById(R.id.tv_file_study_num);

        // All three rows share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.ll_study).setOnClickListener(this);
        findViewById(R.id.ll_test).setOnClickListener(this);
        findViewById(R.id.ll_file_study).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the badges each time the user returns
        // from a child screen, where the counts may have changed.
        getEducationalTrainingData();
    }

    private void getEducationalTrainingData() {
        // The dialog is closed in both callbacks, so each request path ends by dismissing it.
        showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", Utils.getUserId());
        requestParams.addBodyParameter("orgno", Utils.getOrgNo());

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getEducationalTrainingData", false),
                requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseEducationalTrainingData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                }
        );

    }

    private void parseEducationalTrainingData(String responseInfo) {
        EducationTrainingDataBean bean = null;
        try {
            bean = JSON.parseObject(responseInfo, EducationTrainingDataBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        // A JSON error leaves bean null, so it takes the same failure toast as a non-success
        // result.
        if (bean == null || !bean.result.equals("success")) {
            toast(R.string.parse_data_failed);
            return;
        }

        List<EducationTrainingDataBean.RowsBean> list = bean.rows;

        // Badges are mapped by index, so any other row count would put counts on the wrong rows;
        // the method returns silently and the badges keep what they showed before.
        if (list == null || list.size() != 3) {
            return;
        }

        String num1 = list.get(0).badgenum;
        // Counts of three or more characters are capped for two-digit display, e.g. "120" becomes
        // "99" while "45" is shown as is.
        if (num1 != null && num1.length() > 2) {
            num1 = "99";
        }
        String num2 = list.get(1).badgenum;
        if (num2 != null && num2.length() > 2) {
            num2 = "99";
        }
        String num3 = list.get(2).badgenum;
        if (num3 != null && num3.length() > 2) {
            num3 = "99";
        }

        // A missing, empty or "0" count hides the badge instead of showing zero.
        if (TextUtils.isEmpty(num1) || TextUtils.equals(num1, "0")) {
            tvWeekStudyNum.setVisibility(View.GONE);
        } else {
            tvWeekStudyNum.setVisibility(View.VISIBLE);
            tvWeekStudyNum.setText(num1);
        }

        if (TextUtils.isEmpty(num2) || TextUtils.equals(num2, "0")) {
            tvWeekPracticeNum.setVisibility(View.GONE);
        } else {
            tvWeekPracticeNum.setVisibility(View.VISIBLE);
            tvWeekPracticeNum.setText(num2);
        }

        if (TextUtils.isEmpty(num3) || TextUtils.equals(num3, "0")) {
            tvFileStudyNum.setVisibility(View.GONE);
        } else {
            tvFileStudyNum.setVisibility(View.VISIBLE);
            tvFileStudyNum.setText(num3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_study:
                // Mode 1 opens the list as week study; the file-study row below passes mode 2.
                StudyOnLineListActivity.goActivity(this, 1);
                break;
            case R.id.ll_test:
                startActivity(new Intent(this, WeekPracticeListActivity.class));
                break;
            case R.id.ll_file_study:
                StudyOnLineListActivity.goActivity(this, 2);
                break;
            default:
                break;
        }
    }
}
