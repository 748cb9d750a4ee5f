package net.telvonix.qxzs.ui.externalproject;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

/**
 * Binds the header, list and tab views of ExternalProjectHomeActivity by resource id when
 * ButterKnife.inject(this) runs in that activity, and nulls them again on reset. Each field is
 * looked up with findRequiredView, whose quoted string names the field in the error raised when
 * the id is missing, and is then cast to the field's declared type.
 */
public class ExternalProjectHomeActivity$$ViewInjector<T extends ExternalProjectHomeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
        view = finder.findRequiredView(source, R.id.xlistview_external_project_home, "field 'listview'");
        target.listview = finder.castView(view, R.id.xlistview_external_project_home, "field 'listview'");
        view = finder.findRequiredView(source, R.id.tablayout_external_project_home, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tablayout_external_project_home, "field 'tabLayout'");
    }

    @Override
    public void reset(T target) {
        // Clearing the three references lets the views be released once the activity no longer
        // uses them.
        target.headerLayout = null;
        target.listview = null;
        target.tabLayout = null;
    }
}
