/*
 * Concrete drop-down adapter that draws every item as the platform's single-line list row. The
 * text comes from String.valueOf, so an item's toString decides what is shown, and a null item
 * reads "null".
 */
package net.telvonix.qxzs.ui.view.SpinerPop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each item of a drop-down popup as one line of text.
 */
public class BaseSpinerAdapter<T> extends AbstractSpinerAdapter<T> {

    public BaseSpinerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform row layout's root is a TextView, which is why the cast below holds for
            // both new and recycled views.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(mObjects.get(pos)));
        return convertView;
    }
}
