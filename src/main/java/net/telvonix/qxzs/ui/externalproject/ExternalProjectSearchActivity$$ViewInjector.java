/*
 * Binds the search screen's header, two text inputs and three tappable text views to the
 * activity's fields by resource id, and fails if any of them is missing from the source. The
 * start-time, end-time and search views each also get a DebouncingOnClickListener. It passes the
 * tap to the activity's single click method, which branches on the view id, and drops taps that
 * follow too closely on another one. reset nulls all six fields but leaves the click listeners set
 * on the views.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;

public class ExternalProjectSearchActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.externalproject.ExternalProjectSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.tv_search_projectname, "field 'etProjectName'");
    target.etProjectName = finder.castView(view, R.id.tv_search_projectname, "field 'etProjectName'");
    view = finder.findRequiredView(source, R.id.tv_search_teamname, "field 'etTeamName'");
    target.etTeamName = finder.castView(view, R.id.tv_search_teamname, "field 'etTeamName'");
    // The description names both the field and the click method, so an error about this missing
    // view reports both bindings.
    view = finder.findRequiredView(source, R.id.tv_search_starttime, "field 'tvStartTime' and method 'click'");
    target.tvStartTime = finder.castView(view, R.id.tv_search_starttime, "field 'tvStartTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_search_endtime, "field 'tvEndTime' and method 'click'");
    target.tvEndTime = finder.castView(view, R.id.tv_search_endtime, "field 'tvEndTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_search_btn, "field 'tvSearchBtn' and method 'click'");
    target.tvSearchBtn = finder.castView(view, R.id.tv_search_btn, "field 'tvSearchBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.headerLayout = null;
    target.etProjectName = null;
    target.etTeamName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvSearchBtn = null;
  }
}
