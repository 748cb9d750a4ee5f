/*
 * Pager adapter over fixed lists owned by the caller: pages come from fragments and tab titles
 * from the parallel titles array.
 */
package net.telvonix.qxzs.ui.task.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 任务督办的分页：第 i 页是 fragments[i]，标题是 titles[i]
 */
public class TaskSuperviseListPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public TaskSuperviseListPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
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
        // titles must have an entry for every fragment, or the title lookup for an extra tab
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
