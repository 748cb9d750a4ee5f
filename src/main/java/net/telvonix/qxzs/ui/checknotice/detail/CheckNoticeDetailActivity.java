/*
 * Shows one safety check notice, identified by a record key passed in the "pkValue" extra.
 * onCreate reads the key, builds the header and list views, and then starts the detail request.
 * The call order matters: the key must be set before the request, and the views must exist before
 * the callback fills them. On success the header text views are filled, the assigned people are
 * appended to the list the adapter already holds, and a WorkFlowUtil is given the response's
 * workflow fields.
 */
package net.telvonix.qxzs.ui.checknotice.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

public class CheckNoticeDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    
    private ListView listView;
    private CheckNoticeDetailAdapter adapter;
    private List<CheckNoticeDetailItem> list = new ArrayList<>();
    private String pkValue;

    /**
     * The only way this activity receives its key; without the extra, pkValue is null when the
     * request is made.
     */
    public static void jumpCheckNoticeDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, CheckNoticeDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notice_detail);
        // initIntent must run before initData, and initView before initData, because the callback
        // writes into views created in initView.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
    }

    private TextView plan;
    private TextView name;
    private TextView place;
    private TextView startdtm;
    private TextView enddtm;
    private TextView goal;
    private TextView require;
    private TextView range;

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查通知详情");
        listView = (ListView) findViewById(R.id.listView);
        // The adapter keeps this same list instance, so setData fills it in place and only needs a
        // notify call.
        adapter = new CheckNoticeDetailAdapter(mActivity, list);
        listView.setAdapter(adapter);
        
        // The detail fields sit in a header view, so they scroll together with the person rows.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_check_notice_detail_head, null);

        plan = (TextView) headView.findViewById(R.id.text_plan);
        name = (TextView) headView.findViewById(R.id.text_name);
        place = (TextView) headView.findViewById(R.id.text_place);
        startdtm = (TextView) headView.findViewById(R.id.text_startdtm);
        enddtm = (TextView) headView.findViewById(R.id.text_enddtm);
        goal = (TextView) headView.findViewById(R.id.text_goal);
        require = (TextView) headView.findViewById(R.id.text_require);
        range = (TextView) headView.findViewById(R.id.text_range);
        listView.addHeaderView(headView);
    }

    private void initData() {
        // The progress dialog is closed in the callback on both the success branch and the error
        // branch.
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckNoticeDetail(pkValue, CheckNoticeDetailResp.class, new ParseCallback<CheckNoticeDetailResp>() {
            @Override
            public void complete(Exception ex, CheckNoticeDetailResp resp) {
                closeProgressDialog();
                if (ex == null) {
                    setData(resp);
                } else {
                    // On a failed request, only the exception message is shown and the views stay
                    // empty.
                    toast(ex.getMessage());
                }
            }
        });
    }

    private void setData(CheckNoticeDetailResp resp) {
        // Only an exact "success" result fills the views; any other value, including null, shows
        // the data error toast.
        if ("success".equals(resp.result)) {

            plan.setText(resp.plan);
            name.setText(resp.name);
            place.setText(resp.place);
            startdtm.setText(resp.startdtm);
            enddtm.setText(resp.enddtm);
            goal.setText(resp.goal);
            require.setText(resp.require);
            range.setText(resp.range);
            
            // addAll appends to the list, and each load runs once per onCreate, so the rows are
            // not duplicated.
            list.addAll(resp.persions);
            adapter.notifyDataSetChanged();

            // The list activity's class name is passed to the workflow helper as a string.
            String clazz = CheckNoticeListActivity.class.getName();
            WorkFlowUtil util = new WorkFlowUtil(mActivity, mActivity.getWindow().getDecorView(), resp.pgmid,
                    resp.tblnam, pkValue, TextUtils.isEmpty(resp.todolistno) ? "-1" : resp.todolistno, clazz, "", headerLayout);
            util.ShowCommandAndJump();
        } else {
            toast("数据错误");
        }
    }

}
