/*
 * Reuses the new notice screen's tab titles and type codes, so both screens show the same three
 * tabs; only the fragment made for each tab differs.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import android.support.v4.app.Fragment;

import net.telvonix.qxzs.ui.safecheck.CheckTabsActivity;

/**
 * 安全检查通知, in the older rows of CheckNoticeListFragment.
 */
public class CheckNoticeListActivity extends CheckTabsActivity {

	public CheckNoticeListActivity() {
		super("安全检查通知", CheckNoticeListNewActivity.TYPE_DESCS, CheckNoticeListNewActivity.TYPES);
	}

	@Override
	protected Fragment newFragment() {
		return new CheckNoticeListFragment();
	}
}
