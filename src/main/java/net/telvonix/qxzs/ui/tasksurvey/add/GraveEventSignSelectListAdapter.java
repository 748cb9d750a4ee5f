/*
 * Renders each EventSignBean.RowsBean as a list row showing its name, applicant name, apply time
 * and a checkbox mirroring isChecked. Row views are reused through convertView, with their child
 * lookups cached in a ViewHolder stored as the view's tag.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class GraveEventSignSelectListAdapter extends IBaseAdapter<EventSignBean.RowsBean> {
    @Override
    public View getEmptyView() {
        // Supplies no empty view of its own.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given. The child lookups are cached in the tag so
        // reused rows skip findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_grave_event_sign_list_adapter,parent,false);
            holder.contentTxt=(TextView)convertView.findViewById(R.id.grave_item_content);
            holder.creatorTxt= (TextView) convertView.findViewById(R.id.grave_item_creator);
            holder.dateTxt=(TextView)convertView.findViewById(R.id.date);
            holder.selectCheck=(CheckBox) convertView.findViewById(R.id.select_item_ck);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        EventSignBean.RowsBean bean=getItem(position);
        holder.contentTxt.setText(bean.getName());
        holder.creatorTxt.setText(bean.getApplyname());
        holder.dateTxt.setText(bean.getApplytime());
        // The checkbox only mirrors the bean. The activity toggles the flag and then asks for a
        // refresh.
        holder.selectCheck.setChecked(bean.getIsChecked());
        return convertView;
    }

    class ViewHolder{
        TextView contentTxt;
        TextView creatorTxt;
        TextView dateTxt;
        CheckBox selectCheck;
    }

}
