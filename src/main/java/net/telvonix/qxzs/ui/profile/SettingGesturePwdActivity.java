/*
 * Hosts the gesture-password setup screen. xUtils injects the layout and the annotated views, then
 * a ViewPager shows a single SettingPwdPatternFragment through a FragmentPagerAdapter backed by
 * the mFragments list. The header's back button finishes the activity, and the fragment drives the
 * rest of the flow, including closing this host activity when it is done.
 */
package net.telvonix.qxzs.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

@ContentView(R.layout.activity_setting_pwd)
public class SettingGesturePwdActivity extends BaseActivity {

    /**
     * 顶部标题栏
     */
	@ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private SettingPwdPatternFragment tab01;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject applies @ContentView and fills the @ViewInject fields, so it must run
        // before initView touches headerLayout or viewpager, which stay null until then.
        ViewUtils.inject(this);
        initView();
    }


    private void initView() {
        headerLayout.showTitle("手势密码设置");
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab01 = new SettingPwdPatternFragment();
        mFragments.add(tab01);
        // getCount and getItem both read mFragments, so pages must be added before the adapter is
        // set; here the list holds one page, at position 0.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
            }

        };
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(0);
    }

}
