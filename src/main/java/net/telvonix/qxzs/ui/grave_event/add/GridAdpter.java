/*
 * Supplies a grid of hot words: setGridInfos swaps in a new list and tells the grid to redraw, and
 * getView shows each bean's name in the theme colour when getIsChecked is true and in black1
 * otherwise.
 */
package net.telvonix.qxzs.ui.grave_event.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

/**
 * Hot-word grid: one cell per name, the checked one in the theme colour.
 */
public class GridAdpter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 and the grid draws nothing until setGridInfos is called.
     */
    private List<NameValueBean> infos = new ArrayList<NameValueBean>();

    public GridAdpter(Context context) {
        this.context = context;
    }

    public void setGridInfos(List<NameValueBean> infos) {
        // The caller's list is kept by reference, so later changes to it show up only after
        // another notifyDataSetChanged.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_hot_word_item, parent, false);
        }
        // The cast works only while the root of grid_hot_word_item is itself a TextView.
        TextView text = (TextView) convertView;
        NameValueBean info = infos.get(position);
        text.setText(info.name);
        // Recycled cells are recoloured on every call, so a cell reused from a checked word does
        // not keep the theme colour.
        text.setTextColor(context.getResources().getColor(info.getIsChecked() ? R.color.theme : R.color.black1));
        return convertView;
    }
}
