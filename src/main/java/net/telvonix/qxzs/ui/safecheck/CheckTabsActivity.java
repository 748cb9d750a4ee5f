/*
 * Builds a titled screen with a back button whose tabs each hold a list fragment for one type
 * string. A subclass passes the title, tab labels and types, and supplies the fragments through
 * newFragment. onCreate makes one fragment per type, gives each a "type" argument and hands them
 * all to SafeCheckHomePagerAdapter, whose pages the TabLayout mirrors. When the activity receives
 * a new intent, each tab fragment that is a pull-to-refresh listener and has a view reloads.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

/**
 * A titled screen of list tabs: one fragment per type, each given its type in the "type"
 * argument. typeDescs[i] titles the tab of types[i].
 */
public abstract class CheckTabsActivity extends BaseActivity {

    private final String title;
    private final String[] typeDescs;
    private final String[] types;

    protected CheckTabsActivity(String title, String[] typeDescs, String[] types) {
        this.title = title;
        this.typeDescs = typeDescs;
        this.types = types;
    }

    /**
     * This is called once per type, so it must return a new fragment each time; a shared instance
     * would keep only the last type's argument.
     */
    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_plan_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
        List<Fragment> fragments = new ArrayList<>();
        for (String type : types) {
            Fragment fragment = newFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SafeCheckHomePagerAdapter(getSupportFragmentManager(), fragments, typeDescs));
        // Keeps every page alive, so three types keep three fragments with views, and onNewIntent
        // can refresh tabs that are not on screen.
        viewPager.setOffscreenPageLimit(types.length);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    /** Back from a finished workflow step (ApprovalActivity.back): each tab loads its list again. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof XListView.IXListViewListener && fragment.getView() != null) {
                ((XListView.IXListViewListener) fragment).onRefresh();
            }
        }
    }
}
