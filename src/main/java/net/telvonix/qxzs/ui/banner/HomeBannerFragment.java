/*
 * Hosts the home banner: a BannerViewPager sized from the screen width, filled through
 * HomeBannerPagerAdapter, with a RoundCornerIndicator tied to it. onActivityCreated looks up the
 * views first and then builds the data, because initDatas uses both views found by initViews.
 */
package net.telvonix.qxzs.ui.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.view.BannerViewPager;
import net.telvonix.qxzs.ui.view.pageindicator.indicator.RoundCornerIndicator;
import net.telvonix.qxzs.util.Utils;

public class HomeBannerFragment extends NewBaseFragment {
    private BannerViewPager viewPager;
    private RoundCornerIndicator indicator;

    private HomeBannerPagerAdapter bannerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_banner, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initDatas();
    }

    private void initViews() {
        if (getView() != null) {
            viewPager = (BannerViewPager) getView().findViewById(R.id.fragment_home_banner_viewpager);
            indicator = (RoundCornerIndicator) getView().findViewById(R.id.fragment_home_banner_indicator);
            // Height is width × 266 / 630, multiplied first so integer division does not drop to
            // 0; a width of 1080 gives 287280 / 630 = 456 pixels.
            viewPager.getLayoutParams().height = Utils.getWindowWidth() * 266 / 630;
            viewPager.getParent().requestLayout();
        }
    }

    private void initDatas() {
        List<NewsBean> newsBeanList = new ArrayList<>();
        // Five empty beans give five pages, one for each position the child fragment has a
        // drawable for.
        newsBeanList.add(new NewsBean());
        newsBeanList.add(new NewsBean());
        newsBeanList.add(new NewsBean());
        newsBeanList.add(new NewsBean());
        newsBeanList.add(new NewsBean());

        // Uses this fragment's child manager so page fragments follow this fragment's view.
        bannerAdapter = new HomeBannerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(bannerAdapter);
        bannerAdapter.updateData(newsBeanList);
        // Bound after the adapter has its data, so the indicator sees the final page count.
        indicator.setViewPager(viewPager);
        if (newsBeanList.size() <= 1) {
            // INVISIBLE rather than GONE, so the indicator keeps its space with one page or none.
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
