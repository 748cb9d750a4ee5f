/*
 * Builds the tabbed list screen. The header's add button opens the info screen with no record key.
 * The first page is a summary fragment, and each later page is a list fragment whose "type"
 * argument is taken from the types array. A ViewPagerAdapter pairs each fragment with the title at
 * the same index, and the TabLayout mirrors the pager's pages.
 */
package net.telvonix.qxzs.ui.civilyproduct.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ViewPagerAdapter;

public class CivilyProductListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Type codes are sent to the server as the list fragment's "type" parameter.
     */
    public static final String TYPE_TOTAL = "0";//所有任务
    public static final String TYPE_WAIT = "1";//我的待办
    public static final String TYPE_DONE = "2";//我的已办
    public static final String TYPE_DOING = "3";//未完成
    /**
     * Not in the types array below; the summary fragment's header uses it to open the second-level
     * screen.
     */
    public static final String TYPE_WAIT_ALLOT = "4";//待分配

    /**
     * Index-aligned with types: the title at index i labels the fragment built for types[i].
     */
    private String[] typeDescs = {"所有任务", "我的待办", "我的已办", "未完成"};
    private String[] types = {TYPE_TOTAL, TYPE_WAIT, TYPE_DONE, TYPE_DOING};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civily_product_list);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("现场e速拍");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null key and false, unlike list item clicks, which pass a record's
                // PK_VALUE and WF_STA.
                CivilyProductInfoActivity.jumpAddCivilyProductActivity(mActivity,null,false);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        // 所有任务
        CivilyProductTotalFragment totalFragment = new CivilyProductTotalFragment();
        fragments.add(totalFragment);
        titles.add(typeDescs[0]);

        // 其他
        for (int i = 1; i < types.length; i++) {
            CivilyProductMineFragment fragment = new CivilyProductMineFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);
            fragment.setArguments(bundle);
            titles.add(typeDescs[i]);
            fragments.add(fragment);
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // With four pages in total, a limit of 4 keeps all three non-visible pages alive, so
        // swiping between tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
    }
}
