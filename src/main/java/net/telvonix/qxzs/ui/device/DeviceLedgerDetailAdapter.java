/*
 * Supplies one row per maintenance record for the detail screen's list. It reads straight from the
 * list object given to the constructor, so changes the owner makes appear after
 * notifyDataSetChanged. Rows reuse recycled views through a ViewHolder stored as the view's tag.
 */
package net.telvonix.qxzs.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

public class DeviceLedgerDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as the caller's own list, not a copy; the owning screen adds to it.
     */
    private List<DeviceLedgerDetailItem> list;

    public DeviceLedgerDetailAdapter(Context context, List<DeviceLedgerDetailItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Counts only the records; the list view's header row is not part of this count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, and getItemId returns a constant id; rows are filled by index in
        // getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated only when there is nothing to recycle; the holder caches the five
        // lookups so a reused view skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_device_ledger_detail_new_item, null);
            holder = new ViewHolder();
            holder.label_title = (TextView) convertView.findViewById(R.id.label_title);
            holder.text_lastdate = (TextView) convertView.findViewById(R.id.text_lastdate);
            holder.text_username = (TextView) convertView.findViewById(R.id.text_username);
            holder.text_result = (TextView) convertView.findViewById(R.id.text_result);
            holder.text_nextdate = (TextView) convertView.findViewById(R.id.text_nextdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceLedgerDetailItem item = list.get(position);
        // Titles number from one, for example position 0 shows 检修记录（1）.
        holder.label_title.setText(String.format("检修记录（%d）", position + 1));
        holder.text_lastdate.setText(item.date);
        holder.text_username.setText(item.user);
        holder.text_result.setText(item.result);
        holder.text_nextdate.setText(item.nextdate);
        return convertView;
    }

    private class ViewHolder {
        TextView label_title;   //标题
        TextView text_lastdate; //上检修时间
        TextView text_username; //记录人
        TextView text_result;   //检修结果
        TextView text_nextdate; //下检修时间
    }

}
