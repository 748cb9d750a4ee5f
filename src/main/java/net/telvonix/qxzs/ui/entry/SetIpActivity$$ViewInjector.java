/*
 * Binds the eight view fields of SetIpActivity to views looked up by resource id, and releases
 * them again. inject finds each view in the given source through the ButterKnife Finder and casts
 * it to the field's declared type. reset sets the same fields to null so the activity stops
 * holding the views.
 */
package net.telvonix.qxzs.ui.entry;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class SetIpActivity$$ViewInjector<T extends SetIpActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not found in source, and the quoted text names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
        view = finder.findRequiredView(source, R.id.innet_lnr, "field 'innet_lnr'");
        target.innet_lnr = finder.castView(view, R.id.innet_lnr, "field 'innet_lnr'");
        // Field names do not always follow the ids: get_ip_inner fills ip_inner, get_port_inner
        // fills port_inner and btn_conserve fills save.
        view = finder.findRequiredView(source, R.id.get_ip_inner, "field 'ip_inner'");
        target.ip_inner = finder.castView(view, R.id.get_ip_inner, "field 'ip_inner'");
        view = finder.findRequiredView(source, R.id.set_ip, "field 'set_ip'");
        target.set_ip = finder.castView(view, R.id.set_ip, "field 'set_ip'");
        view = finder.findRequiredView(source, R.id.get_port_inner, "field 'port_inner'");
        target.port_inner = finder.castView(view, R.id.get_port_inner, "field 'port_inner'");
        view = finder.findRequiredView(source, R.id.get_ip, "field 'ip'");
        target.ip = finder.castView(view, R.id.get_ip, "field 'ip'");
        view = finder.findRequiredView(source, R.id.get_port, "field 'port'");
        target.port = finder.castView(view, R.id.get_port, "field 'port'");
        view = finder.findRequiredView(source, R.id.btn_conserve, "field 'save'");
        target.save = finder.castView(view, R.id.btn_conserve, "field 'save'");
    }

    /**
     * Clears exactly the fields that inject assigns.
     */
    @Override public void reset(T target) {
        target.title = null;
        target.innet_lnr = null;
        target.ip_inner = null;
        target.set_ip = null;
        target.port_inner = null;
        target.ip = null;
        target.port = null;
        target.save = null;
    }
}
