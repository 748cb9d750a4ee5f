/*
 * Shows the tasks under one leaf of the task tree. goActivity packs the two strings into the
 * intent, and onCreate reads them back and places a TaskMineFragment, built with "0" and those
 * values, under a fixed header.
 */
package net.telvonix.qxzs.ui.task.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 任务督办-全部第二级
 */

public class TaskTotalSecondActivity extends BaseActivity {
    private String date;
    private String cstno;
    /**
     * Starts from any Context; the extras keys here must match the ones read in onCreate.
     */
    public static void goActivity(Context context,String date,String cstno){
        Intent i = new Intent(context,TaskTotalSecondActivity.class);
        i.putExtra("date",date);
        i.putExtra("cstno",cstno);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_total_second);
        date = getIntent().getStringExtra("date");
        cstno = getIntent().getStringExtra("cstno");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("全部任务");
        headerLayout.showLeftBackButton();
        TaskMineFragment fragment = TaskMineFragment.getInstance("0",date,cstno);
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Skipped after recreation because the fragment manager restores the earlier fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) fragmentTransaction.add(R.id.rl_container,fragment);
        fragmentTransaction.commit();
    }

}
