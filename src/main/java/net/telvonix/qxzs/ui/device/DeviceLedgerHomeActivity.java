/*
 * Lists device ledger categories for each unit. After binding views, it loads the unit list and
 * turns each unit into a tab; selecting a tab stores its number in unitNo and loads that unit's
 * professions into the list, and pull-to-refresh repeats that load for the current unit. Tapping a
 * row opens the ledger list for the unit and profession, the header search icon opens the search
 * screen, and the scan button starts the QR scanner, then opens a device's detail from a code
 * shaped "SBTZ_<key>". Each request callback ends the progress dialog and the list's refresh
 * state.
 */
package net.telvonix.qxzs.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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
import net.telvonix.qxzs.ui.externalproject.NameNoBean;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.CaptureActivity;

/**
 * Function: 设备台账
 */

public class DeviceLedgerHomeActivity extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.xlistview)
    XListView listview;
    @InjectView(R.id.tablayout)
    TabLayout tabLayout;
    @InjectView(R.id.tv_scan)
    TextView tv_scan;

    /**
     * Set only when a tab is selected; until then, profession requests and row taps carry null.
     */
    private String unitNo;
    /**
     * Replaced wholesale by each units response; tab positions index into it, so its order must
     * match the tabs.
     */
    private List<NameNoBean.NameNoItem> tabList = new ArrayList<>();
    private List<NameNoBean.NameNoItem> professionList = new ArrayList<>();
    private DeviceLedgerHomeAdapter adapter;

    /**
     * Request code used to recognise the scanner's result in onActivityResult.
     */
    public static final int REQUEST_SCAN = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ledger_home);
        // Must follow setContentView, since injection looks up views in the layout just set.
        ButterKnife.inject(this);
        initView();
        getDeviceLedgerUnits();
    }

    private void initView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("设备台账");
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DeviceLedgerSearchActivity.class));
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position equals the index into tabList because the tabs are added in
                // list order.
                unitNo = tabList.get(tab.getPosition()).no;
                getDeviceLedgerProfession();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        listview.setPullRefreshEnable(true);    //下拉刷新可用
        // Only pull-to-refresh is used, so onLoadMore is left empty.
        listview.setPullLoadEnable(false);      //上拉加载更多不可用
        listview.setXListViewListener(this);
        listview.setAdapter(adapter = new DeviceLedgerHomeAdapter());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one, so row 1 maps to professionList index 0; the
                // upper bound ignores taps on positions past the last profession.
                if ((position - 1) < professionList.size()) {
                    NameNoBean.NameNoItem bean = professionList.get(position - 1);
                    // Opens the ledger list for the selected unit and the tapped profession's
                    // number.
                    DeviceLedgerListActivity_New.goActivity(mActivity, "", unitNo, bean.no);
                }
            }
        });
    }

    @OnClick(R.id.tv_scan)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan:
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                // Tells the scanner which screen launched it, by simple class name.
                intent.putExtra("from_activity", this.getClass().getSimpleName());
                startActivityForResult(intent, REQUEST_SCAN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("qrcode");
            Log.e("", "----scan result: " + result);
            if (!TextUtils.isEmpty(result)) {
                // 二维码内容形如 "SBTZ_<pkvalue>"
                String[] parts = result.split("_");
                if (parts.length > 1) {
                    String pkvalue = parts[1];
                    DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(mActivity, pkvalue);
                }
            }
        }
    }

    //获取设备台账的单位列表
    private void getDeviceLedgerUnits() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // Both callbacks end the dialog and the refresh state, so the list does not stay in a
        // loading state on either outcome.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getDeviceLedgerUnits", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                parseGetDeviceLedgerUnits(responseInfo.result);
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

    private void parseGetDeviceLedgerUnits(String result) {
        NameNoBean nameNoBean = null;
        try {
            // Malformed JSON is swallowed, leaving nameNoBean null so the failure toast below is
            // shown.
            nameNoBean = JSON.parseObject(result, NameNoBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        if (nameNoBean != null && nameNoBean.result.equals("success")) {
            tabList = nameNoBean.rows;
            // Clearing first keeps tab positions aligned with the new tabList; on an empty
            // TabLayout the first added tab becomes selected and fires onTabSelected, which starts
            // the first profession load.
            tabLayout.removeAllTabs();
            for (NameNoBean.NameNoItem item : tabList) {
                tabLayout.addTab(tabLayout.newTab().setText(item.name));
            }
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    /**
     * Sends the current unitNo along with the user and org ids; called on tab selection and on
     * pull-to-refresh.
     */
    private void getDeviceLedgerProfession() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("unitno", unitNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getDeviceLedgerProfession", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                parseGetDeviceLedgerProfession(responseInfo.result);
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

    private void parseGetDeviceLedgerProfession(String result) {
        NameNoBean nameNoBean = null;
        try {
            nameNoBean = JSON.parseObject(result, NameNoBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        if (nameNoBean != null && nameNoBean.result.equals("success")) {
            professionList = nameNoBean.rows;
            // The adapter takes the whole new list, replacing the previous unit's rows.
            adapter.setObjects(professionList);
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    @Override
    public void onRefresh() {
        getDeviceLedgerProfession();
    }

    @Override
    public void onLoadMore() {

    }
}
