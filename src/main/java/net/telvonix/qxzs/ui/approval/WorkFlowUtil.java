/*
 * Shows the workflow operations available for one record and opens ApprovalActivity for the one
 * the user picks. ShowCommandAndJump asks WorkflowImpl for the operations asynchronously and fills
 * the shared entities list and the startOper flag from the reply. showPopBtn then either places a
 * right-hand text button on the header layout, or, with no header, acts at once by jumping
 * straight in or opening a bottom popup. jumpToApprovalActivity is the last step of every path,
 * and the evaluate listener can veto commands whose name contains "评价".
 */
package net.telvonix.qxzs.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.task.TaskDetailActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

/**
 * 流程跳转工具类
 */
public class WorkFlowUtil {
    private Activity mActivity;
    private View parentView;
    private String pgmId;
    private String tblNam;
    private String pkValue;
    private String clazz;
    private String currNode;
    private String toDoListNo = "-1";
    boolean startOper = false;  //存在启动流程操作时为 true
    /**
     * Set only by the constructors that take a to-do number, and set even when that number is
     * "-1"; when true, commands are shown whether or not a start command came back.
     */
    boolean otherOper = false;

    /**
     * Read only on the path with no header layout, where a lone "启动流程" command is opened directly.
     */
    public boolean fromDWeb = false; //为 true 时启动流程后不关闭当前页面
    HeaderLayout mHeaderLayout = null;
    /**
     * Replaced as a whole on each successful reply; the click listeners read this field when
     * clicked, so they always act on the latest list.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    private TaskDetailActivity.OnEvaluateListener onEvaluateListener;

    public WorkFlowUtil(Activity activity, View parentView,
                        String pgmId, String tblNam, String pkValue, String clazz, String currNode) {
        this.mActivity = activity;
        this.parentView = parentView;
        this.pgmId = pgmId;
        this.tblNam = tblNam;
        this.pkValue = pkValue;
        this.clazz = clazz;
        this.currNode = currNode;
    }

    public WorkFlowUtil(Activity activity, View parentView,
                        String pgmId, String tblNam, String pkValue, String clazz, String currNode,
                        HeaderLayout mHeaderLayout) {
        this(activity, parentView, pgmId, tblNam, pkValue, clazz, currNode);
        this.mHeaderLayout = mHeaderLayout;
    }

    /**
     * Passing a to-do number switches on otherOper, so every returned command list is displayed.
     */
    public WorkFlowUtil(Activity activity, View parentView,
                        String pgmId, String tblNam, String pkValue, String toDoListNo,
                        String clazz, String currNode,
                        HeaderLayout mHeaderLayout) {
        this(activity, parentView, pgmId, tblNam, pkValue, clazz, currNode, mHeaderLayout);
        this.toDoListNo = toDoListNo;
        otherOper = true;
    }

    /**
     * Same as the previous constructor, and also stores the listener that jumpToApprovalActivity
     * asks before any command named with "评价".
     */
    public WorkFlowUtil(Activity activity, View parentView,
                        String pgmId, String tblNam, String pkValue, String toDoListNo,
                        String clazz, String currNode,
                        HeaderLayout mHeaderLayout, TaskDetailActivity.OnEvaluateListener onEvaluateListener) {
        this(activity, parentView, pgmId, tblNam, pkValue, clazz, currNode, mHeaderLayout);
        this.toDoListNo = toDoListNo;
        otherOper = true;
        this.onEvaluateListener = onEvaluateListener;
    }

    /**
     * 获取流程操作命令
     */
    public void ShowCommandAndJump() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;  //未传入待办编号时为-1
        // An exception or a null result only shows a request-failed toast; the list and the flags
        // keep their previous values.
        iWorkflowEngine.getWorkflowOperations(workflowReq,
                new WorkflowParseCallback<WorkflowOprRes>() {
                    @Override
                    public void onComplete(Exception ex, WorkflowOprRes workflowOpr) {
                        if (ex == null && workflowOpr != null) {
                            entities.clear();
                            entities.addAll(workflowOpr.arys);
                            // startOper is recomputed from each response.
                            startOper = false;
                            for (OperationCmd entity : entities) {
                                // Example: a reply holding one command with operTyp "10" and
                                // operIdx "1" sets startOper; once any command matches, the flag
                                // stays true for the rest of the loop.
                                if (entity.operTyp.equals("10") && entity.operIdx.equals("1")) {
                                    startOper = true;
                                }
                            }
                            if (entities.size() == 0) {
                                //没有返回操作
                            } else {
                                // A non-empty list is still not shown when neither flag is set.
                                if (otherOper || startOper) {
                                    showPopBtn();
                                }
                            }
                        } else {
                            Utils.showCustomToast(mActivity, R.string.request_failed);
                        }
                    }
                });
    }

    private void showPopBtn() {
        if (mHeaderLayout != null) {
            // The name must equal "启动流程" exactly, and it must be the only command; in every other
            // case the full command popup is offered.
            if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
                mHeaderLayout.setRightText("启动流程");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is read from the field when the button is clicked, so a newer
                        // reply changes which command opens.
                        jumpToApprovalActivity(entities, 0);
                    }
                });
            } else {
                mHeaderLayout.setRightText("操作");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopCommand(entities);
                    }
                });
            }
        } else {
            if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
                jumpToApprovalActivity(entities, 0);
                //{当从待办跳过来的，则不关闭当前窗口}
                if (!fromDWeb) {
                    // The approval screen is started before this activity finishes, so the user
                    // lands on it.
                    mActivity.finish();
                }
            } else {
                showPopCommand(entities);
            }

        }
    }

    /**
     * 显示按钮组命令
     *
     * @param entities
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // An empty list shows nothing.
        if (entities.size() != 0) {
            // Labels keep list order, so the popup position clicked is the same index into
            // entities.
            String[] items = new String[entities.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = entities.get(i).operName;
            }
            new BottomPopupWindow().showPopupWindow(mActivity, parentView, items, new BottomPopupItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    jumpToApprovalActivity(entities, position);
                }
            });
        }

    }

    /**
     * 跳转到流程审批页面
     */
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int position) {
        OperationCmd entity = entities.get(position);
        if (entity.operName.contains("评价")) {
            if (onEvaluateListener != null) {
                // A null listener lets the jump go ahead; a listener returning false stops it
                // before any intent is built.
                if (!onEvaluateListener.onEvaluate()) {
                    return;
                }
            }
        }
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", clazz);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("approveNode", currNode);
        intent.putExtra("OperationCmd", entities.get(position));
        if (!toDoListNo.equals("-1")) {
            intent.putExtra("toDoListNo", toDoListNo);
        }
        mActivity.startActivity(intent);
    }

}
