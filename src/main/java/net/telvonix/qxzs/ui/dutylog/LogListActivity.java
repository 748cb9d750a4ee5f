/*
 * Lists the org and program entries that have duty logs, and opens LogDetailActivity for the
 * tapped entry. When launched through launchWithOrgList, the passed list is shown without a
 * request. Otherwise, and on every pull-to-refresh, getLogList fetches the list from the server.
 * Load-more is disabled.
 */
package net.telvonix.qxzs.ui.dutylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.http.entity.response.LogOrgItem;
import net.telvonix.qxzs.http.util.parser.ParseCallback;
import net.telvonix.qxzs.http.util.request.DutyLogReqUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.Utils;

public class LogListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * This is the extra key that launchWithOrgList writes and onCreate reads.
     */
    private static final String ORG_LIST = "org_list";
    private XListView logListView;
    private LogListAdapter listAdapter;
    private CustomProgressDialog progress;
    private DutyLogReqUtil logReqUtil;

    public static void launchWithOrgList(Context context, ArrayList<LogOrgItem> logInfos) {
        Intent intent = new Intent(context, LogListActivity.class);
        intent.putParcelableArrayListExtra(ORG_LIST, logInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loglist_layout);
        initView();
        ArrayList<LogOrgItem> orgItemArrayList = getIntent().getParcelableArrayListExtra(ORG_LIST);
        // No list in the intent means the screen must fetch one itself.
        if (orgItemArrayList == null) {
            getLogList();
        } else {
            listAdapter.setLogOrgItems(orgItemArrayList);
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.dutylog_list_title);
        headerLayout.showLeftBackButton();
        logListView = (XListView) findViewById(R.id.log_listview);
        logListView.setPullRefreshEnable(true);
        // Load-more is off, which is why onLoadMore has an empty body.
        logListView.setPullLoadEnable(false);
        listAdapter = new LogListAdapter();
        logListView.setAdapter(listAdapter);
        logListView.setOnItemClickListener(this);
        logListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        getLogList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 请求运行日志列表
     */
    private void getLogList() {
        if (progress == null) {
            progress = new CustomProgressDialog(this);
        }
        progress.show();
        if (logReqUtil == null) {
            logReqUtil = new DutyLogReqUtil();
        }
        logReqUtil.getLogOrgList(new ParseCallback<List<LogOrgItem>>() {
            @Override
            public void complete(Exception e, List<LogOrgItem> result) {
                // loadFinish runs first so both the dialog and the pull-refresh indicator stop on
                // success and on failure.
                loadFinish();
                if (e == null) {
                    listAdapter.setLogOrgItems(result);
                } else {
                    Utils.showCustomToast(LogListActivity.this, R.string.request_failed);
                }
            }
        });
    }

    private void loadFinish() {
        // progress is never null here, because getLogList creates it before sending the request.
        progress.dismiss();
        logListView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is shifted down by one before the lookup, so row 1 maps to item 0. The
        // detail screen opens only when getItem returns a non-null item.
        LogOrgItem lodOrgItem = (LogOrgItem) listAdapter.getItem(i - 1);
        if (lodOrgItem != null) {
            LogDetailActivity.launchLogDetailActivity(this, lodOrgItem.ORG_NO,
                    lodOrgItem.PGM_ID, lodOrgItem.PGM_NAM);
        }
    }
}
