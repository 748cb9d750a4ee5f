/*
 * Shows the safe-check records as a tree in a pull-to-refresh list, and lets a user delete their
 * own records that are still awaiting submission. onActivityCreated builds the list and adapter
 * first, then posts getSafeCheckTree. That response is parsed into a SafeCheckTreeBean and handed
 * to the adapter, which flattens it into rows. A long press on a record row comes back through the
 * adapter's listener, asks for confirmation and posts deleteSafeCheckItem. A successful delete
 * reloads the whole tree through onRefresh.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import net.telvonix.qxzs.ui.safecheck.safecheckplan.DeleteSafeCheckItemBean;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class SafeCheckTotalFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Compared with TreeItem.statusno in the long-press handler; together with the creator check
     * it decides whether the delete dialog appears.
     */
    private static final String STATUS_EDIT = "00";//待提交状态

    private Context context;
    private XListView listView;
    private SafeCheckTotalListAdapter adapter;
    private View view;

    /**
     * Takes no arguments, so the fragment carries no bundle state.
     */
    public static SafeCheckTotalFragment getInstance() {
        SafeCheckTotalFragment fragment = new SafeCheckTotalFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached for the dialog, the adapter and resource lookups. The inflated root is kept so
        // initView can find the list after this method returns.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_safe_check_total, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the request, because both callbacks call listView.stopRefresh
        // and the parser calls adapter.setData.
        initView();
        getSafeCheckTree();
    }

    private void initView(){
        listView = (XListView)view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more is off because the whole tree arrives in one response.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The adapter is kept in a field so parseGetSafeCheckTree can hand it new data.
        listView.setAdapter(adapter = new SafeCheckTotalListAdapter(context, new SafeCheckTotalListAdapter.OnItemOperateListener() {
            @Override
            public void onItemLongClickListener(final SafeCheckTreeBean.TreeItem item) {
                // The dialog only opens when the current user id equals createrid and statusno
                // equals STATUS_EDIT. Otherwise the long press does nothing visible, though the
                // adapter still consumes it.
                if (TextUtils.equals(item.createrid, Utils.getUserId()) && TextUtils.equals(item.statusno, STATUS_EDIT)){
                    new AlertDialog.Builder(context)
                            .setMessage("确定删除该单据？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteSafeCheckItem(item);
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }
            }
        }));
    }

    private void getSafeCheckTree(){
        HttpUtils httpUtils = new HttpUtils();
        // The shared base parameters from App.ctx are sent as they are; the tree request adds no
        // fields.
        RequestParams params = App.ctx.getParams_2();

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getSafeCheckTree", false),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both indicators are stopped on success and on failure, whichever gesture
                        // started the request, so no header or footer keeps spinning.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        parseGetSafeCheckTree(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        toast(R.string.request_failed);
                    }
                });
    }

    private void parseGetSafeCheckTree(String resultJson){
        SafeCheckTreeBean bean = null;
        // A malformed body is swallowed here, which leaves bean null so it falls into the toast
        // branch.
        try {
            bean = JSON.parseObject(resultJson, SafeCheckTreeBean.class);
        } catch (JSONException e) {
        }
        // Only a result of exactly "success" replaces the list; on any other outcome the rows
        // already shown stay.
        if (bean != null && TextUtils.equals(bean.result, "success")){
            adapter.setData(bean);
        }else {
            // The server's msg wins when it is non-empty. For example {"result":"fail","msg":""}
            // shows the parse_data_failed string instead.
            toast(bean == null || TextUtils.isEmpty(bean.msg) ? context.getResources().getString(R.string.parse_data_failed) : bean.msg);
        }
    }

    private void deleteSafeCheckItem(SafeCheckTreeBean.TreeItem item){
        // The dialog is closed in both callbacks, after the response has been handled.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The server identifies the record to delete by its pkvalue.
        params.addBodyParameter("pkvalue", item.pkvalue);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("deleteSafeCheckItem", false),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        parseDeleteSafeCheckItem(responseInfo.result);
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

    private void parseDeleteSafeCheckItem(String result){
        DeleteSafeCheckItemBean bean = null;
        try {
            bean = JSON.parseObject(result, DeleteSafeCheckItemBean.class);
        } catch (JSONException e) {
        }
        if (bean != null && TextUtils.equals(bean.result, "success")){
            // The tree is re-fetched rather than edited locally. The freshly parsed nodes start
            // with expand false unless the response sets it, so open groups collapse.
            onRefresh();
        }else {
            toast(bean == null || TextUtils.isEmpty(bean.msg) ? context.getResources().getString(R.string.parse_data_failed) : bean.msg);
        }
    }

    @Override
    public void onRefresh() {
        getSafeCheckTree();
    }

    @Override
    public void onLoadMore() {
        // Repeats the full fetch, since initView disables pull-load.
        getSafeCheckTree();
    }
}
