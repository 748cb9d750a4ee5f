/*
 * Binds each file row of a study detail to a reused item layout, showing name, modify time, size,
 * owner, status text and an icon chosen from the file extension. View lookups are cached in a
 * ViewHolder stored as the row's tag, so a recycled view skips inflation and findViewById.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.util.FileExtUtil;

public class StudyOnlineDetailAdapter extends IBaseAdapter<StudyOnlineDetailBean.RowsBean> {
    public StudyOnlineDetailAdapter() {
        setForceShowEmpty(false);
    }

    class ViewHolder {
        ImageView file_image;
        TextView file_owner;
        TextView file_name;
        TextView file_modify_time;
        TextView file_size;
        TextView status;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated. A recycled convertView already carries its holder in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_study_online_detail_item, parent, false);
            holder.file_name = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_file_name);
            holder.file_modify_time = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_modify_time);
            holder.file_owner = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_file_owner);
            holder.file_size = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_file_size);
            holder.file_size = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_file_size);
            holder.file_image = (ImageView) convertView.findViewById(R.id.activity_study_online_detail_item_file_image);
            holder.status = (TextView) convertView.findViewById(R.id.activity_study_online_detail_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudyOnlineDetailBean.RowsBean rowsBean = getItem(position);
        holder.file_name.setText(rowsBean.getFilename());
        holder.file_modify_time.setText(rowsBean.getModifytime());
        holder.file_size.setText(rowsBean.getFilesize());
        // A missing extension is passed as an empty string, because getFileext never returns null.
        holder.file_image.setImageDrawable(parent.getContext().getResources().getDrawable(FileExtUtil.getExtIcon(rowsBean.getFileext())));
        holder.file_owner.setText(rowsBean.getOwnername());
        holder.status.setText(rowsBean.getStatus());
        // Only this exact status string turns the text red; every other value, including empty,
        // turns it blue. The colour is set on both branches because a recycled view keeps the
        // colour of the row it showed before.
        if ("待学".equals(rowsBean.getStatus())){
            holder.status.setTextColor(parent.getContext().getResources().getColor(R.color.red));
        }else {
            holder.status.setTextColor(parent.getContext().getResources().getColor(R.color.common_blue));
        }
        return convertView;
    }

}
