/*
 * Shows search results by hosting one list page set up with the filters it received. goActivity
 * packs the four filters into the intent, and onCreate reads them back and then places a list
 * fragment of type "4" in the result container, so the list covers items of every status, narrowed
 * by those filters.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * Description: 安全检查列表->搜索结果
 */

public class SafeCheckSearchResultActivity extends BaseActivity {

    @InjectView(R.id.headerLayout) HeaderLayout headerLayout;

    private String checkdsc;// 整改单编号
    private String question;// 隐患描述
    private String cstno;//所属部门
    private String state;//办结状态 0表示未办结，1表示已办结

    /**
     * Any filter may be null or empty; each is handed unchanged to the list page and on into its
     * request.
     */
    public static void goActivity(Activity context,String checkdsc,String question,String cstno,String state){
        Intent intent = new Intent(context,SafeCheckSearchResultActivity.class);
        intent.putExtra("checkdsc",checkdsc);
        intent.putExtra("question",question);
        intent.putExtra("cstno",cstno);
        intent.putExtra("state",state);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_result);
        ButterKnife.inject(this);
        // Intent data is read before initView because the fragment is built from these fields.
        getIntentData();
        initView();
    }

    private void getIntentData(){
        checkdsc = getIntent().getStringExtra("checkdsc");
        question = getIntent().getStringExtra("question");
        cstno = getIntent().getStringExtra("cstno");
        state = getIntent().getStringExtra("state");

    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查查询结果");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.rl_safe_check_result_list,
                SafeCheckMineFragment.getInstance("4",checkdsc,question,cstno,state));//全部检查单(状态传4)
        // The list fragment then loads its first page by itself once it is resumed.
        transaction.commit();
    }
}
