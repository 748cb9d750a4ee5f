/*
 * Base RecyclerView adapter that holds a list of items and shows one placeholder row of view type
 * EMPTY when the list is empty and showEmpty is set. Subclasses supply holders through
 * generateViewHolder and view types through getViewType. Each bound row gets its position as its
 * view tag and this adapter as its click and long-click listener, and those clicks are passed on
 * to an OnItemClickListener. The data mutators choose between full and fine-grained notifications,
 * so the switch between the placeholder and real rows is redrawn correctly.
 */
package net.telvonix.qxzs.ui.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;

public abstract class BaseRecyclerAdapter<T, K extends BaseRecyclerVH<T>>
        extends RecyclerView.Adapter<K> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * When the list is empty, true gives one placeholder row and false gives no rows at all.
     */
    boolean showEmpty = true;
    List<T> mData;
    protected Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Placeholder view type; subclass view types must differ from it. It also serves as the lower
     * bound in removeItem, which accepts only positions above -1.
     */
    private static final int EMPTY = -1;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mData = new ArrayList<>();
    }

    public abstract K generateViewHolder(ViewGroup parent, int viewType);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The placeholder holder is returned as K through an unchecked cast, which works because
        // generic types are erased at run time.
        return viewType == EMPTY ? (K) new EmptyVH(parent, R.layout.iempty_view) :
                generateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // The position is kept in the tag and read back in onClick and onLongClick, so rows whose
        // position shifts must be rebound to get a current tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        // For the placeholder row getItem returns null, so bindVH receives null data.
        holder.bindVH(context, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? EMPTY : getViewType(position);
    }

    @Override
    public int getItemCount() {
        // Examples: an empty list with showEmpty gives 1, an empty list without it gives 0, and
        // three items give 3.
        return isEmpty() ? showEmpty ? 1 : 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            // The empty check uses the current data rather than the tag, so any tap while empty
            // counts as a placeholder click.
            if (isEmpty())
                itemClickListener.onEmptyViewClick();
            else
                itemClickListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        boolean b = false;
        if (itemClickListener != null) {
            // Any click listener consumes the long click; the boolean it returns is ignored.
            itemClickListener.onItemLongClick(v, position);
            b = true;
        }
        return b;
    }

    public int getViewType(int position) {
        // RecyclerView's default returns 0 for every position; an override must not return -1,
        // which would be taken for the placeholder.
        return super.getItemViewType(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> mData) {
        if (mData != null) {
            // Keeps the caller's list object itself, so later changes the caller makes to it show
            // up here. A null list is ignored.
            this.mData = mData;
            notifyDataSetChanged();
        }
    }

    public void addData(List<T> mData) {
        if (mData != null) {
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }

    public void addData(T data) {
        if (data != null) {
            boolean wasEmpty = isEmpty();
            mData.add(data);
            // The placeholder row turns into the first item while the count stays at 1, so a full
            // refresh is used instead of an insert.
            if (wasEmpty && showEmpty) {
                notifyDataSetChanged();
            } else {
                // Notifies the appended index; with four items already present the new item is
                // inserted at position 4.
                notifyItemInserted(mData.size() - 1);
            }
        }
    }

    public void removeItem(int position) {
        // Valid positions are 0 to size-1; anything else is ignored silently.
        if (position > EMPTY && position < mData.size()) {
            mData.remove(position);
            // Removing the last item brings the placeholder back, so the whole list is refreshed.
            if (isEmpty() && showEmpty) {
                notifyDataSetChanged();
                return;
            }
            notifyItemRemoved(position);
            // The rows below move up one, so they are bound again with their new position tags.
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public T getItem(int position) {
        return isEmpty() ? null : mData.get(position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    /**
     * Holder for the placeholder row; it inflates the empty layout and binds nothing.
     */
    class EmptyVH extends BaseRecyclerVH<BaseRecyclerAdapter> {
        public EmptyVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void bindVH(Context context, BaseRecyclerAdapter data, int position) {

        }
    }
}
