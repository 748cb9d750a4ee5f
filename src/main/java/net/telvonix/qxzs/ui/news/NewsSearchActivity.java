/*
 * Search form that returns the user's query text and an optional department to the activity that
 * started it. The department is chosen in OrgSelectList. The chosen name is shown in tvSearchDept,
 * and the department number is kept as that view's tag. returnData reads the text and the tag into
 * the result Intent and finishes. The header's clear action empties both and drops the tag, so no
 * department is sent afterwards.
 */
package net.telvonix.qxzs.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;

public class NewsSearchActivity extends BaseActivity {
    @InjectView(R.id.et_search_content)
    EditText etSearchContent;
    @InjectView(R.id.tv_search_dept)
    TextView tvSearchDept;
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    /**
     * Request code that onActivityResult matches to recognise the department picker's reply.
     */
    private static final int REQUEST_DEPT=123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        // Must follow setContentView, because injection looks the views up in the layout that was
        // just set.
        ButterKnife.inject(this);
        initHeaderView();
    }

    private void initHeaderView(){
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("公告栏查询");
        headerLayout.setRightText("清空");
        // Clearing resets the text and the department with its tag set in onActivityResult.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
                tvSearchDept.setText("");
                tvSearchDept.setTag(null);
            }
        });
    }

    /**
     * Single handler for both bound views; the view id decides whether to open the picker or
     * return the result.
     */
    @OnClick({R.id.tv_search_dept,R.id.tv_search_btn})
    public void clickEvent(View view){
        switch (view.getId()){
            case R.id.tv_search_dept:
                selectDept();
                break;
            case R.id.tv_search_btn:
                returnData();
                break;
        }
    }

    private void selectDept(){
        Intent intent =new Intent(this, OrgSelectList.class);
        intent.putExtra("title", "选择部门");
        // The picker starts from the logged-in user's organisation number, with level "0".
        intent.putExtra("currNo", App.ctx.getOrgNo());
        intent.putExtra("level", "0");
        startActivityForResult(intent, REQUEST_DEPT);
    }

    private void returnData(){
        Intent intent =  new Intent();
        intent.putExtra("search_content",etSearchContent.getText().toString());
        // The department number comes from the tag, not the shown name; it is null when nothing
        // was picked or after clearing.
        intent.putExtra("search_dept",(String)tvSearchDept.getTag());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent leaves the earlier selection unchanged.
        if(resultCode ==RESULT_OK && data !=null){
            switch (requestCode){
                case REQUEST_DEPT:
                    String deptname = data.getStringExtra("deptname");
                    String deptno = data.getStringExtra("deptno");
                    tvSearchDept.setText(deptname);
                    tvSearchDept.setTag(deptno);
                    break;
            }
        }
    }
}
