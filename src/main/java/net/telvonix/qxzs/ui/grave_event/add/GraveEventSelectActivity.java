/*
 * Lets the user pick one item from a paged, searchable list fetched from the getGraveNameAndValue
 * service. loadData posts user id, org number, search text, page and limit, parses the JSON reply
 * with fastjson, and either replaces the adapter's items (page 1) or appends them; a failure on a
 * later page steps page back. A tap puts the item's value and name into one-element lists, sets
 * RESULT_OK and closes the screen.
 */
package net.telvonix.qxzs.ui.grave_event.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

/**
 * 重大情况选择: pages of the server's grave event names, searchable; a tap returns the chosen one as
 * "ids"/"names" lists.
 */
public class GraveEventSelectActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xListView;
    private EditText event_content;
    /**
     * page counts from 1 and names the page last requested; limit is the page size sent as
     * "limit".
     */
    private int page = 1;
    private int limit = 20;
    /**
     * The query sent with every page of the current listing, captured when page 1 is requested.
     */
    private String searchText = "";

    /**
     * Rows show only each item's name; the value is kept on the bean for the result intent.
     */
    private IBaseAdapter<NameValueBean> adapter = new IBaseAdapter<NameValueBean>() {
        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grave_event_select_activity);
        HeaderLayout title = (HeaderLayout) findViewById(R.id.headerLayout);
        title.showLeftBackButton();
        title.showTitle("重大情况选择");
        findViewById(R.id.hot_word).setVisibility(View.GONE);
        event_content = (EditText) findViewById(R.id.event_content_search);
        findViewById(R.id.event_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        xListView = (XListView) findViewById(R.id.grave_event_select_listview);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows the server has rows past the pages already
        // requested.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so the tapped row is position - 1; a tap on the
                // header gives null and is ignored.
                NameValueBean bean = position > 0 ? adapter.getItem(position - 1) : null;
                if (bean != null) {
                    ArrayList<String> ids = new ArrayList<String>();
                    ArrayList<String> names = new ArrayList<String>();
                    ids.add(bean.value);
                    names.add(bean.name);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", ids);
                    intent.putStringArrayListExtra("names", names);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Loads the first page as soon as the screen is built.
        onRefresh();
    }

    private void loadData() {
        // Shows a progress dialog that both callbacks close.
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // The search box is read only on page 1, so load-more keeps the earlier query even if the
        // box has changed.
        if (page == 1) {
            searchText = event_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        // Sends the fields as a form-encoded POST; the callbacks below decide how page and the
        // list change.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveNameAndValue"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        // A reply that is not valid JSON leaves obj null and lands in the failure
                        // branch below instead of throwing.
                        JSONObject obj = null;
                        try {
                            obj = JSON.parseObject(responseInfo.result);
                        } catch (com.alibaba.fastjson.JSONException e) {
                        }
                        if (obj != null && "success".equals(obj.getString("result"))) {
                            // Compares rows requested so far with the total: page 2 with limit 20
                            // covers 40, so total 45 keeps load-more on and total 40 turns it off.
                            xListView.setPullLoadEnable(page * limit < obj.getIntValue("total"));
                            List<NameValueBean> rows = obj.getJSONArray("rows").toJavaList(NameValueBean.class);
                            // Page 1 replaces the items, so a new search or refresh drops older
                            // rows; later pages append.
                            if (page == 1) {
                                adapter.setObjects(rows);
                            } else {
                                adapter.addObjects(rows);
                            }
                        } else {
                            // Undoing onLoadMore's increment lets the next load-more retry the
                            // same page; page 1 is never lowered.
                            if (page > 1) page--;
                            Utils.toast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure stops the dialog and both indicators just as a reply
                        // does, so the list never stays in a loading state.
                        closeProgressDialog();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        if (page > 1) page--;
                        Utils.showCustomToast(GraveEventSelectActivity.this, "请求服务器失败");
                    }
                });
    }

    /**
     * Pull-to-refresh and the search button both come here, restarting at page 1 with a fresh read
     * of the search box.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    /**
     * Called by the list's footer; the page is stepped back in loadData's callbacks if this load
     * fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }
}
