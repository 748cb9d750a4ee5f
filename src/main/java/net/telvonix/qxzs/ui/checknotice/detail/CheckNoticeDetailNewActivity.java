package net.telvonix.qxzs.ui.checknotice.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailFJActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListNewActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONObject;

/**
 * Function: 安全检查通知 详情页
 */
public class CheckNoticeDetailNewActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private TextView idText;
    private TextView nameText;
    private TextView requireText;
    private TextView creatorText;
    private TextView creatdateText;
    private String pkValue;
    private View rightContainerLayout;
    private ImageView approval_rightcontainer_approval;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private TextView approval_rightcontainer_operate;
    private LinearLayout rightContainer;
    /**
     * Last parsed detail reply, assigned in the request callback before setData runs.
     */
    CheckNoticeDetailBean infoBean;
    /**
     * These three stay empty strings until a successful reply overwrites them in setData, so
     * workflow requests depend on that load having finished.
     */
    private String todoListNo = "";
    private String tblNam = "";
    private String pgmid = "";
    /**
     * Shared between setCommandData and the click listeners it installs; it is cleared and
     * refilled on each result, so a later click reads the current list rather than a copy.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();

    /**
     * The pkValue extra is the screen's only input; getIntentData reads it back under the same
     * key.
     */
    public static void jumpCheckNoticeDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, CheckNoticeDetailNewActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notice_new_detail);
        // getIntentData must run before getDataFromService because the request body carries
        // pkValue; initHeaderView also runs first so the callback finds the header views already
        // bound.
        getIntentData();
        initView();
        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        pkValue = intent.getStringExtra("pkValue");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("安全检查通知");
        mHeaderLayout.showLeftBackButton();
        rightContainer = mHeaderLayout.getRightContainer();
        // Inflated without a parent and attached to the header's right container once its children
        // are wired.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.check_notice_detail_header_rightcontainer, null);
        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian_tip);
        // The attachment screen receives tblNam, which is set only after a successful load; the
        // button stays hidden until then.
        approval_rightcontainer_fujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", pkValue);
                intent.setClass(CheckNoticeDetailNewActivity.this, ApprovalDetailFJActivity.class);
                startActivity(intent);
            }
        });
        // All three header actions start hidden; setData reveals the attachment badge and
        // setCommandData reveals the operate button.
        approval_rightcontainer_fujian.setVisibility(View.GONE);
        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        approval_rightcontainer_approval.setVisibility(View.GONE);
        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        idText = (TextView) findViewById(R.id.activity_check_notice_detail_idText);
        nameText = (TextView) findViewById(R.id.activity_check_notice_detail_nameText);
        requireText = (TextView) findViewById(R.id.activity_check_notice_detail_requireText);
        creatorText = (TextView) findViewById(R.id.activity_check_notice_detail_applyerText);
        creatdateText = (TextView) findViewById(R.id.activity_check_notice_detail_applydateText);
    }

    /**
     * Posts the user id, org number and record key; the progress dialog is closed on both success
     * and failure.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getCheckNoticeDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                // The text first goes through org.json, so a reply that is not a JSON object is
                // rejected before fastjson maps it; any exception here, including one from
                // setData, ends in a request-failed toast.
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    infoBean = JSON.parseObject(obj.toString(), CheckNoticeDetailBean.class);
                    setData(infoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void setData(CheckNoticeDetailBean resp) {
        // Any result other than "success" leaves the fields empty and skips the workflow lookup
        // without a message.
        if ("success".equals(resp.getResult())) {
            idText.setText(resp.getCheckid());
            nameText.setText(resp.getTitle());
            requireText.setText(resp.getRequire());
            creatorText.setText(resp.getCreater());
            creatdateText.setText(resp.getCreatetm());

            // Only the exact text "0" hides the badge; any other value, such as "3", is shown as
            // the badge text.
            if ("0".equals(resp.getAttachnum())) {
                approval_rightcontainer_fujian.setVisibility(View.GONE);
            } else {
                approval_rightcontainer_fujian_tip.setText(resp.getAttachnum());
                approval_rightcontainer_fujian.setVisibility(View.VISIBLE);
            }
            // Posted sticky so a subscriber that registers later, such as a screen opened from
            // here, still receives the table name and key.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = resp.getTblnam();
            event.pkValue = pkValue;
            EventBus.getDefault().postSticky(event);
            tblNam = resp.getTblnam();
            pgmid = resp.getPgmid();
            todoListNo = resp.getTodolistno();
            getCommandOptions();
        }
    }

    private void getCommandOptions() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = todoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                // An error or a null result shows a toast and leaves the operate button hidden.
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);
        // Example: a single entry named 启动流程 gives a button with that label that runs index 0
        // directly; two entries give an "操作" button that opens the popup.
        if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("启动流程");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToApprovalActivity(entities, 0);
                }
            });
        } else {
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopCommand(entities);
                }
            });
        }
        // The else branch above has already shown the button, so an empty list hides it again and
        // no operation can be chosen.
        if (entities.size() == 0) {
            approval_rightcontainer_operate.setVisibility(View.GONE);
        }
    }

    /**
     * Labels are built in list order, so the popup's item index maps straight back to the same
     * index in entities.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) return;
        String[] items = new String[entities.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = entities.get(i).operName;
        }
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(mActivity, approval_rightcontainer_operate, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int itemIndex) {
                jumpToApprovalActivity(entities, itemIndex);
            }
        });
    }

    public void jumpToApprovalActivity(final ArrayList<OperationCmd> entities, int itemIndex) {
        final OperationCmd selectedItem = entities.get(itemIndex);
        // These two types end the workflow from this screen without opening the approval screen.
        if ("12".equals(selectedItem.operTyp)) { // 强制结束
            String title = "强制结束";
            String operType = selectedItem.operTyp;
            stopWorkflow(title, operType);
        } else if ("95".equals(selectedItem.operTyp)) { //结束流程
            String title = "结束流程";
            String operType = selectedItem.operTyp;
            stopWorkflow(title, operType);
        } else {
            // The approval screen gets the record keys, this module's list class name and the
            // chosen OperationCmd itself.
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", CheckNoticeListNewActivity.class.getName());
            intent.putExtra("pgmId", pgmid);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(todoListNo)) {
                intent.putExtra("toDoListNo", todoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", selectedItem);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Sends the operation type together with the record keys and to-do number; the title is reused
     * in the progress text and in the result toasts.
     */
    private void stopWorkflow(final String title, String operType) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operType;
        workflowReq.toDoListNo = todoListNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                closeProgressDialog();
                if (e == null) {
                    // The reply counts as a success whenever it contains the text true anywhere;
                    // success closes this screen, and any other reply only shows a failure toast.
                    if (result.contains("true")) {
                        Utils.showCustomToast(CheckNoticeDetailNewActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(CheckNoticeDetailNewActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(CheckNoticeDetailNewActivity.this, R.string.request_failed);
                }
            }
        });
    }

}
