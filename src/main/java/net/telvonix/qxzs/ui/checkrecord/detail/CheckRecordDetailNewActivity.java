/*
 * A second detail screen that loads a check record by pkValue through the same
 * getCheckRecordDetail request. It parses the reply into CheckRecordDetailNewResp and shows a
 * different header made of checkid, title, creater, createtm and require. onCreate reads the
 * intent, builds the views and then starts the load. The callback fills the header and appends
 * rows to the list shared with CheckRecordDetailNewAdapter. Unlike CheckRecordDetailActivity, it
 * shows no attachments and runs no WorkFlowUtil step.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

public class CheckRecordDetailNewActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private ListView listView;
    private CheckRecordDetailNewAdapter adapter;
    private List<CheckRecordDetailNewItem> list = new ArrayList<>();

    private String pkValue;
    private TextView checkid;
    private TextView title;
    private TextView creater;
    private TextView createtm;
    private TextView require;

    /**
     * Has the same method name as in CheckRecordDetailActivity but starts this activity; the
     * "pkValue" key must match the one initIntent reads.
     */
    public static void jumpCheckRecordDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, CheckRecordDetailNewActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_check_notice_detail layout with the other detail screen; only the
        // inflated header differs.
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
        adapter = new CheckRecordDetailNewAdapter(mActivity, list);
        listView.setAdapter(adapter);

        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_check_record_detail_new_head, null);
        checkid = (TextView) headView.findViewById(R.id.activity_check_record_detail_idText);
        title = (TextView) headView.findViewById(R.id.activity_check_record_detail_nameText);
        creater = (TextView) headView.findViewById(R.id.activity_check_record_detail_applyerText);
        createtm = (TextView) headView.findViewById(R.id.activity_check_record_detail_applydateText);
        require = (TextView) headView.findViewById(R.id.activity_check_notice_detail_requireText);
        // Added as a ListView header, so adapter positions start at the first problem row.
        listView.addHeaderView(headView);
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckRecordDetail(pkValue, CheckRecordDetailNewResp.class, new ParseCallback<CheckRecordDetailNewResp>() {
            @Override
            public void complete(Exception e, CheckRecordDetailNewResp resp) {
                // Closed before branching, so both success and failure dismiss the dialog.
                closeProgressDialog();
                if (e == null) {
                    setData(resp);
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(CheckRecordDetailNewResp resp) {
        // Any result other than exactly "success" leaves the header blank and shows an error
        // toast.
        if ("success".equals(resp.result)) {
            checkid.setText(resp.checkid);
            title.setText(resp.title);
            creater.setText(resp.creater);
            createtm.setText(resp.createtm);
            require.setText(resp.require);
            // Rows are appended to the shared list, and notifyDataSetChanged then redraws them.
            list.addAll(resp.rows);
            adapter.notifyDataSetChanged();
        } else {
            toast("数据错误");
        }
    }
}
