/*
 * Binds the evaluation screen's header, tab bar, list and submit button from the given source onto
 * a ProjectEvaluateActivity, and routes clicks on the button to its onViewClick. reset clears
 * those same four fields again.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class ProjectEvaluateActivity$$ViewInjector<T extends ProjectEvaluateActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.headerLayout = ((HeaderLayout)finder.castView(finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'"), R.id.headerLayout, "field 'headerLayout'"));
    target.tabLayout = ((TabLayout)finder.castView(finder.findRequiredView(source, R.id.tablayout_evaluate, "field 'tabLayout'"), R.id.tablayout_evaluate, "field 'tabLayout'"));
    target.xListView = ((XListView)finder.castView(finder.findRequiredView(source, R.id.xlistview_evaluate, "field 'xListView'"), R.id.xlistview_evaluate, "field 'xListView'"));
    // The button view is looked up once and used both for the field and for the click listener.
    // findRequiredView fails when the id is absent, and its message names both the field and the
    // method.
    View view = (View)finder.findRequiredView(source, R.id.tv_evaluate_btn, "field 'tv_evaluate_btn' and method 'onViewClick'");
    target.tv_evaluate_btn = ((TextView)finder.castView(view, R.id.tv_evaluate_btn, "field 'tv_evaluate_btn'"));
    // DebouncingOnClickListener swallows further clicks that arrive before the first one is
    // handled, so quick repeated taps reach onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  public void reset(T target)
  {
    target.headerLayout = null;
    target.tabLayout = null;
    target.xListView = null;
    target.tv_evaluate_btn = null;
  }
}
