/*
 * Shows hazard rectification forms in a pull-to-refresh list filtered by tab and search text, and
 * opens the form screen for a new form or a tapped row. A refresh resets page to 1 and replaces
 * the rows, load-more bumps page and appends, and a failed load of a later page steps page back so
 * the next load-more retries it. The list object is shared with DngListAdapter, which redraws when
 * notifyDataSetChanged is called after each successful reply.
 */
package net.telvonix.qxzs.ui.dng.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.dng.info.DngInfoActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * 隐患整改单列表: tabs pick the type sent to getDNGList, rows come in pages of LIMIT.
 */
public class DngListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * typeDescs and types are parallel: the tab at position i shows typeDescs[i] and sends
     * types[i], so the third tab (all forms) sends "0"; both arrays must keep the same length and
     * order.
     */
    private String[] typeDescs = {"我的待办", "我的已办", "所有单据"};
    private String[] types = {"1", "2", "0"};
    private static final String LIMIT = "20";

    private XListView listView;
    private ClearEditText search_content;
    private DngListAdapter adapter;
    private List<DngListBean> list = new ArrayList<>();
    /**
     * Starts as the first tab's type, matching the tab TabLayout selects by default when tabs are
     * added.
     */
    private String type = types[0];
    private int page = 1;
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("隐患整改单");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DngInfoActivity.jumpAddDngActivity(mActivity, null, false);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        for (String desc : typeDescs) {
            tabLayout.addTab(tabLayout.newTab().setText(desc));
        }
        // Switching tabs sets type and reloads from page 1; reselecting the current tab does
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                type = types[tab.getPosition()];
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        search_content = (ClearEditText) findViewById(R.id.search_content);
        findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only once a reply shows the server holds more rows
        // than the list does.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter = new DngListAdapter(mActivity, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header.
                if (position > 0 && list.size() > 0) {
                    // Rows start at list index 0, one below their list position; the last argument
                    // is true only when the row's WF_STA is "编辑" (edit).
                    DngListBean bean = list.get(position - 1);
                    DngInfoActivity.jumpAddDngActivity(mActivity, bean.PK_VALUE, "编辑".equals(bean.WF_STA));
                }
            }
        });
    }

    /**
     * Android also calls this right after onCreate, so the first page is requested here; onCreate
     * itself loads nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Comes back from the form or the workflow with the list reloaded.
        onRefresh();
    }

    private void loadData() {
        showProgressDialog(R.string.loading_data);
        // The search box is read only for page 1, so typing new text and then loading more still
        // pages through the earlier query.
        if (page == 1) {
            searchText = search_content.getText().toString();
        }
        ActionRequestUtil.getDNGList(searchText, type, String.valueOf(page), LIMIT,
                DngListResp.class, new ParseCallback<DngListResp>() {
                    @Override
                    public void complete(Exception e, DngListResp resp) {
                        closeProgressDialog();
                        // Both indicators are stopped on every outcome so neither keeps spinning.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e != null) {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again; page 1 is never lowered.
                            if (page > 1) page--;
                            toast(e.getMessage());
                        } else if ("success".equals(resp.result)) {
                            if (page == 1) {
                                // Page 1 replaces the rows, so a new tab or search drops the old
                                // ones; later pages append.
                                list.clear();
                            }
                            list.addAll(resp.rows);
                            // Compares rows held to the server total: with total "45", 40 rows
                            // after page 2 keep load-more on, and 45 after page 3 turn it off.
                            listView.setPullLoadEnable(list.size() < Integer.valueOf(resp.total));
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page > 1) page--;
                            toast("数据错误");
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }
}
