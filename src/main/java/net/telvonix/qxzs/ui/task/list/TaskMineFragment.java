/*
 * Lists tasks of one category, fetched 20 at a time by POST from getNewTaskList and shown through
 * TaskHomeAdapter in a pull-to-refresh XListView. The page counter, the search text frozen at page
 * one and the accumulated rows are shared by the fetch, the parser and the click handlers. Resume,
 * the search icon, a tab change, pull-down and a successful delete all go through onRefresh and
 * restart at page one; load-more reuses the current counter. A tap opens the task in
 * TaskDetailActivity, and a long press on a deletable task confirms, deletes it on the server and
 * reloads.
 */
package net.telvonix.qxzs.ui.task.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.TaskEntity;
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.task.TaskDetailActivity;
import net.telvonix.qxzs.ui.task.TaskHomeAdapter;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMineFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Category sent as type; initData replaces it with the "type" argument, and it is parsed with
     * Integer.valueOf for the adapter, so it must be a numeric string.
     */
    private String type = "1";
    private String date;
    private String cstno;

    private XListView xListView;
    private TaskHomeAdapter mAdapter;
    private TabLayout tabLayout;
    private View view;
    private ClearEditText clearEditText;

    private ImageView search_img;

    /**
     * Values for type; TYPE_WAIT_HANDLE also hides the status tabs and sends an empty subtype.
     */
    public static final String TYPE_WAIT_TOTAL = "0"; // 工作任务总览
    public static final String TYPE_WAIT_HANDLE = "1"; // 待处理工作
    public static final String TYPE_RELATIVE = "2"; // 我相关的
    public static final String TYPE_CREATE = "3"; // 我创建的
    /**
     * Next page to request; onRefresh resets it to 1 and parseResponse advances it after each
     * parsed page.
     */
    private int page = 1;
    /**
     * Query sent with every page; it is read from the search box only when page is 1, so later
     * pages keep the first page's query even if the box is edited.
     */
    private String searchText = "";

    private static final int STATUS_DOING = 0; //待执行
    private static final int STATUS_DONE = 1; //已执行
    /**
     * Sub-status chosen by the tabs and sent as subtype.
     */
    private int handlestatus = STATUS_DOING;


    public static TaskMineFragment getInstance(String type) {
        TaskMineFragment fragment = new TaskMineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also carries date and cstno, which initData reads and every request sends as filters.
     */
    public static TaskMineFragment getInstance(String type, String date, String cstno) {
        TaskMineFragment fragment = new TaskMineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("date", date);
        bundle.putString("cstno", cstno);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_mine, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initView reads type to set tab visibility and to build
        // the adapter.
        initData();
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one on every resume, including the first display and every return from
        // another screen.
        onRefresh();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = getArguments().getString("type");
            // Empty or missing date and cstno become "", so the request does not send the text
            // "null" built by string concatenation.
            date = TextUtils.isEmpty(bundle.getString("date")) ? "" : bundle.getString("date");
            cstno = TextUtils.isEmpty(bundle.getString("cstno")) ? "" : bundle.getString("cstno");
        }
    }

    private void initView() {
        search_img = (ImageView) view.findViewById(R.id.search_img);
        clearEditText = (ClearEditText) view.findViewById(R.id.search_content);

        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        handlestatus = STATUS_DOING;
                        onRefresh();
                        break;
                    case 1:
                        handlestatus = STATUS_DONE;
                        onRefresh();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.setVisibility(type.equals(TYPE_WAIT_HANDLE) ? View.GONE : View.VISIBLE);

        xListView = (XListView) view.findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off; parseResponse turns it on while fewer rows than the server total
        // are loaded.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        mAdapter = new TaskHomeAdapter(getActivity(), 0, Integer.valueOf(type));
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                // List positions are offset by one from rows, so i - 1 picks the tapped task.
                intent.putExtra("TaskEntity", rows.get(i - 1));
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });

        // 长按删除
        xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


                // Position 0 and an empty list are ignored, and only tasks whose candelete is "Y"
                // get the dialog. Returning true marks the long press as handled.
                if (position > 0 && rows.size() > 0) {
                    final TaskEntity bean = rows.get(position - 1);
                    if (bean.candelete.equals("Y")) {
                        new AlertDialog.Builder(getActivity()).setMessage("是否删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteTaskItem(rows.get(position - 1).taskno);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page is already advanced after each successful parse
        getDataFromService();
    }


    private void getDataFromService() {
        // The dialog is closed in both callbacks, and stopRefresh and stopLoadMore end whichever
        // list indicator started this request.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("date", "" + date);
        params.addBodyParameter("cstno", "" + cstno);
        params.addBodyParameter("subtype", type.equals(TYPE_WAIT_HANDLE) ? "" : "" + handlestatus);
        if (page == 1) {
            searchText = clearEditText.getText().toString();
        }
        params.addBodyParameter("search", searchText);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getNewTaskList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                toast(R.string.netnotavaliable);
            }
        });

    }

    /**
     * Tasks accumulated across loaded pages; cleared only when page 1 is parsed, and read by the
     * tap and long-press handlers.
     */
    private List<TaskEntity> rows = new ArrayList<>();

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // total is the server's full row count; a missing or non-numeric value throws
                // here, after page one already cleared rows, leaving the list empty and page
                // unchanged.
                int total = Integer.parseInt(jsonObject.optString("total"));
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    TaskEntity infoBean = new TaskEntity();
                    infoBean.taskno = itemObject.optString("taskno");
                    infoBean.tasktitle = itemObject.optString("taskcontent");
                    infoBean.taskplanstarttime = itemObject.optString("taskplanstarttime");
                    infoBean.taskplanendtime = itemObject.optString("taskplanendtime");
                    infoBean.taskcreator = itemObject.optString("taskcreator");
                    infoBean.taskexecutor = itemObject.optString("taskexecutor");
                    infoBean.taskdegree = itemObject.optString("taskdegree");
                    infoBean.taskprogress = itemObject.optString("taskprogress");
                    infoBean.taskprogress = itemObject.optString("taskprogress");
                    infoBean.taskstatus = itemObject.optString("taskstatus");
                    infoBean.groupid = itemObject.optString("groupid");
                    infoBean.candelete = itemObject.optString("candelete");

                    infoBean.taskcreatorid = itemObject.optString("taskcreatorid");
                    infoBean.taskexecutorid = itemObject.optString("taskexecutorid");
                    if (itemObject.has("taskapprovestatus")) {
                        infoBean.taskapprovestatus = itemObject.optString("taskapprovestatus", "");
                    }
                    if (itemObject.has("todolistno")) {
                        infoBean.todolistno = itemObject.optString("todolistno", "");
                    }
                    rows.add(infoBean);
                }
                // Example: with total 45, pages one and two leave 20 and 40 rows and keep
                // load-more on; page three brings the count to 45 and turns it off. page then
                // points at the next page to fetch.
                xListView.setPullLoadEnable(rows.size() >= total ? false : true);
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so the adapter shows whatever rows holds at that
            // point.
            mAdapter.setList(rows, handlestatus, Integer.valueOf(type));
        }
    }

    /**
     * Sends the task number as pkvalue; any server reply, success or not, goes to
     * parseDeleteTaskItem.
     */
    private void deleteTaskItem(String taskno) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", taskno);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteTaskItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("", "result = " + responseInfo.result);
                parseDeleteTaskItem(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.netnotavaliable);
            }
        });

    }

    /**
     * Success requires result to equal "success". Anything else, including unparseable JSON that
     * leaves result empty, shows msg, or the data_error text when msg is empty. On success the
     * list reloads from page one, so the deleted task disappears.
     */
    private void parseDeleteTaskItem(String resultJson) {
        String result = "", msg = "";
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            result = jsonObject.optString("result");
            msg = jsonObject.optString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.equals(result, "success")) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.data_error);
            }
            toast(msg);
        } else {
            onRefresh();
        }
    }
}
