/*
 * Shows a grid of menu entries in a popup dropped below an anchor. A tap first dismisses the
 * popup, then forwards the entry's position.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.qxzs.entity.PopupMenuItem;

/**
 * A menu dropped below a view: its entries (icon, name, badge) in the given number of columns;
 * a tap reports the entry's position and closes the menu.
 */
public class PopupMenu {

    public void showPopupWindow(Activity context, View anchor, int width, int columns, List<PopupMenuItem> items,
                                final BottomPopupItemClickListener listener) {
        GridView grid = new GridView(context);
        // Uses at least one column, so a count of 0 or less still lays out.
        grid.setNumColumns(Math.max(1, columns));
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new CenterGridPopupWindow.ItemAdapter(context, items));
        final PopupWindow pop = new PopupWindow(grid, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, touches outside the popup and the back key close it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                listener.onItemClick(position);
            }
        });
        // Centres the popup under the anchor: an anchor of 200 px and a width of 400 give an x
        // offset of -100.
        pop.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, 0, Gravity.NO_GRAVITY);
    }
}
