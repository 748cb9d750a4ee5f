/*
 * Lists the user's overtime requests page by page, 15 at a time, with a "+" button that opens
 * NewOverWorkActivity and a tap on a row that opens OverWorkDetailActivity. Loading starts in
 * onResume and not in onCreate, so coming back from either screen reloads page 1. A single
 * counter, page, links the calls: onRefresh resets it to 1, onLoadMore reuses its current value,
 * and each successful reply appends its rows and moves page forward by one. The load-more footer
 * is turned on only while earlier pages have not yet covered the reported total.
 */
package net.telvonix.qxzs.ui.overwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.OverWorkListBean;

/**
 * 我的加班申请列表：分页加载，"+" 新建，点击查看详情及流程操作
 */
public class OverWorkListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listview;
    private OverWorkAdapter mAdapter = new OverWorkAdapter();
    /**
     * Always the next page to request: it is 1 after a refresh and goes up by one only after a
     * successful reply, so a failed request is retried with the same page.
     */
    private int page = 1;
    /**
     * Page size, used both in the request and in the arithmetic that decides whether more pages
     * exist.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overwork_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("加班申请列表");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OverWorkListActivity.this, NewOverWorkActivity.class));
            }
        });
        listview = (XListView) findViewById(R.id.overwork_list);
        listview.setPullRefreshEnable(true);
        // Off until the first reply shows that more rows exist than one page holds.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Adapter positions are one less than the list's positions because the list places
                // its own header row first; the null check skips the tap when no row comes back.
                OverWorkListBean.Row row = mAdapter.getItem(position - 1);
                if (row != null) {
                    Intent intent = new Intent(OverWorkListActivity.this, OverWorkDetailActivity.class);
                    // The detail screen gets the request number, the applicant and the current
                    // workflow state as String extras.
                    intent.putExtra("ovwno", row.ovwno);
                    intent.putExtra("username", row.appusr);
                    intent.putExtra("approvenode", row.wfsta);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从新建、详情返回时重新加载第一页
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    private void getDataFromService() {
        showProgressDialog("");
        ActionRequestUtil.getOverWorkList(Integer.toString(page), Integer.toString(limit),
                new ParseCallback<OverWorkListBean>() {
                    @Override
                    public void complete(Exception e, OverWorkListBean bean) {
                        // Both indicators are stopped whatever the outcome, because either a
                        // pull-down or a load-more may have started this request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        closeProgressDialog();
                        if (e != null) {
                            toast(e.getMessage());
                        } else if ("success".equals(bean.result)) {
                            if (page == 1) {
                                // Only page 1 clears the rows; later pages append, so calling the
                                // two in the wrong order would either duplicate rows or lose them.
                                mAdapter.getObjects().clear();
                            }
                            mAdapter.getObjects().addAll(bean.rows);
                            mAdapter.notifyDataSetChanged();
                            // For example, with a total of 40: after page 1, 15 < 40 keeps
                            // load-more on; after page 2, 30 < 40 keeps it on; after page 3, 45 <
                            // 40 is false and load-more turns off.
                            listview.setPullLoadEnable(page * limit < bean.total);
                            // Incremented after the check above, so the check uses the page just
                            // loaded.
                            page++;
                        } else {
                            toast("数据异常");
                        }
                    }
                });
    }

    /**
     * Reuses the leave list row layout: the amount goes in the round blue badge, the description
     * in the name field, the time span as "begin ~ end", and the workflow state in the node field.
     */
    private static class OverWorkAdapter extends IBaseAdapter<OverWorkListBean.Row> {
        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_list_item, parent, false);
            }
            OverWorkListBean.Row row = getItem(position);
            TextView icon = (TextView) convertView.findViewById(R.id.leave_icon);
            icon.setText(row.ovwamt);
            // The background is set on every bind, so a recycled badge always shows the blue ring.
            icon.setBackgroundResource(R.drawable.bg_text_circle_ring_blue);
            ((TextView) convertView.findViewById(R.id.leave_name)).setText(row.appdec);
            ((TextView) convertView.findViewById(R.id.leave_dtm)).setText(row.begindtm + " ~ " + row.enddtm);
            ((TextView) convertView.findViewById(R.id.leave_node)).setText(row.wfsta);
            return convertView;
        }
    }
}
