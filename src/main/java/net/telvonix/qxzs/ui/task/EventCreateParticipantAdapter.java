/*
 * Grid adapter that shows one participant name per cell plus a trailing add cell, so its count is
 * always the number of names plus one. setList replaces the shown names and redraws the grid.
 */
package net.telvonix.qxzs.ui.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.qxzs.R;

/**
 * 任务下达的参与人网格：每格一个姓名，最后一格（位置 = 人数）是“添加”
 */
public class EventCreateParticipantAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<String> names = new ArrayList<>();

    public EventCreateParticipantAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<String> ids, ArrayList<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three names the count is 4 and position 3 is the add cell; before setList is
        // called, the empty list still yields that one cell.
        return names.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so callers get null for position == names.size().
        return position < names.size() ? names.get(position) : null;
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
        TextView name = (TextView) convertView.findViewById(R.id.participant_name);
        name.setText(position < names.size() ? names.get(position) : "＋添加");
        return convertView;
    }
}
