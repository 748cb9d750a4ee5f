/*
 * Shows a record's attachments under a titled header by passing its tblNam and pkValue extras to
 * ApprovalDetailFJFragment as arguments.
 */
package net.telvonix.qxzs.ui.approval;

import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 单据附件（extras tblNam、pkValue）
 */
public class ApprovalDetailFJActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_fj);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("附件列表");
        // replace rather than add: on recreation, the fragment restored into the container is
        // swapped for this new one instead of a second being stacked over it.
        ApprovalDetailFJFragment fragment = new ApprovalDetailFJFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tblNam", getIntent().getStringExtra("tblNam"));
        arguments.putString("pkValue", getIntent().getStringExtra("pkValue"));
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.approval_fj_container, fragment).commit();
    }
}
