/*
 * Fills the shared row with a range's name, its id in the second slot and its note, leaving the
 * fourth slot as an empty string.
 */
package net.telvonix.qxzs.ui.checknotice.range;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check ranges: name, code and note.
 */
public class RangeListAdapter extends CheckRowAdapter<RangeListBean> {

    public RangeListAdapter(Context context, List<RangeListBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(RangeListBean item) {
        return new String[]{item.name, item.id, item.note, ""};
    }
}
