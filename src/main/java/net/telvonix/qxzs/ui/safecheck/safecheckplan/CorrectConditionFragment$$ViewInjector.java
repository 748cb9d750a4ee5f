/*
 * Binds CorrectConditionFragment's status tab strip and list view to their layout ids, and nulls
 * both on reset.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class CorrectConditionFragment$$ViewInjector<T extends CorrectConditionFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so the fragment layout must define these two ids or injection
    // fails.
    view = finder.findRequiredView(source, R.id.tablayout_correct_condition, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout_correct_condition, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.xlistview_correct_condition, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.xlistview_correct_condition, "field 'xListView'");
  }

  @Override public void reset(T target) {
    // Reset clears the references so the fragment holds no views after unbinding.
    target.tabLayout = null;
    target.xListView = null;
  }
}
