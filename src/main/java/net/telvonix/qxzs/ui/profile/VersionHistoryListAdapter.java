/*
 * Feeds a ListView from a list of VersionInfoBean, one platform two-line row per entry: the first
 * line joins versioncode and time with two spaces, and the second shows description. setListData
 * swaps in a new list and redraws, and a null list gives no rows.
 */
package net.telvonix.qxzs.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.entity.VersionInfoBean;

/**
 * Version history rows: the version and its date, then what changed.
 */
public class VersionHistoryListAdapter extends BaseAdapter {
    private final Context context;
    private List<VersionInfoBean> list;

    public VersionHistoryListAdapter(Context context, List<VersionInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListData(List<VersionInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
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
            // A row is inflated only when there is no recycled view; both text lines are set on
            // every call, so a reused row never keeps an older version's text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        VersionInfoBean bean = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.versioncode + "  " + bean.time);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.description);
        return convertView;
    }
}
