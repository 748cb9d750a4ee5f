/*
 * Binds OrgList's two view fields. inject finds the views with ids headerLayout and user_list in
 * source and casts them into title and userListView, failing with the field name in the message if
 * either is missing. reset sets both fields back to null.
 */
package net.telvonix.qxzs.ui.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class OrgList$$ViewInjector<T extends net.telvonix.qxzs.ui.contact.OrgList> implements  ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.user_list, "field 'userListView'");
        target.userListView = (ListView) finder.castView(view, R.id.user_list, "field 'userListView'");
    }

    @Override
    public void reset(T target) {
        target.title = null;
        target.userListView = null;
    }
}
