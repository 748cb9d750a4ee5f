/*
 * Opens a single scaffold list filtered by date and cstno. goActivity passes them as intent
 * extras, and onCreate puts them into a ScaffoldMineFragment with type "0" inside rl_container.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class ScaffoldTotalSecondActivity extends BaseActivity {

    private String date;
    private String cstno;

    public static void goActivity(Context context,String date, String cstno) {
        Intent intent = new Intent(context, ScaffoldTotalSecondActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("cstno", cstno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_total_second);
        date = getIntent().getStringExtra("date");
        cstno = getIntent().getStringExtra("cstno");

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("脚手架管理");
        headerLayout.showLeftBackButton();

        ScaffoldMineFragment fragment = ScaffoldMineFragment.getInstance("0",date,cstno);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added only on a first start; after recreation the fragment manager
        // restores the earlier one, so adding again would stack a second copy. In that case commit
        // runs with an empty transaction.
        if (savedInstanceState == null) transaction.add(R.id.rl_container, fragment);
        transaction.commit();
    }

}
