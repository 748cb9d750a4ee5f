/*
 * Maps each rectification order to the four texts of the shared row adapter, in the order title,
 * status, creator and time limit.
 */
package net.telvonix.qxzs.ui.checkchange.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Rectification orders: title, status, creator and time limit.
 */
public class CheckChangeListAdapter extends CheckRowAdapter<CheckChangeListBean> {

    public CheckChangeListAdapter(Context context, List<CheckChangeListBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(CheckChangeListBean item) {
        return new String[]{item.title, item.status, item.creater, item.limittm};
    }
}
