/*
 * Shows the whole scaffold set as a tree-style list with no paging. Each refresh or load-more
 * posts to the getScaffoldTree service with the shared request parameters. The reply is parsed
 * into a GetTaskTreeBean and handed whole to a TaskTotalListAdapter created with the "scaffold"
 * tag. The first load starts once the activity exists.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.task.list.GetTaskTreeBean;
import net.telvonix.qxzs.ui.task.list.TaskTotalListAdapter;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class ScaffoldTotalFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    private XListView listView;
    private TaskTotalListAdapter adapter;
    private Activity context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_total_task, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored before initView, because the adapter and later error messages use
        // it.
        context = getActivity();
        initView();
        onRefresh();
    }

    private void initView() {
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more is off, as the whole tree arrives in one reply.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter = new TaskTotalListAdapter(context,"scaffold"));
    }

    //获取数据
    private void getScaffoldTree() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getScaffoldTree",false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The pull indicators are stopped before parsing, so they end even when parsing
                // leads to an error message.
                listView.stopRefresh();
                listView.stopLoadMore();
                parseGetScaffoldTree(responseInfo.result);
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

    private void parseGetScaffoldTree(String resultJson){
        GetTaskTreeBean bean;
        try {
            // Any parse exception is turned into a null bean, which takes the same error path as a
            // failed result.
            bean = JSON.parseObject(resultJson,GetTaskTreeBean.class);
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null || !TextUtils.equals(bean.result, "success")){
            // Shows the server msg when there is one, otherwise the parse_data_failed text; the
            // adapter keeps its old data in both cases.
            toast(bean == null || TextUtils.isEmpty(bean.msg) ?context.getResources().getString(R.string.parse_data_failed) :bean.msg);
            return;
        }
        adapter.setData(bean);
    }

    @Override
    public void onRefresh() {
        getScaffoldTree();
    }

    @Override
    public void onLoadMore() {
        // Load-more repeats the full request, the same as a refresh.
        getScaffoldTree();
    }
}
