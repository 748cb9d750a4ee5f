/*
 * Binds the detail screen's views into the fields of an ExternalProjectDetailActivity and clears
 * those fields again. inject looks up each required view by id in the source, casts it to the
 * field's type and stores it on the target. It also routes clicks on the add label and the two
 * phone rows to the target's single onViewClick handler. reset nulls every field that inject set,
 * so it belongs after inject in the target's lifecycle.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class ExternalProjectDetailActivity$$ViewInjector<T extends net.telvonix.qxzs.ui.externalproject.ExternalProjectDetailActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Only the lookups and listeners below are done here. The Finder decides how an id is resolved
     * inside source, which can be an activity or a view. The descriptive strings end up in the
     * error raised when a lookup fails.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails loudly if the layout has no view with this id. A layout change
        // that drops one of these ids therefore breaks the screen when it opens, not later on a
        // null field.
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
        view = finder.findRequiredView(source, R.id.tv_projectname, "field 'tv_projectname'");
        target.tv_projectname = finder.castView(view, R.id.tv_projectname, "field 'tv_projectname'");
        view = finder.findRequiredView(source, R.id.tv_constructteamname, "field 'tv_constructteamname'");
        target.tv_constructteamname = finder.castView(view, R.id.tv_constructteamname, "field 'tv_constructteamname'");
        view = finder.findRequiredView(source, R.id.tv_constructdutyusername, "field 'tv_constructdutyusername'");
        target.tv_constructdutyusername = finder.castView(view, R.id.tv_constructdutyusername, "field 'tv_constructdutyusername'");
        view = finder.findRequiredView(source, R.id.tv_constructdutyuserphone, "field 'tv_constructdutyuserphone'");
        target.tv_constructdutyuserphone = finder.castView(view, R.id.tv_constructdutyuserphone, "field 'tv_constructdutyuserphone'");
        view = finder.findRequiredView(source, R.id.tv_constructmanagername, "field 'tv_constructmanagername'");
        target.tv_constructmanagername = finder.castView(view, R.id.tv_constructmanagername, "field 'tv_constructmanagername'");
        view = finder.findRequiredView(source, R.id.tv_constructmanagerphone, "field 'tv_constructmanagerphone'");
        target.tv_constructmanagerphone = finder.castView(view, R.id.tv_constructmanagerphone, "field 'tv_constructmanagerphone'");
        view = finder.findRequiredView(source, R.id.tv_dutymanagerusername, "field 'tv_dutymanagerusername'");
        target.tv_dutymanagerusername = finder.castView(view, R.id.tv_dutymanagerusername, "field 'tv_dutymanagerusername'");
        view = finder.findRequiredView(source, R.id.tv_dutydepartname, "field 'tv_dutydepartname'");
        target.tv_dutydepartname = finder.castView(view, R.id.tv_dutydepartname, "field 'tv_dutydepartname'");
        view = finder.findRequiredView(source, R.id.tv_biotechusername, "field 'tv_biotechusername'");
        target.tv_biotechusername = finder.castView(view, R.id.tv_biotechusername, "field 'tv_biotechusername'");
        view = finder.findRequiredView(source, R.id.tv_planstarttime, "field 'tv_planstarttime'");
        target.tv_planstarttime = finder.castView(view, R.id.tv_planstarttime, "field 'tv_planstarttime'");
        view = finder.findRequiredView(source, R.id.tv_evaluatescore, "field 'tv_evaluatescore'");
        target.tv_evaluatescore = finder.castView(view, R.id.tv_evaluatescore, "field 'tv_evaluatescore'");
        // The four evaluation containers are declared as plain View fields, so they are assigned
        // without a cast. The activity then searches inside each one for its child views.
        view = finder.findRequiredView(source, R.id.layout_evaluate_project, "field 'layout_evaluate_project'");
        target.layout_evaluate_project = view;
        view = finder.findRequiredView(source, R.id.layout_evaluate_duty_department, "field 'layout_evaluate_duty_department'");
        target.layout_evaluate_duty_department = view;
        view = finder.findRequiredView(source, R.id.layout_evaluate_biotech_department, "field 'layout_evaluate_biotech_department'");
        target.layout_evaluate_biotech_department = view;
        view = finder.findRequiredView(source, R.id.layout_evaluate_safe_department, "field 'layout_evaluate_safe_department'");
        target.layout_evaluate_safe_department = view;
        // tv_add is bound twice: as a field, and as a click source for onViewClick. Its
        // description names both, so a lookup error reports both uses.
        view = finder.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onViewClick'");
        target.tv_add = finder.castView(view, R.id.tv_add, "field 'tv_add'");
        // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so
        // a double tap reaches onViewClick once. The final target parameter is what lets this
        // anonymous class call it.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClick(p0);
                    }
                }
        );
        // The two phone rows have no field on the activity. They are looked up only to attach the
        // click listener, and onViewClick tells them apart by view id.
        view = finder.findRequiredView(source, R.id.ll_constructdutyuserphone, "method 'onViewClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.ll_constructmanagerphone, "method 'onViewClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClick(p0);
                    }
                }
        );
    }

    /**
     * Nulls exactly the seventeen fields set in inject. The click listeners stay attached to their
     * views.
     */
    @Override
    public void reset(T target) {
        target.headerLayout = null;
        target.tv_projectname = null;
        target.tv_constructteamname = null;
        target.tv_constructdutyusername = null;
        target.tv_constructdutyuserphone = null;
        target.tv_constructmanagername = null;
        target.tv_constructmanagerphone = null;
        target.tv_dutymanagerusername = null;
        target.tv_dutydepartname = null;
        target.tv_biotechusername = null;
        target.tv_planstarttime = null;
        target.tv_evaluatescore = null;
        target.layout_evaluate_project = null;
        target.layout_evaluate_duty_department = null;
        target.layout_evaluate_biotech_department = null;
        target.layout_evaluate_safe_department = null;
        target.tv_add = null;
    }
}
