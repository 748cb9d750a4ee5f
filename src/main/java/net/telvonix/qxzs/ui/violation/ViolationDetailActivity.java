package net.telvonix.qxzs.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.AttachmentShowView_newest;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.FileUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

/**
 * Description：违章详情
 */
public class ViolationDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;
    private TextView violation_detail_break_name, violation_detail_break_people,
            violation_detail_break_company, violation_detail_break_contract,
            violation_detail_break_address, violation_detail_break_money,
            violation_detail_break_description, violation_detail_break_time,
            violation_detail_break_grade, violation_detail_break_check_name;
    private AttachmentShowView_newest attachmentShowView;//初始化查看附件控件
    private TextView Print;//打印单号

    /**
     * Overwritten in initIntent with the "brno" extra, which is null if the extra is absent. It is
     * the record key sent to every request and screen below.
     */
    private String brno = "";//违章单编号
    /**
     * Table name sent as tblNam to the workflow request, to the FlowInfoEvent, to WorkFlowUtil and
     * to ApprovalActivity.
     */
    private String tanNam = "SFWZGLMST";
    /**
     * Program id sent with the workflow operations request and passed to ApprovalActivity.
     */
    private String pgmid = "B1SFG10321";
    /**
     * Not assigned anywhere in this class, so it stays empty when handed to WorkFlowUtil.
     */
    private String approvenodestr = "";//审批节点
    /**
     * Set from the detail response in setData. The value "-1" keeps it out of the ApprovalActivity
     * intent.
     */
    private String todoListNo = "";//流程待办表id

    private ViolationDetailBean violationDetailBean = new ViolationDetailBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_detail);
        initIntent();
        initView();
        // Called last because its callback writes into the views found in initView and sends the
        // brno read in initIntent.
        getViolationDetail();
    }

    private void initIntent() {
        Intent intent = getIntent();
        brno = intent.getStringExtra("brno");
    }

    //初始化页面
    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("违章详情");

        violation_detail_break_name = (TextView) findViewById(R.id.violation_detail_break_name);
        violation_detail_break_people = (TextView) findViewById(R.id.violation_detail_break_people);
        violation_detail_break_company = (TextView) findViewById(R.id.violation_detail_break_company);
        violation_detail_break_contract = (TextView) findViewById(R.id.violation_detail_break_contract);
        violation_detail_break_address = (TextView) findViewById(R.id.violation_detail_break_address);
        violation_detail_break_money = (TextView) findViewById(R.id.violation_detail_break_money);
        violation_detail_break_description = (TextView) findViewById(R.id.violation_detail_break_description);
        violation_detail_break_time = (TextView) findViewById(R.id.violation_detail_break_time);
        violation_detail_break_grade = (TextView) findViewById(R.id.violation_detail_break_grade);
        violation_detail_break_check_name = (TextView) findViewById(R.id.violation_detail_break_check_name);

        attachmentShowView = (AttachmentShowView_newest) findViewById(R.id.violation_detail_attachmentShowView);
        Print = (TextView) findViewById(R.id.Print_text);
        Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViolationDetailActivity.this, ViolationPrintActivity.class);
                intent.putExtra("brno", brno);
                startActivity(intent);
            }
        });
    }


    private void getViolationDetail() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("brno", brno);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBreakRulesDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "result = " + responseInfo.result);
                        try {
                            // A malformed body throws here and falls to the catch, which shows the
                            // same toast as a non-success result.
                            violationDetailBean = JSON.parseObject(responseInfo.result, ViolationDetailBean.class);
                            if ("success".equals(violationDetailBean.getResult())) {
                                setData(violationDetailBean);
                            } else {
                                Toast.makeText(ViolationDetailActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ViolationDetailActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Utils.toast("无法连接网络");
                    }
                }
        );
    }

    private void setData(ViolationDetailBean bean) {

        // The result is checked again here; getViolationDetail only calls this method after the
        // same check has passed.
        if ("success".equals(bean.getResult())) {
            violation_detail_break_name.setText(bean.getName());
            violation_detail_break_people.setText(bean.getPeoples());
            violation_detail_break_company.setText(bean.getCompany());
            violation_detail_break_contract.setText(bean.getContract());
            violation_detail_break_address.setText(bean.getAddress());
            violation_detail_break_money.setText(bean.getMoney());
            violation_detail_break_description.setText(bean.getDescription());
            violation_detail_break_time.setText(bean.getTime());
            violation_detail_break_grade.setText(bean.getGrade());
            violation_detail_break_check_name.setText(bean.getInspector());

            // 回显附件服务器请求成功后对象送入entity并调用回显方法
            ArrayList<FileEntity> attachList = new ArrayList<>();
            // Each attachment is copied field by field into a FileEntity. A null attachment list
            // throws here, and the caller's catch turns that into the "数据错误" toast.
            for (int i = 0; i < bean.getAttachments().size(); i++) {
                FileEntity eventSurveyEntity = new FileEntity();
                eventSurveyEntity.fileno = bean.getAttachments().get(i).getFileno();
                eventSurveyEntity.filename = bean.getAttachments().get(i).getFilename();
                eventSurveyEntity.uploadtime = bean.getAttachments().get(i).getUploadtime();
                eventSurveyEntity.fileext = bean.getAttachments().get(i).getFileext();
                eventSurveyEntity.filesize = bean.getAttachments().get(i).getFilesize();
                eventSurveyEntity.ownerid = bean.getAttachments().get(i).getOwnerid();
                eventSurveyEntity.ownername = bean.getAttachments().get(i).getOwnername();
                // When the server gives no extension, it is derived from the file name through
                // FileUtil.getfileext.
                if (TextUtils.isEmpty(eventSurveyEntity.fileext)) {
                    eventSurveyEntity.fileext = FileUtil.getfileext(eventSurveyEntity.filename);
                }
                attachList.add(eventSurveyEntity);
            }
            attachmentShowView.updateData(attachList);


            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = tanNam;
            event.pkValue = brno;
            // Posted as sticky, so a subscriber registered after this moment still receives the
            // table name and key.
            EventBus.getDefault().postSticky(event);
            todoListNo = bean.getTodoListNo();
            // Workflow operations are only requested after the detail has loaded, because the
            // to-do number comes from the detail response.
            getCommandOptions(bean.getTodoListNo());
        } else {
            toast("数据异常");
            return;
        }
    }

    private void showOperatorPop(final String pgmId, final String tblNam) {
        String pkValue = brno;
        // The list screen's class name is passed as the module, the same value
        // jumpToApprovalActivity sends.
        String module = ViolationActivity.class.getName();
        new WorkFlowUtil(this, mHeaderLayout, pgmId,
                tblNam, pkValue, module, approvenodestr, mHeaderLayout).ShowCommandAndJump();
    }

    /**
     * Shared by setCommandData and the header click listener. It is cleared and refilled on each
     * workflow response, so the popup shows the latest operations.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();
    ArrayList<String> fields = new ArrayList<>();

    //获取待办意见操作命令
    private void getCommandOptions(String toDoListNo) {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tanNam;
        workflowReq.pkValue = brno;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {

            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                // The operations are used only when there is no exception and a result is present.
                // Every other case shows the request-failed toast.
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * 设置操作命令标题
     */
    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);

        // With no operations, the header action is never shown, so no approval can be started from
        // this screen.
        if (entities.size() > 0) {
            mHeaderLayout.setRightText("操作");
            mHeaderLayout.isShowRightText(true);
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });
        }
    }

    /**
     * 弹出审批选项菜单
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // Guards against an empty popup when called directly with an empty list.
        if (entities.size() == 0) return;

        // Labels are built in the same order as entities, so the popup position indexes entities
        // directly in jumpToApprovalActivity.
        String[] texts = new String[entities.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = entities.get(i).operName;
        }
        new BottomPopupWindow().showPopupWindow(mActivity, mHeaderLayout,
                texts, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        jumpToApprovalActivity(entities, position);
                    }
                });
    }

    /**
     * 跳转到审批页面
     */

    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int position) {
        OperationCmd entity = entities.get(position);
        String module = ViolationActivity.class.getName();
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("pgmId", pgmid);
        intent.putExtra("tblNam", tanNam);
        intent.putExtra("pkValue", brno);
        if (!"-1".equals(todoListNo)) {
            intent.putExtra("toDoListNo", todoListNo);
        }
        // The approval node is always sent empty from this screen.
        intent.putExtra("approveNode", "");
        intent.putExtra("OperationCmd", entity);
        mActivity.startActivity(intent);
    }

}
