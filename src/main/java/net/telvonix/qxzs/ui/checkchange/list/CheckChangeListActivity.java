package net.telvonix.qxzs.ui.checkchange.list;

import android.support.v4.app.Fragment;

import net.telvonix.qxzs.ui.safecheck.CheckTabsActivity;
import net.telvonix.qxzs.ui.safecheck.SafeCheckMineFragment;

/**
 * 安全检查整改: all orders, the ones waiting on the user and the ones the user has handled.
 */
public class CheckChangeListActivity extends CheckTabsActivity {

    public CheckChangeListActivity() {
        super("安全检查整改", new String[]{"全部", "待办整改单", "已办整改单"},
                new String[]{SafeCheckMineFragment.STATUS_TOTAL, SafeCheckMineFragment.STATUS_WAIT, SafeCheckMineFragment.STATUS_DONE});
    }

    @Override
    protected Fragment newFragment() {
        return new CheckChangeListFragment();
    }
}
