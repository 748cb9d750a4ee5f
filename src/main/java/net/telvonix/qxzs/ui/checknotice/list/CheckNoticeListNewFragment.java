/*
 * Shows a paged, searchable check notice list of one type, using the same layout and the same
 * getCheckNoticeList request as CheckNoticeListFragment. The reply is parsed into
 * CheckNoticeListNewResp, and taps open CheckNoticeDetailNewActivity. onCreateView loads page 1.
 * Refresh or the search icon restart at page 1 with the typed text, while load more fetches the
 * next page of the same query. setData replaces or extends the shared list and enables load more
 * only while rows remain.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.checknotice.detail.CheckNoticeDetailNewActivity;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public class CheckNoticeListNewFragment extends NewBaseFragment implements XListView.IXListViewListener {

	private View rootView;
	private XListView listView;
	private CheckNoticeListNewAdapter adapter;
	/**
	 * The adapter holds this same list object; setData changes it in place and then notifies the
	 * adapter.
	 */
	private List<CheckNoticeListNewBean> list = new ArrayList<CheckNoticeListNewBean>();
	private String type;
	private final String LIMIT = "20";
	/**
	 * Current 1-based page; stepped back after any failed request so paging can resume.
	 */
	private int page = 1;
	private ImageView foreign_search;
	private EditText foreign_content;
	private String search = "";
	/**
	 * Query of the rows shown; only onRefresh replaces it with search.
	 */
	private String query = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			type = bundle.getString("type");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Set before initView, which passes ctx to the adapter.
		ctx = getActivity();
		rootView = inflater.inflate(R.layout.fragment_check_notice_list, null);
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		listView = (XListView) rootView.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Off until setData sees that fewer rows are held than the total.
		listView.setPullLoadEnable(false);
		adapter = new CheckNoticeListNewAdapter(ctx, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if(position > 0 && list.size() > 0){
					// Row n of the list view maps to list index n - 1.
					CheckNoticeListNewBean item = list.get(position - 1);
					CheckNoticeDetailNewActivity.jumpCheckNoticeDetailActivity(getActivity(), item.pkvalue);
				}
			}
		});
		foreign_search = (ImageView) rootView.findViewById(R.id.foreign_search);
		foreign_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		foreign_content = (EditText) rootView.findViewById(R.id.foreign_content);

		foreign_content.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored only; sent by the search tap or a pull refresh, not by load more.
				CheckNoticeListNewFragment.this.search = s.toString();
			}

		});
	}

	private void initData() {
		showProgressDialog("正在加载数据...");
		// Same request as the older list, but the reply is parsed into CheckNoticeListNewResp.
		ActionRequestUtil.getCheckNoticeList(type,query, String.valueOf(page), LIMIT, CheckNoticeListNewResp.class,
				new ParseCallback<CheckNoticeListNewResp>() {

					@Override
					public void complete(Exception e, CheckNoticeListNewResp resp) {
						closeProgressDialog();
						// Stops both indicators, since a refresh or a load more may have started
						// this call.
						listView.stopRefresh();
						listView.stopLoadMore();
						if (e == null) {
							setData(resp);
						} else {
							// Takes back the page raised by onLoadMore, so a failed page 2 is
							// requested again next time.
							if (page > 1) {
								page--;
							}
							toast(e.getMessage());
						}
					}
				});
	}

	private void setData(CheckNoticeListNewResp resp) {
		if ("success".equals(resp.result)) {
			// A first page replaces the rows; any later page appends.
			if (page == 1) {
				list.clear();
			}

			list.addAll(resp.rows);
			// With total 30, the first 20 rows keep load more on, and the next 10 reach 30 and
			// turn it off.
			listView.setPullLoadEnable(list.size() < Integer.valueOf(resp.total));
			adapter.notifyDataSetChanged();
		} else {
			// An unsuccessful result rolls the page back, just as an exception does.
			if (page > 1) {
				page--;
			}
			this.toast("数据错误");
		}

	}

	@Override
	public void onRefresh() {
		// Reset so setData clears old rows, then take up the current search text.
		page = 1;
		query = search;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before initData; its callback decrements it on failure.
		page++;
		initData();

	}

}
