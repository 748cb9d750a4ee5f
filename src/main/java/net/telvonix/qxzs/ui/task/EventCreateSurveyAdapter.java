/*
 * Grid adapter that lists attachments by filename, one cell each; setList swaps in the caller's
 * list and redraws, and until then the grid is empty.
 */
package net.telvonix.qxzs.ui.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;

/**
 * 编辑任务时已有附件的网格：每格一个文件名
 */
public class EventCreateSurveyAdapter extends BaseAdapter {
    private ArrayList<AttachEntity> list = new ArrayList<>();

    public void setList(ArrayList<AttachEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns AttachEntity instead of Object, so click handlers get the attachment without a cast.
     */
    @Override
    public AttachEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No Context is stored, so the inflater comes from the parent grid's context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_participant, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.participant_name)).setText(list.get(position).filename);
        return convertView;
    }
}
