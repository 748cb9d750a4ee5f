/*
 * Binds each event row to the list: its content, a status text, its date and its creator. Rows
 * reuse recycled views through a ViewHolder kept in the view's tag. Which field feeds the status
 * text depends on statustype, which the home screen sets when the tab changes and before the
 * reload.
 */
package net.telvonix.qxzs.ui.grave_event.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.util.SplitUtil;

/* 三重一特 */

public class GraveEventListAdapter extends IBaseAdapter<GraveEventListBean.RowsBean> {
    /**
     * When this is "0", each row shows its replystate; any other value shows its status instead.
     * Either field is passed through SplitUtil.getNameBy1 before display.
     */
    public String statustype = "0";

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A view is inflated and its children looked up only when no recycled view is passed in;
        // otherwise the holder comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflaterBill = LayoutInflater.from(viewGroup.getContext());
            view = inflaterBill.inflate(R.layout.activity_grave_event_list_adapter, viewGroup, false);

            holder.contentTxt = (TextView) view.findViewById(R.id.grave_item_content);
            holder.statusTxt = (TextView) view.findViewById(R.id.grave_reply_status);
            holder.dateTxt = (TextView) view.findViewById(R.id.date);
            holder.creatorTxt = (TextView) view.findViewById(R.id.grave_item_creator);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GraveEventListBean.RowsBean ret = getItem(i);
        holder.contentTxt.setText(ret.getContent());
        // statustype is read on every bind, so rows bound after a tab change use the newly chosen
        // field.
        if ("0".equals(statustype)){
            holder.statusTxt.setText(SplitUtil.getNameBy1(ret.getReplystate()));
        } else {
            holder.statusTxt.setText(SplitUtil.getNameBy1(ret.getStatus()));
        }
        holder.dateTxt.setText(ret.getDate());
        holder.creatorTxt.setText(ret.getCreator());

        return view;
    }

    class ViewHolder {
        TextView contentTxt;
        TextView statusTxt;
        TextView dateTxt;
        TextView creatorTxt;
    }

}
