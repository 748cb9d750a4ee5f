/*
 * Binds NameNoBean.NameNoItem entries to rows of item_device_ledger_list_new, showing each item's
 * name and its count with the "条" suffix. The row caches its two TextViews in a ViewHolder stored
 * as the view tag.
 */
package net.telvonix.qxzs.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.externalproject.NameNoBean;

public class DeviceLedgerHomeAdapter extends IBaseAdapter<NameNoBean.NameNoItem> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated and its holder is cached in the tag. A recycled row gets the
        // holder back from the tag, so each row looks up its views only once.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater Inflaterer = LayoutInflater.from(parent.getContext());
            convertView = Inflaterer.inflate(R.layout.item_device_ledger_list_new, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of objects leaves the row's existing text in place.
        if (position < objects.size()) {
            NameNoBean.NameNoItem bean = objects.get(position);
            holder.tvTitle.setText(bean.name);
            // For example, num 5 displays as "5 条".
            holder.tvNum.setText(bean.num + " 条");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvNum;
    }
}
