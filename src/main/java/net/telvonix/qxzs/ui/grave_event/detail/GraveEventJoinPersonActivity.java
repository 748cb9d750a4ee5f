/*
 * Shows who has read a grave event for the graveno and type passed in the Intent. onCreate sets up
 * the header and list and then calls onRefresh. onRefresh posts both values to getGraveJoinPerson,
 * and on a "success" reply the rows array replaces the adapter's items as plain JSONObjects, with
 * no bean mapping. Pull-to-refresh runs onRefresh again, and paging is off, so every request
 * reloads the whole list.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.Utils;

/* 三重一特 —— 人员阅读情况: type "0" the noticed people, "1" the leaders */

public class GraveEventJoinPersonActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    /**
     * Copied unchanged from the Intent and sent as the graveno body parameter on every refresh.
     */
    private String graveno;
    /**
     * Sent to the server and also used to pick the title, so both follow the same value.
     */
    private String type;

    /**
     * The rows are kept as raw JSONObjects, so a renamed key in the reply would show an empty text
     * and raise no error.
     */
    private IBaseAdapter<JSONObject> adapter = new IBaseAdapter<JSONObject>() {
        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_list, parent, false);
            }
            JSONObject row = getItem(position);
            ((TextView) convertView.findViewById(R.id.text_dec)).setText(row.getString("username"));
            ((TextView) convertView.findViewById(R.id.text_state)).setText(SplitUtil.getNameBy1(row.getString("replystate")));
            ((TextView) convertView.findViewById(R.id.text_loc)).setText(row.getString("dept"));
            ((TextView) convertView.findViewById(R.id.text_date)).setText(row.getString("replytime"));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        graveno = getIntent().getStringExtra("graveno");
        type = getIntent().getStringExtra("type");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // Only the exact string "0" gives the first title; "1", any other value or a missing extra
        // gives the leaders title.
        headerLayout.showTitle("0".equals(type) ? "值长已通知人员" : "公司领导及副总");
        // The shared report-list layout carries tabs and a search box that this screen does not
        // use, so both are hidden.
        findViewById(R.id.tablayout).setVisibility(View.GONE);
        findViewById(R.id.search_layout).setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off, which leaves the empty onLoadMore unreachable from the list.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        // The first load runs once, at creation; after that only a pull-down reloads.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Each callback below closes this dialog and stops the refresh header, so neither stays on
        // screen after either outcome.
        showProgressDialog(R.string.loading_data);
        // App.ctx.getParams_2() supplies the base request parameters, and the two screen-specific
        // values are added to them.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", graveno);
        params.addBodyParameter("type", type);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveJoinPerson"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        JSONObject object = null;
                        // A reply that is not valid JSON leaves object null, so it falls through
                        // to the same failure toast as a non-success result.
                        try {
                            object = JSON.parseObject(responseInfo.result);
                        } catch (com.alibaba.fastjson.JSONException e) {
                        }
                        if (object != null && "success".equals(object.getString("result"))) {
                            // setObjects replaces the whole list rather than appending to it,
                            // which fits a screen that always reloads everything.
                            adapter.setObjects(object.getJSONArray("rows").toJavaList(JSONObject.class));
                        } else {
                            toast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        // A network failure leaves the previous rows in place and only shows the
                        // request-failed message.
                        toast(R.string.request_failed);
                    }
                });
    }

    @Override
    public void onLoadMore() {
    }
}
