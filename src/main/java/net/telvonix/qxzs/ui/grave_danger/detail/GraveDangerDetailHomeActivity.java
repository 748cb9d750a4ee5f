/*
 * Hosts a two-page ViewPager for one record and keeps it in step with a two-button RadioGroup in
 * both directions. Checking a button moves the pager and stores the page in type. Swiping to a
 * page checks the matching button. The record id comes from the launching Intent's dangerno extra
 * and is passed to each page's fragment.
 */
package net.telvonix.qxzs.ui.grave_danger.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class GraveDangerDetailHomeActivity extends BaseActivity {
  private String dangerno;
  /**
   * Set to "0" or "1" whenever a radio button is checked.
   */
  private String type="0";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_grave_danger_detail_home);
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initView() {
      dangerno=getIntent().getStringExtra("dangerno");
    HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
    headerLayout.showLeftBackButton();
    headerLayout.showTitle("重大危险源详情");
    final ViewPager viewPager = (ViewPager) findViewById(R.id.home_viewpager);
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        // Both branches return a BasicInfoFragment for the same id, so page 1 shows the same
        // content as page 0.
        return position == 0 ? BasicInfoFragment.newInstance(dangerno) : BasicInfoFragment.newInstance(dangerno);
      }

      @Override
      public int getCount() {
        return 2;
      }
    });

    final RadioGroup group = (RadioGroup) findViewById(R.id.home_radiogroup);
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.basic_info:
            viewPager.setCurrentItem(0);
            type = "0";
            break;
          case R.id.check_record:
            viewPager.setCurrentItem(1);
            type = "1";
            break;
        }
      }
    });
    // Clicking the first button checks it, which fires the listener above and selects page 0 with
    // type "0". This happens before the page-change listener is attached.
    findViewById(R.id.basic_info).performClick();
    // Checking a button that is already checked does not re-fire the RadioGroup listener, and
    // moving the pager to its current item does not re-fire onPageSelected, so the two listeners
    // never call each other in a loop.
    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        switch (position) {
          case 0:
            group.check(R.id.basic_info);
            break;
          case 1:
            group.check(R.id.check_record);
            break;
        }
      }
    });
  }
}
