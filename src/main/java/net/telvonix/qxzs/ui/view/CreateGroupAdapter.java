/*
 * Binds a letter-sorted list of people to item_select_person rows: name, position and check state,
 * with the letter header shown only on the first row of each letter. A person without sort letters
 * falls under '#'. updateDatas swaps the list and redraws; getPositionForSection finds where a
 * letter's group starts, e.g. for a letter sidebar.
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
 * People sorted by letter, each with a check box; the first person of a letter shows that letter
 * above the row.
 */
public class CreateGroupAdapter extends BaseAdapter {
    private final Context context;
    private List<SortUser> list;

    public CreateGroupAdapter(Context context, List<SortUser> list) {
        this.context = context;
        this.list = list;
    }

    public void updateDatas(List<SortUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as no rows.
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

    private static char section(SortUser user) {
        // A null or empty sort string groups the person under '#'; otherwise only its first
        // character counts.
        return user.getSortLetters() == null || user.getSortLetters().isEmpty() ? '#' : user.getSortLetters().charAt(0);
    }

    /** Index of the first person whose letter is section, or -1. */
    public int getPositionForSection(int section) {
        // A linear scan; section is compared as a char code, so 'B' is 66.
        for (int i = 0; i < getCount(); i++) {
            if (section(list.get(i)) == section) return i;
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_person, parent, false);
        }
        SortUser user = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.select_person_catalog);
        // Relies on the list being grouped by letter: a header shows at position 0 and wherever
        // the letter differs from the row above.
        boolean first = position == 0 || section(list.get(position - 1)) != section(user);
        // Visibility is set on every call because recycled rows may carry the previous row's
        // state.
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(String.valueOf(section(user)));
        ((TextView) view.findViewById(R.id.select_person_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.select_person_position)).setText(user.getPosition());
        ((CheckBox) view.findViewById(R.id.select_person_check)).setChecked(user.getIsChecked());
        return view;
    }
}
