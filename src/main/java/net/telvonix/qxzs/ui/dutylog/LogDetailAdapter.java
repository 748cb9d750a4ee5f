/*
 * Binds a list of LogInfo to rows showing time, type and content. Inflated rows are reused through
 * a ViewHolder stored in each row's tag. The whole list is swapped through setLogInfos, which also
 * asks the list to redraw.
 */
package net.telvonix.qxzs.ui.dutylog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.http.entity.response.LogInfo;

public class LogDetailAdapter extends BaseAdapter {

    private List<LogInfo> logInfos;

    public void setLogInfos(List<LogInfo> logInfos) {
        // Keeps the given list itself. LogDetailActivity passes either its full logs or a freshly
        // filtered list.
        this.logInfos = logInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setLogInfos there are zero rows.
        return logInfos == null ? 0 : logInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so callers cannot look up
        // entries through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views cached once. A recycled row reuses the holder from
        // its tag, so only the text is rebound.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.log_detail_item, viewGroup, false);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.detail_time_text);
            viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.log_type_text);
            viewHolder.descTextView = (TextView) convertView.findViewById(R.id.log_desc_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LogInfo logInfo = logInfos.get(i);
        viewHolder.timeTextView.setText(logInfo.time);
        viewHolder.typeTextView.setText(logInfo.type);
        viewHolder.descTextView.setText(logInfo.content);
        return convertView;
    }


    static class ViewHolder {
        TextView timeTextView, typeTextView, descTextView;
    }
}
