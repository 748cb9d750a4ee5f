/*
 * Lists local files in the platform multiple-choice row layout, one CheckedTextView per file,
 * showing the name on one line and the size plus modification time on the next. The tick comes
 * from each entry's check field, so changing a selection means updating that field and redrawing.
 */
package net.telvonix.qxzs.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import net.telvonix.qxzs.entity.FileEntity;

/**
 * Local files to pick from: name, size and time, ticked while the entry's check is "1".
 */
public class LocalFileChooseListAdapter extends BaseAdapter {
    private final Context context;
    private List<FileEntity> list;

    public LocalFileChooseListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<FileEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list not yet set counts as zero rows, so the view is empty before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        FileEntity file = list.get(position);
        // The platform multiple-choice row's root view is itself a CheckedTextView, so the
        // inflated view can be cast directly.
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(file.filename + "\n" + file.filesize + "  " + file.modifytime);
        // Any other value, null included, leaves the row unticked.
        text.setChecked("1".equals(file.check));
        return convertView;
    }
}
