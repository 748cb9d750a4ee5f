/*
 * Hosts three tabs of train bill lists for one tkpId and pgmId, each a TrainBillListFragment built
 * with a different query type. An add button opens TrainBillInfoActivity for a new bill.
 * gotoTrainBillList is the entry point that packs title, tkpId and pgmId into the intent, and
 * initView reads them back to set the header and build the fragments.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.PageFragmentAdapter;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class TrainBillListActivity extends BaseActivity {

    ViewPager mViewPager;
    /**
     * Tab titles, indexed in the order the fragments are added, so position 0 pairs with query
     * type "02", position 1 with "03" and position 2 with "01".
     */
    final static String[] titles = {"待我处理","我负责的","我新建的"};
    static Class clazz;

    /**
     * Static launcher; starting the screen through it ensures the three extras that initView reads
     * are present.
     */
    public static void gotoTrainBillList(Context context, String title, String tkpId, String pgmId) {
        Intent intent = new Intent(context, TrainBillListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tkpId", tkpId);
        intent.putExtra("pgmId", pgmId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainbill_list);
        initView();
    }

    private void initView() {
        final String tkpId = getIntent().getStringExtra("tkpId");
        final String title = getIntent().getStringExtra("title");
        final String pgmId = getIntent().getStringExtra("pgmId");
        clazz = initBillClass(pgmId);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainBillInfoActivity.gotoTrainBillInfo(mActivity, tkpId, "", pgmId, "", true, "01");
            }
        });


        TabLayout tabLayout = (TabLayout) findViewById(R.id.train_bill_tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.train_bill_pager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TrainBillListFragment.newInstance("02",tkpId,pgmId));
        fragments.add(TrainBillListFragment.newInstance("03",tkpId,pgmId));
        fragments.add(TrainBillListFragment.newInstance("01",tkpId,pgmId));
        // A limit of 3 covers both other tabs, so all three fragments stay alive while any one is
        // shown and are not rebuilt on tab switches.
        mViewPager.setOffscreenPageLimit(3);
        manager = getSupportFragmentManager();
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mViewPager.setAdapter(pageFragmentAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private FragmentManager manager;

    /**
     * Chooses TrainBillStActivity only for the exact pgmId "B1WOM51030", and TrainBillNdActivity
     * for any other value, including null.
     */
    private Class initBillClass(String pgmId){
        if("B1WOM51030".equals(pgmId)){
            return TrainBillStActivity.class;
        }else{
            return TrainBillNdActivity.class;
        }
    }
}
