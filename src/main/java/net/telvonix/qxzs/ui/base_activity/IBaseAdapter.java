/*
 * Generic list adapter that owns a backing list and shows one placeholder row when that list is
 * null or empty. In that case the count becomes 1, getItem returns null and getView returns a
 * cached empty view sized to the parent. Subclasses supply the row views and, if they want, their
 * own empty view. Mutators call notifyDataSetChanged, or notifyDataSetInvalidated on clear.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;

public abstract class IBaseAdapter<T> extends BaseAdapter {

	/**
	 * When false, the placeholder still takes the single row but has zero height and is GONE.
	 */
	protected boolean isForceShowEmpty = true;
	protected List<T> objects = new ArrayList<> ();

	public List<T> getObjects () {
		return objects;
	}

	/**
	 * Null is ignored; the given list itself is held, so later changes to it appear after the next
	 * notify.
	 */
	public void setObjects (List<T> objects) {
		if (objects == null) return;
		this.objects = objects;
		notifyDataSetChanged ();
	}

	public void setForceShowEmpty (boolean forceShowEmpty) {
		isForceShowEmpty = forceShowEmpty;
	}

	public void addObjects (List<T> objects) {
		if (objects == null || objects.size () == 0) return;
		this.objects.addAll (objects);
		notifyDataSetChanged ();
	}

	public void removeObject (int index) {
		objects.remove (index);
		notifyDataSetChanged ();
	}

	public void clearObjects () {
		if (objects == null) return;
		objects.clear ();
		notifyDataSetInvalidated ();
	}

	/*****************************Adapter****************************/
	@Override
	public int getCount () {
		// Example: three items give a count of 3, while zero items give 1 for the placeholder row.
		return isObjectEmpty () ? 1 : objects.size ();
	}

	@Override
	public T getItem (int position) {
		return isObjectEmpty () ? null : objects.get (position);
	}

	@Override
	public long getItemId (int position) {
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		// A recycled placeholder is never passed to getItemView, so row code does not receive the
		// empty view.
		return isObjectEmpty () ? getEmptyViewHolder (parent, convertView) :
				getItemView (position, convertView != null && convertView == emptyView ? null: convertView, parent);
	}

	private View emptyView;

	private View getEmptyViewHolder (ViewGroup parent, View convertView) {
		if (emptyView == null) {
			emptyView = getEmptyView ();
			if (emptyView == null) {
				emptyView = LayoutInflater.from (parent.getContext ()).inflate (R.layout.iempty_view, null);
			}
		}

		// Width matches the parent, and the height fills what is left below the parent's last
		// child. Example: a parent 800 high whose last child is 120 high gives a placeholder 680
		// high.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams ( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		int headerHeight = getHeaderHeight(parent);
		params.width = parent.getWidth ();
		if (isForceShowEmpty) {
			params.height = parent.getHeight () - headerHeight;
			emptyView.setVisibility(View.VISIBLE);
		} else {
			params.height = 0;
			emptyView.setVisibility(View.GONE);
		}
		emptyView.setLayoutParams(params);
		return emptyView;
	}

	private int getHeaderHeight(ViewGroup parent) {
		int headerHeight = 0;
		// Uses the parent's current last child as the header, or 0 if the parent has no children.
		int top = parent.getChildCount();
		if (top > 0) {
			View topView = parent.getChildAt(top - 1);
			headerHeight = topView.getHeight();
		}
		return headerHeight;
	}

	public boolean isObjectEmpty () {
		return objects == null || objects.size () == 0;
	}

	public abstract View getEmptyView ();
	public abstract View getItemView (int position, View convertView, ViewGroup parent);
}
