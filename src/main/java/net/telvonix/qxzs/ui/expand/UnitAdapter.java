/*
 * Shows one row per unit run state, with the unit name, its state text and a coloured dot to the
 * left of the state. Rows reuse recycled views through a tag-held ViewHolder. The empty-page view
 * is turned off, so an empty list shows no placeholder.
 */
package net.telvonix.qxzs.ui.expand;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.util.PixelUtils;

/**
 * 机组运行状态
 */
public class UnitAdapter extends IBaseAdapter<ProductRequestResult.RunStylesBean> {

    public UnitAdapter() {
        // Together with getEmptyView returning null, an empty list shows nothing in place of the
        // rows.
        this.setForceShowEmpty(false);//不显示空页面
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is passed in; a recycled view gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.activity_unit_item, viewGroup, false);
            viewHolder.unit_name = (TextView) convertView.findViewById(R.id.text_unit_name);
            viewHolder.status = (TextView) convertView.findViewById(R.id.text_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductRequestResult.RunStylesBean bean = this.getItem(i);
        viewHolder.unit_name.setText(bean.getName());
        viewHolder.status.setText(bean.getStyle());
        // The match is exact: 备用 gives red, 检修 gives yellow, and any other text, including "检修中",
        // gives green.
        if ("备用".equals(bean.getStyle())) {
            this.setLeftDrawable(viewHolder.status, viewGroup, R.drawable.circle_red_tag);
        } else if ("检修".equals(bean.getStyle())) {
            this.setLeftDrawable(viewHolder.status, viewGroup, R.drawable.circle_yellow_tag);
        } else {
            this.setLeftDrawable(viewHolder.status, viewGroup, R.drawable.circle_green_tag);
        }
        return convertView;
    }

    private void setLeftDrawable(TextView v, ViewGroup viewGroup, int redId) {
        Drawable drawable = viewGroup.getContext().getResources().getDrawable(redId);
        // setCompoundDrawables draws the drawable at its bounds, so they are set here to an 18dp
        // square.
        drawable.setBounds(0, 0, PixelUtils.dp2px(18), PixelUtils.dp2px(18));
        v.setCompoundDrawables(drawable, null, null, null);
    }

    class ViewHolder {
        TextView unit_name;
        TextView status;
    }
}
