/*
 * Lets the user pick a task observation entry or problem from a server list and sends it back to
 * the calling screen. onCreate reads the "type" extra, sets up the list and adapter, then requests
 * the first page, and dataParse fills the shared rows list that the adapter displays. A tap
 * toggles that row's checked flag, copies every checked row into selectrows, and finishWithResult
 * packs their text fields into the result intent and closes. Pull-to-refresh resets page to 1,
 * load-more increments it, and failed requests step it back.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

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
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONObject;

/**
 * desc:任务观察类别问题选择类
 */
public class TaskTypeSelectActivity extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(R.id.headerLayout)
    HeaderLayout title;//标题栏
    @InjectView(R.id.grave_event_sign_select_listview)
    XListView xListView;
    private TaskTypeSelectListAdapter adapter;

    /**
     * Holds every row loaded so far, across pages; the adapter is handed this same list via
     * setObjects, so it always displays these objects.
     */
    private List<TaskTypeBean.RowsBean> rows = new ArrayList<>();
    /**
     * Rebuilt from rows on each tap and holds the checked rows in their list order.
     */
    private List<TaskTypeBean.RowsBean> selectrows=new ArrayList<>();
    private List<NameValueBean> data = new ArrayList<>();

    /**
     * Page numbering starts at 1; dataParse multiplies it by limit to decide whether more pages
     * remain.
     */
    private int page = 1;// 请求数据的页数
    private int limit = 20;// 请求数据的条数
    /**
     * Sent as the "type" request parameter and passed to the adapter, which chooses the displayed
     * fields from it.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grave_event_sign_select_activity);
        ButterKnife.inject(this);
        // If the caller sets no "type" extra this is null, and the adapter then shows summary and
        // advice.
        type = getIntent().getStringExtra("type");
        // setView must run before the request, because the response handlers use the adapter and
        // the list view it sets up.
        setView();
        getFieldOptionFromService();
    }

    private void setView() {
        title.showLeftBackButton();
        title.showTitle("选择");

        xListView.setPullRefreshEnable(true);  // 设置列表可下拉
        xListView.setPullLoadEnable(false);  //设置列表不可上拉
        xListView.setXListViewListener(this);  //设置监听
        adapter = new TaskTypeSelectListAdapter(this,type);
        xListView.setAdapter(adapter);
        setViewListener();
    }

    private void setViewListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions are shifted down by one before indexing rows, so tapping
                // the first data row (position 1) toggles rows.get(0).
                position--;
                rows.get(position).setIsChecked(!rows.get(position).getIsChecked());
                adapter.notifyDataSetChanged();
                // The result is returned right after the tap, so the screen closes holding
                // whatever rows are checked at that moment.
                handlerSeleted();
                finishWithResult();
            }
        });
    }

    private void handlerSeleted() {
        selectrows.clear();
        for(int i=0;i < rows.size();i++){
            if(rows.get(i).getIsChecked()){
                selectrows.add(rows.get(i));
            }
        }
    }

    private void finishWithResult(){
        Intent intent =new Intent();
        Bundle bundle =new Bundle();
        ArrayList<String> contents=new ArrayList<String>();
        ArrayList<String> decs=new ArrayList<String>();
        ArrayList<String> summarys=new ArrayList<>();
        ArrayList<String> advices=new ArrayList<>();
        // The four lists stay parallel: index i in each comes from the same selected row, in
        // selectrows order.
        for(int i=0;i < selectrows.size();i++){
            TaskTypeBean.RowsBean row=selectrows.get(i);
            contents.add(row.getContent());
            decs.add(row.getDec());

            summarys.add(row.getSummary());
            advices.add(row.getAdvice());

        }

        bundle.putStringArrayList("contents",contents);
        bundle.putStringArrayList("decs", decs);

        bundle.putStringArrayList("summarys", summarys);
        bundle.putStringArrayList("advices", advices);

        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    /**
     * 从网络获取数据
     */
    private void getFieldOptionFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", type);
        // Both callbacks dismiss the progress dialog and stop the list's refresh and load-more
        // indicators before doing anything else.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getTaskObserveAndProblemList"), params, new RequestCallBack<String>() {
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
                // page again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(TaskTypeSelectActivity.this, "请求服务器失败");
            }
        });


    }

    /**
     * @param result 请求数据的返回结果
     */
    protected void dataParse(String result) {
        // A first-page response replaces the list instead of appending, which is how
        // pull-to-refresh discards stale rows.
        if (page == 1) {
            rows.clear();
            adapter.notifyDataSetChanged();
        }

        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // Load-more is enabled only while the pages fetched so far cover fewer rows than
                // total: page 2 with limit 20 and total 45 gives 40 < 45, so it stays on, while
                // page 3 gives 60, so it turns off.
                xListView.setPullLoadEnable(page * limit < total);
                // If the response has no "rows" array, optJSONArray yields null and the toString
                // call throws, which lands in the catch below.
                List<TaskTypeBean.RowsBean> listbean=JSON.parseArray(object.optJSONArray("rows").toString(), TaskTypeBean.RowsBean.class);
                rows.addAll(listbean);//把新加载的切分成多份的数据合成一份用来显示
                adapter.setObjects(rows);//把将要显示的数据赋值给adapter
            } else {
                if (page > 1) {
                    page--;
                }
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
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
        page++;
        getFieldOptionFromService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
