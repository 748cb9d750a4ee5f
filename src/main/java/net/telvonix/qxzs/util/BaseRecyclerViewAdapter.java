/*
 * Base RecyclerView adapter that adds an optional header row at position 0 and a placeholder row
 * when the list is empty. Subclasses create and bind the normal rows. getItemCount,
 * getItemViewType, onBindViewHolder and getRealPosition all shift by one when headerView is set,
 * so subclasses always receive data indexes. Click listeners are wired only when a BaseViewHolder
 * is constructed, so they must be set before holders are created.
 */
package net.telvonix.qxzs.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter{
	public static final int TYPE_HEADER = 0;  //说明是带有Header的
	/**
	 * getItemViewType here only yields these three values, so createView receives TYPE_NORMAL
	 * unless a subclass overrides getItemViewType.
	 */
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_EMPTY = 1;

	private View headerView;

	private ItemClickListener clickListener = null;
	private ItemLongClickListener longClickListener = null;

	public List<T> datas = new ArrayList<T>();
	public final Context context;

	public BaseRecyclerViewAdapter(Context context){
		this.context = context;
	}

	public List<T> getDatas(){
		return datas;
	}

	/**
	 * The list reference is stored as given; a null list is allowed and counts as zero items.
	 */
	public void setDatas(List<T> data){
		this.datas = data;
		this.notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener clickListener){
		this.clickListener = clickListener;
	}

	public void setLongClickListener(ItemLongClickListener longClickListener){
		this.longClickListener = longClickListener;
	}


	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		notifyItemChanged(0);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header holder wraps the same headerView instance every time.
		if (headerView != null&&viewType == TYPE_HEADER){
			return new ViewHolder(headerView);
		}
		if(viewType == TYPE_EMPTY){
			return new EmptyHolder(context);
		}
		return createView(parent, viewType);
	}

	public abstract RecyclerView.ViewHolder createView(ViewGroup parent, int viewType);


	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
		//事实上此时Adapter的真实position应该是position - 1;
		//因为除了真实View还有一个Header所以这里要剪掉Header的position
		if (getItemViewType(position)==TYPE_HEADER || getItemViewType(position)==TYPE_EMPTY) {
			return;
		}else{
			// Example: with a header, adapter position 3 binds data index 2; without one it binds
			// index 3.
			bindView(holder, headerView != null ? position - 1 : position);
		}

	}

	//绑定View
	public abstract void bindView(RecyclerView.ViewHolder viewHolder, int position);


	/**
	 * With a header, the header row itself yields -1 here.
	 */
	public int getRealPosition(RecyclerView.ViewHolder holder) {
		int position = 0;
		if (headerView == null) {
			position = holder.getLayoutPosition();
		}else{
			//这里同理也要考虑HeaderView占了一个item的的问题，所以返回真实的数据的position的时候要剪掉这个Header
			position = holder.getLayoutPosition() - 1;
		}
		return position;
	}

	@Override
	public int getItemCount () {
		if (headerView == null){
			// An empty list still reports one row so the placeholder can show. Example: 5 items
			// with a header report 6 rows; 0 items with a header report 2.
			return getCount() == 0 ? 1 : getCount();
		}else{
			//另外一种情况，当我们有HeaderView的时候，我们需要将View的总数+1
			return getCount() == 0 ? 2 : getCount() + 1;
		}
	}

	@Override
	public int getItemViewType (int position) {
		//同样用于判断当前View的Type由那种View来填充
		int countData = getCount();
		if (headerView == null){
			// Every position gets the same type, so when the data is empty the single row is the
			// placeholder.
			return countData == 0 ? TYPE_EMPTY : TYPE_NORMAL;
		}else{
			if (position == 0) {
				return TYPE_HEADER;
			}

			return countData == 0 ? TYPE_EMPTY : TYPE_NORMAL;
		}
	}

	@Override
	public long getItemId(int position) {
		//这里同理也要考虑HeaderView占了一个item的的问题，所以这里应该返回对应Id
		long itemId;
		if (headerView == null) {
			itemId = super.getItemId(position);
		}else {
			itemId = super.getItemId(position - 1);
		}
		return itemId;
	}

	public int getCount () {
		return datas == null ? 0 : datas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		//普通的布局
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class BaseViewHolder extends RecyclerView.ViewHolder {

		public BaseViewHolder(View itemView) {
			super(itemView);
			// Listeners are captured when the holder is built; changing them later does not affect
			// existing holders. Clicks report the data index from getRealPosition.
			if(itemView != null && clickListener!=null){
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onClick(getRealPosition(BaseViewHolder.this));
					}
				});
			}
			if(itemView != null && longClickListener!=null){
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						longClickListener.onLongClick(getRealPosition(BaseViewHolder.this));
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});
			}
		}
	}
}
