/*
 * Lists device ledger entries filtered by the search text, unit number and profession number
 * passed in the launching Intent. Rows are loaded 20 per page by POST to "getNewDeviceLedgerList",
 * and a tapped row opens its detail screen. goActivity is the entry point. onCreate injects the
 * views, reads the extras, sets up the list and requests page 1. Loaded rows build up in list,
 * which is cleared on page 1 and handed to the adapter after each success. A failed later page
 * steps page back by one, so a retry asks for the same page.
 */
package net.telvonix.qxzs.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class DeviceLedgerListActivity_New extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(R.id.headerLayout)
    HeaderLayout mHeaderLayout;
    private int page = 1;
    private DeviceLedgerListAdapter_New mAdapter;
    /**
     * All rows loaded so far across pages; the load-more check compares its size with the server
     * total.
     */
    private List<DeviceLedgerListBean.DeviceLedgerItem> list = new ArrayList<>();


    @InjectView(R.id.xlistview)
    XListView xlistview;
    /**
     * The three filters are read once from the Intent and sent with every request. getStringExtra
     * yields null for a missing extra.
     */
    private String searchstr;
    private String unitno;
    private String professionno;

    /**
     * @param activity
     * @param searchstr    搜索关键字
     * @param unitno       机组号
     * @param professionno 专业号
     */
    public static void goActivity(Activity activity, String searchstr, String unitno, String professionno) {
        Intent intent = new Intent(activity, DeviceLedgerListActivity_New.class);
        intent.putExtra("searchstr", searchstr);
        intent.putExtra("unitno", unitno);
        intent.putExtra("professionno", professionno);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ledger_list_new);
        // The injection has to follow setContentView so the ids resolve; initHeaderView then uses
        // the injected xlistview.
        ButterKnife.inject(this);
        // The extras must be read before onRefresh so the first request carries the filters.
        initData();
        initHeaderView();
        onRefresh();
    }

    private void initData() {
        Intent intent = getIntent();
        searchstr = intent.getStringExtra("searchstr");
        unitno = intent.getStringExtra("unitno");
        professionno = intent.getStringExtra("professionno");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("设备台账");
        xlistview.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only once a response shows more rows than have
        // been loaded.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(this);
        xlistview.setAdapter(mAdapter = new DeviceLedgerListAdapter_New());

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter index is position minus one. Taps whose shifted index is at or
                // beyond the loaded count are ignored.
                if (position - 1 < list.size()) {
                    DeviceLedgerListBean.DeviceLedgerItem bean = mAdapter.getItem(position - 1);
                    // The row's pkvalue is the key that the detail screen receives.
                    DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(mActivity, bean.pkvalue);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNewDeviceLedgerList();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getNewDeviceLedgerList();
    }

    private void getNewDeviceLedgerList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("search", searchstr);
        params.addBodyParameter("unitno", unitno);
        params.addBodyParameter("professionno", professionno);
        params.addBodyParameter("page", String.valueOf(page));
        // This hard-coded page size matches the 20 rows a page is expected to add.
        params.addBodyParameter("limit", "20");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getNewDeviceLedgerList", false), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        xlistview.stopRefresh();
                        xlistview.stopLoadMore();
                        parseGetNewDeviceLedgerList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Page 1 stays at 1. A later page steps back so the next load-more retries
                        // it.
                        if (page > 1) {
                            page -= 1;
                        }
                        closeProgressDialog();
                        xlistview.stopRefresh();
                        xlistview.stopLoadMore();
                        Utils.showCustomToast(mActivity, "请求服务器失败");
                    }
                });
    }

    private void parseGetNewDeviceLedgerList(String result) {
        DeviceLedgerListBean bean = null;
        try {
            // A parse failure leaves bean null, which is handled the same way as a non-success
            // result below.
            bean = JSON.parseObject(result, DeviceLedgerListBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        if (bean != null && bean.result.equals("success")) {
            if (page == 1) {
                // Only a refresh discards the earlier rows; later pages add to them.
                list.clear();
            }
            list.addAll(bean.rows);
            mAdapter.setObjects(list);
            // For example, with total "45": after page 3 the list holds 45 rows, 45 < 45 is false,
            // and load-more turns off.
            xlistview.setPullLoadEnable(list.size() < Integer.valueOf(bean.total));
        } else {
            if (page > 1) {
                page -= 1;
            }
            // The rollback keeps page pointing at the last page that loaded.
            toast(R.string.parse_data_failed);
        }
    }
}
