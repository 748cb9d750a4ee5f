/*
 * View holder base that inflates its layout from the parent's context. Subclasses implement
 * bindVH(context, data, position), and the adapter calls the bridging overload, which fetches the
 * item (null for the placeholder row) and the context from the adapter.
 */
package net.telvonix.qxzs.ui.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class NewBaseRecyclerVH<T> extends RecyclerView.ViewHolder {
    public NewBaseRecyclerVH(ViewGroup parent, @LayoutRes int layoutRes) {
        // With attachToRoot false the parent only supplies layout parameters, and RecyclerView
        // adds the itemView itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent,
                false));
    }

    public abstract void bindVH(Context context, T data, int position);

    public <K extends NewBaseRecyclerVH<T>> void bindVH(NewBaseRecyclerAdapter<T, K> adapter, int position) {
        T data = adapter.getItem(position);
        bindVH(adapter.getContext(), data, position);
    }
}
