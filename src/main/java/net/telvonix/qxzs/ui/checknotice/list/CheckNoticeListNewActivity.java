package net.telvonix.qxzs.ui.checknotice.list;

import android.support.v4.app.Fragment;

import net.telvonix.qxzs.ui.safecheck.CheckTabsActivity;

/**
 * 安全检查通知: all notices, the ones waiting on the user and the ones the user has handled.
 */
public class CheckNoticeListNewActivity extends CheckTabsActivity {

	public static final String[] TYPE_DESCS = {"全部", "我的待办", "我的已办"};
	public static final String[] TYPES = {"0", "1", "2"};

	public CheckNoticeListNewActivity() {
		super("安全检查通知", TYPE_DESCS, TYPES);
	}

	@Override
	protected Fragment newFragment() {
		return new CheckNoticeListNewFragment();
	}
}
