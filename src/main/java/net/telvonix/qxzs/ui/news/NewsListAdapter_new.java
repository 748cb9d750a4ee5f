/*
 * Fills a list with one row per NewsEntity, showing its title and date. The list passed to the
 * constructor is kept by reference, so the caller changes its contents and then calls
 * notifyDataSetChanged to redraw.
 */
package net.telvonix.qxzs.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.NewsEntity;
import net.telvonix.qxzs.ui.view.xlist.XListView;

/**
 * 公告列表：标题与日期
 */
public class NewsListAdapter_new extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 and the list shows no rows.
	 */
	private List<NewsEntity> list;
	private LayoutInflater mInflater;
	private XListView listView;

	public NewsListAdapter_new(Context context, List<NewsEntity> list, XListView listView) {
		this.list = list;
		this.listView = listView;
		mInflater = LayoutInflater.from(context);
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
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Inflates only when there is no view to recycle; both text fields are set again every
		// time, so reused rows never show stale news.
		if (view == null) {
			view = mInflater.inflate(R.layout.news_list_item, viewGroup, false);
		}
		NewsEntity n = list.get(i);
		((TextView) view.findViewById(R.id.newslist_title)).setText(n.title);
		((TextView) view.findViewById(R.id.newslist_time)).setText(n.date);
		return view;
	}
}
