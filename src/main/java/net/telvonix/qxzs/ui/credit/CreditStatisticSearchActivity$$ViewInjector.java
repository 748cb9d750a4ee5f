/*
 * Binds the credit statistics search screen's views and click handling for ButterKnife. inject
 * looks up each required view in source, casts it into the matching field of the target activity,
 * and gives the five text fields a debounced listener that forwards to the activity's clickEvent.
 * reset nulls the same six fields so the activity stops holding view references after unbinding.
 * inject has to run after the layout is set, because every lookup is required.
 */
package net.telvonix.qxzs.ui.credit;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class CreditStatisticSearchActivity$$ViewInjector<T extends CreditStatisticSearchActivity> implements ButterKnife.Injector<T> {
    /**
     * source is the object the views are searched in; it is the activity itself when called
     * through ButterKnife.inject(this). The description string names the field and the method, so
     * a missing id reports which binding failed.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_search_dept, "field 'tvDept' and method 'clickEvent'");
        target.tvDept = finder.castView(view, R.id.tv_search_dept, "field 'tvDept'");
        // The same view is used for both the cast and the listener. DebouncingOnClickListener
        // suppresses a repeat click that arrives before the first one has been handled, so a
        // double tap does not open two pickers.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    // All five listeners call the one clickEvent method, which tells the views
                    // apart by id.
                    target.clickEvent(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_search_user, "field 'tvUser' and method 'clickEvent'");
        target.tvUser = finder.castView(view, R.id.tv_search_user, "field 'tvUser'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.clickEvent(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_search_starttime, "field 'tvStarttime' and method 'clickEvent'");
        target.tvStarttime = finder.castView(view, R.id.tv_search_starttime, "field 'tvStarttime'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.clickEvent(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_search_endtime, "field 'tvEndtime' and method 'clickEvent'");
        target.tvEndtime = finder.castView(view, R.id.tv_search_endtime, "field 'tvEndtime'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.clickEvent(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_search_btn, "field 'tvSearchBtn' and method 'clickEvent'");
        target.tvSearchBtn = finder.castView(view, R.id.tv_search_btn, "field 'tvSearchBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.clickEvent(p0);
                }
            });
        // headerLayout gets no listener here; the activity wires its header buttons itself in
        // initHeaderView.
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    }

    /**
     * Clears exactly the fields that inject set.
     */
    @Override public void reset(T target) {
        target.tvDept = null;
        target.tvUser = null;
        target.tvStarttime = null;
        target.tvEndtime = null;
        target.tvSearchBtn = null;
        target.headerLayout = null;
    }
}
