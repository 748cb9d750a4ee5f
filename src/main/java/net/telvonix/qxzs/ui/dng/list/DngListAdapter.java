/*
 * Turns rows into list items: getCount, getItem, getItemViewType and getView each test for an
 * empty list first and switch to a single placeholder item, otherwise one item per row.
 */
package net.telvonix.qxzs.ui.dng.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

/**
 * Rows of the hazard rectification list. It holds the caller's list; an empty list shows one blank
 * row.
 */
public class DngListAdapter extends BaseAdapter {

    private Context context;
    private List<DngListBean> list;

    public DngListAdapter(Context context, List<DngListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list still reports one item so the placeholder is drawn; callers reading
        // positions must check the list size, not getCount.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder position.
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a row, so a recycled view handed to getView has the
        // layout its branch expects.
        return list.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list.size() == 0) {
            // The placeholder has nothing to bind, so a recycled one is returned as it is.
            return convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_no_date, parent, false);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_list, parent, false);
        }
        DngListBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.text_dec)).setText(bean.DNG_NAM);
        ((TextView) convertView.findViewById(R.id.text_state)).setText(bean.WF_STA);
        ((TextView) convertView.findViewById(R.id.text_loc)).setText(bean.DNG_CST);
        ((TextView) convertView.findViewById(R.id.text_user)).setText(bean.CHUSR_NAM);
        ((TextView) convertView.findViewById(R.id.text_date)).setText(bean.FIND_DTM);
        return convertView;
    }
}
