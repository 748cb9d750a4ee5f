/*
 * Turns the activity's vacation items into list rows, with one full-height blank row when the list
 * is empty. getCount and getItemViewType work as a pair. An empty list reports one item of type 0,
 * which getView routes to getBlankView. A non-empty list reports one type-1 item per bean, drawn
 * by getContentView with a ViewHolder kept in the row's tag. setBeans keeps the caller's list
 * itself and asks the view to redraw.
 */
package net.telvonix.qxzs.ui.vacation;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.responseBean.VacationItemBean;

public class VacationListAdapter extends BaseAdapter {

    private Context context;
    private List<VacationItemBean> beans = new ArrayList<>();

    public VacationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list rather than a copy; the activity passes its own rows, so its later
     * changes show up on the next notify.
     */
    public void setBeans(List<VacationItemBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reporting one item for an empty list is what lets the blank placeholder row appear.
        return beans.size() == 0 ? 1 : beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans == null ? null : beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep a recycled blank view from reaching getContentView, whose tag cast
        // expects a ViewHolder.
        return beans.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getItemViewType(i) == 0 ? getBlankView(i, view, viewGroup) : getContentView(i, view, viewGroup);
    }

    public View getBlankView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            //空白页
            view = LayoutInflater.from(context).inflate(R.layout.layout_no_date, null);
            View rl_empty_view = view.findViewById(R.id.rl_empty_view);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The placeholder fills the screen height minus 68 dp. For example, 1920 px at density
            // 3 gives 1920 - 204 = 1716 px.
            rl_empty_view.getLayoutParams().height = (int) (dm.heightPixels - 68 * dm.density);
        }
        return view;
    }

    public View getContentView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.leave_list_item, null);
            holder.typImageView = (TextView) view.findViewById(R.id.leave_icon);
            holder.nameTextView = (TextView) view.findViewById(R.id.leave_name);
            holder.dtmTextView = (TextView) view.findViewById(R.id.leave_dtm);
            holder.nodeTextView = (TextView) view.findViewById(R.id.leave_node);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VacationItemBean bean = beans.get(i);
        holder.nameTextView.setText(bean.detailexplain);
        // Values of 10 or more characters keep only their first 10, so a 19-character timestamp
        // keeps its leading 10. Shorter or null values are shown as they are.
        if (bean.appdtm != null && bean.appdtm.length() >= 10) {
            holder.dtmTextView.setText(bean.appdtm.substring(0, 10));
        } else {
            holder.dtmTextView.setText(bean.appdtm);
        }
        holder.nodeTextView.setText(SplitUtil.getNameBy1(bean.status));
        // Checks run in this order and the first character found wins, so a name containing both 年
        // and 病 gets the 年 badge.
        if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("年")){
            holder.typImageView.setText("年");
            holder.typImageView.setBackgroundResource(R.drawable.year_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("婚")){
            holder.typImageView.setText("婚");
            holder.typImageView.setBackgroundResource(R.drawable.wedding_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("产")){
            holder.typImageView.setText("产");
            holder.typImageView.setBackgroundResource(R.drawable.pregnant_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("调")){
            holder.typImageView.setText("调");
            holder.typImageView.setBackgroundResource(R.drawable.exchange_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("陪")){
            holder.typImageView.setText("陪");
            holder.typImageView.setBackgroundResource(R.drawable.company_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("哺")){
            holder.typImageView.setText("哺");
            holder.typImageView.setBackgroundResource(R.drawable.raise_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("丧")){
            holder.typImageView.setText("丧");
            holder.typImageView.setBackgroundResource(R.drawable.death_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("事")){
            holder.typImageView.setText("事");
            holder.typImageView.setBackgroundResource(R.drawable.staff_off);
        }else if(!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("病")){
            holder.typImageView.setText("病");
            holder.typImageView.setBackgroundResource(R.drawable.sick_off);
        }else{
            holder.typImageView.setText("其他");
            holder.typImageView.setBackgroundResource(R.drawable.death_off);
        }
        return view;
    }


    /**
     * Holds the four row views, looked up once when a row is inflated and reused through the
     * view's tag afterwards.
     */
    class ViewHolder {
        public TextView typImageView;
        public TextView nameTextView;
        public TextView dtmTextView;
        public TextView nodeTextView;
    }

}
