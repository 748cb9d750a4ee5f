/*
 * Binds the activity's title and xListView fields to the header and list views found by id in the
 * given source. reset sets both fields back to null. findRequiredView fails when a view is
 * missing, and the field name string is used in that error.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class GraveEventSignSelectActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.tasksurvey.add.GraveEventSignSelectActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.grave_event_sign_select_listview, "field 'xListView'");
        target.xListView = (XListView) finder.castView(view, R.id.grave_event_sign_select_listview, "field 'xListView'");
    }

    @Override
    public void reset(T target) {
        target.title = null;
        target.xListView = null;
    }

}
