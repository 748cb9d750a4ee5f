package net.telvonix.qxzs.ui.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Row holder of BaseRecyclerAdapter: inflates its layout with the parent's params, unattached.
 */
public abstract class BaseRecyclerVH<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerVH(ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public abstract void bindVH(Context context, T data, int position);
}
