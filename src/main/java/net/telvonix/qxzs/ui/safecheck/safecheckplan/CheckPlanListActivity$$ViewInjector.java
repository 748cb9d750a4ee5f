/*
 * Binds CheckPlanListActivity's header bar, tab strip and view pager to their layout ids, and
 * nulls all three on reset.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class CheckPlanListActivity$$ViewInjector<T extends CheckPlanListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so the activity layout must define all three ids or
    // injection fails.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.tablayout_safe_check_plan_list, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout_safe_check_plan_list, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager_safe_check_plan_list, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager_safe_check_plan_list, "field 'viewPager'");
  }

  /**
   * Clearing the fields drops the activity's view references once unbound.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
