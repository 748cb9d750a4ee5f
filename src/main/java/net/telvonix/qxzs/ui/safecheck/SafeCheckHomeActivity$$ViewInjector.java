/*
 * Binds the home screen's header, tab strip and pager views from the inflated layout into the
 * activity's fields, and clears those fields again on reset. Each lookup fails if its id is
 * absent, so the layout must contain all three views.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 注入器
 */

public class SafeCheckHomeActivity$$ViewInjector<T extends SafeCheckHomeActivity> implements ButterKnife.Injector<T>  {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused: each view is found by id, then cast to the field's type, and a type
        // mismatch fails at the cast.
        View view;
        view = (View) finder.findRequiredView(source , R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
         view = (View) finder.findRequiredView(source , R.id.tablayout, "field 'tabLayout'");
        target.tabLayout = (TabLayout) finder.castView(view, R.id.tablayout, "field 'tabLayout'");
         view = (View) finder.findRequiredView(source , R.id.viewpager, "field 'viewpager'");
        target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void reset(T target) {
        target.headerLayout = null;
        target.tabLayout = null;
        target.viewpager = null;
    }

}
