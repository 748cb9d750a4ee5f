/*
 * Renders each FileEntity row as its file name and size text, reusing row views through a holder
 * kept in the view tag.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class CheckPlanListAdapter extends IBaseAdapter<FileEntity> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its two text views looked up once; recycled rows take the
        // holder from their tag, skipping findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_plan_list,parent,false);
            holder.tvFileName=(TextView)convertView.findViewById(R.id.tv_check_plan_filename);
            holder.tvFileSize=(TextView)convertView.findViewById(R.id.tv_check_plan_filesize);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        FileEntity bean=objects.get(position);
        if(bean!=null){
            holder.tvFileName.setText(bean.filename);
            holder.tvFileSize.setText(bean.filesize);
        }
        return convertView;
    }
    /**
     * Caches the two text views of one row so rebinding a recycled row only sets text.
     */
    class ViewHolder{
        TextView tvFileName;
        TextView tvFileSize;
    }
}
