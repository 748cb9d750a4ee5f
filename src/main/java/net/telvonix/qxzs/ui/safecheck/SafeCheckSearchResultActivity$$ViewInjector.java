/*
 * Binds the search result screen's header view into the activity field and clears it on reset; a
 * missing header id makes the binding fail.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 注入器
 */

public class SafeCheckSearchResultActivity$$ViewInjector<T extends SafeCheckSearchResultActivity> implements ButterKnife.Injector<T>  {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source , R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    }

    @Override
    public void reset(T target) {
        target.headerLayout = null;
    }

}
