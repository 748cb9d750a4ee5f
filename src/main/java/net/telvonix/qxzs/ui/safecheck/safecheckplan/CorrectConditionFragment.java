/*
 * Lists rectification records for one record key, filtered by a two-tab done/not-done switch and
 * fetched page by page from the getCorrectCondition service. The key arrives through getInstance's
 * arguments; onActivityCreated reads it and wires the tabs and list. onResume and each tab change
 * restart at page one. Each POST carries the current type and page, and the callback appends
 * parsed rows to the list behind the adapter or steps the page counter back. Tapping a row opens
 * its detail screen.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListAdapter;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListBean;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class CorrectConditionFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Sent as the type parameter; tab 0 selects TYPE_DONE and tab 1 TYPE_NOT_DONE.
     */
    private static final String TYPE_DONE = "0";
    private static final String TYPE_NOT_DONE = "1";
    @InjectView(R.id.tablayout_correct_condition)
    TabLayout tabLayout;
    @InjectView(R.id.xlistview_correct_condition)
    XListView xListView;
    private String pkvalue;
    /**
     * Keeps the filter across refreshes; onResume reloads with whichever type was last selected.
     */
    private String type = TYPE_DONE;
    /**
     * Left at 0 until onRefresh sets it to 1, which onResume does before any request.
     */
    private int page;
    private CheckChangeListAdapter adapter;
    private List<CheckChangeListBean> list = new ArrayList<>();

    public static CorrectConditionFragment getInstance(String pkvalue) {
        CorrectConditionFragment fragment = new CorrectConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pkvalue", pkvalue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_correct_condition, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pkvalue = getArguments().getString("pkvalue");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    private void initView() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 change the filter; any other tab leaves type and list
                // untouched.
                switch (tab.getPosition()) {
                    case 0:
                        type = TYPE_DONE;
                        // Switching the filter restarts at page one, so rows of the other type are
                        // replaced when the page-one reply succeeds.
                        onRefresh();
                        break;
                    case 1:
                        type = TYPE_NOT_DONE;
                        onRefresh();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter is built over list, and parseCorrectCondition later only notifies it after
        // changing that list.
        adapter = new CheckChangeListAdapter(getActivity(), list);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is taken as one past the list index, so position 1 opens item
                // 0 by its pkvalue.
                if (position - 1 < list.size()) {
                    CheckChangeListBean bean = list.get(position - 1);
                    CheckChangeDetailActivity.jumpCheckChangeDetailActivity(getActivity(), bean.pkvalue, "整改情况");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getCorrectCondition();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed or rejected reply decrements it so the next
        // load-more repeats that page.
        page++;
        getCorrectCondition();
    }

    /**
     * 获取数据
     */
    private void getCorrectCondition() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", "20");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getCorrectCondition", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("onSuccess", "----result: " + responseInfo.result);
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseCorrectCondition(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // After a failed page 2 the counter returns to 1, so the next load-more requests
                // page 2 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseCorrectCondition(String result) {
        CorrectConditionBean bean = null;
        try {
            // A JSON syntax error is swallowed and leaves bean null, taking the failure branch
            // below.
            bean = JSON.parseObject(result, CorrectConditionBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        if (bean != null && TextUtils.equals(bean.result, "success")) {
            // Page one replaces the rows; later pages append, so page 2 after 20 rows brings the
            // list to up to 40.
            if (page == 1) {
                list.clear();
            }
            list.addAll(bean.rows);
            adapter.notifyDataSetChanged();
            // Load-more stays enabled only while the loaded count is below total: with total "30",
            // 20 rows keep it on and 30 switch it off.
            xListView.setPullLoadEnable(list.size() < Integer.valueOf(bean.total) ? true : false);
        } else {
            // A reply that is not "success" keeps the rows already shown; a later page steps back.
            xListView.stopLoadMore();
            if (page > 1) {
                page--;
            }
            toast(R.string.parse_data_failed);
        }
    }

}
