/*
 * Hosts three tabs for one record key passed through the intent: check plans and change plans,
 * both CheckPlanFragment with different types, then rectification status in
 * CorrectConditionFragment. goActivity is the entry point that supplies the key, and onCreate
 * reads it before building the pages.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class CheckPlanListActivity extends BaseActivity {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.tablayout_safe_check_plan_list)
    TabLayout tabLayout;
    @InjectView(R.id.viewpager_safe_check_plan_list)
    ViewPager viewPager;
    private List<Fragment> fragments=new ArrayList<>();
    private String pkvalue;
    public static void goActivity(Context context,String pkvalue){
        Intent intent=new Intent(context,CheckPlanListActivity.class);
        intent.putExtra("pkvalue",pkvalue);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_plan_list);
        ButterKnife.inject(this);
        // Read before initView so every page gets the key; it is null if the activity was started
        // without goActivity's extra.
        pkvalue=getIntent().getStringExtra("pkvalue");
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查方案");
        // Page order here fixes tab order: index 0 is TYPE_CHECK_PLAN, 1 TYPE_CHANGE_PLAN, 2 the
        // rectification status list.
        fragments.add(CheckPlanFragment.getInstance(pkvalue,CheckPlanFragment.TYPE_CHECK_PLAN));
        fragments.add(CheckPlanFragment.getInstance(pkvalue,CheckPlanFragment.TYPE_CHANGE_PLAN));
        fragments.add(CorrectConditionFragment.getInstance(pkvalue));
        CheckPlanPagerAdapter adapter=new CheckPlanPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 covers the other two pages from any tab, so none of the three is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }
}
