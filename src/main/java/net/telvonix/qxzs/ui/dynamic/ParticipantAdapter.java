/*
 * Shows one name per cell from a list of Participant, using each entry's getUsername(); the list
 * starts empty, and setList replaces it and redraws.
 */
package net.telvonix.qxzs.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.plan_management.Participant;

/**
 * 参与人网格：每格一个姓名
 */
public class ParticipantAdapter extends BaseAdapter {
    private final Context context;
    private List<Participant> list = new ArrayList<>();

    public ParticipantAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<Participant> list) {
        // The argument must be non-null, since getCount, getItem and getView read it directly.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Participant getItem(int position) {
        // Returns Participant rather than Object, which the override allows, so callers need no
        // cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_participant, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.participant_name)).setText(list.get(position).getUsername());
        return convertView;
    }
}
