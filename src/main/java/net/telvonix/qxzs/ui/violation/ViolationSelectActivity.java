/*
 * Lets the user pick a violation name from a paged server list and returns the choice to the
 * caller. A grid of category cells sets the type filter, the search button sets the text filter,
 * and pull-to-refresh or load-more changes the page. Each of these resets or moves page and then
 * calls getFieldOptionFromService, whose callback hands the JSON to dataParse to fill rows and the
 * list adapter. Tapping a list row marks it, collects the marked rows and finishes with their
 * values and names.
 */
package net.telvonix.qxzs.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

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
import net.telvonix.qxzs.ui.grave_event.add.GridAdpter;
import net.telvonix.qxzs.ui.view.ExpandGridView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONObject;

/**
 * 违章名称选择
 */
public class ViolationSelectActivity extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.grave_event_select_listview)
    XListView xListView;
    @InjectView(R.id.event_search)
    ImageView event_search;
    @InjectView(R.id.event_content_search)
    EditText event_content;

    /**
     * Accumulates rows across pages; dataParse clears it only when parsing page 1, so later pages
     * are appended.
     */
    private List<NameValueBean> rows = new ArrayList<NameValueBean>();
    /**
     * Rebuilt from rows by handlerSeleted just before the result is sent.
     */
    private List<NameValueBean> selectrows = new ArrayList<NameValueBean>();

    private ViolationSelectAdapter adapter;

    //热词
    private ExpandGridView hot_word;
    private GridAdpter hotAdapter;
    /**
     * Category cells shown in the hot-word grid; select indexes into this list.
     */
    private List<NameValueBean> data = new ArrayList<NameValueBean>();

    private int page = 1;
    private int limit = 20;
    /**
     * Starts at "4", the value of the 全部 entry that setdata places first in the grid.
     */
    private String type = "4"; //违章类型
    /**
     * -1 means no grid cell has been checked yet, so there is nothing to uncheck on the first tap.
     */
    private int select = -1;
    /**
     * Captured from the search box only on page 1, so load-more pages keep the filter of the first
     * page even if the box is edited meanwhile.
     */
    private String searchText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grave_event_select_activity);
        ButterKnife.inject(this);
        // setdata must run before setView, which hands data to the grid adapter, and the first
        // fetch needs the injected views because it reads the search box and stops the list's
        // refresh.
        setdata();
        setView();
        getFieldOptionFromService();
    }

    /**
     * Fills the category grid in display order: 全部 first (value "4"), then the four violation
     * kinds with values "0" to "3".
     */
    private void setdata() {
        NameValueBean info1 = new NameValueBean();
        NameValueBean info2 = new NameValueBean();
        NameValueBean info3 = new NameValueBean();
        NameValueBean info4 = new NameValueBean();
        NameValueBean info5 = new NameValueBean();
        NameValueBean info6 = new NameValueBean();

        info6.value = "4";
        info6.name = "全部";

        info1.value = "0";
        info1.name = "作业性违章";

        info2.value = "1";
        info2.name = "装置性违章";

        info3.value = "2";
        info3.name = "指挥性违章";

        info4.value = "3";
        info4.name = "管理性违章";

        data.add(info6);
        data.add(info1);
        data.add(info2);
        data.add(info3);
        data.add(info4);
    }

    private void setView() {
        title.showLeftBackButton();
        title.showTitle("违章名称选择");

        xListView.setPullRefreshEnable(true);
        // Load-more stays off until dataParse learns the total from the first response.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new ViolationSelectAdapter(this);
        xListView.setAdapter(adapter);

        hot_word = (ExpandGridView) findViewById(R.id.hot_word);
        hotAdapter = new GridAdpter(this);
        hot_word.setAdapter(hotAdapter);
        hotAdapter.setGridInfos(data);

        event_content = (EditText) findViewById(R.id.event_content_search);
        event_search = (ImageView) findViewById(R.id.event_search);


        event_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting again at page 1 makes the request re-read the search box and makes
                // dataParse replace rather than append rows.
                page = 1;
                getFieldOptionFromService();
            }
        });

        hot_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one category is checked at a time: the previous cell is cleared before the
                // tapped one is set and its value becomes the type filter.
                if (select != -1) {
                    data.get(select).setIsChecked(false);
                }
                select = position;
                data.get(select).setIsChecked(true);
                hotAdapter.setGridInfos(data);
                type = data.get(position).getValue();
                page = 1;
                getFieldOptionFromService();
            }
        });

        setViewListener();

    }

    private void setViewListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are offset by one from the rows index, so i - 1 maps the tapped
                // position back to its row.
                int select = i - 1;
                rows.get(select).setIsChecked(!rows.get(select).getIsChecked());
                adapter.notifyDataSetChanged();
                //点击后就返回
                handlerSeleted();
                finishWithResult();
            }
        });

    }

    private void handlerSeleted() {
        selectrows.clear();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getIsChecked())
                selectrows.add(rows.get(i));
        }
    }

    /**
     * ids and names are parallel lists: entry k of each comes from the same selected row.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < selectrows.size(); i++) {
            NameValueBean user = selectrows.get(i);
            ids.add(user.getValue());
            names.add(user.getName());
        }
        bundle.putStringArrayList("ids", ids);
        bundle.putStringArrayList("names", names);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getFieldOptionFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("type", type);
        // Only a fresh query reads the search box; later pages reuse the stored text.
        if (page == 1) {
            searchText = event_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getBreakNameAndValue"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ViolationSelectActivity.this, "请求服务器失败");
            }
        });
    }


    protected void dataParse(String result) {
        // A first-page response replaces the list; later pages are appended below.
        if (page == 1) {
            rows.clear();
        }
        try {
            JSONObject obj = new JSONObject(result);
            if ("success".equals(obj.optString("result"))) {
                int total = obj.optInt("total");
                // Load-more stays on while fewer rows than the total have been requested: with
                // limit 20 and total 45, page 2 gives 40 < 45 (on), page 3 gives 60 >= 45 (off).
                xListView.setPullLoadEnable(!(page * limit >= total));
                List<NameValueBean> listbean = JSON.parseArray(obj.optJSONArray("rows").toString(), NameValueBean.class);
                rows.addAll(listbean);
                adapter.setList(rows);
            } else {
                // A non-success reply rolls the page back like a network failure and redraws the
                // rows already held.
                if (page > 1) {
                    page--;
                }
                adapter.setList(rows);
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
            adapter.setList(rows);
            Utils.toast("获取数据失败");
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        getFieldOptionFromService();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the failure paths step it back.
        page++;
        getFieldOptionFromService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
