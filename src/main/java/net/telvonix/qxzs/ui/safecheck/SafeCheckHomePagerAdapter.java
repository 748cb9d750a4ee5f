/*
 * Pager adapter over a fixed list of fragments, with each page title taken by index from a
 * parallel array; both are held by reference, not copied.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the safety-check home; titles[i] names fragments.get(i).
 */
public class SafeCheckHomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public SafeCheckHomePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or the title lookup for an extra
        // page throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
