/*
 * Turns DeviceLedgerBean.RowsBean entries into device_ledger_item_layout rows showing the device's
 * name, model, status name, type and user. DeviceLedgerListActivity uses it for its list. Each
 * inflated row keeps a ViewHolder in its tag, so a recycled row reuses the five TextViews instead
 * of looking them up again.
 */
package net.telvonix.qxzs.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class DeviceLedgerListAdapter extends IBaseAdapter<DeviceLedgerBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The five TextViews are looked up only when a row is first inflated; later calls read
        // them from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater Inflaterer = LayoutInflater.from(parent.getContext());
            convertView = Inflaterer.inflate(R.layout.device_ledger_item_layout, parent, false);
            holder.deviceNameTxt = (TextView)convertView.findViewById(R.id.device_name);
            holder.deviceModelTxt = (TextView)convertView.findViewById(R.id.device_model);
            holder.deviceStatusTxt = (TextView)convertView.findViewById(R.id.device_status);
            holder.deviceTypTxt = (TextView)convertView.findViewById(R.id.device_type);
            holder.deviceUserTxt = (TextView)convertView.findViewById(R.id.device_username);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads the entry at this position from the adapter's data.
        DeviceLedgerBean.RowsBean bean = getItem(position);
        holder.deviceNameTxt.setText(bean.getName());
        holder.deviceModelTxt.setText(bean.getModel());
        // The status column shows the row's status name from getStatusname.
        holder.deviceStatusTxt.setText(bean.getStatusname());
        holder.deviceTypTxt.setText(bean.getType());
        holder.deviceUserTxt.setText(bean.getUser());

        return convertView;
    }

    /**
     * Holds the five text views of one row so they are found once per inflated view.
     */
    class ViewHolder{
        TextView deviceNameTxt,deviceModelTxt,deviceStatusTxt,deviceTypTxt,deviceUserTxt;
    }
}
