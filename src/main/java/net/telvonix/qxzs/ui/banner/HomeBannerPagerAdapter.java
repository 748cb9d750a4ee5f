/*
 * Pager adapter that makes one HomeBannerChildFragment per bean and pushes the bean and its
 * position into it. Because getItemPosition returns POSITION_NONE, updateData makes the pager
 * rebuild every page, and each fragment it gets back from instantiateItem receives fresh data.
 */
package net.telvonix.qxzs.ui.banner;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class HomeBannerPagerAdapter extends FragmentPagerAdapter {
    private List<NewsBean> beanList;

    public HomeBannerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateData(List<NewsBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already held by the manager, or a new one from
        // getItem, so update also reaches reused pages.
        HomeBannerChildFragment fragment = (HomeBannerChildFragment) super.instantiateItem(container, position);
        fragment.update(beanList.get(position), position);

        return fragment;
    }

    @Override
    public HomeBannerChildFragment getItem(int position) {
        return new HomeBannerChildFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Zero before updateData is called, so the pager shows no pages until data arrives.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beanList.get(position).getNtitle();
    }
}
