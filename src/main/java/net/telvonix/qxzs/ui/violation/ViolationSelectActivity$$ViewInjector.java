/*
 * Binds the four views of the violation picker screen into the activity's fields by resource id
 * and clears them again. Each lookup in inject is paired with a cast into the matching field, and
 * the quoted field name labels the error reported when a required view is absent from the layout.
 */
package net.telvonix.qxzs.ui.violation;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class ViolationSelectActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.violation.ViolationSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.grave_event_select_listview, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.grave_event_select_listview, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.event_search, "field 'event_search'");
    target.event_search = finder.castView(view, R.id.event_search, "field 'event_search'");
    view = finder.findRequiredView(source, R.id.event_content_search, "field 'event_content'");
    target.event_content = finder.castView(view, R.id.event_content_search, "field 'event_content'");
  }

  /**
   * Nulls exactly the four fields that inject filled, so the target stops holding references to
   * its views.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.xListView = null;
    target.event_search = null;
    target.event_content = null;
  }
}
