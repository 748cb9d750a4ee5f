/*
 * Renders each evaluation row as user name, time and content. Recycled item views are reused
 * through a ViewHolder stored in each view's tag.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class ProjectEvaluateAdapter extends IBaseAdapter<ProjectEvaluateBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_external_project_detail_evaluate_notedit, parent, false);
            holder.llLabel = (LinearLayout) convertView.findViewById(R.id.ll_container_label);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_evaluate_user);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_evaluate_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_evaluate_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label container of the item layout is hidden on every bind, including for reused
        // views.
        holder.llLabel.setVisibility(View.GONE);
        // The size check keeps objects.get from running on an empty list. With rows present, each
        // bind overwrites all three texts, so a reused view shows no stale data.
        if(objects.size() > 0){
            ProjectEvaluateBean.RowsBean bean = objects.get(position);
            holder.tvName.setText(bean.evalusername);
            holder.tvTime.setText(bean.evaltime);
            holder.tvContent.setText(bean.evalcontent);
        }
        return convertView;
    }
    /**
     * Caches the child lookups so a recycled view skips findViewById.
     */
    class ViewHolder{
        LinearLayout llLabel;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
    }
}
