/*
 * Lists the instructions from GraveEventDetailBean.rows, one row per instruction. Each row shows
 * the giver's name, the text and the time, using an inflated item layout that is reused when the
 * list recycles it.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

/* 三重一特 —— 领导交代事项 */

public class GraveEventExplainListAdapter extends IBaseAdapter<GraveEventDetailBean.RowsBean> {

    /**
     * Turning off the forced empty view means an empty rows list shows no rows at all.
     */
    public GraveEventExplainListAdapter() {
        // No placeholder row when nobody has left instructions yet.
        setForceShowEmpty(false);
    }

    /**
     * Returns no view, so no placeholder exists even where the base adapter would ask for one.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        // Inflating only when no recycled view is given keeps scrolling cheap, and the three
        // setText calls below overwrite whatever the reused view showed before.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grave_event_explain_item_adapter, viewGroup, false);
        }
        GraveEventDetailBean.RowsBean ret = getItem(i);
        ((TextView) view.findViewById(R.id.event_explain_name)).setText(ret.username);
        ((TextView) view.findViewById(R.id.event_explain_content)).setText(ret.admet);
        ((TextView) view.findViewById(R.id.event_explain_time)).setText(ret.admettime);
        return view;
    }
}
