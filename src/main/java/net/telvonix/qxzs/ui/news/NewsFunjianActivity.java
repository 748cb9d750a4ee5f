/*
 * Hosts the attachment list for one announcement by placing an ApprovalDetailFJFragment into
 * R.id.container. The fragment receives the "tblnam" extra as "tblNam" and the "nid" extra as
 * "pkValue".
 */
package net.telvonix.qxzs.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.ApprovalDetailFJFragment;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class NewsFunjianActivity extends FragmentActivity {

    private HeaderLayout mHeaderLayout;
    private String id = "";
    private String title = "";
    private String tblnam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_fujian_layout);
        Intent intent = getIntent();
        id = intent.getStringExtra("nid");
        title = intent.getStringExtra("ntitle");
        tblnam = intent.getStringExtra("tblnam");
        initView();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("附件列表");

        // The fragment gets its record identity only through these arguments, so the extras must
        // be read in onCreate before initView runs.
        ApprovalDetailFJFragment fjFragment = new ApprovalDetailFJFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tblNam",tblnam);
        arguments.putString("pkValue", id);
        fjFragment.setArguments(arguments);
        // replace leaves only this fragment in the container. commit is applied asynchronously,
        // after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fjFragment).commit();
    }


}
