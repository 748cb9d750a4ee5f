/*
 * Binds a list of people to item_select_person rows, showing name, position and check state, with
 * the letter header always hidden. A null list shows as no rows.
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
import net.telvonix.qxzs.entity.SortUser;

/**
 * The shortcut people (most picked) above the contact list, each with a check box.
 */
public class CreateGroupAdapter1 extends BaseAdapter {
    private final Context context;
    private final List<SortUser> list;

    public CreateGroupAdapter1(Context context, List<SortUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SortUser getItem(int position) {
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
        }
        SortUser user = list.get(position);
        // The shared row layout includes the letter header; it is hidden unconditionally because
        // these rows are not grouped by letter.
        view.findViewById(R.id.select_person_catalog).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.select_person_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.select_person_position)).setText(user.getPosition());
        ((CheckBox) view.findViewById(R.id.select_person_check)).setChecked(user.getIsChecked());
        // Every field is rebound on each call, so recycled rows never keep an earlier person's
        // values.
        return view;
    }
}
