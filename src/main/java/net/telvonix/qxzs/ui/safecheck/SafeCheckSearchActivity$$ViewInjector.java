/*
 * Binds the search screen's header, two text inputs, two picker fields and search button into the
 * activity's fields, and clears them on reset. The department field, state field and search button
 * also get click listeners that all forward to the activity's click method, which tells them apart
 * by view id.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 注入器
 */

public class SafeCheckSearchActivity$$ViewInjector<T extends SafeCheckSearchActivity> implements ButterKnife.Injector<T>  {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source , R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
        view = (View) finder.findRequiredView(source , R.id.tv_checkdsc, "field 'tv_checkdsc'");
        target.tv_checkdsc = (EditText) finder.castView(view, R.id.tv_checkdsc, "field 'tv_checkdsc'");
        view = (View) finder.findRequiredView(source , R.id.tv_question, "field 'tv_question'");
        target.tv_question = (EditText) finder.castView(view, R.id.tv_question, "field 'tv_question'");
        // The same view serves as both the field and a click source, so one lookup covers both.
        view = (View) finder.findRequiredView(source , R.id.tv_cstno, "field 'tv_cstno' and method 'click'");
        target.tv_cstno = (TextView) finder.castView(view, R.id.tv_cstno, "field 'tv_cstno'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener()  {
            @Override
            public void doClick(View v)  {
                target.click(v);
            }
        });
         view = (View) finder.findRequiredView(source , R.id.tv_state, "field 'tv_state' and method 'click'");
        target.tv_state = (TextView) finder.castView(view, R.id.tv_state, "field 'tv_state'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener()  {
            @Override
            public void doClick(View v)  {
                target.click(v);
            }
        });
         view = (View) finder.findRequiredView(source , R.id.tv_search_btn, "field 'tvSearchBtn' and method 'click'");
        target.tvSearchBtn = (TextView) finder.castView(view, R.id.tv_search_btn, "field 'tvSearchBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener()  {
            @Override
            public void doClick(View v)  {
                target.click(v);
            }
        });
    }

    /**
     * Only the field references are nulled; the click listeners stay attached to the views.
     */
    @Override
    public void reset(T target) {
        target.headerLayout = null;
        target.tv_checkdsc = null;
        target.tv_question = null;
        target.tv_cstno = null;
        target.tv_state = null;
        target.tvSearchBtn = null;
    }

}
