/*
 * Turns sign-in records into list rows, with one section header for each run of records that share
 * a type. Rows reuse recycled views through a ViewHolder kept in the view's tag. The header text
 * depends on whether the type is "0".
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.kit.KitUtil;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

/* 三重一特 */

public class GraveEventSignListAdapter extends IBaseAdapter<GraveEventSignBean.RowsBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A view is inflated and its children looked up only when no recycled view is passed in;
        // recycled views get their holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflaterBill = LayoutInflater.from(viewGroup.getContext());
            view = inflaterBill.inflate(R.layout.grave_event_sign_item_adapter, viewGroup, false);

            holder.group_lyt = (LinearLayout) view.findViewById(R.id.event_item_group_layout);
            holder.titleTxt = (TextView) view.findViewById(R.id.event_signin_name_title);
            holder.nameTxt = (TextView) view.findViewById(R.id.event_signin_person_name);
            holder.deptTxt = (TextView)view.findViewById(R.id.event_sign_dept);
            holder.timeTxt = (TextView)view.findViewById(R.id.event_sign_time);
            holder.iconImg = (ImageView)view.findViewById(R.id.meeting_signin_name_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GraveEventSignBean.RowsBean ret = getItem(i);
        holder.nameTxt.setText(ret.getUsername());
        holder.deptTxt.setText(ret.getSigndept());
        // An empty sign time is shown as "未签到" in place of a blank cell.
        if ("".equals(ret.getSigntime())){
            holder.timeTxt.setText("未签到");
        } else {
            holder.timeTxt.setText(ret.getSigntime());
        }

        // The header shows on row 0 and on any row whose type differs from the row before it. For
        // example, types 0,0,1 show headers on rows 0 and 2. Each type appears as one group only
        // if the rows arrive ordered by type. Visibility must be set on every bind, because a
        // recycled view keeps its old setting.
        holder.group_lyt.setVisibility(i != 0 && getItem(i - 1).getType().equals(ret.getType()) ? View.GONE :View.VISIBLE);
        // Type "0" gets the first heading; any other type value gets the second.
        if ("0".equals(ret.getType())){
            holder.titleTxt.setText("值长已通知人员签到");
        } else {
            holder.titleTxt.setText("公司领导及副总签到");
        }

        // The avatar is chosen by the row's userid and loaded into the icon view through KitUtil.
        KitUtil.getInstance().setAvatar(viewGroup.getContext(),ret.getUserid(),holder.iconImg);

        return view;
    }

    class ViewHolder {
        LinearLayout group_lyt;
        TextView titleTxt;
        TextView nameTxt;
        TextView deptTxt;
        TextView timeTxt;
        ImageView iconImg;
    }

}
