/*
 * Binds the task type selection screen's header and list view into its annotated fields. inject
 * looks up each view by id in the source and casts it to the field's type, failing with the given
 * field description if the id is missing. reset sets both fields to null.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class TaskTypeSelectActivity$$ViewInjector<T extends TaskTypeSelectActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.grave_event_sign_select_listview, "field 'xListView'");
        target.xListView = (XListView) finder.castView(view, R.id.grave_event_sign_select_listview, "field 'xListView'");
    }

    @Override public void reset(T target) {
        target.title = null;
        target.xListView = null;
    }
}
