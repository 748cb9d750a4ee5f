/*
 * Hosts one list fragment on its own screen, built from the date, cstno and type extras that
 * goActivity puts on the intent. The fragment receives these as arguments and turns a missing or
 * empty date or cstno into "".
 */
package net.telvonix.qxzs.ui.civilyproduct.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class CivilyProductTotalSecondActivity extends BaseActivity {
    private String date;
    private String cstno;
    private String type;

    /**
     * The summary screen calls this with empty date and cstno and the awaiting-allocation type.
     */
    public static void goActivity(Context context, String date, String cstno, String type) {
        Intent intent = new Intent(context, CivilyProductTotalSecondActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("cstno", cstno);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_total_second);
        date = getIntent().getStringExtra("date");
        cstno = getIntent().getStringExtra("cstno");
        type = getIntent().getStringExtra("type");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("现场e速拍");
        headerLayout.showLeftBackButton();
        CivilyProductMineFragment fragment = CivilyProductMineFragment.getInstance(type,date,cstno);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added only on a fresh start. After the activity is recreated, the
        // fragment manager restores the earlier fragment, so adding the new one as well would
        // stack two lists in the container.
        if (savedInstanceState == null) transaction.add(R.id.rl_container, fragment);
        transaction.commit();
    }
}
