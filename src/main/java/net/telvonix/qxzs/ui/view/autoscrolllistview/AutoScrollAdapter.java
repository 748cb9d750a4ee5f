/*
 * Presents a list of lines as an endless sequence. A non-empty list reports about a billion rows,
 * and every position maps back onto the lines in a cycle, so a scrolling list never reaches an
 * end.
 */
package net.telvonix.qxzs.ui.view.autoscrolllistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of an AutoScrollListView, repeated without end so the list can keep scrolling; the list
 * shows visibleCount of them at a time.
 */
public class AutoScrollAdapter extends BaseAdapter {
    final int visibleCount;
    private List<String> datas = new ArrayList<String>();

    public AutoScrollAdapter(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE / 2 is 1073741823. An empty list reports 0 rows, so getItem's modulo
        // is never reached with a size of zero.
        return datas.isEmpty() ? 0 : Integer.MAX_VALUE / 2;
    }

    @Override
    public String getItem(int position) {
        // Example: position 7 over 3 lines gives 7 % 3 = 1, which is the second line.
        return datas.get(position % datas.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused, and its text and styling are set again on every
        // call.
        TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        t.setSingleLine(true);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setPadding(16, 12, 16, 12);
        t.setText(getItem(position));
        return t;
    }
}
