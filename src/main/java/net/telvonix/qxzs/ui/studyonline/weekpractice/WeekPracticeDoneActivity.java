/*
 * Read-only review screen for a completed weekly practice. goActivity passes the practice number
 * and total score in the intent. onCreate reads them, builds the views and the answer-sheet
 * dialog, then posts a request whose response is parsed into rows. updateUI then renders the
 * question at the shared index, marks which options were chosen and which are correct, and pushes
 * the data into both adapters. The previous and next buttons and the dialog's grid only change
 * that index and call updateUI again.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class WeekPracticeDoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvScan;
    private TextView tvQuestion;
    private TextView tvChooseTitle;
    private TextView tvPre;
    private TextView tvNext;
    private TextView tvCommit;
    private WeekPracticeDetailMenuAdapter menuAdapter;
    private WeekPracticeDetailQuestionAdapter questionAdapter;
    private int index = 0;
    private AlertDialog menuDialog;
    private ExpandListView questionListView;
    private List<WeekPracticeDetailBean.RowsBean> rows;
    private String practiceno;
    private String totalMark;
    private LinearLayout llContainerAnswers;
    private TextView tvCorrectAnswer;
    private TextView tvUserAnswer;

    /**
     * Both extras are read back in initData; a missing extra becomes null.
     */
    public static void goActivity(Context context, String practiceno, String totalMark) {
        Intent intent = new Intent(context, WeekPracticeDoneActivity.class);
        intent.putExtra("practiceno", practiceno);
        intent.putExtra("totalMark", totalMark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_test_detail);
        // The views and the menu adapter must exist before the request, because its callback ends
        // in updateUI, which uses them; initData must run first, because the request sends
        // practiceno.
        initData();
        initView();
        initMenuDialog();
        getWeekPracticeDetail();
    }

    private void initData() {
        practiceno = getIntent().getStringExtra("practiceno");
        totalMark = getIntent().getStringExtra("totalMark");
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.header_week_test_detail);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("每周一考");
        tvChooseTitle = (TextView) findViewById(R.id.tv_week_test_detail_title);
        tvQuestion = (TextView) findViewById(R.id.tv_week_test_detail_question);
        tvPre = (TextView) findViewById(R.id.tv_week_test_detail_pre);
        tvNext = (TextView) findViewById(R.id.tv_week_test_detail_next);
        tvCommit = (TextView) findViewById(R.id.tv_week_test_detail_commit);
        tvScan = (TextView) findViewById(R.id.tv_week_test_detail_scan);
        llContainerAnswers = (LinearLayout) findViewById(R.id.ll_container_answers);
        tvCorrectAnswer = (TextView) findViewById(R.id.tv_correct_answer);
        tvUserAnswer = (TextView) findViewById(R.id.tv_user_answer);
        questionListView = (ExpandListView) findViewById(R.id.listview_week_test_detail);
        // false selects the detail rendering, where colours come from type_answer and the select
        // icons are hidden.
        questionListView.setAdapter(questionAdapter = new WeekPracticeDetailQuestionAdapter(this,false));
        tvPre.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        findViewById(R.id.ll_container_menu).setOnClickListener(this);
        // The submit area is disabled on this screen.
        findViewById(R.id.ll_container_submit).setEnabled(false);
    }

    private void initMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_week_practice_detail, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_dialog);
        // Six question numbers per row in the answer-sheet grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        // A tapped number closes the dialog and jumps straight to that question; the adapter's
        // false selects right-or-wrong colouring.
        recyclerView.setAdapter(menuAdapter = new WeekPracticeDetailMenuAdapter(this, false, new WeekPracticeDetailMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                menuDialog.dismiss();
                WeekPracticeDoneActivity.this.index = position;
                updateUI();
            }
        }));
        builder.setView(view);
        menuDialog = builder.create();
        Window window = menuDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getWindowManager().getDefaultDisplay().getWidth();
        // The dialog spans the full display width and 40% of its height, so a 1920-pixel-tall
        // display gives 768 pixels, and it is anchored to the bottom.
        attributes.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
        window.setAttributes(attributes);
    }

    /**
     * 获取每周试卷详情
     */
    private void getWeekPracticeDetail() {
        // The progress dialog is closed in both the success and the failure callbacks.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("practiceno", practiceno);
        // Posts the user id, org number and practice number to the getWeekPracticeDetail service
        // method.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getWeekPracticeDetail", false),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseWeekPracticeDetail(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * A JSON parse error is caught and leaves bean null, so the call falls through to the
     * parse-failure toast, as does any result other than "success".
     */
    private void parseWeekPracticeDetail(String result) {
        WeekPracticeDetailBean bean = null;
        try {
            bean = JSON.parseObject(result, WeekPracticeDetailBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (bean != null && bean.result.equals("success")) {
            rows = bean.rows;
            updateUI();
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    private void updateUI() {
        // Does nothing until rows has arrived, and ignores an index past the end.
        if (rows == null || index >= rows.size()) return;
        // Disabling previous at the first question and next at the last keeps the button clicks
        // from moving index out of range.
        if (index == 0) {
            tvPre.setEnabled(false);
        } else {
            tvPre.setEnabled(true);
        }
        if (index == rows.size() - 1) {
            tvNext.setEnabled(false);
        } else {
            tvNext.setEnabled(true);
        }
        // For example, the third of ten questions shows "3/10".
        tvScan.setText(index + 1 + "/" + rows.size());
        WeekPracticeDetailBean.RowsBean bean = rows.get(index);

        // An issingle of "0" shows as single choice, and any other value shows as multiple choice.
        tvChooseTitle.setText(getString(R.string.week_test_choose_title, TextUtils.equals(bean.issingle, "0") ? "单" : "多", bean.mark));
        tvQuestion.setText((index + 1) + ". " + bean.content);
        // The score is the practice total passed in through the intent, not a per-question mark.
        tvCommit.setText("得分:" + totalMark);

        //答案解析 正确答案 用户答案
        llContainerAnswers.setVisibility(View.VISIBLE);
        String useranswerid = bean.useranswerid; // 用户提交 选项的主键值 多选以逗号分隔
        String[] userAnswerIdArr = useranswerid.split(",");
        String correctanswerid = bean.correctanswerid; //正确答案 选项的主键值 多选以逗号分隔
        String[] correctAnswerIdArr = correctanswerid.split(",");
        StringBuilder userAnswerStrBuilder = new StringBuilder();
        StringBuilder correctAnswerStrBuilder = new StringBuilder();

        List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswers = bean.chooseanswer;
        // Collects each option's id, the part before "|", in option order, so a list position
        // doubles as the option position and the label index.
        List<String> chooseAnswerIdList = new ArrayList<>();
        for (int i = 0; i < chooseanswers.size(); i++) {
            chooseAnswerIdList.add(chooseanswers.get(i).content.split("\\|")[0]);
        }
        // Marks every option the user chose as -1; this local index shadows the question index
        // field only inside the loop.
        for (int i = 0; i < userAnswerIdArr.length; i++) {
            String userAnswer = userAnswerIdArr[i];
            int index = chooseAnswerIdList.indexOf(userAnswer);
            if (index >= 0) {
                chooseanswers.get(index).type_answer = -1; //错误答案 用户答案会和正确答案重叠 以正确答案为准
                userAnswerStrBuilder.append(WeekPracticeNotDoneActivity.questionIndexArr[index]);
            }
        }
        // Runs after the user loop, so correct options are overwritten with 1. For example, with
        // options 1..4, user "2,3" and correct "2", positions 1 and 2 become -1 and then position
        // 1 becomes 1; the user labels come from positions 1 and 2, and the correct label from
        // position 1.
        for (int i = 0; i < correctAnswerIdArr.length; i++) {
            String correctAnswer = correctAnswerIdArr[i];
            int index = chooseAnswerIdList.indexOf(correctAnswer);
            if (index >= 0) {
                chooseanswers.get(index).type_answer = 1;
                correctAnswerStrBuilder.append(WeekPracticeNotDoneActivity.questionIndexArr[index]);
            }
        }
        // Drops the last character of the joined labels, and an empty builder gives "" instead of
        // calling substring with an end of -1.
        String correctAnswerStr = TextUtils.isEmpty(correctAnswerStrBuilder) ? "" : correctAnswerStrBuilder.substring(0, correctAnswerStrBuilder.length() - 1).toString();
        String userAnswerStr = TextUtils.isEmpty(userAnswerStrBuilder) ? "" : userAnswerStrBuilder.substring(0, userAnswerStrBuilder.length() - 1).toString();

        tvCorrectAnswer.setText(getString(R.string.week_test_correct_answer, correctAnswerStr));
        tvUserAnswer.setText(getString(R.string.week_test_user_answer, userAnswerStr));

        // The adapter gets the same option objects whose type_answer was just set, which is how
        // the colours reach the rows.
        questionAdapter.setObjects(bean.chooseanswer);
        // Re-sends the whole list on every update, so the grid colours follow the current rows.
        menuAdapter.setData(rows);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week_test_detail_pre:
                // Only reachable while previous is enabled, so index does not drop below 0.
                index--;
                updateUI();
                break;
            case R.id.tv_week_test_detail_next:
                index++;
                updateUI();
                break;
            case R.id.ll_container_menu:
                showMenuDialog();
                break;
        }
    }

    /**
     * Refreshes the grid before showing the dialog, and does nothing if it is already showing.
     */
    private void showMenuDialog() {
        if (menuDialog != null && !menuDialog.isShowing()) {
            menuAdapter.notifyDataSetChanged();
            menuDialog.show();
        }
    }

}
