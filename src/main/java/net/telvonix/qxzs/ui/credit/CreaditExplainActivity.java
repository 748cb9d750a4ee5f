/*
 * Shows the points-counting explanation. After ButterKnife.inject fills the annotated views,
 * initView sets the title and colors the last characters of each explanation line with the theme
 * color, and the back button finishes the screen.
 */
package net.telvonix.qxzs.ui.credit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;

public class CreaditExplainActivity extends BaseActivity {

    @InjectView(R.id.btn_explain_back)
    Button btn_explain_back;
    @InjectView(R.id.tv_explain_title)
    TextView tv_explain_title;
    @InjectView(R.id.tv_explain_login)
    TextView tv_explain_login;
    @InjectView(R.id.tv_explain_study)
    TextView tv_explain_study;
    @InjectView(R.id.tv_explain_test)
    TextView tv_explain_test;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_explain);
        // Must run after setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        tv_explain_title.setText("积分统计说明");

        // The span starts three characters from the end and covers one character. For example,
        // with a 10-character text it covers index 7 only. Texts shorter than three characters
        // make setSpan throw.
        String textLogin = tv_explain_login.getText().toString() ;
        SpannableString ssLogin = new SpannableString(textLogin);
        int textLogingLength = textLogin.length() ;
        ssLogin.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), textLogingLength-3, textLogingLength-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_explain_login.setText(ssLogin);

        String textStudy = tv_explain_study.getText().toString() ;
        SpannableString ssStudy = new SpannableString(textStudy);
        int textStudyLength = ssStudy.length() ;
        ssStudy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), textStudyLength-3, textStudyLength-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_explain_study.setText(ssStudy);

        String textTest = tv_explain_test.getText().toString() ;
        SpannableString ssTest = new SpannableString(textTest);
        int textTestLength = ssTest.length() ;
        // Unlike the other two lines, this span covers two characters: with length 10 it spans
        // indexes 7 and 8.
        ssTest.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), textTestLength-3, textTestLength-1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_explain_test.setText(ssTest);
    }

    @OnClick(R.id.btn_explain_back)
    public void onViewClick() {
        finish();
    }

}
