/*
 * Lists organizations as one text row each, labelled with PGM_NAM; the list is null until
 * setLogOrgItems is called, which getCount treats as zero rows.
 */
package net.telvonix.qxzs.ui.dutylog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.http.entity.response.LogOrgItem;

/**
 * 运行日志组织列表；位置越界时 getItem 为 null
 */
public class LogListAdapter extends BaseAdapter {
    private List<LogOrgItem> logOrgItems;

    public void setLogOrgItems(List<LogOrgItem> logOrgItems) {
        // Redraws at once; the adapter keeps the given list, not a copy.
        this.logOrgItems = logOrgItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logOrgItems == null ? 0 : logOrgItems.size();
    }

    @Override
    public Object getItem(int i) {
        // The range check goes through getCount, which also covers the null list, so any position
        // on an unset adapter yields null.
        return i < 0 || i >= getCount() ? null : logOrgItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.log_list_item, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.log_org_name)).setText(logOrgItems.get(i).PGM_NAM);
        return convertView;
    }
}
