/*
 * Builds a gray, centred text and makes it the list's empty view, so the list switches between its
 * rows and the text as its adapter fills and empties.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Gives a list a text that shows in its place while its adapter is empty.
 */
public class ListEmptyFiller {

    public static TextView fill(Activity activity, ListView listView, String text) {
        TextView empty = new TextView(activity);
        empty.setText(text);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(Color.GRAY);
        empty.setVisibility(ListView.GONE);
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent != null) {
            // The text goes right after the list with the list's own layout params, so it takes
            // the same place. If the list has no parent, the caller must add the returned view.
            parent.addView(empty, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(empty);
        return empty;
    }
}
