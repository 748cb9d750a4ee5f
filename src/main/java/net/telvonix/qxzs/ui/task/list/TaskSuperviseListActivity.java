/*
 * Hosts the task supervision screen: a header with back and add buttons over four tabs, each tab a
 * fragment in a ViewPager. The first tab's TaskTotalFragment loads a task tree from the server and
 * sets its canAdd flag. The add button reads that flag to choose between opening
 * TaskCreateActivity and showing a no-permission toast. The other three tabs are TaskMineFragment
 * instances that differ only in the string passed to getInstance.
 */
package net.telvonix.qxzs.ui.task.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.task.TaskCreateActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 任务督办页面
 */

public class TaskSuperviseListActivity extends BaseActivity {
    public static String flg="";
    public static boolean fresh=false;

    @InjectView(R.id.headerLayout)HeaderLayout headerLayout;
    @InjectView(R.id.tablayout)TabLayout tabLayout;
    @InjectView(R.id.viewpager)ViewPager viewPager;
    TaskSuperviseListPagerAdapter adapter;
    String[] pagerTitles = {"全部","待我处理","我参与的","由我发起"};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TaskTotalFragment taskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_supervise_list);

        // Views must be injected before initView, which dereferences headerLayout, tabLayout and
        // viewPager.
        ButterKnife.inject(this);
        initView();
    }
    private void initView(){
        headerLayout.showTitle("任务督办");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到任务创建页面
                if(taskFragment.canAdd){
                    Intent i = new Intent();
                    i.setClass(mActivity,TaskCreateActivity.class);
                    i.putExtra("child",false);
                    i.putExtra("edit",false);
                    startActivity(i);
                } else {
                    toast("您暂无发起任务督办的权限！");
                }

            }
        });
        // Fragment order is kept in step with pagerTitles, which goes to the adapter alongside it;
        // for example, the fragment built with "1" sits at index 1 beside "待我处理".
        taskFragment = new TaskTotalFragment();
        fragments.add(taskFragment);
        TaskMineFragment waitHandleFragment = TaskMineFragment.getInstance("1");
        fragments.add(waitHandleFragment);
        TaskMineFragment relativeFragment = TaskMineFragment.getInstance("2");
        fragments.add(relativeFragment);
        TaskMineFragment createFragment = TaskMineFragment.getInstance("3");
        fragments.add(createFragment);
        adapter = new TaskSuperviseListPagerAdapter(getSupportFragmentManager(),fragments,pagerTitles);
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter set just above, so setAdapter must come first.
        tabLayout.setupWithViewPager(viewPager);
    }


}
