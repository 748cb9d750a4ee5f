/*
 * Binds CheckPlanFragment's list field to the R.id.listView view in the inflated layout, and
 * clears it again on reset.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class CheckPlanFragment$$ViewInjector<T extends CheckPlanFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is looked up as required, so the layout must define this id or injection fails.
    view = finder.findRequiredView(source, R.id.listView, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.listView, "field 'xListView'");
  }

  @Override public void reset(T target) {
    target.xListView = null;
  }
}
