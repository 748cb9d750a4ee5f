/*
 * Hosts three person-picking tabs, for colleagues, groups and organization, in a ViewPager linked
 * to a TabLayout, starting on the tab given by KEY_INDEX. Page changes store the tab index in type
 * and show the header's add button only on the group tab. That button launches
 * SelectPersonActivity through groupSelectFragment, so the result reaches
 * GroupSelectFragment.onActivityResult. The static instance field exposes the most recently
 * created activity to other code.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

public class MultiplePersonSelectActivity extends BaseActivity {
	/**
	 * Intent extra holding the int index of the starting tab. It defaults to 0.
	 */
	public static final String KEY_INDEX = "key_index";
	private MultiSelectPersonFragment multiSelectPersonFragment1;
	private GroupSelectFragment groupSelectFragment;
	private OrgSelectFragment orgSelectFragment;
	private HeaderLayout headerLayout;
	/**
	 * "0", "1" or "2", mirroring the selected tab. It is written only in onPageSelected.
	 */
	private String type="0";
	public List<SortUser> personList = new ArrayList<SortUser>();
	/**
	 * Request code that GroupSelectFragment checks in its onActivityResult.
	 */
	public static final int REQUEST_PERSON = 159;
	/**
	 * Set in onCreate, so it points to the most recently created instance; cleared when that
	 * instance is destroyed.
	 */
	public static MultiplePersonSelectActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_person_select);

		instance = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clearing only when the field still points here means destroying an older instance does
		// not null out a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("请选择人员");

		TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_multiple_person_tabLayout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.activity_multiple_person_viewPager);
		List<Fragment> fragmentList = new ArrayList<>();
		multiSelectPersonFragment1 = new MultiSelectPersonFragment();
		groupSelectFragment = new GroupSelectFragment();
		orgSelectFragment = new OrgSelectFragment();
		fragmentList.add(multiSelectPersonFragment1);
		fragmentList.add(groupSelectFragment);
		fragmentList.add(orgSelectFragment);

		// The three fragments are created once here and the adapter serves them from this list.
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
		tabLayout.setupWithViewPager(viewPager);
		//防止fragment被销毁
		viewPager.setOffscreenPageLimit(fragmentList.size());

		// The listener is added before setCurrentItem. ViewPager reports onPageSelected only when
		// the page actually changes, so starting on tab 0 leaves type at "0" and the add button as
		// the header set it.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					type = "0";
					headerLayout.isShowRightImageButton( false);
				}else if(position==1){
					type="1";
					headerLayout.isShowRightImageButton( true);
					headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MultiplePersonSelectActivity.this, SelectPersonActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("title", "选择分组成员");
							// Starting through the fragment routes the result to the fragment's
							// onActivityResult instead of this activity's.
							groupSelectFragment.startActivityForResult(intent, REQUEST_PERSON);
						}
					});
				}else if(position==2){
					type="2";
					headerLayout.isShowRightImageButton( false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		int index = getIntent().getIntExtra(KEY_INDEX, 0);
		// An index outside 0–2 is left to ViewPager, which clamps it to a valid page.
		viewPager.setCurrentItem(index);
	}

	private class MyAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public MyAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// The null check yields zero pages instead of throwing.
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title;
			switch (position) {
				case 0:
					title = "同事";
					break;
				case 1:
					title = "分组";
					break;
				case 2:
					title = "组织";
					break;
				default:
					// Positions beyond the three tabs fall back to the base adapter's default
					// title.
					title = super.getPageTitle(position);
					break;
			}

			return title;
		}
	}
}
