/*
 * Binds study list rows to a three-line item view showing the study name, creation time and
 * creator. IBaseAdapter supplies the data, and getItem hands each position's row to getItemView.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class StudyOnlineListAdapter extends IBaseAdapter<StudyOnlineListBean.RowsBean> {
    @Override
    public View getEmptyView() {
        // Returns null, so this adapter supplies no empty view of its own.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three TextViews are looked up only when a row is first inflated; a recycled row gets
        // its holder back from the tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_study_online_list_adapter,parent,false);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.study_online_item_content);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.study_online_item_time);
            holder.creatorTxt = (TextView) convertView.findViewById(R.id.study_online_item_creator);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        StudyOnlineListBean.RowsBean rowsBean = getItem(position);
        holder.contentTxt.setText(rowsBean.getStudyonlinename());
        holder.timeTxt.setText(rowsBean.getCreatetime());
        holder.creatorTxt.setText(rowsBean.getCreateuser());
        return convertView;
    }

    class ViewHolder{
        TextView contentTxt, timeTxt, creatorTxt;
    }
}
