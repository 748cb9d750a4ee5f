package net.telvonix.qxzs.ui.coporationmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.WorkWithBean;
import net.telvonix.qxzs.util.responseBean.WorkWithCommResp;

/**
 * 工作联系单详情（从消息或推送打开）：显示联系单与处理记录，"操作"列出当前可执行的命令，选中后到
 * WorkWithSubmitActivity 提交
 */
public class WorkWithDetailActivity extends BaseActivity {
    private static final int REQUEST_SUBMIT = 1;

    private HeaderLayout headerLayout;
    private String pgmId, tblNam, pkValue, toDoListNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_with_detail);
        Intent intent = getIntent();
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        toDoListNo = intent.getStringExtra("toDoListNo");
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(TextUtils.isEmpty(intent.getStringExtra("pgmNam")) ? "工作联系单" : intent.getStringExtra("pgmNam"));
        load();
    }

    private void load() {
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getWorkWithDetail(pkValue, App.ctx.getUserId_2(), new ParseCallback<WorkWithBean>() {
            @Override
            public void complete(Exception error, WorkWithBean bean) {
                closeProgressDialog();
                if (error != null) {
                    toast(error);
                } else if (!"success".equals(bean.result)) {
                    toast("数据异常");
                } else {
                    setData(bean);
                    loadCommands();
                }
            }
        });
    }

    private void setData(WorkWithBean bean) {
        ((TextView) findViewById(R.id.work_with_title)).setText(bean.title);
        ((TextView) findViewById(R.id.work_with_creator)).setText("发起人：" + bean.creatorName + "  " + bean.createDtm);
        ((TextView) findViewById(R.id.work_with_status)).setText("状态：" + bean.status);
        ((TextView) findViewById(R.id.work_with_content)).setText(bean.content);
        List<String> lines = new ArrayList<>();
        // Each history entry becomes two lines. The first is user name, operation name and, when
        // present, the opinion after a full-width colon; the second is the operation time.
        for (WorkWithBean.RowsBean row : bean.rows) {
            lines.add(row.userName + " " + row.operName + (TextUtils.isEmpty(row.opinion) ? "" : "：" + row.opinion)
                    + "\n" + row.oprTime);
        }
        ((ListView) findViewById(R.id.work_with_history)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    private void loadCommands() {
        ActionRequestUtil.getWorkWithCommand(pgmId, tblNam, pkValue, App.ctx.getUserId_2(), toDoListNo,
                new ParseCallback<WorkWithCommResp>() {
                    @Override
                    public void complete(Exception error, final WorkWithCommResp resp) {
                        // On error the header's right text is left as it was.
                        if (error != null) {
                            toast(error);
                            return;
                        }
                        // The right text is shown only when at least one command came back.
                        headerLayout.isShowRightText(resp.arys.size() > 0);
                        if (resp.arys.size() > 0) {
                            headerLayout.setRightText("操作");
                            headerLayout.setRightTextListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // resp is captured by the listener, so the popup lists the
                                    // commands from the load that set this listener.
                                    showCommands(resp);
                                }
                            });
                        }
                    }
                });
    }

    private void showCommands(final WorkWithCommResp resp) {
        // Labels keep the order of resp.arys, so a popup position selects the same entry's operTyp
        // below.
        String[] labels = new String[resp.arys.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = resp.arys.get(i).operName;
        }
        new BottomPopupWindow().showPopupWindow(this, headerLayout, labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, WorkWithSubmitActivity.class);
                intent.putExtra("operTyp", resp.arys.get(position).operTyp);
                // The to-do number, instance number and cpteNo are taken from the command
                // response, not from the intent.
                intent.putExtra("toDoListNo", resp.toDoListNo);
                intent.putExtra("instNo", resp.instNo);
                intent.putExtra("pkValue", pkValue);
                intent.putExtra("cpteNo", resp.cpteNo);
                startActivityForResult(intent, REQUEST_SUBMIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUBMIT && resultCode == RESULT_OK) {
            // Cleared so the command request repeated after a submit sends an empty to-do number
            // instead of the intent's.
            toDoListNo = "";
            load();
        }
    }
}
