/*
 * Turns each practice row into the item layout, reusing recycled views through a ViewHolder stored
 * in the view's tag. The tab type arrives together with the rows through setObjects, and
 * getItemView uses it to decide whether the mark column is shown.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class WeekPracticeListAdapter extends IBaseAdapter<WeekPracticeListBean.RowsBean> {

    private String type = "0";

    @Override
    public View getEmptyView() {
        // Returns null, so the adapter supplies no empty-state view of its own.
        return null;
    }

    /**
     * Keeps the tab type with the rows so that getItemView can hide or show the mark for the whole
     * list.
     */
    public void setObjects(List<WeekPracticeListBean.RowsBean> objects, String type) {
        super.setObjects(objects);
        this.type = type;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when there is no recycled one; otherwise its holder is read
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_week_already_test_list, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_week_already_test_name);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item_week_already_test_creator);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_week_already_test_time);
            holder.tvMark = (TextView) convertView.findViewById(R.id.tv_item_week_already_test_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeekPracticeListBean.RowsBean bean = objects.get(position);
        if (bean != null) {
            holder.tvName.setText(bean.practicename);
            holder.tvUser.setText(bean.createusername);
            holder.tvTime.setText(bean.createtime);
            holder.tvMark.setText(bean.mark);
        }
        // This runs even when the row is null, so a recycled view always gets its visibility
        // reset: hidden on the "0" tab and shown on any other.
        holder.tvMark.setVisibility(type.equals(WeekPracticeListActivity.TYPE_NO) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvUser;
        private TextView tvTime;
        private TextView tvMark;
    }
}
