/*
 * Serves pages straight from the list it is given, so the page count and order follow that list.
 */
package net.telvonix.qxzs.ui.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以给定的 Fragment 列表为页
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed, not copied, so changing the list later changes what getCount and getItem
     * report.
     */
    private final List<Fragment> fragments;

    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
