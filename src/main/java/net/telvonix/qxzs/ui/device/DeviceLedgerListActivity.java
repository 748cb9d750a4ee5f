/*
 * Shows a paged device ledger list fetched by POST from "getDeviceLedgerList", with
 * pull-to-refresh, load-more, a search box and a scan entry. onResume and the search icon both
 * call onRefresh, which resets page to 1. onLoadMore advances page. Both go through loadData,
 * whose callback hands the body to dataParse. page is shared state: any failed or unsuccessful
 * load past page 1 rolls it back by one, so the next load-more asks for the same page. A scan is
 * sent to CaptureActivity and comes back in onActivityResult, which opens the detail screen for
 * the scanned key.
 */
package net.telvonix.qxzs.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceLedgerListActivity extends BaseActivity implements XListView.IXListViewListener {
	private HeaderLayout mHeaderLayout;
	private ClearEditText search_content;
	private ImageView search_Image;
	private XListView listview;
	private DeviceLedgerListAdapter mAdapter;
	private RelativeLayout scanLyt;
	/**
	 * The 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * The page size sent to the server; dataParse also uses it to decide whether more pages
	 * remain.
	 */
	private int limit = 20;
	/**
	 * The search text captured for page 1, reused by later pages.
	 */
	private String searchText = "";
	/**
	 * Replaced by the split result of each scanned code.
	 */
	String qrcodeParts[] = new String[100];
	private String pkvalue = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ledger_list);
		initHeaderView();
		initListView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads from page 1 every time the screen returns to the foreground, including
		// right after onCreate and after coming back from the scanner.
		onRefresh();
	}


	private void initHeaderView(){
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("设备台账");
		mHeaderLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initListView(){
		search_content = (ClearEditText) findViewById(R.id.search_content);

		search_Image = (ImageView) findViewById(R.id.search_img);
		search_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRefresh();
			}
		});

		listview = (XListView) findViewById(R.id.device_ledger_list);
		scanLyt = (RelativeLayout) findViewById(R.id.activity_device_ledger_scan);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until dataParse sees a total larger than the rows requested so far.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mAdapter = new DeviceLedgerListAdapter();
		listview.setAdapter(mAdapter);
		ListEmptyFiller.fill(this, listview, "无数据");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is the list position minus one.
				DeviceLedgerBean.RowsBean bean = mAdapter.getItem(position - 1);
			}
		});
	}
	private void initEvent(){
		scanLyt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent intent = new Intent(DeviceLedgerListActivity.this, CaptureActivity.class);
				intent.putExtra("from_activity", DeviceLedgerListActivity.class.getSimpleName());
				// REQUEST_SCAN lets onActivityResult recognise the result. The extra names this
				// class as the caller.
				startActivityForResult(intent, REQUEST_SCAN);
			}
		});
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts at the first page, so dataParse replaces the rows rather than
		// appending them.
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request. The callbacks step it back if the load fails.
		page += 1;
		loadData();
	}
	/**
	 * The search box is read when page 1 is requested, and further pages reuse that text.
	 */
	private void loadData() {
		// Both callbacks close this dialog, whether the request succeeds or fails.
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		if (page == 1) {
			searchText = search_content.getText().toString();
		}
		params.addBodyParameter("search",searchText);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		// The callbacks stop both list indicators before the body is handled, so neither stays
		// spinning.
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getDeviceLedgerList"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				listview.stopRefresh();
				listview.stopLoadMore();
				dataParse(responseInfo.result);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeProgressDialog();
				listview.stopRefresh();
				listview.stopLoadMore();
				// Page 1 is never rolled back below 1. A later page steps back so a retry requests
				// it again.
				if (page > 1) {
					page -= 1;
				}
				Utils.showCustomToast(DeviceLedgerListActivity.this,"请求服务器失败");
			}
		});
	}

	protected void dataParse(String result) {
		try {
			JSONObject object = new JSONObject(result);
			String res = object.optString("result");
			if ("success".equals(res)) {
				int total = object.optInt("total");
				// For example, with limit 20 and total 45: page 2 gives 40 < 45, so load-more
				// stays on; page 3 gives 60 ≥ 45, so it is turned off.
				listview.setPullLoadEnable(page * limit < total);
				// If "rows" is absent, rows is null and the call below throws, which ends in the
				// catch block like any other parse error.
				JSONArray rows = object.optJSONArray("rows");
				List<DeviceLedgerBean.RowsBean> listBeen = JSON.parseArray(rows.toString(), DeviceLedgerBean.RowsBean.class);
				// The first page replaces the adapter's contents; later pages append to them.
				if (page == 1) {
					mAdapter.setObjects(listBeen);
				} else {
					mAdapter.addObjects(listBeen);
				}

			} else {
				if (page > 1) {
					page -= 1;
				}
				Utils.toast("获取数据失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (page > 1) {
				page -= 1;
			}
			Utils.toast("获取数据失败");
		}
	}

	/**
	 * The request code for the scanner activity; it is checked in onActivityResult.
	 */
	private static final int REQUEST_SCAN = 154;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a scan started from here that returned RESULT_OK is handled; cancelled scans are
		// ignored.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {

			String result = data.getExtras().getString("qrcode");
			Log.e("DeviceLedger","----result: "+result);
			if(!TextUtils.isEmpty(result)){
				// For example, "a_b_c" splits into three parts and "b" becomes pkvalue. A code
				// with no underscore gives one part, and nothing is opened.
				qrcodeParts = result.split("_");
				// the device key follows the first underscore
				if (qrcodeParts.length > 1) {
					pkvalue = qrcodeParts[1];
					DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(DeviceLedgerListActivity.this, pkvalue);
				}
			}
		}
	}



}
