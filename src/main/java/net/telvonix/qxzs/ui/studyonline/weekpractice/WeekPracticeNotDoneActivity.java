/*
 * Runs one weekly exam question by question. It fetches the questions for the practice number
 * passed in the intent, shows the current one and lets the user pick options. Each confirmed
 * answer is posted to the test service, and then the correct and chosen letters are marked. The
 * index field holds the current question position and is shared by the list click handler, the
 * confirm button, the submit dialog and the menu dialog. Progress survives restarts through a
 * per-user, per-practice integer in shared preferences that holds the last answered position, so
 * reopening resumes after it. The last question, or the submit dialog, sends the answer with a
 * final-submit flag and shows a non-cancelable score dialog whose button closes the activity.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SharedPreferenceUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简述 : 未完成的每周一考答题
 */
public class WeekPracticeNotDoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name of the shared-preferences store used for progress; the key inside it is
     * sharedPreferences_name.
     */
    private static final String SharedPreferences_key = "WeekPractice";

    private TextView tvChooseTitle;
    private TextView tvQuestion;
    private TextView tvConfirm;
    private TextView tvScan;

    private TextView tvCorrectAnswer;
    private TextView tvUserAnswer;
    private LinearLayout llCorrectAndUserAnswer;
    private ExpandListView questionListView;

    private WeekPracticeDetailQuestionAdapter questionAdapter;
    private WeekPracticeDetailMenuAdapter menuAdapter;

    private AlertDialog menuDialog;
    private AlertDialog submitDialog;
    private AlertDialog resultDialog;

    private TextView tvAlreadyNum;
    private TextView tvYetNum;
    private TextView tvSubmit;
    private TextView tvContinueAnswer;

    private TextView tvResultScore;
    private TextView tvResultUseTime;


    /**
     * Practice number read from the launch intent; it is sent with the detail request and with
     * every answer submission, and it is part of the progress key.
     */
    private String practiceno;
    /**
     * Questions from the detail response; stays null until a response parses with result
     * "success".
     */
    private List<WeekPracticeDetailBean.RowsBean> rows;
    /**
     * Set once in initData, so the time sent with each answer is measured from opening the
     * activity, not from the start of the current question.
     */
    private long startTime;
    /**
     * Position of the question being answered. After each accepted answer it moves one past the
     * answered question, so it also equals the count of answered questions shown in the submit
     * dialog.
     */
    private int index = 0;
    /**
     * Letter labels that turn option positions into answer text; position 0 maps to "A、", and only
     * the first 26 positions have a label.
     */
    public static String[] questionIndexArr = {"A、", "B、", "C、", "D、", "E、", "F、", "G、", "H、", "I、", "J、",
            "K、", "L、", "M、", "N、", "O、", "P、", "Q、", "R、", "S、", "T、", "U、", "V、", "W、", "X、", "Y、", "Z、", };

    /**
     * Progress key, built once the detail loads as the user id, a hyphen and the practice number.
     */
    private String sharedPreferences_name = "";

    /**
     * Entry point for other screens; the practice number travels as the "practiceno" extra that
     * initData reads back.
     */
    public static void goActivity(Context context, String practiceno) {
        Intent intent = new Intent(context, WeekPracticeNotDoneActivity.class);
        intent.putExtra("practiceno", practiceno);
        context.startActivity(intent);
    }

    /**
     * initData must run before the request because the request body needs practiceno. All three
     * dialogs are built before the request so the menu adapter exists when the parse callback
     * calls setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_test_not_done);
        initData();
        initView();
        initMenuDialog();
        initSubmitDialog();
        initResultDialog();
        getWeekPracticeDetail();
    }

    private void initData() {
        practiceno = getIntent().getStringExtra("practiceno");
        startTime = new Date().getTime();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.header_week_test_detail);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("每周一考");
        tvChooseTitle = (TextView) findViewById(R.id.tv_week_test_detail_title);
        tvQuestion = (TextView) findViewById(R.id.tv_week_test_detail_question);
        tvConfirm = (TextView) findViewById(R.id.tv_test_detail_confirm);
        tvScan = (TextView) findViewById(R.id.tv_week_test_detail_scan);
        tvCorrectAnswer = (TextView) findViewById(R.id.tv_correct_answer);
        tvUserAnswer = (TextView) findViewById(R.id.tv_user_answer);

        llCorrectAndUserAnswer = (LinearLayout) findViewById(R.id.ll_container_answers);
        // The correct/user answer panel starts hidden and is shown only after an answer has been
        // accepted and marked.
        llCorrectAndUserAnswer.setVisibility(View.GONE);
        questionListView = (ExpandListView) findViewById(R.id.listview_week_test_detail);
        questionListView.setAdapter(questionAdapter = new WeekPracticeDetailQuestionAdapter(this, true));

        // The button text doubles as the question state: "确认答案" means the current question is
        // still open, and "下一题" means it has been answered and the next tap advances.
        tvConfirm.setText("确认答案");
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.ll_container_menu).setOnClickListener(this);
        findViewById(R.id.ll_container_submit).setOnClickListener(this);

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when index is out of range or the current question has already
                // been confirmed, which keeps the choices frozen once they are marked.
                if (index < 0 || index > rows.size() - 1
                        || !tvConfirm.getText().toString().trim().contains("确认答案")) {
                    return;
                }
                WeekPracticeDetailBean.RowsBean rowsBean = rows.get(index);
                List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswers = rowsBean.chooseanswer;
                if (chooseanswers != null && chooseanswers.size() > 0) {
                    // 单选
                    if (TextUtils.equals(rowsBean.issingle, "0")) {
                        // For issingle "0" the tapped option toggles and every other option is
                        // cleared, so at most one stays selected; tapping the selected one again
                        // deselects it.
                        for (int i = 0; i < chooseanswers.size(); i++) {
                            WeekPracticeDetailBean.ChooseAnswerBean selectItem = chooseanswers.get(i);
                            if (position == i) {
                                selectItem.isSelect = !selectItem.isSelect;
                            } else {
                                selectItem.isSelect = false;
                            }
                        }
                    }
                    // 多选
                    else if (TextUtils.equals(rowsBean.issingle, "1")) {
                        // For issingle "1" only the tapped option toggles and the others stay as
                        // they are; any other issingle value changes nothing but still refreshes
                        // the list.
                        chooseanswers.get(position).isSelect = !chooseanswers.get(position).isSelect;
                    }
                    questionAdapter.notifyData(true);
                }
            }
        });
    }

    /**
     * Loads the question list; the progress dialog is closed on both success and failure before
     * anything else runs.
     */
    private void getWeekPracticeDetail() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("practiceno", practiceno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getWeekPracticeDetail", false), params, new RequestCallBack<String>() {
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

    private void parseWeekPracticeDetail(String result) {
        WeekPracticeDetailBean bean = null;
        try {
            // A malformed body leaves bean null and falls through to the parse-failure toast.
            bean = JSON.parseObject(result, WeekPracticeDetailBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (bean != null && "success".equals(bean.result)) {
            rows = bean.rows;
            // The progress key must be set before updateQuestion, which reads the saved position
            // with it.
            sharedPreferences_name = Utils.getUserId() + "-" + practiceno;
            updateQuestion();
            menuAdapter.setData(rows);
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    private void updateQuestion() {
        // Resumes from the stored last-answered position plus one: a missing value gives -1 + 1 =
        // 0, and a stored 2 gives index 3, shown as "4/N". The same read serves the "下一题" path,
        // because a successful answer stores its position just before index is incremented.
        index = new SharedPreferenceUtil(this, SharedPreferences_key).getInt(sharedPreferences_name, -1) + 1;
        Log.e("", "----index: " + index + "，rows.size: " + (rows == null ? 0 : rows.size()));
        // When every question has been answered, index falls past the end and the screen is left
        // unchanged.
        if (rows != null && index >= 0 && index <= rows.size() - 1) {
            // issingle： 0-单选；1-多选
            WeekPracticeDetailBean.RowsBean rowsBean = rows.get(index);
            // The title shows single or multiple choice and the question's mark through a format
            // string.
            tvChooseTitle.setText(getString(R.string.week_test_choose_title, TextUtils.equals(rowsBean.issingle, "0") ? "单" : "多", rowsBean.mark));
            tvQuestion.setText((index + 1) + ". " + rowsBean.content);
            tvScan.setText((index + 1) + "/" + rows.size());

            questionAdapter.setObjects(rowsBean.chooseanswer);
            tvConfirm.setText("确认答案");
        }
    }


    /**
     * Sends only the current question's answer. When showMark is true it adds issubmit "Y",
     * marking the final submission, and a successful reply opens the score dialog.
     */
    private void submitPractice(final boolean showMark) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("usetime", getUseTime());
        params.addBodyParameter("practiceno", practiceno);
        params.addBodyParameter("practices", getPractices());
        params.addBodyParameter("issubmit", showMark ? "Y" : "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("submitPractice", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseSubmitPractice(responseInfo.result, showMark);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseSubmitPractice(String result, boolean showMark) {
        SubmitPracticeBean bean = null;
        try {
            bean = JSON.parseObject(result, SubmitPracticeBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        // On success the answer is marked on screen and then index advances, so getPractices and
        // signUserAndCorrectAnswer both work on the same question before the increment.
        if (bean != null && bean.result.equals("success")) {
            signUserAndCorrectAnswer();
            if (showMark) {
                showResultDialog(bean);
                // Resetting the saved position to -1 makes a later visit start again from the
                // first question.
                new SharedPreferenceUtil(this, SharedPreferences_key).setInt(sharedPreferences_name, -1);
            } else {
                // 缓存已做题目
                tvConfirm.setText("下一题");
                // Saving the answered position lets a reopened screen continue with the next
                // question.
                new SharedPreferenceUtil(this, SharedPreferences_key).setInt(sharedPreferences_name, index);
            }
            index++;
        } else {
            toast("答案提交失败");
        }
    }


    /**
     * 返回用时
     */
    private String getUseTime() {
        StringBuilder usetime = new StringBuilder();
        long endTime = new Date().getTime();
        // Elapsed milliseconds are split into hours, minutes and seconds. For example, 3,725,000
        // ms gives 1, 2 and 5, producing "1小时2分5秒", while 45,000 ms gives just "45秒" because zero
        // hours and zero minutes are omitted.
        long diff = endTime - startTime;
        int hour = (int) (diff / (1000 * 60 * 60));
        int minute = (int) (diff % (1000 * 60 * 60) / (1000 * 60));
        int second = (int) (diff % (1000 * 60 * 60) % (1000 * 60) / 1000);
        if (hour != 0) {
            usetime.append(hour + "小时");
        }
        if (minute != 0) {
            usetime.append(minute + "分");
        }
        usetime.append(second + "秒");
        return usetime.toString();
    }

    /**
     * 当前题目的答案：{"no": 题目编号, "answer": 所选选项id，以|分隔}
     */
    private String getPractices() {
        // Stays empty and is returned as such if building the JSON throws.
        String s = "";
        try {
            WeekPracticeDetailBean.RowsBean bean = rows.get(index);
            StringBuilder stringBuilder = new StringBuilder();
            List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswers = bean.chooseanswer;
            for (int j = 0; j < chooseanswers.size(); j++) {
                WeekPracticeDetailBean.ChooseAnswerBean answerBean = chooseanswers.get(j);
                if (answerBean.isSelect) {
                    String content = answerBean.content;
                    // Only the part of an option's content before the first "|" is sent as its id;
                    // selected contents "12|x" and "15|y" produce "12|15".
                    stringBuilder.append(content.split("\\|")[0] + "|");
                }
            }
            String answer = stringBuilder.toString();
            // Drops the trailing separator; with nothing selected the answer stays an empty
            // string.
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.substring(0, answer.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            // The number sent here is the row's own practiceno, not the activity's practiceno
            // field.
            jsonObject.put("no", bean.practiceno);
            jsonObject.put("answer", answer);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 标记正确、用户答案
     */
    private void signUserAndCorrectAnswer() {
        WeekPracticeDetailBean.RowsBean rowsBean = rows.get(index);
        // 选项集合
        List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswer = rowsBean.chooseanswer;
        List<String> chooseanswerIdList = new ArrayList<>();
        // 用户答案
        StringBuilder userAnswerSb = new StringBuilder();
        for (int i = 0; i < chooseanswer.size(); i++) {
            WeekPracticeDetailBean.ChooseAnswerBean bean = chooseanswer.get(i);
            if (bean.isSelect) {
                // Chosen options are flagged -1 first; a chosen option that is also correct is
                // overwritten with 1 in the loop below.
                bean.type_answer = -1;
                userAnswerSb.append(questionIndexArr[i]);
            }
            // Option ids are collected in display order so that a correct id can be turned back
            // into a position and a letter.
            chooseanswerIdList.add(bean.content.split("\\|")[0]);
        }

        // 正确答案,索引
        String correctanswerid = rowsBean.correctanswerid;
        StringBuilder correctAnswerSb = new StringBuilder();
        // Correct ids come comma-separated, and an id with no matching option is skipped. With
        // option ids a, b, c and correctanswerid "b", position 1 gets type_answer 1 and the text
        // "B、".
        String[] correctAnswerIdArr = correctanswerid.split(",");
        for (int i = 0; i < correctAnswerIdArr.length; i++) {
            int correctAnswerIndex = chooseanswerIdList.indexOf(correctAnswerIdArr[i]);
            if (correctAnswerIndex >= 0) {
                chooseanswer.get(correctAnswerIndex).type_answer = 1;
                correctAnswerSb.append(questionIndexArr[correctAnswerIndex]);
            }
        }
        questionAdapter.notifyData(false);

        // Removing the last character strips the trailing "、", so "A、C、" becomes "A、C"; an empty
        // builder yields an empty string.
        String correctAnswerStr = TextUtils.isEmpty(correctAnswerSb) ? "" :
                correctAnswerSb.substring(0, correctAnswerSb.length() - 1).toString();
        String s = TextUtils.isEmpty(userAnswerSb) ? "" :
                userAnswerSb.substring(0, userAnswerSb.length() - 1).toString();

        llCorrectAndUserAnswer.setVisibility(View.VISIBLE);
        tvCorrectAnswer.setText(getString(R.string.week_test_correct_answer, correctAnswerStr));
        tvUserAnswer.setText(getString(R.string.week_test_user_answer, s));
    }


    /**
     * Dispatches the three bottom controls; the confirm button either submits the open question
     * or, after marking, moves on to the next one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_submit:
                showSubmitDialog();
                break;
            case R.id.ll_container_menu:
                showMenuDialog();
                break;
            case R.id.tv_test_detail_confirm:
                if (tvConfirm.getText().toString().trim().contains("确认答案")) {
                    if (checkAnswered()) {
                        // Only the last question submits with the final flag; earlier ones are
                        // sent as progress.
                        if (index < rows.size() - 1) {
                            submitPractice(false);
                        } else {
                            submitPractice(true);
                        }
                    } else {
                        toast("请选择答案");
                    }
                } else {
                    // Moving on refreshes the option list with true, as the tap handler does,
                    // before the next question's options are loaded.
                    questionAdapter.notifyData(true);
                    updateQuestion();
                    llCorrectAndUserAnswer.setVisibility(View.GONE);
                }
                break;
        }
    }

    private boolean checkAnswered() {
        // With no questions loaded nothing counts as answered, so the confirm path never reaches
        // rows.size().
        if (rows == null) {
            return false;
        }
        WeekPracticeDetailBean.RowsBean rowsBean = rows.get(index);
        List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswers = rowsBean.chooseanswer;
        boolean answered = false;
        for (WeekPracticeDetailBean.ChooseAnswerBean bean : chooseanswers) {
            if (bean.isSelect) {
                answered = true;
                break;
            }
        }
        return answered;
    }


    private void initMenuDialog() {
        // Builds a question-overview sheet: a six-column grid anchored to the bottom, full screen
        // width and 40% of screen height, with a transparent background. Its item clicks do
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_week_practice_detail, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_dialog);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setAdapter(menuAdapter = new WeekPracticeDetailMenuAdapter(this, true, new WeekPracticeDetailMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        }));
        builder.setView(view);
        menuDialog = builder.create();
        Window window = menuDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
        window.setAttributes(attributes);
    }

    private void initSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_week_practice_submit, null);
        tvAlreadyNum = (TextView) view.findViewById(R.id.tv_dialog_submit_already_num);
        tvYetNum = (TextView) view.findViewById(R.id.tv_dialog_submit_yet_num);
        tvSubmit = (TextView) view.findViewById(R.id.tv_dialog_submit_submit);
        tvContinueAnswer = (TextView) view.findViewById(R.id.tv_dialog_submit_continue_answer);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting from this dialog sends the current question's selections with the
                // final flag, whatever position index is at.
                submitDialog.dismiss();
                submitPractice(true);
            }
        });
        tvContinueAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.dismiss();
            }
        });

        builder.setView(view);
        submitDialog = builder.create();
        Window window = submitDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog takes 70% of the screen width.
        attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        window.setAttributes(attributes);
    }

    private void initResultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_week_practice_result, null);
        tvResultScore = (TextView) view.findViewById(R.id.tv_dialog_submit_result_score);
        tvResultUseTime = (TextView) view.findViewById(R.id.tv_dialog_submit_result_usetime);

        view.findViewById(R.id.tv_dialog_submit_result_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        builder.setView(view);
        // The result dialog can't be closed with back or by tapping outside it; its button
        // finishes the activity.
        builder.setCancelable(false);
        resultDialog = builder.create();
        Window window = resultDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        window.setAttributes(attributes);
    }


    private void showResultDialog(SubmitPracticeBean bean) {
        if (resultDialog != null && !resultDialog.isShowing() && bean != null) {
            // An empty mark shows as "0分", and the time text comes from the server response rather
            // than from getUseTime.
            tvResultScore.setText(TextUtils.isEmpty(bean.mark) ? "0分" : (bean.mark + "分"));
            tvResultUseTime.setText(bean.time);
            resultDialog.show();
        }
    }

    private void showSubmitDialog() {
        if (rows != null && submitDialog != null && !submitDialog.isShowing()) {
            // Because index advances once per accepted answer, it doubles as the answered count;
            // with 10 questions and index 3 the dialog shows 3 and 7.
            int alreadyNum = index;
            int yetNum = rows.size() - alreadyNum;
            tvAlreadyNum.setText(Integer.toString(alreadyNum));
            tvYetNum.setText(Integer.toString(yetNum));
            submitDialog.show();
        }
    }

    private void showMenuDialog() {
        if (menuDialog != null && !menuDialog.isShowing()) {
            // The grid gets the current position each time it opens, since index changes after
            // every accepted answer.
            menuAdapter.setWaitAnswerIndex(index);
            menuDialog.show();
        }
    }


}
