/*
 * Binds TrainBillListBean rows to list items by copying the FIR_DSC, FIR_STANAM, FIR_ADR,
 * FIRPER_NAM and PLANEND_DTM fields of each bean into five text views. Item views are inflated
 * only when none is recycled, and their view lookups are cached in a holder kept in the view's
 * tag.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.trainbill.bean.TrainBillListBean;

public class TrainBillListAdapter extends IBaseAdapter<TrainBillListBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation runs the five lookups; a recycled view gets its holder back from
        // the tag, so every inflated item must set that tag as done below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_bill_list_item, parent, false);
            holder.firDscTxt = (TextView) convertView.findViewById(R.id.fir_dsc_text);
            holder.firStaTxt = (TextView) convertView.findViewById(R.id.fir_sta_txt);
            holder.firAdrTxt = (TextView) convertView.findViewById(R.id.fir_adr_txt);
            holder.firPerTxt = (TextView) convertView.findViewById(R.id.firper_nam_txt);
            holder.planEndDtmTxt = (TextView) convertView.findViewById(R.id.planend_dtm_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fields are set straight from the bean as strings with no formatting, so each value
        // appears as the server sent it.
        TrainBillListBean rowsBean = getItem(position);
        holder.firDscTxt.setText(rowsBean.FIR_DSC);
        holder.firStaTxt.setText(rowsBean.FIR_STANAM);
        holder.firAdrTxt.setText(rowsBean.FIR_ADR);
        holder.firPerTxt.setText(rowsBean.FIRPER_NAM);
        holder.planEndDtmTxt.setText(rowsBean.PLANEND_DTM);
        return convertView;
    }

    class ViewHolder {
        TextView firDscTxt;
        TextView firStaTxt;
        TextView firAdrTxt;
        TextView firPerTxt;
        TextView planEndDtmTxt;
    }
}
