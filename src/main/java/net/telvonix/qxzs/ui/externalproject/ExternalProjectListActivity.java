/*
 * Shows a paged list of external project records fetched by POST, 20 rows per page. The creator of
 * a record whose status code is "00" can delete it with a long press. Launch extras set the title
 * and the pkvalue sent with each query, and the search screen also passes four filter fields.
 * Every onResume, pull-to-refresh and successful delete restarts at page 1, while load-more asks
 * for the next page and rolls the counter back if that page fails. Parsed rows build up in
 * adapterList, which is handed to the adapter, and a tap opens the detail screen for the row's
 * pkvalue.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外委工程列表界面
 */
public class ExternalProjectListActivity extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.xlistview_external_project_list)
    XListView listview;

    private String title;
    private String pkvalue;

    /**
     * Rows from every page loaded so far. The list is cleared only when a page-1 response parses
     * successfully, so a failed refresh keeps the old rows on screen.
     */
    private List<ExternalProjectListBean.RowsBean> adapterList = new ArrayList<>();
    private ExternalProjectListAdapter mAdapter;
    /**
     * One-based page number sent to the server; the failure paths keep it in step with the last
     * page that actually loaded.
     */
    private int page = 1;

    /**
     * Status code, as returned by SplitUtil.getIdBy1, that a record must have before its creator
     * may delete it.
     */
    private static final CharSequence STATE_EDIT = "00";
    /**
     * Search filters sent with every list request. They stay unset when the screen is opened
     * without them, and onRefresh sets them to empty strings.
     */
    private String projectname;
    private String teamname;
    private String planstarttime;
    private String planendtime;

    /**
     * Opens the list without search filters, so initData leaves the four filter fields unset.
     */
    public static void goActivity(Activity activity, String title, String pkvalue) {
        Intent intent = new Intent(activity, ExternalProjectListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    /**
     * Opens the list with search filters. initData reads all four filters only when the
     * projectname extra is present.
     */
    public static void goActivity(Activity activity, String title, String pkvalue, String projectname, String teamname, String planstarttime, String planendtime) {
        Intent intent = new Intent(activity, ExternalProjectListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("projectname", projectname);
        intent.putExtra("teamname", teamname);
        intent.putExtra("planstarttime", planstarttime);
        intent.putExtra("planendtime", planendtime);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_project_list);
        ButterKnife.inject(this);
        initData();
        initView();
    }

    /**
     * Reloads page 1 every time the screen comes to the foreground, which also covers the first
     * load after onCreate. Unlike onRefresh, this keeps the search filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getExternalProjectList();
    }

    private void initData() {
        // The shown title is the passed title plus a fixed suffix; the search screen passes "查询"
        // here.
        title = getIntent().getStringExtra("title") + "记录";
        pkvalue = getIntent().getStringExtra("pkvalue");

        if(getIntent().hasExtra("projectname")){
            projectname = getIntent().getStringExtra("projectname");
            teamname = getIntent().getStringExtra("teamname");
            planstarttime = getIntent().getStringExtra("planstarttime");
            planendtime = getIntent().getStringExtra("planendtime");
        }
    }


    private void initView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);

        // Load-more starts disabled. parseExternalProjectList turns it on only while fewer rows
        // than the server's total have been loaded.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        mAdapter = new ExternalProjectListAdapter(this);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indices here, so position 1 maps to the
                // first row. A null item opens nothing.
                ExternalProjectListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    ExternalProjectDetailActivity.goActivity(ExternalProjectListActivity.this, bean.pkvalue);
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Always consumes the long press, whether or not a delete dialog appears.
                deleteItem(position);
                return true;
            }
        });
    }

    /**
     * Offers deletion only when the row's iscreator is "Y" and its status code equals STATE_EDIT;
     * otherwise the long press does nothing. Confirming the dialog sends the delete request for
     * the row's pkvalue.
     */
    private void deleteItem(int position) {
        if (position - 1 < adapterList.size()) {
            final ExternalProjectListBean.RowsBean bean = adapterList.get(position - 1);
            if (TextUtils.equals(bean.iscreator, "Y")
                    && TextUtils.equals(SplitUtil.getIdBy1(bean.status), STATE_EDIT)) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定删除该单据？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteExternalProjectItem(bean.pkvalue);
                            }
                        }).setNegativeButton("否", null).show();
            }
        }
    }

    /**
     * Posts the delete using the base params from App.ctx plus the record's pkvalue. The progress
     * dialog closes on both success and failure, and a network failure only shows a toast.
     */
    private void deleteExternalProjectItem(String pkvalue) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteExternalProjectItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("", "result = " + responseInfo.result);
                parseDeleteExternalProjectItem(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.netnotavaliable);
            }
        });
    }

    /**
     * Anything other than result "success" counts as failure, including unparseable JSON, which
     * leaves result empty. On failure the server's msg is shown, or a generic data-error string
     * when msg is empty. On success the list reloads through onRefresh, which also drops any
     * search filters.
     */
    private void parseDeleteExternalProjectItem(String resultJson) {
        String result = "";
        String msg = "";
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
        } else { //成功刷新数据
            onRefresh();
        }
    }

    /**
     * Pull-to-refresh restarts at page 1 and clears the four search filters, so refreshing a
     * search result shows the unfiltered list for pkvalue.
     */
    @Override
    public void onRefresh() {
        page = 1;
        clearSearchData();

        getExternalProjectList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getExternalProjectList();
    }

    private void clearSearchData() {
        projectname = "";
        teamname = "";
        planstarttime = "";
        planendtime = "";
    }

    /**
     * Sends user id, org number, the four filters, page, a page size of 20 and pkvalue. Both
     * callbacks close the progress dialog and stop the list's refresh and load-more indicators
     * before handling the outcome.
     */
    private void getExternalProjectList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("projectname", projectname);
        params.addBodyParameter("teamname", teamname);
        params.addBodyParameter("planstarttime", planstarttime);
        params.addBodyParameter("planendtime", planendtime);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("pkvalue", pkvalue);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getNewExternalProjectList", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                parseExternalProjectList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Undoes onLoadMore's increment. For example, a failed page 3 leaves page at 2, so
                // the next load-more asks for page 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * A fastjson parse error leaves bean null and falls into the failure branch. On success, page
     * 1 replaces adapterList and later pages append to it. Load-more stays enabled while the
     * loaded count is below total: with total "45", pages bring the count to 20, 40 and then 45,
     * which turns load-more off after page 3.
     */
    private void parseExternalProjectList(String result) {
        ExternalProjectListBean bean = null;
        try {
            bean = JSON.parseObject(result, ExternalProjectListBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (bean != null && bean.result.equals("success")) {
            if (page == 1) {
                adapterList.clear();
            }
            adapterList.addAll(bean.rows);
            mAdapter.setObjects(adapterList);
            listview.setPullLoadEnable(adapterList.size() < Integer.valueOf(bean.total));
        } else {
            if (page > 1) {
                page--;
            }
            toast(R.string.parse_data_failed);
        }
    }

}
