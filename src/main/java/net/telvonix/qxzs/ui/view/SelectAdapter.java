/*
 * Binds a list of SelectInfo to recycled rows, setting name, position and check state each time so
 * a reused row never shows an earlier entry's values. setList swaps the list and refreshes; until
 * it is called, the adapter reports no rows.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.SelectInfo;

/**
 * Rows of chosen people with a check box ticked when check is "1".
 */
public class SelectAdapter extends BaseAdapter {
    private final Context context;
    private List<SelectInfo> list;

    public SelectAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SelectInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SelectInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_person, parent, false);
            // The catalog header is hidden once, when the row is inflated; nothing shows it again,
            // so recycled rows keep it hidden.
            view.findViewById(R.id.select_person_catalog).setVisibility(View.GONE);
        }
        // A check of "1" ticks the box; any other value, null included, leaves it clear.
        SelectInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.select_person_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.select_person_position)).setText(info.position);
        ((CheckBox) view.findViewById(R.id.select_person_check)).setChecked("1".equals(info.check));
        return view;
    }
}
