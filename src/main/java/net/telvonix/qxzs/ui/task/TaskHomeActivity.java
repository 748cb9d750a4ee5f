/*
 * Shows a paged, pull-to-refresh list of tasks fetched by POST from the "getTaskList" endpoint,
 * filtered by a scope chosen from a header popup menu, a status tab and a search box. The static
 * flg decides which scopes the menu offers and whether the status tabs are shown; type and
 * handlestatus hold the current scope and status, while page and limit drive paging. Every filter
 * change calls reloadListData, which resets page to 1 and calls getDataFromService; parseResponse
 * then fills rows, advances page and hands rows to the adapter. Tapping a row opens the task
 * detail screen, long-pressing a deletable row posts to "deleteTaskItem" and reloads, and the add
 * button opens task creation only when the last list response allowed it.
 */
package net.telvonix.qxzs.ui.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.PopupMenuItem;
import net.telvonix.qxzs.entity.TaskEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.PopupMenu;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.ui.view.xlist.XListView.IXListViewListener;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the status tabs and for the list's pull-to-refresh and load-more
 * gestures.
 */
public class TaskHomeActivity extends BaseActivity implements
		OnCheckedChangeListener, IXListViewListener {

	private static final String TAG = "EventHomeActivity";

	private HeaderLayout mHeaderLayout;
	private ImageView taskhome_rightcontainer_add;
	private ImageView taskhome_rightcontainer_seach;
	private ClearEditText search_content;
	private ImageView search_Image;

	private LinearLayout centerContainer;
	private View centerContainerLayout;

	private LinearLayout rightContainer;
	private View rightContainerLayout;

	private RelativeLayout taskhome_tabtool;

	private RadioGroup taskhome_tabs;
	private RadioButton taskhome_tabs_isdoing;
	private RadioButton taskhome_tabs_isover;
	private RadioButton taskhome_tabs_iscancel;


	private LinearLayout header_center_title;
	private TextView header_titleView;

	private RadioGroup taskhome_centercontainer_radios;
	private TextView taskhome_centercontainer_titleView;
	private XListView listview;
	private TaskHomeAdapter mAdapter;

	// popupWindow内容
	private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	/**
	 * Tasks loaded so far across all pages; cleared only when page 1 is parsed, and list positions
	 * map to it with an offset of one.
	 */
	private List<TaskEntity> rows = new ArrayList<TaskEntity>();

	private CustomProgressDialog progressDialog;
	private App app;
	private View bg;
	/**
	 * Next page to request, 1-based; parseResponse increments it after each successful page, so it
	 * is one past the last loaded page.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server, also used with total to decide whether load-more stays
	 * enabled.
	 */
	private int limit = 15;
	/**
	 * Query sent with every page; captured from the search box only when page 1 is requested.
	 */
	private String searchText = "";
	/**
	 * Last network-failure toast, kept so it can be cancelled on pause or before the next request.
	 */
	private Toast myToast = null;

	/**
	 * Scope code sent as the type parameter; taken from the chosen menu entry's no, defaulting to
	 * 3 or 0 depending on flg.
	 */
	private int type = 0;
	/**
	 * Status code sent as handlesta: 0, 1 or 2 for the three status tabs.
	 */
	private int handlestatus = 0;

	/**
	 * Set from the canadd field of each list response; until the first response arrives it stays
	 * false and the add button only shows a toast.
	 */
	private boolean canAdd = false;
	/**
	 * Shared across instances; "0" gives the four-entry menu with the status tabs visible, any
	 * other value gives the three-entry menu with them hidden.
	 */
	public static String flg = "";

	/**
	 * Static so it can be set from outside this instance; onResume reloads from page 1 once and
	 * then clears it.
	 */
	public static boolean fresh = false;
	/**
	 * When set, onResume re-sends the current rows to the adapter without a network call, then
	 * clears it.
	 */
	public static boolean avosfresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskhome_activity_layout);

		// Order matters: initdata sets type before initListView builds the adapter with it, and
		// items must be filled before the popup can be opened.
		app = (App) getApplication();
		initdata();
		initHeaderView();
		initListView();

		// Makes the first onResume load page 1; avosfresh is cleared because a full load
		// supersedes a redraw.
		fresh = true;
		avosfresh = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fresh) {
			reloadListData();
			fresh = false;
		}
		if (avosfresh) {
			mAdapter.setList(rows, handlestatus, type);
			avosfresh = false;
		}
	}

	private void reloadListData() {
		page = 1;
		getDataFromService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/**
	 * Builds the scope menu from flg. With flg "0" the entries are scopes 3, 0, 2, 1 and the
	 * default type is 3; otherwise they are 0, 2, 1 with default 0, so the scope 0 entry sits at
	 * index 1 or index 0 respectively.
	 */
	private void initdata() {
		if ("0".equals(flg)) {
			items.add(new PopupMenuItem("3", R.drawable.zhrc, "全部任务", 0));
			items.add(new PopupMenuItem("0", R.drawable.myrc, "待我处理的任务", 0));
			items.add(new PopupMenuItem("2", R.drawable.zhrc, "我参与的任务", 0));
			items.add(new PopupMenuItem("1", R.drawable.syrc, "由我发起的任务", 0));
			type = 3;
		} else {
			items.add(new PopupMenuItem("0", R.drawable.myrc, "待我处理的任务", 0));
			items.add(new PopupMenuItem("2", R.drawable.zhrc, "我参与的任务", 0));
			items.add(new PopupMenuItem("1", R.drawable.syrc, "由我发起的任务", 0));
			type = 0;
		}
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("任务列表");
		search_content = (ClearEditText)findViewById(R.id.search_content);

		search_Image = (ImageView)findViewById(R.id.search_img);
		search_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same path as pull-to-refresh: page is reset to 1, so the current search text is
				// read afresh.
				onRefresh();
			}
		});

		centerContainer = mHeaderLayout.getCenterContainer();
		centerContainerLayout = LayoutInflater.from(this).inflate(
				R.layout.header_centercontainer, null);
		header_center_title = (LinearLayout) centerContainerLayout
				.findViewById(R.id.header_center_title);
		header_titleView = (TextView) centerContainerLayout
				.findViewById(R.id.header_titleView);
		if ("0".equals(flg)) {
			header_titleView.setText("全部任务");
		} else {
			header_titleView.setText("待我处理的任务");
		}

		header_center_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// getDimension already returns pixels and applyDimension with COMPLEX_UNIT_PX
				// returns its input unchanged, so width_px is the 200dp dimension in pixels,
				// truncated to int.
				int width_px = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.dimen_200dp),
						getResources().getDisplayMetrics());
				new PopupMenu().showPopupWindow(TaskHomeActivity.this,
						centerContainer, width_px, 1, items,
						new BottomPopupItemClickListener() {
							@Override
							public void onItemClick(int whereClicked) {
								// Parsing the entry's no is the only link between the menu and the
								// request; choosing the entry with no "3" sets type to 3.
								type = Integer.parseInt(items
										.get(whereClicked).no);
								header_titleView.setText(items
										.get(whereClicked).name);
								// Index 1 under flg "0" and index 0 otherwise are both the scope 0
								// entry, so the status tabs are hidden only for that scope and
								// shown for every other one.
								if ("0".equals(flg)) {
									taskhome_tabtool
											.setVisibility(whereClicked == 1 ? View.GONE
													: View.VISIBLE);
								} else {
									taskhome_tabtool
											.setVisibility(whereClicked == 0 ? View.GONE
													: View.VISIBLE);
								}	
								// Restarts at page 1 with the new type; handlestatus keeps
								// whichever tab was last checked.
								reloadListData();
							}
						});

			}
		});
		centerContainer.addView(centerContainerLayout);

		rightContainer = mHeaderLayout.getRightContainer();
		rightContainerLayout = LayoutInflater.from(this).inflate(
				R.layout.eventhome_header_rightcontainer_layout, null);
		taskhome_rightcontainer_seach = (ImageView) rightContainerLayout
				.findViewById(R.id.eventhome_rightcontainer_seach);
		taskhome_rightcontainer_seach.setVisibility(View.GONE);
		taskhome_rightcontainer_seach
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});

		taskhome_rightcontainer_add = (ImageView) rightContainerLayout
				.findViewById(R.id.eventhome_rightcontainer_add);
		taskhome_rightcontainer_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// canAdd reflects the most recent list response, not the moment the screen opened.
				if (canAdd) {
					Intent intent = new Intent();
					intent.setClass(TaskHomeActivity.this,
							TaskCreateActivity.class);
					intent.putExtra("child", false);
					intent.putExtra("edit", false);
					TaskHomeActivity.this.startActivity(intent);
				} else {
					toast("您暂无发起任务督办的权限！");
				}
			}
		});
		rightContainer.addView(rightContainerLayout);

		taskhome_tabtool = (RelativeLayout) findViewById(R.id.taskhome_tabtool);
		taskhome_tabs = (RadioGroup) findViewById(R.id.taskhome_tabs);
		taskhome_tabs.setOnCheckedChangeListener(this);
		taskhome_tabs_isdoing = (RadioButton) findViewById(R.id.taskhome_tabs_isdoing);
		taskhome_tabs_isover = (RadioButton) findViewById(R.id.taskhome_tabs_isover);
		taskhome_tabs_iscancel = (RadioButton) findViewById(R.id.taskhome_tabs_iscancel);
		// Initial visibility matches the default scope: tabs shown for scope 3 under flg "0",
		// hidden for scope 0 otherwise.
		taskhome_tabtool.setVisibility("0".equals(flg) ? View.VISIBLE
				: View.GONE);
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.taskhome_list);
		listview.setPullRefreshEnable(true);
		// Load-more starts disabled; parseResponse enables it only while fewer than total rows
		// have been requested.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.e("ItemClick", "ItemClick");
				Intent i = new Intent(TaskHomeActivity.this,
						TaskDetailActivity.class);
				// List positions are one ahead of rows indices because position 0 is the list
				// header, so position - 1 is the tapped task.
				i.putExtra("TaskEntity", rows.get(position - 1));
				i.putExtra("type", "0");
				startActivity(i);
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Skips the header position and an empty list; candelete comes from optString, so
				// it is "" rather than null when the field is absent.
				if (position > 0 && rows.size() > 0) {
					TaskEntity bean = rows.get(position - 1);
					if (bean.candelete.equals("Y")) {
						new AlertDialog.Builder(mActivity)
								.setMessage("是否删除?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Re-reads rows when the dialog is confirmed, so the
												// task number comes from whatever rows holds at that
												// moment.
												deleteTaskItem(rows
														.get(position - 1).taskno);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();
					}
				}

				// Returning true consumes the long press so it does not also fire the item click.
				return true;
			}
		});
		// The adapter starts with status 0 and the default type; it receives the loaded rows later
		// through setList.
		mAdapter = new TaskHomeAdapter(this, 0, type);
		listview.setAdapter(mAdapter);
		ListEmptyFiller.fill(this, listview, "暂无数据");
	}

	private void deleteTaskItem(String taskno) {
		// The dialog is closed in both callbacks, so it does not stay up after success or failure.
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("pkvalue", taskno);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("deleteTaskItem"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						Log.e(TAG, "result = " + responseInfo.result);
						parseDeleteTaskItem(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						toast(R.string.netnotavaliable);
					}
				});
	}

	private void parseDeleteTaskItem(String resultJson) {
		String result = "";
		String msg = "";
		try {
			JSONObject jsonobj = new JSONObject(resultJson);
			result = jsonobj.optString("result");
			msg = jsonobj.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure leaves result empty, so it takes this error path; the server's msg is
		// shown when present, else the generic data_error string.
		if (!TextUtils.equals(result, "success")) {
			if (TextUtils.isEmpty(msg)) {
				msg = this.getResources().getString(R.string.data_error);
			}
			toast(msg);
		} else {
			// Success reloads from page 1 so the deleted task drops out and paging restarts.
			onRefresh();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab stores its status code and reloads from page 1; the popup scope in type is
		// kept.
		switch (checkedId) {
		case R.id.taskhome_tabs_isdoing:
			handlestatus = 0;
			reloadListData();
			break;
		case R.id.taskhome_tabs_isover:
			handlestatus = 1;
			reloadListData();
			break;
		case R.id.taskhome_tabs_iscancel:
			handlestatus = 2;
			reloadListData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		reloadListData();
	}

	@Override
	public void onLoadMore() {
		getDataFromService();
	}

	private void getDataFromService() {
		// Clears a pending failure toast so it does not linger over the new load.
		if (myToast != null) {
			myToast.cancel();
		}
		// Created once and reused for every load.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();

		params.addBodyParameter("type", "" + type);
		params.addBodyParameter("handlesta", "" + handlestatus);
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));
		// The search text is read when page 1 is requested and reused for later pages. Tapping the
		// search image restarts from page 1, so results and paging always match one query.
		if (page == 1) {
			searchText = search_content.getText().toString();
		}
		params.addBodyParameter("search", searchText);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getTaskList"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e(TAG, "result = " + responseInfo.result);
						parseResponse(responseInfo.result);
						listview.stopRefresh();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listview.stopRefresh();
						progressDialog.dismiss();
						myToast = Toast.makeText(TaskHomeActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	private void parseResponse(String resultJson) {
		if (!TextUtils.isEmpty(resultJson)) {
			try {
				// Page 1 replaces the list and later pages append to it; rows is cleared before
				// parsing, so a bad page-1 response leaves it empty.
				if (page == 1) {
					rows.clear();
				}
				JSONObject mJsonobj = new JSONObject(resultJson);
				// Integer.parseInt throws on a missing or non-numeric total; the catch below then
				// skips the rows and the page increment, but the adapter is still refreshed.
				int total = Integer.parseInt(mJsonobj.optString("total"));
				// Checked before page is incremented, so page * limit is the count requested so
				// far: with limit 15 and total 40, page 2 gives 30 < 40 and keeps load-more on,
				// while page 3 gives 45 and turns it off.
				listview.setPullLoadEnable(page * limit < total);
				canAdd = TextUtils.equals(mJsonobj.optString("canadd"), "Y");
				JSONArray jsonlist = mJsonobj.optJSONArray("rows");
				for (int i = 0; i < jsonlist.length(); i++) {
					JSONObject mJsonObj = jsonlist.getJSONObject(i);
					TaskEntity infoBean = new TaskEntity();
					infoBean.taskno = mJsonObj.optString("taskno");
					// The server's taskcontent field fills tasktitle.
					infoBean.tasktitle = mJsonObj.optString("taskcontent");
					infoBean.taskplanstarttime = mJsonObj
							.optString("taskplanstarttime");
					infoBean.taskplanendtime = mJsonObj
							.optString("taskplanendtime");
					infoBean.taskcreator = mJsonObj.optString("taskcreator");
					infoBean.taskexecutor = mJsonObj.optString("taskexecutor");
					infoBean.taskdegree = mJsonObj.optString("taskdegree");
					infoBean.taskprogress = mJsonObj.optString("taskprogress");
					infoBean.taskprogress = mJsonObj.optString("taskprogress");
					infoBean.taskstatus = mJsonObj.optString("taskstatus");
					infoBean.groupid = mJsonObj.optString("groupid");
					infoBean.candelete = mJsonObj.optString("candelete");
					infoBean.taskcreatorid = mJsonObj.optString("taskcreatorid");
					infoBean.taskexecutorid = mJsonObj.optString("taskexecutorid");
					// These two fields are assigned only when present in the row; otherwise the
					// entity keeps whatever TaskEntity initializes them to.
					if (mJsonObj.has("taskapprovestatus")) {
						infoBean.taskapprovestatus = mJsonObj.optString("taskapprovestatus", "");
					}
					if (mJsonObj.has("todolistno")) {
						infoBean.todolistno = mJsonObj.optString("todolistno", "");
					}
					rows.add(infoBean);
				}
				// Advances only after the whole page has parsed without an exception.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a parse exception, so the adapter shows whatever rows were added
			// before it.
			mAdapter.setList(rows, handlestatus, type);
		}

	}


	/**
	 * Asks the "getTaskFlg" endpoint for the flag; only a failure is reported to the user, as a
	 * toast kept in myToast.
	 */
	private void getTaskFlg() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getTaskFlg"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "result = " + responseInfo.result);
						parseFlgResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						 myToast = Toast.makeText(TaskHomeActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						 myToast.show();
					}
				});
	}
	private void parseFlgResponse(String resultJson) {
		if (!TextUtils.isEmpty(resultJson)) {
			try {
				JSONObject mJsonobj = new JSONObject(resultJson);
				String result = mJsonobj.optString("result");
				// Only a result of "success" changes anything: flg is stored in the static field,
				// the matching menu entries are appended to items, and type is set as in initdata.
				if ("success".equals(result)) {
					flg =mJsonobj.optString("flg");
					if ("0".equals(flg)) {
						items.add(new PopupMenuItem("3", R.drawable.zhrc, "全部任务", 0));
						items.add(new PopupMenuItem("0", R.drawable.myrc, "待我处理的任务", 0));
						items.add(new PopupMenuItem("2", R.drawable.zhrc, "我参与的任务", 0));
						items.add(new PopupMenuItem("1", R.drawable.syrc, "由我发起的任务", 0));
						type = 3;
					} else {
						items.add(new PopupMenuItem("0", R.drawable.myrc, "待我处理的任务", 0));
						items.add(new PopupMenuItem("2", R.drawable.zhrc, "我参与的任务", 0));
						items.add(new PopupMenuItem("1", R.drawable.syrc, "由我发起的任务", 0));
						type = 0;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
