/*
 * Renders one of two row layouts for the home list, chosen by the mode string passed in with the
 * data rather than by row position. In TYPE_1 mode each row is an ExternalProjectDataBean.RowsBean
 * showing its year and count. In the other mode each row is an ExternalProjectListBean.RowsBean
 * showing project name, team, responsible user and planned start-to-end time. Rows live in the
 * objects list inherited from IBaseAdapter, and each layout caches its TextViews in a ViewHolder
 * kept as the view's tag.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

/**
 * 类描述：外委工程列表适配器
 */
public class ExternalProjectHomeAdapter<T> extends IBaseAdapter {

    public static final String TYPE_1 = "type_#1";// 汇总显示
    public static final String TYPE_WAIT_SOLVE = "type_wait_solve";// 待我处理
    private String type = TYPE_1;

    private Context context;

    public ExternalProjectHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, not copied, and the cast is unchecked, so its element type must
     * match the mode for the row casts to succeed. A null list is ignored and keeps the previous
     * rows and mode.
     */
    public void setObjects(List<T> list, String type) {
        if (list != null) {
            this.objects = (List<Object>) list;
            this.type = type;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the current mode's type: 0 for TYPE_1, and 1 for any other string.
        return (type.equals(TYPE_1)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView keep recycled views of each layout apart, so a convertView
        // passed back was inflated for the same type.
        return 2;// 类型数量，如果是两种数据就是2
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0 ? getView_type_1(position, convertView, parent) :
                getView_wait_solve(position, convertView, parent);
    }

    @NonNull
    private View getView_wait_solve(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_external_project_list, parent, false);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_external_project_content);
            holder.tvConstructTeamName = (TextView) convertView.findViewById(R.id.tv_item_external_project_constructteamname);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_item_external_project_username);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_external_project_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the view is returned without any text being set.
        if (objects.size() > 0) {
            ExternalProjectListBean.RowsBean bean = (ExternalProjectListBean.RowsBean) objects.get(position);
            holder.tvContent.setText("项目名称：" + bean.projectname);
            holder.tvConstructTeamName.setText("施工队名称：" + bean.constructteamname);
            holder.tvUsername.setText(bean.constructdutyusername);
            holder.tvTime.setText(bean.planstarttime + " 至 " + bean.planendtime);
        }
        return convertView;
    }

    @NonNull
    private View getView_type_1(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_external_project_home, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (objects.size() > 0) {
            ExternalProjectDataBean.RowsBean bean = (ExternalProjectDataBean.RowsBean) objects.get(position);
            holder.tvTitle.setText(bean.year);
            holder.tvNum.setText(bean.num + " 条");
        }
        return convertView;
    }

    /**
     * Holds the fields of both layouts. Each instance fills only the pair or the group of four
     * that its own layout inflated.
     */
    class ViewHolder {
        TextView tvTitle, tvNum;// 汇总显示item
        TextView tvContent, tvConstructTeamName, tvUsername, tvTime;// 待我处理item
    }

}
