/*
 * Binds DeviceLedgerHomeActivity's four annotated view fields by id from the given source and
 * wires the scan view's clicks to target.onViewClick. inject must run after the content view is
 * set, since it looks the views up there; reset clears the same four fields. Clicks go through
 * DebouncingOnClickListener, which drops further clicks that arrive in quick succession.
 */
package net.telvonix.qxzs.ui.device;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;

public class DeviceLedgerHomeActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.device.DeviceLedgerHomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears in the error raised when a required view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.xlistview, "field 'listview'");
    target.listview = finder.castView(view, R.id.xlistview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tv_scan, "field 'tv_scan' and method 'onViewClick'");
    target.tv_scan = finder.castView(view, R.id.tv_scan, "field 'tv_scan'");
    // The listener is attached to the same view that was bound to tv_scan.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.headerLayout = null;
    target.listview = null;
    target.tabLayout = null;
    target.tv_scan = null;
  }
}
