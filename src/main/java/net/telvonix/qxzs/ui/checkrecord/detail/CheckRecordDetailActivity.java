package net.telvonix.qxzs.ui.checkrecord.detail;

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
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * Read-only detail screen for one check record. The header fields sit in a list header view and
 * the problem items are listed below it.
 */
public class CheckRecordDetailActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private ListView listView;
    private CheckRecordDetailAdapter adapter;
    /**
     * Shared with the adapter; setData appends to it and then notifies.
     */
    private List<CheckRecordDetailItem> list = new ArrayList<>();

    private String pkValue;
    private TextView plan;
    private TextView startdtm;
    private TextView enddtm;
    private TextView leader;
    private TextView member;
    private TextView goal;
    private TextView require;
    private TextView range;
    private ImageLayout attach;

    /**
     * Entry point for other screens; pkValue travels as an intent extra and initIntent reads it
     * back under the same key.
     */
    public static void jumpCheckRecordDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, CheckRecordDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_check_notice_detail layout, which must contain headerLayout and
        // listView.
        setContentView(R.layout.activity_check_notice_detail);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查记录详情");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CheckRecordDetailAdapter(mActivity, list);
        listView.setAdapter(adapter);

        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_check_record_detail_head, null);
        plan = (TextView) headView.findViewById(R.id.text_plan);
        startdtm = (TextView) headView.findViewById(R.id.text_startdtm);
        enddtm = (TextView) headView.findViewById(R.id.text_enddtm);
        leader = (TextView) headView.findViewById(R.id.text_leader);
        member = (TextView) headView.findViewById(R.id.text_member);
        goal = (TextView) headView.findViewById(R.id.text_goal);
        require = (TextView) headView.findViewById(R.id.text_require);
        range = (TextView) headView.findViewById(R.id.text_range);
        attach = (ImageLayout) headView.findViewById(R.id.imageLayout);
        // As a ListView header the block scrolls with the rows and is not counted in the adapter's
        // positions, so row titles still start at (1).
        listView.addHeaderView(headView);
    }

    private void initData() {
        // The dialog is closed first in the callback, on both the success path and the error path.
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckRecordDetail(pkValue, CheckRecordDetailResp.class, new ParseCallback<CheckRecordDetailResp>() {
            @Override
            public void complete(Exception e, CheckRecordDetailResp resp) {
                closeProgressDialog();
                // A null exception means the request and parsing succeeded, and only then is resp
                // read.
                if (e == null) {
                    setData(resp);
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(CheckRecordDetailResp resp) {
        // Only a result equal to "success" fills the screen; any other value shows an error toast
        // and leaves the views empty.
        if ("success".equals(resp.result)) {
            plan.setText(resp.plan);
            startdtm.setText(resp.startdtm);
            enddtm.setText(resp.enddtm);
            leader.setText(resp.leader);
            member.setText(resp.member);
            goal.setText(resp.goal);
            require.setText(resp.require);
            range.setText(resp.range);
            // Attachments are view-only here, so editing is turned off before the docs are set.
            attach.setEditable(false);
            attach.setDocs(resp.attach);
            // Rows are appended, not replaced, and this runs after the single load started in
            // onCreate.
            list.addAll(resp.rows);
            adapter.notifyDataSetChanged();

            String clazz = CheckRecordListActivity.class.getName();
            WorkFlowUtil util = new WorkFlowUtil(mActivity, mActivity.getWindow().getDecorView(),
                    resp.pgmid, resp.tblnam, pkValue, TextUtils.isEmpty(resp.todolistno) ? "-1" : resp.todolistno, clazz, "", headerLayout);
            util.ShowCommandAndJump();
        } else {
            toast("数据错误");
        }
    }
}
