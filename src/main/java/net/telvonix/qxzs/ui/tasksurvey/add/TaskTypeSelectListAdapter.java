/*
 * Adapter that renders each task type row as two lines of text plus a check box reflecting the
 * row's checked flag. The type given at construction picks which pair of fields is shown: content
 * and description when it is "0", summary and advice for any other value, including null. Item
 * views are recycled, with their child views cached in a ViewHolder stored as the view's tag.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class TaskTypeSelectListAdapter extends IBaseAdapter<TaskTypeBean.RowsBean> {
    private  Context context;
    private String type;
    public TaskTypeSelectListAdapter(Context context,String type) {
        this.context = context;
        this.type=type;
    }
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_type_list_adapter, parent, false);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.task_type_item_content);
            holder.decTxt = (TextView) convertView.findViewById(R.id.task_type_item_dec);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.select_item_ck);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskTypeBean.RowsBean bean = getItem(position);
        if("0".equals(type)) {
            holder.contentTxt.setText(bean.getContent());
            holder.decTxt.setText(bean.getDec());
        }else {
            holder.contentTxt.setText(bean.getSummary());
            holder.decTxt.setText(bean.getAdvice());
        }
        // The check box is set from the bean on every call, so a recycled view never keeps the
        // state of the row it showed before.
        holder.selectCheck.setChecked(bean.getIsChecked());
        return convertView;
    }

    class ViewHolder {
        TextView contentTxt;
        TextView decTxt;
        CheckBox selectCheck;
    }
}
