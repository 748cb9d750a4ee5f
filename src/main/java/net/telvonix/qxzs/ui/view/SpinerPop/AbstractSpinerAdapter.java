/*
 * Base for drop-down list adapters. It holds the item list and the selected index, which
 * refreshData replaces together. Count, item and id are answered from that list, and getView is
 * left to subclasses.
 */
package net.telvonix.qxzs.ui.view.SpinerPop;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a drop-down popup, with the listener that hears which one was picked.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(View view, int pos);
    }

    protected Context mContext;
    protected List<T> mObjects = new ArrayList<T>();
    protected int mSelectItem;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        // The caller's list itself is kept, not copied, so later changes to it show after
        // notifyDataSetChanged. It must not be null, because getCount calls size() on it.
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
