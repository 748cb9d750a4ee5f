/*
 * Binds the list screen's header and list views to the activity's fields by resource id, and fails
 * if either view is missing from the source. reset sets both fields back to null.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;

public class ExternalProjectListActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.externalproject.ExternalProjectListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.xlistview_external_project_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.xlistview_external_project_list, "field 'listview'");
  }

  @Override public void reset(T target) {
    target.headerLayout = null;
    target.listview = null;
  }
}
