/*
 * Hosts the gesture-password login in a ViewPager that has a single page, a
 * FastLoginPatternFragment. xUtils annotations supply the layout and the pager view, and initView
 * fills the adapter from mFragments.
 */
package net.telvonix.qxzs.ui.entry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;

@ContentView(R.layout.activity_setting_pwd)
public class FastLoginActivity extends BaseActivity {

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;

    private FastLoginPatternFragment tab01;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies the @ContentView layout and binds viewpager, so it must run before
        // initView, which dereferences viewpager.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        tab01 = new FastLoginPatternFragment();

        mFragments.add(tab01);
        // getItem returns the stored fragment instance and getCount follows the list size, so the
        // pager holds exactly one page because only tab01 is added.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(0);
    }

}
