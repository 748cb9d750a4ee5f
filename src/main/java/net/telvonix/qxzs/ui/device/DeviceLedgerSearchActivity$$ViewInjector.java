/*
 * Binds the header, the device-name input and the search button of DeviceLedgerSearchActivity by
 * id when ButterKnife.inject runs. Clicks on the search button are routed to target.click through
 * a DebouncingOnClickListener, which drops clicks that arrive in quick succession. reset nulls the
 * three fields but leaves the click listener attached to the view.
 */
package net.telvonix.qxzs.ui.device;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class DeviceLedgerSearchActivity$$ViewInjector<T extends DeviceLedgerSearchActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
        view = (View) finder.findRequiredView(source, R.id.et_devicename, "field 'et_devicename'");
        target.et_devicename = (EditText) finder.castView(view, R.id.et_devicename, "field 'et_devicename'");
        // The message names both the field and the method because this one view feeds the
        // tvSearchBtn field and the click handler.
        view = (View) finder.findRequiredView(source, R.id.tv_search_btn, "field 'tvSearchBtn' and method 'click'");
        target.tvSearchBtn = (TextView) finder.castView(view, R.id.tv_search_btn, "field 'tvSearchBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on so click can switch on its id.
                target.click(p0);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.headerLayout = null;
        target.et_devicename = null;
        target.tvSearchBtn = null;
    }
}
