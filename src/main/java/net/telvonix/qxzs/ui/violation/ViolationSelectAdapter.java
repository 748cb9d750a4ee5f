/*
 * Feeds a ListView one plain text row per NameValueBean, showing its name; setList swaps the data
 * and redraws.
 */
package net.telvonix.qxzs.ui.violation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.util.responseBean.NameValueBean;

/**
 * 违章名称选择列表：每行显示一个违章名称
 */
public class ViolationSelectAdapter extends BaseAdapter {

    private Context context;
    private List<NameValueBean> list = new ArrayList<>();

    public ViolationSelectAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<NameValueBean> list) {
        // Keeps the caller's list itself; null is allowed and reads as zero rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as is; the platform's simple_list_item_1 root is a
            // TextView, which the cast below relies on.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(list.get(i).getName());
        return view;
    }
}
