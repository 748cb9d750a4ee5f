/*
 * Binds the views of NewsSearchActivity when its inject runs. Each required view is looked up by
 * id and cast into the matching field on the target. The department text and the search button are
 * each wired to the target's clickEvent through a DebouncingOnClickListener. reset clears the
 * three injected fields.
 */
package net.telvonix.qxzs.ui.news;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;

public class NewsSearchActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.news.NewsSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search_content, "field 'etSearchContent'");
    target.etSearchContent = finder.castView(view, R.id.et_search_content, "field 'etSearchContent'");
    // The same view serves as the tvSearchDept field and as a click source, so the listener is
    // attached to the view that was just stored.
    view = finder.findRequiredView(source, R.id.tv_search_dept, "field 'tvSearchDept' and method 'clickEvent'");
    target.tvSearchDept = finder.castView(view, R.id.tv_search_dept, "field 'tvSearchDept'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    // The search button has no field on the target; it is looked up only so it can be given the
    // click listener.
    view = finder.findRequiredView(source, R.id.tv_search_btn, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickEvent(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.etSearchContent = null;
    target.tvSearchDept = null;
    target.headerLayout = null;
  }
}
