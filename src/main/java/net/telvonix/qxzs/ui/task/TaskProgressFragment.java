/*
 * Loads a task's progress reports and their attachments from the server and shows them in one flat
 * list inside TaskDetailActivity. getDataFromService posts the user id, org number and task number
 * to "getTaskReportProgressList". parseResponse flattens each report into a text item followed by
 * one item per attachment, then hands the list to the adapter. The static refresh flag, set in
 * onCreateView, makes onResume reload once. Tapping an attachment opens it. Tapping a report that
 * its author may edit opens ProgressReportActivity with that report and the attachments that
 * follow it.
 */
package net.telvonix.qxzs.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.netfile.FileOpenUtil;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskProgressFragment extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * Set by a cast in onAttach, so the fragment works only when attached to TaskDetailActivity;
	 * any other host makes the cast throw.
	 */
	private TaskDetailActivity taskDetailActivity;
	private ExpandListView report_list_view;
	private TaskReportListViewAdapter adapter;
	/**
	 * Order matters: each report item is followed directly by its own attachment items, and the
	 * click handler relies on this layout to find a report's attachments.
	 */
	private ArrayList<TaskReportItem> list = new ArrayList<TaskReportItem>();

	private ProgressDialog progressDialog;
	private App app;
	/**
	 * Static, so it is shared by every instance. Being public, other code can set it to make the
	 * next onResume reload.
	 */
	public static boolean refresh = false;

	/**
	 * Set to true only after a response parses without error; nothing here resets it.
	 */
	public boolean praseDataFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ProgressFragment", "onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		taskDetailActivity = (TaskDetailActivity) getActivity();
		app = (App) taskDetailActivity.getApplication();
		Log.d("ProgressFragment", "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_task_progress, null);
		report_list_view = (ExpandListView) view.findViewById(R.id.task_report_list_view);

		initListView();
		// Set after the view exists so that the first onResume loads the data.
		refresh = true;
		return view;
	}

	/**
	 * Builds a new dialog on each call, and the field keeps only the latest one, which every later
	 * dismiss acts on.
	 */
	private void initProgress(String msg) {
		progressDialog = new ProgressDialog(taskDetailActivity);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared after loading, so coming back from another screen does not reload unless refresh
		// is set again.
		if (refresh) {
			initData();
			refresh = false;
		}
		Log.e("ProgressFragment", "onResume");
	}

	private void initListView() {
		adapter = new TaskReportListViewAdapter(getActivity());
		report_list_view.setAdapter(adapter);
        report_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i1, long l) {

                Log.e("000000000", "0000000000");
                // Positions 0 and 1 are ignored, and position p maps to list index p-2; for
                // example, position 5 reads list item 3.
                if (i1 < 2)
                    return;
                if (!list.get(i1 - 2).isReportText) {
                    FileOpenUtil.openFileDialog(taskDetailActivity, list.get(i1 - 2).attachmentBean.toFileEntity(), "eventdoc");
					return;
                } else {
                    Log.e("000000000", "111111");
                    // Only the author of the report may edit it, and only once the task detail
                    // has loaded and its progress is not "100%".
                    if (list.get(i1 - 2).reportText.reportid.equals(App.ctx.getUserId_2()) && taskDetailActivity.taskDetailEntity != null) {
                        if (!taskDetailActivity.taskDetailEntity.taskprogress.equals("100%")) {
                            Log.e("000000000", "222222");
                            Intent intent = new Intent(taskDetailActivity, ProgressReportActivity.class);
                            intent.putExtra("percent", taskDetailActivity.taskDetailEntity.taskprogress);
                            intent.putExtra("taskNo", taskDetailActivity.taskDetailEntity.taskno);
                            intent.putExtra("isSummary", false);
                            intent.putExtra("isModify", true);
                            intent.putExtra("reportText", list.get(i1 - 2).reportText);
                            ArrayList<AttachEntity> arrayList = new ArrayList<AttachEntity>();
                            // Collects the attachment items after the clicked report up to the
                            // next report or the end of the list. For example, with [R, A, A, R]
                            // and a click on index 0, it gathers indices 1 and 2.
                            for (int ind = 1; ind + i1 - 2 < list.size() && !list.get(ind + i1 - 2).isReportText; ind++) {
                                arrayList.add(list.get(ind + i1 - 2).attachmentBean.toEventSurveyEntity());
                            }
                            // The extra is left out when the report has no attachments.
                            if (arrayList.size() != 0) {
                                intent.putParcelableArrayListExtra("attachment", arrayList);
                            }

                            startActivity(intent);
                        }
                    }
                }
            }
        });
	}

	private void initData() {
		getDataFromService();
	}

	/**
	 * desc: 取得任务汇报进展情况列表
	 */
	private void getDataFromService() {
		// The dialog is shown before the request, and each outcome (failure, empty body, parse
		// error or success) dismisses it.
		initProgress("正在获取数据...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SharedPreferences preferences = taskDetailActivity
				.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// Missing preference values are sent as empty strings.
		params.addBodyParameter("userid",
				preferences.getString("userId", ""));
		params.addBodyParameter("orgno",
				preferences.getString("orgNo", ""));
		params.addBodyParameter("taskno", taskDetailActivity.taskNo);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getTaskReportProgressList"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TaskProgress", responseInfo.result);
						parseResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(taskDetailActivity,
								R.string.request_failed, Toast.LENGTH_SHORT)
								.show();
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * desc: 解析返回的任务汇报进展情况信息
	 * 
	 * @param json
	 */
	private void parseResponse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// The list is cleared before "rows" is read, so a response without "rows" throws
				// here, and the catch shows an empty list.
				list.clear();
				JSONArray dataList = jsonObject.getJSONArray("rows");

				for (int i = 0; i < dataList.length(); i++) {
					JSONObject jo = dataList.getJSONObject(i);
					TaskReportText reportText = new TaskReportText();
					reportText.reportno = jo.optString("reportno", "");
					reportText.reportid = jo.optString("reportid", "");
					reportText.reportname = jo.optString("reportname", "");
					reportText.reportcontent = jo.optString("reportcontent", "");
					reportText.reporthour = jo.optString("reporthour", "");
					reportText.reportprogress = jo.optString("reportprogress", "");
					// 增加ShortTime处理
					String shorttime = jo.optString("reporttime", "");
					if (shorttime != null && shorttime.length() >= 10) {
						shorttime = shorttime.substring(0, 10);
					}
					reportText.reporttime = shorttime;
					TaskReportItem taskReportItem = new TaskReportItem();
					taskReportItem.isReportText = true;
					taskReportItem.reportText = reportText;
					list.add(taskReportItem);
					// Attachments are parsed with fastjson into AttachmentBean objects and
					// appended right after their report, keeping the order the click handler
					// needs.
					if (jo.has("attachments")) {
						JSONArray atts = jo.optJSONArray("attachments");
						if (atts != null && atts.length() > 0) {
							String str = atts.toString();
							ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON
									.parseArray(str, AttachmentBean.class);
							for (int k = 0; k < tmpList.size(); k++) {
								TaskReportItem ti = new TaskReportItem();
								ti.isReportText = false;
								ti.attachmentBean = tmpList.get(k);
								list.add(ti);
							}
						}
					}
				}

				adapter.setObjects(list);
				progressDialog.dismiss();
				praseDataFinish = true;
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse error the adapter still gets whatever items were added before the
				// exception.
				adapter.setObjects(list);
				progressDialog.dismiss();
				Toast.makeText(taskDetailActivity,
						R.string.request_failed, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			progressDialog.dismiss();
			Toast.makeText(taskDetailActivity,
					R.string.request_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole list from the server, replacing the current items.
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
	}

}
