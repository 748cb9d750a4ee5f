/*
 * Binds the header layout and XListView of DeviceLedgerListActivity_New to its fields by view id
 * when ButterKnife.inject runs. reset clears both references again. findRequiredView fails when
 * the id is absent from the inflated layout, and the quoted text names the field in that error.
 */
package net.telvonix.qxzs.ui.device;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class DeviceLedgerListActivity_New$$ViewInjector<T extends DeviceLedgerListActivity_New>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'mHeaderLayout'");
        target.mHeaderLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'mHeaderLayout'");
        view = (View) finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
        // castView checks that the found view really is an XListView before it is assigned.
        target.xlistview = (XListView) finder.castView(view, R.id.xlistview, "field 'xlistview'");
    }

    @Override
    public void reset(T target) {
        target.mHeaderLayout = null;
        target.xlistview = null;
    }
}
