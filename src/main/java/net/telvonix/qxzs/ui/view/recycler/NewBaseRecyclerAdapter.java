/*
 * Base RecyclerView adapter that shows the item list, or one placeholder row when the list is
 * empty and showEmpty is set. The placeholder layout comes from setEmptyViewResource if that was
 * called, otherwise from the constructor argument, otherwise from empty_textview. The placeholder
 * is sized to fill whatever parent height the existing children leave. Rows are bound through the
 * holder's bindVH(adapter, position), which fetches the item and context from this adapter. Each
 * row carries its position as an Integer tag that the click handlers read and then pass to an
 * OnItemClickListener. Besides replacing and appending data, the adapter can insert at an index,
 * clear, remove and move items one step at a time.
 */
package net.telvonix.qxzs.ui.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvonix.qxzs.R;

public abstract class NewBaseRecyclerAdapter<T, K extends NewBaseRecyclerVH<T>>
        extends RecyclerView.Adapter<K> implements View.OnClickListener, View.OnLongClickListener {
    boolean showEmpty = true;
    List<T> mData;
    protected Context context;
    private OnItemClickListener itemClickListener;
    public static final int EMPTY = -1;
    /**
     * The value -1 means unset. The field is read only in onCreateViewHolder, so a change affects
     * only placeholder holders created afterwards.
     */
    private int layoutRes = -1;//可设置的emptyview布局
    private int custom_empty_view = R.layout.empty_textview;
    public NewBaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mData = new ArrayList<>();
    }

    public NewBaseRecyclerAdapter(Context context,int custom_empty_view) {
        this.context = context;
        this.mData = new ArrayList<>();
        this.custom_empty_view = custom_empty_view;
    }

    public void setEmptyViewResource(int layoutResource) {
        this.layoutRes = layoutResource;
    }

    public abstract K generateViewHolder(ViewGroup parent, int viewType);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty layout set later through setEmptyViewResource takes priority over the one
        // given to the constructor.
        return viewType == EMPTY ? (K) new EmptyVH(parent, layoutRes != -1 ? layoutRes : custom_empty_view) :
                generateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        // Delegates to the holder's bridging overload, which looks up the item and context through
        // this adapter.
        holder.bindVH(this, position);
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? EMPTY : getViewType(position);
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? showEmpty ? 1 : 0 : mData.size();
    }

    public int getViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        // Views without an Integer tag are ignored, so a click on a view this adapter never bound
        // does nothing.
        if (o != null && o instanceof Integer) {
            int position = (int) o;
            if (itemClickListener != null) {
                if (isEmpty())
                    itemClickListener.onEmptyViewClick();
                else
                    itemClickListener.onItemClick(position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object o = v.getTag();
        boolean b = false;
        if (o != null && o instanceof Integer) {
            int position = (int) o;
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(v, position);
                b = true;
            }
        }
        return b;
    }

    public void setData(List<T> mData) {
        if (mData != null) {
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
            if (wasEmpty && showEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(mData.size() - 1);
            }
        }
    }

    public void addData(int index, T data) {
        // Accepts indices from 0 to size inclusive, where size appends to the end; any other index
        // or a null item is ignored.
        if (index <= mData.size() && index >= 0 && data != null) {
            boolean wasEmpty = isEmpty();
            mData.add(index, data);
            if (wasEmpty && showEmpty) {
                notifyDataSetChanged();
                return;
            }
            notifyItemInserted(index);
            // Rows after the insertion point have moved down, so they are bound again to refresh
            // their position tags.
            notifyItemRangeChanged(index,mData.size());
        }
    }

    public void clear() {
        // Empties the list in place; if showEmpty is set, the placeholder row appears after the
        // refresh.
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position > EMPTY && position < mData.size()) {
            mData.remove(position);
            if (isEmpty() && showEmpty) {
                notifyDataSetChanged();
                return;
            }
            notifyItemRemoved(position);
            // Rows after the removed one move up, so they are bound again with their new position
            // tags.
            notifyItemRangeChanged(position,mData.size());
        }
    }

    /**
     * 把fromPosition的数据逐位移动到toPosition
     */
    public void swap(int fromPosition, int toPosition) {
        // Moves by adjacent swaps: for [a,b,c,d] from 1 to 3, the swaps (1,2) and (2,3) give
        // [a,c,d,b]. That is a single move, which matches notifyItemMoved. When both positions are
        // equal, neither loop runs.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public T getItem(int position) {
        return isEmpty() ? null : mData.get(position);
    }

    public Context getContext() {
        return context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    /**
     * Placeholder holder whose height fills the space the parent's current children leave.
     */
    class EmptyVH extends NewBaseRecyclerVH<NewBaseRecyclerAdapter> {
        public EmptyVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            int allChildHeight = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                allChildHeight += parent.getChildAt(i).getMeasuredHeight();
            }
            if (allChildHeight > 0) {
                // Example: a parent measured at 1000 px whose children measure 300 px in total
                // gets a 700 px placeholder; when no child has a measured height, the layout's own
                // height is kept.
                itemView.getLayoutParams().height = parent.getMeasuredHeight() - allChildHeight;
            }
        }

        @Override
        public void bindVH(Context context, NewBaseRecyclerAdapter data, int position) {
            // Leaves the content to the bindEmpty hook.
            bindEmpty(itemView, context);
        }
    }

    /**
     * Hook that subclasses override to fill in the placeholder view; the default does nothing.
     */
    protected void bindEmpty(View itemView, Context context) {

    }
}
