/*
 * Shows a row of tabs over a pull-to-refresh list. Each tab maps by index to a type code: the
 * first seven request year-and-count rows from getExternalProjectData, and the last (dwcl) pages
 * through individual projects from getExternalProjectList, twenty rows at a time. onResume and tab
 * changes both go through onRefresh, which resets page to 1 and picks the request from the current
 * type. Each parser hands its rows to a single ExternalProjectHomeAdapter together with a mode
 * constant that selects the row layout. Tapping a row opens the project list for a count row, or
 * the project detail for a dwcl row.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

/**
 * 类描述：外委工程主页面
 */
public class ExternalProjectHomeActivity extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.xlistview_external_project_home)
    XListView listview;
    @InjectView(R.id.tablayout_external_project_home)
    TabLayout tabLayout;

    /**
     * The two arrays are parallel: the selected tab's index picks the type code sent to the
     * server, so they must keep the same length and order. The last entry, dwcl, switches the
     * screen to the paged project list.
     */
    private static final String[] tab_arr = new String[]{"#1", "#2", "#3", "#4", "#5", "长期外委", "临时外委", "待我处理"};
    private static final String[] type_arr = new String[]{"00", "01", "02", "03", "04", "05", "06", "dwcl"};

    private ExternalProjectHomeAdapter adapter;
    // dwcl：待我处理（显示具体某个外委项目列表）   其他的：汇总计数
    private String type = type_arr[0];
    /**
     * Used only in dwcl mode. The summary request sends no page, and pull-load stays off in that
     * mode.
     */
    private int page = 1;

    /**
     * These keep the last rows of each mode so that a click can map a list position back to a
     * pkvalue. The adapter is given these same list objects.
     */
    private List<ExternalProjectDataBean.RowsBean> list_type_1 = new ArrayList<>();
    private List<ExternalProjectListBean.RowsBean> list_type_wait_solve = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_project_home);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume also covers the first display, because onResume
        // follows onCreate.
        onRefresh();
    }

    private void initView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("外委工程");
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalProjectSearchActivity.goActivity(mActivity);
            }
        });
        // Tabs are added in array order, so a tab's position equals its index in type_arr.
        for (String tabname : tab_arr) {
            tabLayout.addTab(tabLayout.newTab().setText(tabname));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The new position indexes type_arr, and onRefresh then reloads from page 1 with
                // the matching request.
                type = type_arr[tabLayout.getSelectedTabPosition()];
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        listview.setPullRefreshEnable(true);
        // Load-more starts off. Only a dwcl response turns it on, and only while fewer rows than
        // total have arrived.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setAdapter(adapter = new ExternalProjectHomeAdapter(mActivity));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The code takes list position 1 as data index 0, so position 3 reads the third
                // row. A dwcl row opens its detail by pkvalue. A count row opens the project list,
                // passing the selected tab's label and the row's pkvalue.
                if (type.equals(type_arr[type_arr.length - 1])) { // 待我处理（显示具体某个外委项目列表）
                    // Positions past the last data row are ignored.
                    if (i - 1 < list_type_wait_solve.size()) {
                        ExternalProjectListBean.RowsBean bean = list_type_wait_solve.get(i - 1);
                        ExternalProjectDetailActivity.goActivity(mActivity, bean.pkvalue);
                    }
                } else {
                    if (i - 1 < list_type_1.size()) {
                        ExternalProjectDataBean.RowsBean bean = list_type_1.get(i - 1);
                        ExternalProjectListActivity.goActivity(mActivity, tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString(), bean.pkvalue);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A summary tab also switches pull-load off, so a count list never pages. In the dwcl
        // branch, parseExternalProjectList decides whether load-more is on.
        if (type.equals(type_arr[type_arr.length - 1])) { // 待我处理（显示具体某个外委项目列表）
            getExternalProjectList();
        } else {
            listview.setPullLoadEnable(false);
            getExternalProjectData();
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request. If the request fails, the dwcl callbacks lower it
        // again so the next attempt asks for the same page. Example: page 2 is loaded, load-more
        // sets 3, the request fails, page drops back to 2, and the next load-more asks for 3
        // again. Testing the last tab's position is the same as testing for dwcl, since both are
        // the last entry of their arrays.
        page++;
        if (tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1) { // 待我处理（显示具体某个外委项目列表）
            getExternalProjectList();
        } else {
            getExternalProjectData();
        }
    }

    private void getExternalProjectData() {
        // Each request shows a progress dialog. Both callbacks close it together with the list's
        // refresh and load-more indicators.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // type is the current tab's code, one of 00 to 06 on this path.
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getExternalProjectData", false), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        parseExternalProjectData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * A fastjson error is caught and leaves bean null, which falls through to the parse-failure
     * toast. On success the whole row list is replaced rather than appended, because summary data
     * is never paged.
     */
    private void parseExternalProjectData(String result) {
        ExternalProjectDataBean bean = null;
        try {
            bean = JSON.parseObject(result, ExternalProjectDataBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (bean != null && bean.result.equals("success")) {
            // The adapter receives this same list object, so list_type_1 and the rows on screen
            // stay in step for click lookups.
            list_type_1 = bean.rows;
            adapter.setObjects(list_type_1, ExternalProjectHomeAdapter.TYPE_1);
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    private void getExternalProjectList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // The filter fields are sent empty and pkvalue carries dwcl. page and limit 20 choose
        // which block of rows is returned.
        params.addBodyParameter("projectname", "");
        params.addBodyParameter("teamname", "");
        params.addBodyParameter("planstarttime", "");
        params.addBodyParameter("planendtime", "");
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("pkvalue", "dwcl");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getExternalProjectList", false), params,
                new RequestCallBack<String>() {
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
                        // Rolls the page back so a failed load-more retries the same number. Page
                        // 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        toast(R.string.request_failed);
                    }
                });
    }

    private void parseExternalProjectList(String result) {
        ExternalProjectListBean bean = null;
        try {
            bean = JSON.parseObject(result, ExternalProjectListBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (bean != null && bean.result.equals("success")) {
            // Page 1 replaces the accumulated rows; later pages append to them.
            if (page == 1) {
                list_type_wait_solve.clear();
            }
            list_type_wait_solve.addAll(bean.rows);
            adapter.setObjects(list_type_wait_solve, ExternalProjectHomeAdapter.TYPE_WAIT_SOLVE);

            // Load-more stays on while fewer rows are held than total. Example: with total "45",
            // pages 1 and 2 give 40 rows and 40 < 45 keeps it on. Page 3 adds 5 rows, 45 < 45 is
            // false, and it turns off.
            listview.setPullLoadEnable(list_type_wait_solve.size() < Integer.valueOf(bean.total));
        } else {
            // A failed parse undoes the page increment in the same way as a network failure.
            if (page > 1) {
                page--;
            }
            toast(R.string.parse_data_failed);
        }
    }
}
