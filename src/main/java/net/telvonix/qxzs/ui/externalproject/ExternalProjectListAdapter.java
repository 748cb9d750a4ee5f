/*
 * Renders each external project row as four text lines: project name, construction team name,
 * responsible user name, and the planned start-to-end period. Each newly inflated row looks up its
 * TextViews once and caches them in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById. Rows are read from the objects list held by the base adapter, which the list
 * activity fills through setObjects.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

/**
 * 外委工程的列表Adapter
 */

public class ExternalProjectListAdapter extends IBaseAdapter<ExternalProjectListBean.RowsBean>{

    private Context context;

    public ExternalProjectListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated using
        // parent for its layout params but not attached to it.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_external_project_list,parent,false);
            holder.tvContent= (TextView) convertView.findViewById(R.id.tv_item_external_project_content);
            holder.tvConstructTeamName= (TextView) convertView.findViewById(R.id.tv_item_external_project_constructteamname);
            holder.tvUsername= (TextView) convertView.findViewById(R.id.tv_item_external_project_username);
            holder.tvTime= (TextView) convertView.findViewById(R.id.tv_item_external_project_time);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        ExternalProjectListBean.RowsBean bean = objects.get(position);
        if(bean!=null){
            holder.tvContent.setText("项目名称："+ bean.projectname);
            holder.tvConstructTeamName.setText("施工队名称："+bean.constructteamname);
            holder.tvUsername.setText(bean.constructdutyusername);
            holder.tvTime.setText(bean.planstarttime+" 至 "+bean.planendtime);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvContent;
        TextView tvConstructTeamName;
        TextView tvUsername;
        TextView tvTime;
    }
}
