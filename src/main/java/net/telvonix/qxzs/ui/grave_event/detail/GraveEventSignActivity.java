/*
 * Shows the sign-in records for the one item named by the "graveno" intent extra. The records come
 * from the "getGraveSignDetail" service, called by POST with the search box text. onCreate reads
 * the extra, builds the views and then makes the first request. A pull-down refresh or a tap on
 * the search icon sets page back to 1 and requests again. dataParse then replaces the list
 * contents when page is 1 and appends them otherwise. The page number is never sent to the server;
 * it only chooses between replacing and appending.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/* 三重一特 —— 签到明细*/

public class GraveEventSignActivity extends BaseActivity implements XListView.IXListViewListener{
    private static final String TAG = "MeetingSigninActivity";

    private HeaderLayout mHeaderLayout;
    private XListView xlistView;
    private GraveEventSignListAdapter adapter;

    /**
     * getIntentData overwrites this with the extra, and getStringExtra returns null when the
     * intent has no "graveno" entry.
     */
    private String graveno = "";
    /**
     * dataParse only compares this with 1, to decide whether new rows replace or extend the
     * adapter's list.
     */
    private int page = 1;

    private EditText event_seach_content;
    private ImageView event_signin_detail_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grave_event_sign);
        // The steps must run in this order: the request sends graveno and reads
        // event_seach_content and xlistView, so the extra and the views must be ready before
        // getSigninDetail runs.
        getIntentData();
        initView();
        getSigninDetail();
    }

    private void getIntentData() {
        graveno = getIntent().getStringExtra("graveno");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 makes dataParse replace the shown rows instead of appending to them.
        page = 1;
        getSigninDetail();
    }

    @Override
    public void onLoadMore() {
        // With page above 1, dataParse appends the next response's rows instead of replacing the
        // list.
        page++;
        getSigninDetail();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("签到明细");
        mHeaderLayout.showLeftBackButton();

        xlistView = (XListView) findViewById(R.id.event_sign_xlistview);
        // Pull-to-load-more is off, so the list shows a single response's rows, renewed by
        // pull-down or search.
        xlistView.setPullLoadEnable(false);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);

        adapter = new GraveEventSignListAdapter();
        xlistView.setAdapter(adapter);

        event_seach_content = (EditText) findViewById(R.id.event_signin_detail_content_search);
        event_signin_detail_search = (ImageView)findViewById(R.id.event_signin_detail_search);
        event_signin_detail_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting page to 1 here makes the search results replace the current list instead
                // of being added below it.
                page = 1;
                getSigninDetail();
            }
        });
    }

    private void getSigninDetail(){
        // Both callbacks close this dialog, so it never stays open after the request ends.
        showProgressDialog(R.string.loading_data);
        HttpUtils httpUtils = new HttpUtils();
        // The request starts from the shared parameters in App.ctx.getParams_2(), then adds
        // graveno and the current search box text; an empty box sends an empty string.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno",graveno);
        params.addBodyParameter("search",event_seach_content.getText().toString());
        String url_getGraveSignDetail = Utils.getTestServiceUrl("getGraveSignDetail");

        httpUtils.send(HttpRequest.HttpMethod.POST, url_getGraveSignDetail, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // This ends the pull-down spinner; onFailure calls it too, so the spinner
                        // stops whether the request succeeds or fails.
                        xlistView.stopRefresh();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        xlistView.stopRefresh();
                        // On failure the adapter is left alone, so the rows from the last
                        // successful load stay on screen.
                        toast("请求服务器失败!");
                    }
                });
    }

    /**
     * Expects a JSON object whose "result" is "success" and whose "rows" array maps onto RowsBean.
     * If "rows" is absent, optJSONArray returns null and the toString call throws. A JSON error
     * does the same, and the catch turns both into the same failure toast as a non-success result.
     */
    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("success".equals(jsonObject.optString("result"))) {
                List<GraveEventSignBean.RowsBean> listBeen = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), GraveEventSignBean.RowsBean.class);
                // With page 1 this is a fresh load from onCreate, refresh or search, so the old
                // rows are discarded.
                if (page == 1) {
                    adapter.setObjects(listBeen);
                } else {
                    adapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("获取数据失败");
        }
    }

}
