/*
 * Builds one item_safe_work row per ContentRowsBean for the safe-work list, recycling rows through
 * a tag-held ViewHolder. Each row shows its description prefixed with a 1-based number.
 */
package net.telvonix.qxzs.ui.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class ProducationSafeWorkListAdapter extends IBaseAdapter<ProductRequestResult.ContentRowsBean> {

    private Context context;

    public ProducationSafeWorkListAdapter(Context con){
        this.context = con;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            // Inflated against the parent with attachToRoot false, so the layout params of the
            // row's root come from the parent while ListView still does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_work,parent,false);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_item_safe_work_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductRequestResult.ContentRowsBean ct = objects.get(position);
        if( ct != null ){
            // Numbers from 1, so position 0 with contentdes "Check wiring" shows "1.Check wiring".
            holder.tvDes.setText((position+1)+"."+ct.getContentdes());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDes;
    }
}
