/*
 * Loads the approval history of the record named by its tblNam and pkValue extras and lists one
 * row per workflow node. The two extras form one key that goes to
 * ActionRequestUtil.getWorkFlowAttach. The parsed rows are then bound by an inline ArrayAdapter,
 * and an empty view shows when there are none.
 */
package net.telvonix.qxzs.ui.approval;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * 单据（tblNam、pkValue）的审批历史：各节点的处理人、时间、操作与意见
 */
public class ApprovalDetailSPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_history);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("审批历史");
        final ListView listView = (ListView) findViewById(R.id.approval_history_list);
        final View emptyView = findViewById(R.id.approval_history_empty);
        // Example: "T_ORDER" and "42" give "T_ORDER@@42"; a missing extra turns into the text
        // "null" in the key.
        String wfachNo = getIntent().getStringExtra("tblNam") + "@@" + getIntent().getStringExtra("pkValue");
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getWorkFlowAttach(wfachNo, new ParseCallback<HistoryOpinionListResp>() {
            @Override
            public void complete(Exception error, HistoryOpinionListResp result) {
                // The dialog is closed before either branch, so it never stays up after an error.
                closeProgressDialog();
                if (error != null) {
                    toast(error);
                    return;
                }
                // The empty view shows only when rows is empty, and it is hidden again otherwise.
                emptyView.setVisibility(result.rows.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setAdapter(new ArrayAdapter<HistoryOpinionListResp.RowsBean>(mActivity,
                        R.layout.item_approval_history, result.rows) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // convertView is reused, and all four texts are set on every call, so a
                        // recycled row never keeps an earlier row's values.
                        View view = convertView != null ? convertView
                                : getLayoutInflater().inflate(R.layout.item_approval_history, parent, false);
                        // The node name and the operation share one line, separated by two spaces.
                        HistoryOpinionListResp.RowsBean row = getItem(position);
                        ((TextView) view.findViewById(R.id.history_node)).setText(row.nodeName + "  " + row.operName);
                        ((TextView) view.findViewById(R.id.history_time)).setText(row.oprTime);
                        ((TextView) view.findViewById(R.id.history_user)).setText(row.userName);
                        ((TextView) view.findViewById(R.id.history_opinion)).setText(row.opinion);
                        return view;
                    }
                });
            }
        });
    }
}
