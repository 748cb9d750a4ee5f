/*
 * Turns a list of NewsEntity into rows showing title and date, reusing row views through a
 * ViewHolder kept in each view's tag. A row's icon shows only when the entry's date string equals
 * a timestamp formatted once at construction as yyyyMMddHHmmssSSS. setListData swaps the backing
 * list and redraws.
 */
package net.telvonix.qxzs.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.NewsEntity;

public class NewsListAdapter extends BaseAdapter {

	private List<NewsEntity> list;
	private LayoutInflater mInflater;
	private String time;

	public NewsListAdapter(Context context, List<NewsEntity> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// Captured once, to the millisecond, when the adapter is built. An entry's date must match
		// this exact string for its icon to show.
		time = sf.format(new Date());
	}

	public void setListData(List<NewsEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as its id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflates and caches child views only when no recycled view is supplied; otherwise the
		// holder is taken back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.news_list_item, null);
			holder.newslist_icon = (ImageView) view
					.findViewById(R.id.newslist_icon);
			holder.newslist_title = (TextView) view
					.findViewById(R.id.newslist_title);
			holder.newslist_time = (TextView) view
					.findViewById(R.id.newslist_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		NewsEntity n = list.get(i);
		// Set on every bind because a recycled view keeps the previous row's state. INVISIBLE
		// rather than GONE keeps the icon's space, so titles stay aligned.
		holder.newslist_icon.setVisibility(time.equals(n.date) ? View.VISIBLE
				: View.INVISIBLE);
		holder.newslist_title.setText(n.title);
		holder.newslist_time.setText(n.date);
		return view;
	}

	class ViewHolder {
		public ImageView newslist_icon;
		public TextView newslist_title;
		public TextView newslist_time;
	}
}
