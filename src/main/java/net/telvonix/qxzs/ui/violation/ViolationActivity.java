/*
 * Shows a paged list of violation records fetched by POST from the "getBreakRulesList" endpoint,
 * filtered by the selected tab's type and the search box text. Tab changes, the search icon,
 * pull-to-refresh, onResume and a successful delete all reset to page 1 and call
 * getDataFromService, while onLoadMore moves to the next page. The rows list, the page counter,
 * type and searchText are shared by these paths, and the response callback merges each page into
 * rows. Tapping a row calls ViolationInfoActivity.jumpAddViolationActivity with the row's brno,
 * and long-pressing one of the user's own rows offers deletion through "deleteBreakRule".
 */
package net.telvonix.qxzs.ui.violation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * 违章管理
 *
 */
public class ViolationActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "DeviceActivity";

    private App app;
    private HeaderLayout mHeaderLayout;

    private ClearEditText search_content;
    private ImageView search_Image;
    private XListView listview;
    private CustomProgressDialog progressDialog;

    /**
     * The adapter is built on this list. A load of page 1 replaces its rows and a later page
     * appends to them. Click handlers read the field, so they always index the latest list.
     */
    private List<ViolationBean.RowsBean> rows = new ArrayList<>();
    /**
     * Replaced by each parsed list response, so it only holds the latest page's reply and is read
     * inside that same callback.
     */
    private ViolationBean violationBean = new ViolationBean();
    private ViolationListAdapter mAdapter;
    private RadioButton radioBtn0;
    private RadioButton radioBtn1;
    /**
     * One-based page number of the last requested page; the callbacks step it back after a failed
     * later-page load, so the next load-more asks for the same page again.
     */
    private int page = 1;//分页
    /**
     * Sent as the page size and also used to decide whether more pages exist: with limit 15, page
     * 2 and a total of 40, 2 * 15 = 30 < 40, so load-more stays enabled.
     */
    private int limit = 15;//分页大小

    /**
     * Holds one of "0" to "3", chosen by the checked tab in initEvent, and is sent as the "type"
     * parameter.
     */
    private String type = "0";//列表类型，随选中的页签切换
    /**
     * Holds the search text captured for page 1, so later pages of the same listing keep the same
     * filter even if the box is edited.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_list);
        app = (App) getApplication();
        initHeaderView();
        initListView();
        initEvent();

        // The click is posted with a 200 ms delay so the tab group listener set in initEvent is
        // already attached. If the click changes the checked tab, that listener sets type and
        // reloads.
        radioBtn0.postDelayed(new Runnable() {
            @Override
            public void run() {
                radioBtn0.performClick();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever the screen returns, for example from the add or
        // detail screen, so the list is reloaded from page 1 each time.
        page = 1;
        rows.clear();
        // The emptied list is handed back to the adapter so old rows vanish before the reply
        // arrives.
        mAdapter.setList(rows);
        getDataFromService();
        super.onResume();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("违章管理");

        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null brno is passed here, unlike the row taps, which pass the tapped row's
                // brno.
                ViolationInfoActivity.jumpAddViolationActivity(mActivity, null,false);
            }
        });
    }

    //初始化ListView
    private void initListView() {
        radioBtn0 = (RadioButton) findViewById(R.id.my_todo_violation);
        radioBtn1 = (RadioButton) findViewById(R.id.my_start_violation);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_Image = (ImageView) findViewById(R.id.search_img);
        search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reuses onRefresh, so the box text is read again because the page is
                // reset to 1.
                onRefresh();
            }
        });
        listview = (XListView) findViewById(R.id.violation_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off; onSuccess turns it on only when the rows fetched so far are fewer
        // than the server total.
        listview.setPullLoadEnable(false);//加载更多数据不可用
        listview.setXListViewListener(this);
        // 设置adapter
        mAdapter = new ViolationListAdapter(this, rows);
        listview.setAdapter(mAdapter);
        // 显示空view
        ListEmptyFiller.fill(this, listview, "无数据");

        //listview事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("ItemClick","ItemClick");
                // Positions are shifted by one against rows, so index i - 1 reads the tapped
                // record. The status goes through SplitUtil.getIdBy1, and only the value "00"
                // makes the third argument true.
                if ("00".equals(SplitUtil.getIdBy1(rows.get(i - 1).getStatus()))) {
                    ViolationInfoActivity.jumpAddViolationActivity(ctx,rows.get(i - 1).getBrno(),true);
                }else {
                    ViolationInfoActivity.jumpAddViolationActivity(ctx,rows.get(i - 1).getBrno(),false);
                }
            }
        });

        //listview长按事件
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete dialog appears only when the current user created the row and its
                // isnew value is "0". The method returns true either way, so the long press is
                // consumed.
                if (Utils.getUserId().equals(rows.get(position - 1).getCreateid())
                        && "0".equals(rows.get(position - 1).getIsnew()))
                    new AlertDialog.Builder(ViolationActivity.this)
                        .setMessage("是否删除?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The row is looked up again when the confirm button is
                                        // pressed, using the position captured at the long press.
                                        deleteBreakRule(rows.get(position - 1).getBrno());
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create().show();
                return true;
            }
        });
    }

    private void initEvent() {
        RadioGroup mTypeRadioGroup = (RadioGroup) findViewById(R.id.violation_tabs);
        mTypeRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps each of the four tab ids to a type code. An id outside these cases
                        // leaves type unchanged, but the list is still reloaded.
                        switch (checkedId) {
                            case R.id.my_todo_violation:
                                type = "0";
                                break;
                            case R.id.my_start_violation:
                                type = "1";
                                break;
                            case R.id.my_done_violation:
                                type = "2";
                                break;
                            case R.id.my_undo_violation:
                                type = "3";
                                break;
                        }
                        onRefresh();
                    }
                });
    }

    //刷新
    @Override
    public void onRefresh() {
        // Same reset as onResume: back to page 1 and an empty list, then a fresh request.
        page = 1;
        rows.clear();
        mAdapter.setList(rows);
        getDataFromService();
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // The page is raised before the request. onSuccess with a non-success result, parse errors
        // and onFailure all lower it again.
        page++;
        getDataFromService();
    }

    /**
     * 查询违章列表
     */
    private void getDataFromService() {
        // One progress dialog is created lazily and reused by both list and delete requests.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The search box text is read when page 1 is requested and reused for later pages.
        if (page == 1) {
            searchText = search_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        // The request is asynchronous, and the fields below are read when the callback runs, not
        // when it is sent.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getBreakRulesList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        // Both indicators are stopped because the callback does not know whether a
                        // pull-refresh or a load-more started the request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Log.e(TAG, "result = " + responseInfo.result);
                        try {
                            violationBean = JSON.parseObject(responseInfo.result, ViolationBean.class);
                            if ("success".equals(violationBean.getResult())) {
                                // Page 1 replaces the rows and later pages append to them.
                                if (page == 1) rows.clear();
                                rows.addAll(violationBean.getRows());
                                mAdapter.setList(rows);
                                // Example: limit 15, total 20. Page 1 gives 15 < 20, so load-more
                                // is enabled, and page 2 gives 30 < 20 is false, so it is
                                // disabled.
                                listview.setPullLoadEnable(page * limit < violationBean.getTotal());
                            } else {
                                // A non-success result on a later page rolls the counter back.
                                // Page 1 never goes below 1.
                                if (page > 1) page--;
                                Toast.makeText(ViolationActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (page > 1) page--;
                            Toast.makeText(ViolationActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        if (page > 1) page--;
                        Utils.toast("无法连接网络");
                    }
                }
        );
    }

    /**
     * 删除
     */
    private void deleteBreakRule(String pkvalue) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteBreakRule"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            // Only the "result" key is checked. A non-success reply shows nothing,
                            // and a parse error is only printed.
                            if ("success".equals(new JSONObject(responseInfo.result).optString("result"))) {
                                Utils.toast("删除成功！");
                                // After a delete the list is rebuilt from page 1, so the removed
                                // row disappears.
                                onRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Utils.toast("无法连接网络");
                    }
                }
        );
    }
}
