/*
 * Binds ScaffoldListBean rows to list items, and shows a single full-height placeholder row when
 * the list is empty. The list is held by reference, so the owning fragment changes it and then
 * calls notifyDataSetChanged. Each row shows status, name, date and creator. The status colour is
 * chosen from isEnd, extensiondate and date against the current time.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.DateFormatUtil;

public class ScaffoldListAdapter extends BaseAdapter {

    private Context context;
    private List<ScaffoldListBean> list;

    public ScaffoldListAdapter(Context context, List<ScaffoldListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder view from getBlankView is shown.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a data row; keeping two types stops recycled views
        // from being reused across the two layouts.
        return list.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0
                ? getBlankView(position, convertView, parent)
                : getContentView(position, convertView, parent);
    }

    public View getBlankView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_no_date, null);
            View rl_empty_view = convertView.findViewById(R.id.rl_empty_view);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Sizes the placeholder to the screen height less 68 dp; for example heightPixels 1920
            // at density 3 gives 1920 - 204 = 1716 px. This runs only on first inflation, since
            // recycled views keep the height.
            rl_empty_view.getLayoutParams().height = (int) (dm.heightPixels - 68 * dm.density);
        }
        return convertView;
    }

    public View getContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_scaffold_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text_state = ((TextView) convertView.findViewById(R.id.text_state));
            viewHolder.text_name = ((TextView) convertView.findViewById(R.id.text_name));
            viewHolder.text_time = ((TextView) convertView.findViewById(R.id.item_time));
            viewHolder.text_creator = ((TextView) convertView.findViewById(R.id.item_creator));
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScaffoldListBean item = list.get(position);
        viewHolder.text_state.setText(item.statusname);
        viewHolder.text_name.setText(item.content);
        viewHolder.text_time.setText(item.date);
        viewHolder.text_creator.setText(item.user);
        // A finished item (isEnd "1") is always blue, whatever its dates.
        if ("1".equals(item.isEnd)) {
            viewHolder.text_state.setTextColor(context.getResources().getColor(R.color.common_blue));
        } else {
            if (!TextUtils.isEmpty(item.extensiondate)) {//有超期时间
                // Dates are compared as strings, so the current-time value and extensiondate must
                // share one format; now at or before the extension time gives green, after it red.
                if (DateFormatUtil.getNowDateHString().compareTo(item.extensiondate) <= 0)
                    viewHolder.text_state.setTextColor(context.getResources().getColor(R.color.btn_green));
                else
                    viewHolder.text_state.setTextColor(context.getResources().getColor(R.color.red));
            } else {//安照截止时间判断
                // Without an extension the item's date acts as the deadline: not yet past gives
                // blue, past gives red.
                if (DateFormatUtil.getNowDateHString().compareTo(item.date) <= 0) //未超过截止时间
                    viewHolder.text_state.setTextColor(context.getResources().getColor(R.color.common_blue));
                else
                    viewHolder.text_state.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView text_state;
        TextView text_name;
        TextView text_time;
        TextView text_creator;
    }

}
