/*
 * Collects search filters for rectification items and opens the result screen with them. Typed
 * filters are read from the text inputs when the search button is tapped; the department and state
 * fields show a name as text and keep the value to send as the view tag. The department comes back
 * from the organisation picker through onActivityResult, the state from a bottom popup. The
 * header's clear action resets both texts and tags.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;

/**
 * Description: 安全检查列表->搜索界面
 */

public class SafeCheckSearchActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to route the organisation picker's result.
     */
    private static final int REQUEST_CST = 111;

    @InjectView(R.id.headerLayout) HeaderLayout headerLayout;
    @InjectView(R.id.tv_checkdsc) EditText tv_checkdsc;
    @InjectView(R.id.tv_question) EditText tv_question;
    @InjectView(R.id.tv_cstno) TextView tv_cstno;
    @InjectView(R.id.tv_state) TextView tv_state;
    @InjectView(R.id.tv_search_btn) TextView tvSearchBtn;

    /**
     * Parallel lists: the name at an index is shown and the id at the same index is sent, so "已完成"
     * picked at position 1 sends "1".
     */
    private ArrayList<String> stateNameList;
    private ArrayList<String> stateIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_search);
        ButterKnife.inject(this);
        initView();
    }

    private void initView(){
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查查询");

        headerLayout.setRightText("清空");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_checkdsc.setText("");
                tv_question.setText("");
                tv_cstno.setText("");
                // Tags are reset to empty strings rather than null; before any pick or clear the
                // tags are null, and null is what the search then passes on.
                tv_cstno.setTag("");
                tv_state.setText("");
                tv_state.setTag("");
            }
        });

        stateNameList = new ArrayList<>();
        stateNameList.add("未完成");
        stateNameList.add("已完成");

        stateIdList = new ArrayList<>();
        stateIdList.add("0");
        stateIdList.add("1");
    }

    @OnClick({R.id.tv_search_btn,R.id.tv_cstno,R.id.tv_state})
    public void click(View v){
        switch (v.getId()){
            case R.id.tv_cstno:
                Intent intent = new Intent(this, OrgSelectList.class);
                intent.putExtra("title", "选择部门");
                // Starts the picker at the current user's organisation number, with level "0".
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                startActivityForResult(intent,REQUEST_CST);
                break;
            case R.id.tv_state:
                    new BottomPopupWindow().showPopupWindow(mActivity ,headerLayout ,
                            stateNameList , new BottomPopupItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    tv_state.setText(stateNameList.get(position));
                                    tv_state.setTag(stateIdList.get(position));
                                }
                            });
                break;
            case R.id.tv_search_btn://搜索按钮点击事件
                // Names stay on screen while the tags, holding the ids, are what is sent; the
                // typed filters are trimmed first.
                SafeCheckSearchResultActivity.goActivity(mActivity,
                        tv_checkdsc.getText().toString().trim(),
                        tv_question.getText().toString().trim(),
                        (String)tv_cstno.getTag(),
                        (String)tv_state.getTag());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the department unchanged.
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_CST://所属部门(组织选择页面返回后处理)
                    // The name goes to the text and the number to the tag that the search button
                    // reads.
                    tv_cstno.setText(data.getStringExtra("deptname"));
                    tv_cstno.setTag(data.getStringExtra("deptno"));
                    break;
            }
        }
    }
}
