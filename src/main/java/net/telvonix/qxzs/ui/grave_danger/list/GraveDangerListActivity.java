/*
 * Shows a paged list of hazard sources fetched from the server, fifteen rows per request, with
 * pull-to-refresh and load-more. onResume and onRefresh reset to page 1 and onLoadMore advances
 * the page. All three go through getDataFromService, whose callback hands the JSON to dataParse.
 * The shared page counter decides whether dataParse replaces or appends the adapter contents, and
 * the failure paths step it back so a later load-more asks for the same page again. Tapping a row
 * opens the detail screen for that row's danger number.
 */
package net.telvonix.qxzs.ui.grave_danger.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.grave_danger.detail.GraveDangerDetailHomeActivity;
import net.telvonix.qxzs.ui.grave_danger.list.GraveDangerBean.RowsBean;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * 重大危险源列表
 */

public class GraveDangerListActivity extends BaseActivity implements XListView.IXListViewListener{

    private HeaderLayout mHeaderLayout;
    private XListView listview;
    private GraveDangerListAdapter mAdapter;
    /**
     * 1-based page to request: onResume and onRefresh reset it, onLoadMore increments it, and
     * failure paths step it back by one when it is above 1.
     */
    private int page = 1;
    /**
     * Page size sent as limit; dataParse also uses it to decide whether more pages remain.
     */
    private int limit =15;

    GraveDangerBean listBeen = new GraveDangerBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grave_danger_list);
        initHeaderView();
        initListView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the foreground, including on return
        // from the detail screen, so the list is replaced rather than appended.
        page = 1 ;
        getDataFromService();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView() {
        mHeaderLayout =  (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("重大危险源列表");
    }
    private void initListView() {
        listview = (XListView) findViewById(R.id.grave_danger_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts disabled; dataParse turns it on only when the server's total exceeds
        // the rows fetched so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new GraveDangerListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list's click position runs one ahead of the adapter index, so list position
                // 1 maps to adapter item 0.
                RowsBean rowsBean = mAdapter.getItem(i-1);
                if(rowsBean==null)
                    return;
                Intent intent = new Intent(GraveDangerListActivity.this, GraveDangerDetailHomeActivity.class);
                intent.putExtra("dangerno",rowsBean.getDangerno());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 1 ;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if the request fails, onFailure or dataParse
        // steps it back.
        page += 1;
        getDataFromService();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        // Sends the current user, organisation, page and limit as POST form fields; the callback
        // below handles the response asynchronously.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveDangerList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // Both indicators are stopped because the callback cannot tell whether a
                        // refresh or a load-more started the request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Undoes the increment from onLoadMore; page 1 is never decremented, so
                        // the counter cannot drop to 0.
                        if (page > 1)
                            page -= 1;
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Utils.showCustomToast(GraveDangerListActivity.this, "请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // For example, with limit 15 and total 40, page 2 gives 30 < 40, so load-more
                // stays on. Page 3 gives 45, so it is turned off.
                listview.setPullLoadEnable(page * limit < total);
                // If the "rows" array is missing, optJSONArray returns null and the toString call
                // throws. The catch below leaves the list as it was and shows the failure message.
                List<RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), RowsBean.class);
                // Page 1 replaces the adapter contents, as on refresh or resume; later pages are
                // appended.
                if (page == 1)
                    mAdapter.setObjects(listBeen);
                else
                    mAdapter.addObjects(listBeen);
            } else {
                // A non-success result counts as a failure, so the page is stepped back the same
                // way as in onFailure.
                if (page > 1)
                    page -= 1;
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1)
                page -= 1;
            Utils.toast("获取数据失败");
        }
    }
}
