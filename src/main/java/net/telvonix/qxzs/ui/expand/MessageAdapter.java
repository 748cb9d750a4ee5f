/*
 * Shows message-center notices in a list view, one inflated message_item row per NoticeMsgItem.
 * The list is held by reference and can be swapped through setListData, which also tells the
 * attached view to redraw. Rows are recycled: a new row is inflated only when the view supplies
 * none, and its child views are cached in a ViewHolder stored as the row's tag. getView then
 * refills those cached views from the item at the requested position.
 */
package net.telvonix.qxzs.ui.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.kit.NoticeMsgItem;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.DateUtil;
import net.telvonix.qxzs.util.SplitUtil;

/**
 * 消息中心适配器
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list is treated as empty by getCount and getItem.
     */
    private List<NoticeMsgItem> infoBeanList;
    private LayoutInflater mInflater;
    private Context context;

    public MessageAdapter(Context context, List<NoticeMsgItem> infoBeanList) {
        this.context = context;
        this.infoBeanList = infoBeanList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole backing list and calls notifyDataSetChanged so the attached view asks for
     * counts and rows again; passing null leaves zero rows.
     */
    public void setListData(List<NoticeMsgItem> infoBeanList) {
        this.infoBeanList = infoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList == null ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder built around it is kept as the row's tag so
            // later calls skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.message_item, null);
            holder.message_icon = (ImageView)convertView.findViewById(R.id.message_icon);
            holder.message_type = (TextView)convertView.findViewById(R.id.message_type);
            holder.message_title = (TextView)convertView.findViewById(R.id.message_title);
            holder.message_content = (TextView)convertView.findViewById(R.id.message_content);
            holder.message_name = (TextView)convertView.findViewById(R.id.message_name);
            holder.message_time = (TextView)convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeMsgItem bean = infoBeanList.get(position);
        // The icon shows when sendSta contains the character 0 anywhere, so both "0" and "10" show
        // it, while "1" hides it with GONE and frees its space.
        holder.message_icon.setVisibility(bean.sendSta.contains("0") ? View.VISIBLE : View.GONE);
        holder.message_type.setText(SplitUtil.getNameBy1(bean.msgTyp));
        holder.message_title.setText("【" + bean.title + "】");
        holder.message_name.setText(SplitUtil.getNameBy1(bean.sendUsrId));
        holder.message_time.setText(DateUtil.getDateForMinute(bean.sendDtm));
        holder.message_content.setText(bean.sendInfo);

        return convertView;
    }

    class ViewHolder {
        public ImageView message_icon;
        public TextView message_type;
        public TextView message_title;
        public TextView message_content;
        public TextView message_name;
        public TextView message_time;
    }

}
