/*
 * Runs one workflow operation, given as an OperationCmd extra, on the record whose keys arrive in
 * the other extras. It asks for an opinion and, when the command needs it, for the next handlers
 * picked in SelectPersonActivity. It then sends a WorkflowReq through WorkflowImpl. On success it
 * posts FlowSubmitEvent and leaves through back(). On failure it shows the server's message or a
 * fallback text. The OperationCmd extra must be present, because onCreate reads cmd.operName at
 * once.
 */
package net.telvonix.qxzs.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONObject;

/**
 * 执行一条流程操作：填写意见、需要时选择下一步处理人，提交后回到 module 指定的页面
 */
public class ApprovalActivity extends BaseActivity {
    /**
     * The request code for the person picker, checked again in onActivityResult.
     */
    private static final int REQUEST_USER = 1;

    private OperationCmd cmd;
    private String module, pgmId, tblNam, pkValue, toDoListNo;
    private EditText opinionEdit;
    private TextView nextUserText;
    /**
     * Holds the picked ids joined by ";". It starts empty, and submit treats an empty value as no
     * handler chosen.
     */
    private String nextUsers = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        Intent intent = getIntent();
        cmd = (OperationCmd) intent.getSerializableExtra("OperationCmd");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        toDoListNo = intent.getStringExtra("toDoListNo");

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(cmd.operName);
        headerLayout.setRightText("提交");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        opinionEdit = (EditText) findViewById(R.id.approval_opinion);
        // Only "1" makes the opinion required; any other value, null included, leaves it optional,
        // and "1".equals avoids a null dereference.
        opinionEdit.setHint("1".equals(cmd.isHascomm) ? "请填写审批意见（必填）" : "审批意见");
        nextUserText = (TextView) findViewById(R.id.approval_next_user);
        // When isSelUser is not "1", the picker row keeps its layout visibility and nextUsers
        // stays empty.
        if ("1".equals(cmd.isSelUser)) {
            View nextLayout = findViewById(R.id.approval_next_layout);
            nextLayout.setVisibility(View.VISIBLE);
            nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "下一步处理人");
                    startActivityForResult(intent, REQUEST_USER);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without both lists leaves the earlier selection as it was.
        if (requestCode == REQUEST_USER && resultCode == RESULT_OK && data != null) {
            ArrayList<String> userids = data.getStringArrayListExtra("userids");
            ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
            if (userids != null && usernames != null) {
                // Example: ids ["u1","u2"] become "u1;u2" for the request, while the names are
                // shown joined by "、".
                nextUsers = TextUtils.join(";", userids);
                nextUserText.setText(TextUtils.join("、", usernames));
            }
        }
    }

    private void submit() {
        // Trimmed, so an opinion of only spaces counts as empty when the required check runs.
        final String opinion = opinionEdit.getText().toString().trim();
        if ("1".equals(cmd.isHascomm) && opinion.isEmpty()) {
            toast("请填写审批意见");
            return;
        }
        // The opinion is checked before the handlers, so only the first missing item is reported.
        if ("1".equals(cmd.isSelUser) && nextUsers.isEmpty()) {
            toast("请选择下一步处理人");
            return;
        }
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = tblNam;
        req.pkValue = pkValue;
        req.toDoListNo = toDoListNo;
        req.operTyp = cmd.operTyp;
        req.operIdx = cmd.operIdx;
        req.comm = opinion;
        req.nextUsers = nextUsers;
        // The callback closes this dialog before it looks at any outcome.
        showProgressDialog("正在提交...");
        new WorkflowImpl().operateWorkflow(req, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception ex, String result) {
                closeProgressDialog();
                if (ex != null) {
                    toast(R.string.request_failed);
                } else if (result.contains("true")) {
                    toast(cmd.operName + "成功");
                    EventBus.getDefault().post(new FlowSubmitEvent());
                    back();
                } else {
                    // On failure the result is read as JSON for "message". If it is not JSON or
                    // has no message (optString gives ""), the toast falls back to "<operName>失败".
                    String message = null;
                    try {
                        message = new JSONObject(result).optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toast(TextUtils.isEmpty(message) ? cmd.operName + "失败" : message);
                }
            }
        });
    }

    /**
     * 有 module 时回到该页面（已打开的那个连同其 extras 保留、自行刷新，其上的页面关闭），否则返回上一页
     */
    private void back() {
        // module must be a fully qualified activity class name. An unknown name is only logged,
        // and the screen still finishes.
        if (!TextUtils.isEmpty(module)) {
            try {
                Intent intent = new Intent(this, getClassLoader().loadClass(module));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Both paths reach here, so a caller that started this screen for a result sees RESULT_OK
        // after any successful submit.
        setResult(RESULT_OK);
        finish();
    }
}
