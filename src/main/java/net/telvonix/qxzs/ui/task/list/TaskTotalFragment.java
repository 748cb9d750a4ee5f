/*
 * Shows the whole task tree for the first tab of the supervise screen as an expandable list. Once
 * the host activity exists, it builds the list and calls onRefresh, which posts getTaskTree. The
 * response is parsed into GetTaskTreeBean, handed to TaskTotalListAdapter and used to set the
 * public canAdd flag that the host reads. Pull-to-refresh repeats the same request, and both
 * response paths stop the list's refresh states and close the progress dialog.
 */
package net.telvonix.qxzs.ui.task.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

/**
 * 任务督办-全部
 */

public class TaskTotalFragment extends BaseFragment implements XListView.IXListViewListener{
    private View view;
    private XListView listView;
    private Activity context;
    /**
     * Only written on a successful response, so it keeps its previous value, false at first, when
     * a request fails or returns an error.
     */
    public boolean canAdd;
    private TaskTotalListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_total_task,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before initView, since the adapter is built with it, and before any
        // toast that reads its resources.
        context = getActivity();
        initView();
        onRefresh();
    }
    private void initView(){
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more stays off; onLoadMore would only fetch the same full tree again.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter=new TaskTotalListAdapter(context,TaskTotalListAdapter.TYPE_TASK));
    }

    /**
     * 获取任务树
     */
    private void getTaskTree(){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getTaskTree",false),params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stopping both header and footer states resets the list whichever gesture started
                // the request.
                listView.stopRefresh();
                listView.stopLoadMore();
                parseGetTaskTree(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }
    private void parseGetTaskTree(String result){
        GetTaskTreeBean bean = null;
        try {
            bean = JSON.parseObject(result,GetTaskTreeBean.class);
        } catch (JSONException e) {
            // bean stays null, so the parse-failed text below is shown
        }
        // A response counts only when it parses and its result field equals "success"; a canadd of
        // "Y" grants adding, and any other value denies it.
        if (bean!=null&&TextUtils.equals(bean.result,"success")) {
            canAdd = TextUtils.equals(bean.canadd,"Y");
            adapter.setData(bean);
        } else {
            // Prefers the server's msg, falling back to the generic parse-failed string when
            // parsing failed or msg is empty.
            toast(bean==null||TextUtils.isEmpty(bean.msg)?context.getResources().getString(R.string.parse_data_failed):bean.msg);
        }
    }
    @Override
    public void onRefresh() {
        getTaskTree();
    }

    @Override
    public void onLoadMore() {
        getTaskTree();
    }
}
