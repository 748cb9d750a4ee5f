/*
 * Turns DeviceLedgerListBean.DeviceLedgerItem entries into device_ledger_item_layout rows for
 * DeviceLedgerListActivity_New. Name and model are shown as received. Status, type and user are
 * each passed through SplitUtil.getNameBy1 before display. A ViewHolder kept in each row's tag
 * lets recycled rows skip the view lookups.
 */
package net.telvonix.qxzs.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.util.SplitUtil;

public class DeviceLedgerListAdapter_New extends IBaseAdapter<DeviceLedgerListBean.DeviceLedgerItem> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its holder is tagged on it; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater Inflaterer = LayoutInflater.from(parent.getContext());
            convertView = Inflaterer.inflate(R.layout.device_ledger_item_layout, parent, false);
            holder.deviceNameTxt = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceModelTxt = (TextView) convertView.findViewById(R.id.device_model);
            holder.deviceStatusTxt = (TextView) convertView.findViewById(R.id.device_status);
            holder.deviceTypTxt = (TextView) convertView.findViewById(R.id.device_type);
            holder.deviceUserTxt = (TextView) convertView.findViewById(R.id.device_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of objects leaves the row showing whatever it displayed before.
        if (position < objects.size()) {
            DeviceLedgerListBean.DeviceLedgerItem bean = objects.get(position);
            holder.deviceNameTxt.setText(bean.name);
            holder.deviceModelTxt.setText(bean.model);
            // Status, type and user go through SplitUtil.getNameBy1, while name and model are set
            // unchanged.
            holder.deviceStatusTxt.setText(SplitUtil.getNameBy1(bean.status));
            holder.deviceTypTxt.setText(SplitUtil.getNameBy1(bean.type));
            holder.deviceUserTxt.setText(SplitUtil.getNameBy1(bean.user));
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * Holds the five text views of one row so they are found once per inflated view.
         */
        TextView deviceNameTxt, deviceModelTxt, deviceStatusTxt, deviceTypTxt, deviceUserTxt;
    }
}
