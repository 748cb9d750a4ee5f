/*
 * Loads one status of check plans in pages of LIMIT rows and shows them in a pull-to-refresh
 * XListView. A refresh resets page to 1 and replaces the list, while load-more increments page and
 * appends. Both go through initData, whose callback stops the list's indicators and, on failure,
 * rolls page back. Tapping a row either returns its key and content to the host activity
 * (selection mode) or opens the detail screen with this fragment's type. The list is shared with
 * the adapter, so it is changed in place and followed by notifyDataSetChanged.
 */
package net.telvonix.qxzs.ui.checkplan.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.checkplan.detail.CheckPlanDetailActivity;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * 列表Fragment 待执行/已执行页签 公用
 */
public class CheckPlanListFragment extends NewBaseFragment implements XListView.IXListViewListener {

    private View rootView;

    private XListView listView;

    /**
     * This same instance is handed to the adapter, so it must only be mutated, never reassigned.
     */
    private List<CheckPlanListBean> list = new ArrayList<>();
    private CheckPlanListAdapter adapter;

    private String type;//0或1
    private final String LIMIT = "20";
    /**
     * One-based index of the last page requested.
     */
    private int page = 1;

    private boolean isSelect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            isSelect = bundle.getBoolean("isSelect", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_check_plan_list, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled and is switched on only after setData sees that the server
        // total exceeds the rows loaded.
        listView.setPullLoadEnable(false);
        adapter = new CheckPlanListAdapter(ctx, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions run one ahead of the data: position 0 is ignored and position i reads
                // list.get(i - 1), so tapping position 3 uses the third bean.
                if (i > 0) {
                    CheckPlanListBean bean = list.get(i - 1);
                    if (isSelect) {
                        Intent intent = new Intent();
                        // The caller receives the plan key under "planNo" and its content under
                        // "planName".
                        intent.putExtra("planNo", bean.pkvalue);
                        intent.putExtra("planName", bean.content);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        CheckPlanDetailActivity.jumpCheckPlanDetailActivity(getActivity(), bean.pkvalue, type);
                    }
                }
            }
        });
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckPlanList(type, String.valueOf(page), LIMIT, CheckPlanListResp.class, new ParseCallback<CheckPlanListResp>() {
            @Override
            public void complete(Exception e, CheckPlanListResp bean) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e == null) {
                    setData(bean);
                } else {
                    // Undoes the increment made by onLoadMore so the next load-more asks for the
                    // same page again; page never drops below 1. For example, if loading page 3
                    // fails, page goes back to 2 and the next pull requests 3 again.
                    if (page > 1) {
                        page--;
                    }
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(CheckPlanListResp bean) {
        if ("success".equals(bean.result)) {
            // Only the first page replaces the existing rows; later pages are appended after them.
            if (page == 1) {
                list.clear();
            }
            list.addAll(bean.rows);
            // total must be a decimal integer string, since Integer.valueOf throws otherwise. For
            // example, with total "45" the list holds 40 rows after two pages, so load-more stays
            // on; after page 3 it holds 45 and is switched off.
            listView.setPullLoadEnable(list.size() < Integer.valueOf(bean.total) ? true : false);
            adapter.notifyDataSetChanged();
        } else {
            // A non-success result is treated like a failed request, so the page increment is
            // rolled back here too.
            if (page > 1) {
                page--;
            }
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and both failure paths roll it back.
        page++;
        initData();
    }
}
