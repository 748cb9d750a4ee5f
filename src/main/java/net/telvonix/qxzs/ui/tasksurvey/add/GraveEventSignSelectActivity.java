/*
 * Loads major-event entries from the server page by page into a pull-to-refresh list and returns
 * the user's choice to the caller. onCreate injects the views, attaches the adapter and requests
 * page 1. The refresh and load-more callbacks change page before each request, and dataParse
 * appends the rows or rolls page back on failure. Tapping a row flips its check flag, gathers the
 * checked rows and finishes at once with RESULT_OK and three parallel string lists. rows is the
 * single list shared with the adapter.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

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
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONObject;

/**
 * Description: 重大事项标记Activity
 */

public class GraveEventSignSelectActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Collects rows across pages. It is cleared only when a page-1 response is handled.
     */
    private List<EventSignBean.RowsBean> rows=new ArrayList<>();
    private List<EventSignBean.RowsBean> selectrows = new ArrayList<>();
    private List<NameValueBean> data = new ArrayList<>();
    private GraveEventSignSelectListAdapter adapter;

    /**
     * page is 1-based, and each request asks for limit rows.
     */
    private int page = 1,limit=20;
    private String type = "0";
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.grave_event_sign_select_listview)
    XListView xListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grave_event_sign_select_activity);
        ButterKnife.inject(this);
        setView();
        getFieldOptionFromService();
    }

    private void setView() {
        title.showLeftBackButton();
        title.showTitle("重大事项选择");
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows remain.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter=new GraveEventSignSelectListAdapter();
        xListView.setAdapter(adapter);

        setViewListener();
    }

    private void setViewListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                // The list view counts its header row first, so the data index is one less than
                // the reported position.
                int position=itemPosition-1;
                rows.get(position).setIsChecked(!rows.get(position).getIsChecked());
                adapter.notifyDataSetChanged();
                handlerSeleted();
                // The result holds every row whose flag is set, not only the tapped one, and the
                // screen closes on the first tap.
                finishWithResult();
            }
        });
    }

    private void handlerSeleted(){
        // Rebuilds the selection from scratch in list order each time.
        selectrows.clear();
        for (int i = 0; i < rows.size(); i++) {
            if(rows.get(i).getIsChecked()){
                selectrows.add(rows.get(i));
            }
        }
    }

    private void finishWithResult() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        ArrayList<String> ids=new ArrayList<>();
        ArrayList<String> names=new ArrayList<>();
        ArrayList<String> presents=new ArrayList<>();
        // The three lists are index-aligned: ids[i], names[i] and presents[i] all come from the
        // same row.
        for (int i = 0; i < selectrows.size(); i++) {
            EventSignBean.RowsBean user=selectrows.get(i);
            ids.add(user.getValue());
            names.add(user.getName());
            presents.add(user.getPresents());
        }
        bundle.putStringArrayList("ids",ids);
        bundle.putStringArrayList("names",names);
        bundle.putStringArrayList("presents",presents);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void getFieldOptionFromService() {
        // The progress dialog is closed in both callbacks.
        showProgressDialog("");
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST,Utils.getTestServiceUrl("getTaskNameAndValue"),params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. Page 1 is never decremented.
                if(page>1){
                    page--;
                }
                Utils.showCustomToast(GraveEventSignSelectActivity.this,"请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        // A page-1 result clears the list before parsing, so a refresh replaces the rows. If
        // parsing then fails, the list stays empty.
        if(page==1){
            rows.clear();
            adapter.notifyDataSetChanged();
        }
        try {
            JSONObject object = new JSONObject(result);
            String res = object.optString("result");
            if ("success".equals(res)) {
                int total = object.optInt("total");
                // Example: page 2, limit 20, total 45 gives 40 < 45, so load-more stays on. Page 3
                // gives 60 >= 45, so it turns off.
                xListView.setPullLoadEnable(!(page * limit >= total));
                // If "rows" is absent, this throws, and the catch below rolls page back.
                String array = object.optJSONArray("rows").toString();
                List<EventSignBean.RowsBean> listbean = JSON.parseArray(array, EventSignBean.RowsBean.class);
                rows.addAll(listbean);
                // Hands the same shared rows list to the adapter.
                adapter.setObjects(rows);
            } else {
                if(page>1){
                    page--;
                }
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(page>1){
                page--;
            }
            Utils.toast("获取数据失败");
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page.
        page=1;
        getFieldOptionFromService();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and the failure paths lower it again.
        page++;
        getFieldOptionFromService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
