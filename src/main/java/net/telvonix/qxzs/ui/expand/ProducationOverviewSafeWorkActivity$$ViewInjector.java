/*
 * Binds the views of ProducationOverviewSafeWorkActivity to its four annotated fields by layout
 * id, and clears them again in reset. Each lookup goes through findRequiredView, so a layout
 * missing any of these ids fails during injection instead of leaving a null field.
 */
package net.telvonix.qxzs.ui.expand;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class ProducationOverviewSafeWorkActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.expand.ProducationOverviewSafeWorkActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field and is only used in the error raised when the id is
    // not found.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.tv_safe_work_title, "field 'tv_safe_work_title'");
    target.tv_safe_work_title = finder.castView(view, R.id.tv_safe_work_title, "field 'tv_safe_work_title'");
    // The id and the field name differ here (tv_safe_work_parent_remark goes to tv_parent_remark),
    // matching the @InjectView annotation on that field.
    view = finder.findRequiredView(source, R.id.tv_safe_work_parent_remark, "field 'tv_parent_remark'");
    target.tv_parent_remark = finder.castView(view, R.id.tv_safe_work_parent_remark, "field 'tv_parent_remark'");
    view = finder.findRequiredView(source, R.id.listview_safe_work, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview_safe_work, "field 'listview'");
  }

  /**
   * Drops every bound view so the activity no longer holds them after reset.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.tv_safe_work_title = null;
    target.tv_parent_remark = null;
    target.listview = null;
  }
}
