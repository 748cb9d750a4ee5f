package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.SafeCheckHomePagerAdapter;

/**
 * The three pages of one check, in the order CheckPlanListActivity adds them.
 */
public class CheckPlanPagerAdapter extends SafeCheckHomePagerAdapter {

    public CheckPlanPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, new String[]{"检查方案", "整改计划", "整改情况"});
    }
}
