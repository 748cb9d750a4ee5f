/*
 * Caches one row's child views by id so a lookup is done once per id. The constructor stores the
 * holder as the row's tag, which is how AbsCommonAdapter finds it again for a recycled row.
 */
package net.telvonix.qxzs.util.complextable.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * A row of AbsCommonAdapter with its views found once by id.
 */
public class AbsViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    AbsViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public View getConvertView() {
        return convertView;
    }
}
