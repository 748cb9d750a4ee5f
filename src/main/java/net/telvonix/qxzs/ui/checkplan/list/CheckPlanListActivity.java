/*
 * Hosts the check plan lists in a tabbed ViewPager, with one CheckPlanListFragment per status code
 * in types. Each fragment gets its code and the selection flag through its argument Bundle. In
 * selection mode only the pending page is kept and the tab strip is hidden. Tapping a row then
 * returns the chosen plan to the caller through setResult. Otherwise the fragment opens the detail
 * screen.
 */
package net.telvonix.qxzs.ui.checkplan.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ViewPagerAdapter;

/**
 * 安全检查计划列表界面
 */
public class CheckPlanListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Both arrays are parallel by index: page i is titled typeDescs[i] and loads status types[i],
     * so they must keep the same length and order.
     */
    private String[] typeDescs = {"待执行", "已执行"};
    private String[] types = {"0", "1"};

    private boolean isSelect;//是否为选择模式

    /**
     * The screen is started for a result even when not selecting, so requestCode comes back to the
     * caller's onActivityResult in both modes.
     */
    public static void jumpCheckPlanListActivity(Activity activity, int requestCode, boolean isSelect) {
        Intent intent = new Intent(activity, CheckPlanListActivity.class);
        intent.putExtra("isSelect", isSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_plan_list);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        isSelect = getIntent().getBooleanExtra("isSelect", false);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查计划列表");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        List<String> titles = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < types.length; i++) {
            CheckPlanListFragment fragment = new CheckPlanListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);//0或1
            bundle.putBoolean("isSelect", isSelect);//是否为选择模式
            fragment.setArguments(bundle);
            titles.add(typeDescs[i]);
            fragments.add(fragment);
        }
        if (isSelect) {
            tabLayout.setVisibility(View.GONE);
            // Index 1 is the "1" page built by the loop; removing it from both lists keeps titles
            // and fragments aligned and leaves only the "0" page.
            titles.remove(1);//只取待执行
            fragments.remove(1);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With at most two pages and a limit of 2, neither fragment is torn down when swiping, so
        // each keeps its loaded list and page position.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Nothing is loaded here; each fragment requests its own data when its view is created.
     */
    private void initData() {

    }

}
