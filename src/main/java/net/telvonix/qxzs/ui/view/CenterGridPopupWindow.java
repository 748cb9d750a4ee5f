/*
 * Builds a popup on each call: a vertical white box with a centred title over a three-column grid
 * whose cells come from ItemAdapter. The popup is 4/5 of the screen wide, as tall as its content,
 * and centred on parent's window. Tapping a cell dismisses the popup and passes the cell's
 * position to the caller's listener; it is focusable and dismissable by touching outside. No state
 * survives between calls.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.entity.PopupMenuItem;

/**
 * A menu in the middle of the screen: a title over a grid of entries (icon, name, badge); a tap
 * reports the entry's position and closes it, a tap beside it closes it.
 */
public class CenterGridPopupWindow {

    /**
     * listener must not be null, since a tap calls it unguarded; parent is only used to place the
     * popup in the middle of its window.
     */
    public void showPopupWindow(Activity context, View parent, String title, List<PopupMenuItem> items,
                                final BottomPopupItemClickListener listener) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        box.addView(titleView);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new ItemAdapter(context, items));
        box.addView(grid);
        // Integer maths multiplies first: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864
        // pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        final PopupWindow pop = new PopupWindow(box, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch setting takes effect and a touch
        // beside the popup closes it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long id) {
                // Dismissed before the listener runs, so the listener can open another window or
                // screen.
                pop.dismiss();
                listener.onItemClick(position);
            }
        });
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** Entry cells: the icon above the name, and the badge count when it is not 0. */
    static class ItemAdapter extends BaseAdapter {
        /**
         * Used only to create cells.
         */
        private final Context context;
        private final List<PopupMenuItem> items;

        ItemAdapter(Context context, List<PopupMenuItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PopupMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh TextView is built on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupMenuItem item = items.get(position);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(8, 16, 8, 16);
            // A zero count shows the bare name; e.g. name "Mail" with num 3 shows "Mail(3)".
            cell.setText(item.num == 0 ? item.name : item.name + "(" + item.num + ")");
            // An icon of 0 means no icon; otherwise the drawable resource sits above the text.
            if (item.icon != 0) cell.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            return cell;
        }
    }
}
