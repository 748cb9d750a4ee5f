/*
 * Shows a check record's problem items as read-only rows, one per CheckRecordDetailItem in the
 * list it shares with the activity. Each bind writes every field of the item into the cached
 * views, so a recycled row never keeps text from the item it showed before. The photo layout is
 * set to non-editable before its attachments are loaded.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.ImageLayout;

public class CheckRecordDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The activity's own list; the adapter only reads it.
     */
    private List<CheckRecordDetailItem> list;

    public CheckRecordDetailAdapter(Context context, List<CheckRecordDetailItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads the list by position itself; getItem gives null and getItemId gives 0 for
        // every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_record_detail_item, null);
            holder = new ViewHolder();
            holder.label_title = (TextView) convertView.findViewById(R.id.label_title);

            holder.text_place = (TextView) convertView.findViewById(R.id.text_place);
            holder.text_level = (TextView) convertView.findViewById(R.id.text_level);
            holder.text_desc = (TextView) convertView.findViewById(R.id.text_desc);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
            holder.text_dtm = (TextView) convertView.findViewById(R.id.text_dtm);
            holder.text_fee = (TextView) convertView.findViewById(R.id.text_fee);
            holder.text_dutydept = (TextView) convertView.findViewById(R.id.text_dutydept);
            holder.text_checkdept = (TextView) convertView.findViewById(R.id.text_checkdept);
            holder.imageLayout = (ImageLayout) convertView.findViewById(R.id.imageLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckRecordDetailItem item = list.get(position);
        // Numbered from 1 in the same format as the add screen's titles.
        holder.label_title.setText(String.format("问题隐患（%d）", position + 1));

        // Unlike the add rows, level, type and both departments show the item's own fields,
        // because this item has no separate name fields.
        holder.text_place.setText(item.place);
        holder.text_level.setText(item.level);
        holder.text_desc.setText(item.desc);
        holder.text_type.setText(item.type);
        holder.text_dtm.setText(item.dtm);
        holder.text_fee.setText(item.fee);
        holder.text_dutydept.setText(item.dutydept);
        holder.text_checkdept.setText(item.checkdept);
        // Set on every bind, before setDocs, so the layout is read-only whichever row it last
        // showed.
        holder.imageLayout.setEditable(false);
        holder.imageLayout.setDocs(item.attach);

        return convertView;
    }

    private class ViewHolder {
        TextView label_title;

        TextView text_place;
        TextView text_level;
        TextView text_desc;
        TextView text_type;
        TextView text_dtm;
        TextView text_fee;
        TextView text_dutydept;
        TextView text_checkdept;
        ImageLayout imageLayout;
    }

}
