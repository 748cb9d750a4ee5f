/*
 * Binds each RowsBean into a list row, copying seven of its fields into matching TextViews. The
 * row's views are looked up once and cached in a ViewHolder kept in the view's tag.
 */
package net.telvonix.qxzs.ui.grave_danger.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.grave_danger.list.GraveDangerBean.RowsBean;

/**
 * 重大危险源列表适配器
 */
public class GraveDangerListAdapter extends IBaseAdapter<RowsBean> {
    @Override
    public View getEmptyView() {
        // The adapter supplies no empty view of its own; the activity handles its empty state
        // through ListEmptyFiller.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // holder in its tag, so findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.grave_danger_list_item_adapter, parent, false);
            holder.dangernameTxt = (TextView) convertView.findViewById(R.id.dangername);
            holder.locationTxt = (TextView) convertView.findViewById(R.id.location);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date);
            holder.dangerateTxt = (TextView) convertView.findViewById(R.id.dangerate);
            holder.deptnameTxt = (TextView) convertView.findViewById(R.id.deptname);
            holder.dutyerTxt = (TextView) convertView.findViewById(R.id.dutyer);
            holder.nextdateTxt = (TextView) convertView.findViewById(R.id.nextdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, overwriting whatever a recycled view showed for its
        // previous position.
        RowsBean bean = getItem(position);
        holder.dangernameTxt.setText(bean.getDangername());
        holder.locationTxt.setText(bean.getLocation());
        holder.dateTxt.setText(bean.getDate());
        holder.dangerateTxt.setText(bean.getDangerate());
        holder.deptnameTxt.setText(bean.getDeptname());
        holder.dutyerTxt.setText(bean.getDutyer());
        holder.nextdateTxt.setText(bean.getNextdate());
        return convertView;
    }

    /**
     * Holds the row's seven TextViews, stored in the row view's tag and reused when the view is
     * recycled.
     */
    class ViewHolder {
        TextView dangernameTxt;
        TextView locationTxt;
        TextView dateTxt;
        TextView dangerateTxt;
        TextView deptnameTxt;
        TextView dutyerTxt;
        TextView nextdateTxt;

    }
}
