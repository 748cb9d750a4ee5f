/*
 * Lists a plan's check records in the newer row shape, 20 per page, with pull-to-refresh and
 * load-more. A tap opens CheckRecordDetailNewActivity. The page counter drives every request:
 * onRefresh sets it to 1, onLoadMore raises it, and a failed load lowers it again unless it is
 * already 1. setData fills the list the adapter shares and notifies the adapter. No add button is
 * shown.
 */
package net.telvonix.qxzs.ui.checkrecord.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailNewActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * Description:安全检查记录列表
 */
public class CheckRecordListNewActivity extends BaseActivity implements XListView.IXListViewListener{
	private final String LIMIT = "20";

	private HeaderLayout headerLayout;
	private XListView listView;
	private CheckRecordListNewAdapter adapter;
	private List<CheckRecordListNewBean> list = new ArrayList<>();
	private int page = 1;
	private String planNo = "";

	public static void jumpCheckRecordListActivity(Context mContext,String planNo){
		Intent intent = new Intent(mContext,CheckRecordListNewActivity.class);
		intent.putExtra("planNo",planNo);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record_list);
		initIntent();
		initView();
		initData();
	}

	private void initIntent() {
		planNo = getIntent().getStringExtra("planNo");
		// A missing extra is sent as an empty plan number instead of null.
		if (planNo == null) {
			planNo = "";
		}
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("安全检查记录列表");

		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more rows remain.
		listView.setPullLoadEnable(false);
		adapter = new CheckRecordListNewAdapter(ctx,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 does not map to a record; position n opens list item n-1.
				if(position > 0 && list.size()>0){
					CheckRecordListNewBean bean=list.get(position-1);
					CheckRecordDetailNewActivity.jumpCheckRecordDetailActivity(mActivity,
							bean.pkvalue);
				}
			}
		});

	}

	private void initData() {
		showProgressDialog("正在加载数据...");
		ActionRequestUtil.getCheckRecordList(planNo, String.valueOf(page), LIMIT,
				CheckRecordListNewResp.class, new ParseCallback<CheckRecordListNewResp>() {
			@Override
			public void complete(Exception e, CheckRecordListNewResp response) {
				closeProgressDialog();
				listView.stopRefresh();
				// Both pull indicators are stopped whichever way the request ended.
				listView.stopLoadMore();
				if (e == null) {
					setData(response);
				} else {
					if (page > 1) {
						page--;
					}
					toast(e.getMessage());
				}
			}
		});
	}

	private void setData(CheckRecordListNewResp resp) {
		if ("success".equals(resp.result)) {
			// A first-page response replaces old rows; later pages append.
			if (page == 1) {
				list.clear();
			}
			list.addAll(resp.rows);
			// With a total of 30, the first page gives 20 rows and keeps load-more on, and the
			// second brings 30 and turns it off.
			listView.setPullLoadEnable(!(list.size() >= Integer.valueOf(resp.total)));
			adapter.notifyDataSetChanged();
		} else {
			if (page > 1) {
				page--;
			}
			toast("数据错误");
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		page++;
		initData();
	}
}
