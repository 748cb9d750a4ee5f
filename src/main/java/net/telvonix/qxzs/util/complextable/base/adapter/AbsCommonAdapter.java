/*
 * Backs a list with one in-memory item list and one row layout. getView inflates a row only when
 * the list offers no recycled view, and wraps it in an AbsViewHolder that tags itself onto that
 * row; a recycled row's holder is read back from the tag. The subclass's convert then fills the
 * holder for the item. addData and clearData change the list and ask the list view to redraw.
 */
package net.telvonix.qxzs.util.complextable.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one row layout; subclasses fill a row in convert.
 */
public abstract class AbsCommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * The only store of rows: getCount, getItem and getView all read it, and getDatas returns this
     * same list.
     */
    private final List<T> datas = new ArrayList<T>();

    public AbsCommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(AbsViewHolder helper, T item, int position);

    /** Appends the rows when isMore, else replaces the rows with them. */
    public void addData(List<T> data, boolean isMore) {
        if (!isMore) datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /** Removes every row; notify redraws the list at once. */
    public void clearData(boolean notify) {
        datas.clear();
        if (notify) notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the holder its constructor tagged onto it, so the cast holds for
        // views this adapter inflated.
        AbsViewHolder holder = convertView == null
                ? new AbsViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (AbsViewHolder) convertView.getTag();
        convert(holder, datas.get(position), position);
        return holder.getConvertView();
    }
}
