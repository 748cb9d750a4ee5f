/*
 * Hosts the scaffold management screen: a header with a back button and an add button that opens
 * the add screen, and a tab strip bound to a pager of five list fragments. The first tab shows the
 * tree-style total list. Each other tab is a ScaffoldMineFragment filtered by the code at the same
 * index in types. The activity listens on the default EventBus for delete notices and makes every
 * filtered tab reload page 1.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.scaffold.add.ScaffoldAddActivity;
import net.telvonix.qxzs.ui.task.EventBus_DeleteBean;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ViewPagerAdapter;

public class ScaffoldListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles; index i pairs with types[i], so both arrays must keep the same length and order.
     */
    private String[] typeDescs = { "所有任务", "超期拆除", "我的待办", "我的已办", "我发起的"};
    private String[] types = {"0", "4", "1", "2", "3"};//tab标签筛选枚举
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaffold_list);
        initView();
        initData();
        // Registered after initView so fragments is already filled before any delete event can
        // reach onEvent; it is unregistered again in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventBus_DeleteBean bean){
        // Only the filtered tabs are refreshed; the total tab at index 0 is skipped by the
        // instanceof test.
        for(Fragment fm:fragments){
            if(fm instanceof  ScaffoldMineFragment){
                ((ScaffoldMineFragment) fm).onRefresh();
            }
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("脚手架管理");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScaffoldAddActivity.jumpScaffoldAddActivity(ScaffoldListActivity.this);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();

        // 所有任务的fragment
        ScaffoldTotalFragment fragment0 = new ScaffoldTotalFragment();

        titles.add(typeDescs[0]);
        fragments.add(fragment0);

        // Starts at 1 because index 0 is the total tab; for example i = 2 gives a tab titled
        // typeDescs[2] whose fragment reads type "1" from its arguments.
        for (int i = 1; i < types.length; i++) {//除去所有任务的fragment
            ScaffoldMineFragment fragment = new ScaffoldMineFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);
            fragment.setArguments(bundle);

            titles.add(typeDescs[i]);
            fragments.add(fragment);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side of the visible one alive, so neighbouring tabs keep
        // their views and loaded rows.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initData() {

    }
}
