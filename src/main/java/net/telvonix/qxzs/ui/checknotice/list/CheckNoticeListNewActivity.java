package net.telvonix.qxzs.ui.checknotice.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.safecheck.CheckTabsActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 安全检查通知: all notices, the ones waiting on the user and the ones the user has handled. The
 * header button opens the check plans, from which notices and records are made.
 */
public class CheckNoticeListNewActivity extends CheckTabsActivity {

	public static final String[] TYPE_DESCS = {"全部", "我的待办", "我的已办"};
	public static final String[] TYPES = {"0", "1", "2"};

	public CheckNoticeListNewActivity() {
		super("安全检查通知", TYPE_DESCS, TYPES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HeaderLayout) findViewById(R.id.headerLayout)).showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//浏览安全检查计划
				CheckPlanListActivity.jumpCheckPlanListActivity(mActivity, 0, false);
			}
		});
	}

	@Override
	protected Fragment newFragment() {
		return new CheckNoticeListNewFragment();
	}
}
