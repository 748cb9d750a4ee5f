/*
 * Shows a summary tree in a pull-to-refresh list, with a header row that counts records awaiting
 * allocation. Each refresh or load-more posts getCivilyProductTree. The reply is parsed into the
 * bean field, which both fills the header and adapter and decides what a header tap does. A tap on
 * the header opens the second-level list for the awaiting-allocation type when that count is above
 * zero.
 */
package net.telvonix.qxzs.ui.civilyproduct.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class CivilyProductTotalFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private View view;
    private Activity context;
    private TaskTotalListAdapter adapter;
    private TextView tvHeaderNum;
    /**
     * The last parsed reply, or null after a parse failure; the header click reads it.
     */
    private GetTaskTreeBean bean;
    private TextView tvHeaderName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_total_task, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so the list view and adapter exist before the first
        // request.
        onRefresh();
    }

    private void initView() {
        listView = (XListView) view.findViewById(R.id.listview);

        View xlistview_header = LayoutInflater.from(context).inflate(R.layout.header_xlistview_civily_product, null);
        tvHeaderName = (TextView) xlistview_header.findViewById(R.id.tv_name);
        tvHeaderNum = (TextView) xlistview_header.findViewById(R.id.tv_num);
        xlistview_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list only when the last reply parsed with "success" and a positive
                // count. For example, a waitallotnum of "3" opens it, while "0" or a failed parse
                // shows the empty toast.
                if (bean != null && TextUtils.equals(bean.result, "success") && Integer.valueOf(bean.waitallotnum) > 0) {
                    CivilyProductTotalSecondActivity.goActivity(context, "", "", CivilyProductListActivity.TYPE_WAIT_ALLOT);
                } else {
                    toast("暂无数据");
                }
            }
        });
        listView.addHeaderView(xlistview_header);

        listView.setPullRefreshEnable(true);
        // Load-more stays off, so the list only refreshes as a whole.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The adapter is shared with the task module and is told which module's tree it shows.
        listView.setAdapter(adapter = new TaskTotalListAdapter(context, "civily_product"));
    }

    private void getCivilyProductTree() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getCivilyProductTree", false),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        parseGetCivilyProductTree(responseInfo.result);
                        // The pull indicators are stopped before parsing and the progress dialog
                        // after it, so both are cleared even when the reply is rejected.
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

    /**
     * Parses the reply. On success it fills the header and adapter; otherwise it reports the
     * server's msg, or a generic parse error when there is no bean or no message.
     */
    private void parseGetCivilyProductTree(String resultJson) {
        try {
            bean = JSON.parseObject(resultJson, GetTaskTreeBean.class);
        } catch (Exception e) {
            // Clearing the cached bean means a later header tap sees no data rather than an older
            // reply.
            bean = null;
        }
        if (bean != null && TextUtils.equals(bean.result, "success")) {
                tvHeaderName.setText("待分配的单据");
                tvHeaderNum.setText(bean.waitallotnum + "条");
                // The count text is hidden when the count is 0, so only a nonzero number is
                // displayed.
                tvHeaderNum.setVisibility(Integer.valueOf(bean.waitallotnum) == 0 ? View.GONE : View.VISIBLE);
                adapter.setData(bean);
        } else {
            toast(bean == null || TextUtils.isEmpty(bean.msg) ? context.getResources().getString(R.string.parse_data_failed) : bean.msg);
        }
    }

    @Override
    public void onRefresh() {
        getCivilyProductTree();
    }

    @Override
    public void onLoadMore() {
        // Fetches the whole tree again, the same as a refresh, since the tree is not paged.
        getCivilyProductTree();
    }
}
