/*
 * Lists phone devices in pages of 20 from the getDeviceList action, with pull-to-refresh and
 * load-more on an XListView. page and searchText are the shared state. onRefresh resets page to 1,
 * onLoadMore increments it, and loadData sends both. Page 1 replaces the rows, later pages append
 * to them. The search box is read only when page 1 loads, so later pages keep the query the
 * current list was built with. A tapped row is passed whole to DeviceDetailActivity as the
 * DeviceItem extra.
 */
package net.telvonix.qxzs.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * Function: 手机设备管理 — the phones bound to the company's users, searchable by user name; a row
 * opens DeviceDetailActivity.
 */
public class DeviceActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Response of getDeviceList. total is the full row count as a string and controls paging.
     */
    public static class DeviceListResp {
        public String result;
        public String total;
        public List<DeviceItem> rows;
    }

    private static final int LIMIT = 20;
    private XListView listView;
    private ClearEditText search_content;
    /**
     * One-based page number last requested, or the one being requested.
     */
    private int page = 1;
    /**
     * Query sent with every page of the current list. It is set only when page 1 loads.
     */
    private String searchText = "";

    private IBaseAdapter<DeviceItem> adapter = new IBaseAdapter<DeviceItem>() {
        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_list, parent, false);
            }
            DeviceItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.text_dec)).setText(item.usrname);
            ((TextView) convertView.findViewById(R.id.text_state)).setText(item.status.contains("1") ? "已绑定" : "已解绑");
            ((TextView) convertView.findViewById(R.id.text_loc)).setText(("A".equals(item.platform) ? "Android " : "iOS ") + item.mbno);
            ((TextView) convertView.findViewById(R.id.text_user)).setText(item.orgname);
            ((TextView) convertView.findViewById(R.id.text_date)).setText(item.logintime);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("手机设备管理");
        // The shared report-list layout has a tab bar that this screen hides.
        findViewById(R.id.tablayout).setVisibility(View.GONE);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports that more rows exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes. Position 3 opens item 2, and
                // position 0 opens nothing.
                DeviceItem item = position > 0 ? adapter.getItem(position - 1) : null;
                if (item != null) {
                    Intent intent = new Intent(mActivity, DeviceDetailActivity.class);
                    intent.putExtra("DeviceItem", item);
                    startActivity(intent);
                }
            }
        });
        onRefresh();
    }

    private void loadData() {
        showProgressDialog(R.string.loading_data);
        RequestParams params = App.ctx.getParams_2();
        if (page == 1) {
            searchText = search_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));
        ActionRequestUtil.post("getDeviceList", params, DeviceListResp.class, new ParseCallback<DeviceListResp>() {
            @Override
            public void complete(Exception e, DeviceListResp resp) {
                closeProgressDialog();
                // Both indicators are stopped whatever the outcome, so neither keeps spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e != null) {
                    // On failure the counter steps back, so the next load-more asks for the same
                    // page again. Page 1 stays 1.
                    if (page > 1) page--;
                    toast(e.getMessage());
                } else if ("success".equals(resp.result)) {
                    if (page == 1) {
                        // A first page replaces any earlier rows, which also drops results of a
                        // previous query.
                        adapter.setObjects(resp.rows);
                    } else {
                        adapter.addObjects(resp.rows);
                    }
                    // Load-more stays on while the rows fetched so far are fewer than total. For
                    // example, with total 45, page 2 gives 40 < 45 so it stays on, and page 3
                    // gives 60 so it is turned off.
                    listView.setPullLoadEnable(page * LIMIT < Integer.valueOf(resp.total));
                } else {
                    if (page > 1) page--;
                    toast("数据错误");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, which also re-reads the search box.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, and loadData steps it back if the request
        // fails.
        page++;
        loadData();
    }
}
