/*
 * Binds CreaditExplainActivity's five annotated views and its back-button click handler. inject
 * runs when the activity calls ButterKnife.inject, and reset clears the same fields.
 */
package net.telvonix.qxzs.ui.credit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;

public class CreaditExplainActivity$$ViewInjector<T extends CreaditExplainActivity> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView fails when its id is missing from source, and the description string
     * names the field in that error.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_explain_back, "field 'btn_explain_back' and method 'onViewClick'");
        target.btn_explain_back = finder.castView(view, R.id.btn_explain_back, "field 'btn_explain_back'");
        // Debouncing drops a click that arrives while an earlier click is still being handled, so
        // one tap finishes the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onViewClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_explain_title, "field 'tv_explain_title'");
        target.tv_explain_title = finder.castView(view, R.id.tv_explain_title, "field 'tv_explain_title'");
        view = finder.findRequiredView(source, R.id.tv_explain_login, "field 'tv_explain_login'");
        target.tv_explain_login = finder.castView(view, R.id.tv_explain_login, "field 'tv_explain_login'");
        view = finder.findRequiredView(source, R.id.tv_explain_study, "field 'tv_explain_study'");
        target.tv_explain_study = finder.castView(view, R.id.tv_explain_study, "field 'tv_explain_study'");
        view = finder.findRequiredView(source, R.id.tv_explain_test, "field 'tv_explain_test'");
        target.tv_explain_test = finder.castView(view, R.id.tv_explain_test, "field 'tv_explain_test'");
    }

    /**
     * Nulls exactly the fields that inject set, releasing the views.
     */
    @Override public void reset(T target) {
        target.btn_explain_back = null;
        target.tv_explain_title = null;
        target.tv_explain_login = null;
        target.tv_explain_study = null;
        target.tv_explain_test = null;
    }
}
