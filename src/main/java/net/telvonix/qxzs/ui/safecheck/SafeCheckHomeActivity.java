/*
 * Shows the safety-check list screen: a header with back and search buttons over a tab strip and a
 * pager holding three list pages. onCreate sets the layout, binds the views and only then builds
 * the header and pages, so initView relies on the binding done just before it. The search button
 * opens the search screen.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * Description: 安全检查列表界面
 */

public class SafeCheckHomeActivity extends BaseActivity {

    @InjectView(R.id.headerLayout) HeaderLayout headerLayout;
    @InjectView(R.id.tablayout) TabLayout tabLayout;
    @InjectView(R.id.viewpager) ViewPager viewpager;

    //3个tab页面
    private SafeCheckTotalFragment totalFragment;
    private SafeCheckMineFragment waitFragment;
    private SafeCheckMineFragment doneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_list);
        ButterKnife.inject(this);
        initView();
    }

    private void initView(){
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查列表");
        headerLayout.showRightImageButton(R.drawable.search_icon,  //搜索按钮
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity,SafeCheckSearchActivity.class));
                    }
                });

        // Fragments and titles must stay in the same order: index 0 is the full list, 1 the
        // pending items (type "1") and 2 the finished items (type "2").
        List<Fragment> fragments = new ArrayList<>();
        totalFragment = SafeCheckTotalFragment.getInstance();
        fragments.add(totalFragment);
        waitFragment = SafeCheckMineFragment.getInstance("1");
        fragments.add(waitFragment);
        doneFragment = SafeCheckMineFragment.getInstance("2");
        fragments.add(doneFragment);

        String[] titles = new String[]{"全部","待办整改单","已办整改单"};
        viewpager.setAdapter(new SafeCheckHomePagerAdapter(getSupportFragmentManager(),fragments,titles));
        // Tabs are built from the pager's adapter, so the adapter has to be set first.
        tabLayout.setupWithViewPager(viewpager);
    }

}
