package net.telvonix.qxzs.ui.scaffold.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.add.CheckNoticeAddResp;
import net.telvonix.qxzs.ui.scaffold.ScaffoldDetailBean;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldListActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.DateFormatUtil;
import net.telvonix.qxzs.util.DateUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaffoldDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private ImageView approval_rightcontainer_approval;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private TextView approval_rightcontainer_operate;
    private TextView tv_evaluserid;
    private TextView tv_evaltime;
    private TextView et_evalcontent;
    private String pkValue;
    /**
     * Stays "" until setData runs, so none of the "03" to "07" checks match before the record is
     * loaded.
     */
    private String status = "";
    private String todoListNo = "";
    private String tblNam = "";
    private String FJ_NO = "";
    private String pgmid = "";
    private TextView contentTxt;
    private TextView locationTxt;
    private TextView modelTxt;
    private TextView altitudeTxt;
    private TextView deptTxt;
    private TextView dutyerTxt;
    private TextView builddateTxt;
    private TextView deaddateTxt;
    private TextView acceptTxt;
    private LinearLayout delayLyt;
    private TextView text_EXTEND_DTM;
    ScaffoldDetailBean infoBean;

    /**
     * Operations from the latest workflow response, in server order; the popup's item index is
     * used directly as an index into this list.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();
    /**
     * Field names the current workflow step allows editing; "EXTEND_DTM" here turns on the
     * required hint and the check in checkFieldData.
     */
    ArrayList<String> fields = new ArrayList<>();
    ImageLayout imageLayout;

    /**
     * The key is stored under "pkValue", the same extra that getIntentData reads back; a missing
     * key reaches the detail request as null.
     */
    public static void jumpCheckChangeDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, ScaffoldDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaffold_detail);

        // initView must run first because the load callback writes into those views; the request
        // is sent last so that every view it fills already exists.
        getIntentData();
        initView();

        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        pkValue = getIntent().getStringExtra("pkValue");
    }

    private void initHeaderView() {
        mHeaderLayout = ((HeaderLayout) findViewById(R.id.headerLayout));
        mHeaderLayout.showTitle("脚手架详情");

        mHeaderLayout.showLeftBackButton();
        rightContainer = mHeaderLayout.getRightContainer();

        // Inflated without a parent and attached to the header's right container at the end of
        // this method.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.check_notice_detail_header_rightcontainer, null);


        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian.setVisibility(View.GONE);

        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        // tblNam is still "" if this is tapped before the detail response arrives.
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", pkValue);
                intent.setClass(ScaffoldDetailActivity.this, ApprovalDetailSPActivity.class);
                startActivity(intent);
            }
        });

        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);//默认隐藏

        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.text_content);
        locationTxt = (TextView) findViewById(R.id.text_location);
        modelTxt = (TextView) findViewById(R.id.text_model);
        altitudeTxt = (TextView) findViewById(R.id.text_altitude);
        deptTxt = (TextView) findViewById(R.id.text_dept);
        dutyerTxt = (TextView) findViewById(R.id.text_dutyperson);
        builddateTxt = (TextView) findViewById(R.id.text_builddate);
        deaddateTxt = (TextView) findViewById(R.id.text_deaddate);
        acceptTxt = (TextView) findViewById(R.id.text_accept);
        delayLyt = (LinearLayout) findViewById(R.id.delay_lyt);
        text_EXTEND_DTM = (TextView) findViewById(R.id.text_EXTEND_DTM);
        // infoBean is assigned before setData writes this field, so the watcher's first run,
        // triggered by that load, already sees the bean. Each later edit is copied into
        // infoBean.EXTEND_DTM, which addScaffold then submits; with no loaded bean it is not kept.
        text_EXTEND_DTM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs on every change, including the one made by setData when the record loads,
                // so the deadline and extension dates are checked against each other at once.
                DateUtil.checkScaffoldVoDeadToDelayDate(ScaffoldDetailActivity.this,
                        deaddateTxt, text_EXTEND_DTM, true);
                if (infoBean != null) {
                    infoBean.EXTEND_DTM = s.toString();
                }

            }
        });
        text_EXTEND_DTM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date is written into text_EXTEND_DTM, which fires the watcher above
                // and copies it into infoBean.
                DateChooseView.pickDate(ScaffoldDetailActivity.this,text_EXTEND_DTM);
            }
        });


        imageLayout = ((ImageLayout) findViewById(R.id.imageLayout));
        imageLayout.init(this);

        tv_evaluserid = (TextView) findViewById(R.id.tv_evaluserid);
        tv_evaltime = (TextView) findViewById(R.id.tv_evaltime);
        et_evalcontent = (TextView) findViewById(R.id.et_evalcontent);
        tv_evaluserid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is only what is shown; AddCheckChange submits the id kept in the tag.
                tv_evaluserid.setText(Utils.getUserName());
                tv_evaluserid.setTag(Utils.getUserId());
            }
        });
        tv_evaltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the evaluation time with the current time as formatted by DateFormatUtil;
                // the user cannot type it.
                tv_evaltime.setText(DateFormatUtil.getYmdHmEn());
            }
        });

    }

    /**
     * Called once the save, and any image upload it requires, have succeeded; showPopCommand uses
     * it to go on to the approval or end-workflow step.
     */
    private interface OnAddChangeListener {
        void done(CheckNoticeAddResp resp);
    }

    /**
     * Requires infoBean to be loaded, which holds because it is only reached from the operations
     * popup, and that popup exists only after a successful load. For example, with status "04" and
     * no images or documents, it shows a toast and sends nothing. With status "07" and no
     * attachments, it goes ahead.
     */
    private void AddCheckChange(final OnAddChangeListener listener) {
        int size = imageLayout.getImagePaths().size();
        int docsize = imageLayout.getDocPaths().size();
        if (size == 0 && docsize == 0) {
            if ("03".equals(status) || "04".equals(status) || "05".equals(status) || "06".equals(status)) {
                Utils.toast("请选择图片！");
                return;
            }
        }
        showProgressDialog("正在提交数据...");
        // Copies the evaluation inputs into the bean just before sending; the user id comes from
        // the tag set either by setData or by tapping the field.
        infoBean.evaluserid = (String) tv_evaluserid.getTag();
        infoBean.evaltime = tv_evaltime.getText().toString();
        infoBean.evalcontent = et_evalcontent.getText().toString();

        ActionRequestUtil.addScaffold(infoBean, CheckNoticeAddResp.class,
                new ParseCallback<CheckNoticeAddResp>() {

                    @Override
                    public void complete(Exception e, CheckNoticeAddResp entity) {
                        closeProgressDialog();
                        if (e == null) {
                            if ("success".equals(entity.result)) {
                                setAddChange(entity, listener);
                            } else {
                                toast("提交失败");
                            }
                        } else {
                            toast(e.getMessage());
                        }
                    }
                });

    }

    /**
     * Checks evaluator, then time, then content, and stops at the first empty one, so a single
     * call shows at most one message.
     */
    private boolean checkEvaluateData() {


        boolean isOk = false;
        if (TextUtils.isEmpty(tv_evaluserid.getText().toString())) {
            toast("评价人不能为空");
        } else if (TextUtils.isEmpty(tv_evaltime.getText().toString())) {
            toast("评价时间不能为空");
        } else if (TextUtils.isEmpty(et_evalcontent.getText().toString())) {
            toast("评价内容不能为空");
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void setAddChange(CheckNoticeAddResp entity, OnAddChangeListener listener) {
        if ("success".equals(entity.result)) {

            // Statuses 03 to 06 must upload the chosen images before continuing; every other
            // status calls the listener straight away.
            if ("03".equals(status) || "04".equals(status) || "05".equals(status) || "06".equals(status)) {
                uploadImage(entity, listener);
            } else if (listener != null) {
                listener.done(entity);
            }
        } else {
            toast("数据错误");

        }
    }

    /**
     * Counts only image paths, so with documents but no images the listener fires without any
     * upload. The images are linked to the pkvalue and tblnam returned by the save, not to the
     * values loaded for this screen.
     */
    private void uploadImage(final CheckNoticeAddResp bean, final OnAddChangeListener listener) {
        int size = imageLayout.getImagePaths().size();
        if (size == 0) {
            if (listener != null) {
                listener.done(bean);
            }
        } else {
            showProgressDialog("正在提交附件...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), bean.pkvalue, bean.tblnam,
                    new ImageLayout.UploadResultListener() {
                        @Override
                        public void onResult(String result) {
                            closeProgressDialog();
                            // A null result, a non-JSON body or a result other than "success" all
                            // lead to the retry dialog.
                            if (result != null) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if ("success".equals(obj.opt("result"))) {
                                        if (listener != null) {
                                            listener.done(bean);
                                        }
                                    } else {
                                        ImageUploadDialog(bean, listener);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ImageUploadDialog(bean, listener);
                                }
                            } else {
                                ImageUploadDialog(bean, listener);
                            }
                        }
                    });
        }
    }

    /**
     * "是" calls uploadImage again with the same saved response, so the record is not saved twice.
     * "否" leaves the record saved but never calls the listener, so no approval step follows.
     */
    private void ImageUploadDialog(final CheckNoticeAddResp bean, final OnAddChangeListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("照片上传失败是否重新上传?");
        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Retrying shows the progress dialog again and repeats the same result handling, so the
        // user can retry as often as needed.
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(bean, listener);
            }
        });
        dialog.create().show();
    }

    /**
     * Posts user id, organisation number and record key. A response that fails to parse and a
     * network failure both show the same request_failed toast.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getScaffoldingDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("abc", responseInfo.result);
                        closeProgressDialog();
                        JSONObject object = null;
                        try {
                            // The body is first parsed with org.json and then re-serialised for
                            // fastjson, so malformed JSON fails here and lands in the catch block.
                            object = new JSONObject(responseInfo.result);
                            infoBean = JSON.parseObject(object.toString(), ScaffoldDetailBean.class);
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

    private void setData(ScaffoldDetailBean entity) {
        // For any result other than "success", nothing is shown and the workflow options are never
        // fetched, so the operate button stays hidden.
        if ("success".equals(entity.result)) {
            contentTxt.setText(entity.JSJ_CONTENT);
            locationTxt.setText(entity.JSJ_LOCALTION);
            // Shown as length X width X height; for example 6, 2 and 3 give "6X2X3". A null part
            // prints as "null", because Java string concatenation turns null into that text.
            modelTxt.setText(entity.JSJ_LONG + "X" + entity.JSJ_WIDTH + "X" + entity.JSJ_HEIGHT);
            altitudeTxt.setText(entity.JSJ_ALTITUDE);
            deptTxt.setText(entity.JSJ_CSTNAM);
            dutyerTxt.setText(entity.JSJ_USRNAM);
            builddateTxt.setText(entity.SETUP_DTM);
            deaddateTxt.setText(entity.USE_DTM);
            text_EXTEND_DTM.setText(entity.EXTEND_DTM);
            acceptTxt.setText(entity.ACCEPTORNAM);
            tblNam = entity.tblnam;
            pgmid = entity.pgmid;
            todoListNo = entity.todolistno;
            // Only the value returned by SplitUtil.getIdBy1 is kept, and it is compared with the
            // two-digit codes used throughout this class.
            status = SplitUtil.getIdBy1(entity.STATUS);

            // In statuses 03 to 06 the attachment area is always visible and editable. Otherwise
            // it is read-only, and hidden when the record has no attachments.
            if ("03".equals(status) || "04".equals(status) || "05".equals(status) || "06".equals(status)) {
                imageLayout.setEditable(true);
                imageLayout.setDocs(entity.attach);
                imageLayout.setVisibility(View.VISIBLE);

            } else {
                if (entity.attach != null && entity.attach.size() > 0) {
                    imageLayout.setDocs(entity.attach);
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
                imageLayout.setEditable(false);
            }

            // Reads infoBean rather than entity; they are the same object, since the only caller
            // passes infoBean.
            tv_evaluserid.setText(SplitUtil.getNameBy1(infoBean.evaluser));
            tv_evaluserid.setTag(SplitUtil.getIdBy1(infoBean.evaluser));
            tv_evaltime.setText(infoBean.evaltime);
            et_evalcontent.setText(infoBean.evalcontent);

            // Only in status "07" do the evaluation fields stay editable with required hints; in
            // every other status they are styled as read-only.
            if ("07".equals(status)) {
                tv_evaluserid.setHint("请选择（必填）");
                tv_evaltime.setHint("请选择（必填）");
                et_evalcontent.setHint("请输入（必填）");
            } else {
                Utils.chageTextStyleToDetail(this, tv_evaluserid);
                Utils.chageTextStyleToDetail(this, tv_evaltime);
                Utils.chageTextStyleToDetail(this, et_evalcontent);
            }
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
                // Without an error, an empty or null response is treated the same as a failure,
                // and the operate button stays hidden.
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void setCommandData(WorkflowOprRes workflowOprRes) {

        // Clearing first means a repeated response replaces the list instead of adding duplicate
        // operations.
        entities.clear();
        entities.addAll(workflowOprRes.arys);
        // With no operations the extension date is locked. With some, changeFieldView decides from
        // the editable-field list whether it stays editable.
        if (entities.size() > 0) {
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });

            fields.clear();
            fields.addAll(workflowOprRes.getOprFlds());
            changeFieldView();
        } else {//如果不可操作则设置样式为不可编辑
            chageTextStyleToDetail(text_EXTEND_DTM);
        }
    }

    /**
     * The extension date stays editable only when the current step lists EXTEND_DTM; otherwise it
     * is styled read-only.
     */
    private void changeFieldView() {
        if (fields.contains("EXTEND_DTM")) { //延期时间
            text_EXTEND_DTM.setHint("请选择延长期限(必选)");
        } else {
            chageTextStyleToDetail(text_EXTEND_DTM);
        }
    }


    /**
     * Names are built in the same order as the entities, so the clicked index i refers back to the
     * matching operation. An empty list shows no popup.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) return;
        String[] items = new String[entities.size()];
        for (int i = 0; i < items.length; i++) {

            items[i] = entities.get(i).operName;
        }

        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(mActivity, approval_rightcontainer_operate, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int i) {

                OnAddChangeListener listener = new OnAddChangeListener() {
                    @Override
                    public void done(CheckNoticeAddResp resp) {
                        //保存成功后再跳转审批
                        jumpToApprovalActivity(entities, i);
                    }
                };
                // In status "07", an operation with operIdx "1" or a name containing 拆除 needs the
                // evaluation fields. One with operIdx "2" or a name containing 延期 needs the field
                // check. Any other operation in this status does nothing. Every other status
                // applies only the field check.
                if (TextUtils.equals(status, "07")) {
                    //如果选择评价
                    if (TextUtils.equals(entities.get(i).operIdx, "1") || entities.get(i).operName.contains("拆除")) {
                        if (checkEvaluateData()) {
                            AddCheckChange(listener);
                        }
                    } else if (TextUtils.equals(entities.get(i).operIdx, "2") || entities.get(i).operName.contains("延期")) {//延期状态，需存时间
                        if (checkFieldData()) {
                            AddCheckChange(listener);
                        }
                    }
                } else {//其他状态
                    if (checkFieldData()) {
                        AddCheckChange(listener);
                    }
                }
            }
        });
    }

    /**
     * 判断延期状态时间不为空
     */
    private boolean checkFieldData() {
        boolean isOk = true;
        // The extension date is required only when the current step lists EXTEND_DTM among its
        // editable fields.
        if (fields.contains("EXTEND_DTM") && TextUtils.isEmpty(text_EXTEND_DTM.getText().toString())) {
            isOk = false;
            Utils.toast("请选择延长期限！");
        }

        return isOk;
    }


    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);
        // Operation types "12" and "95" end the workflow here without opening another screen;
        // every other type goes to ApprovalActivity with the record's workflow keys.
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", ScaffoldListActivity.class.getName());
            intent.putExtra("pgmId", pgmid);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(todoListNo))
                intent.putExtra("toDoListNo", todoListNo);
            intent.putExtra("approveNode", "");
            // The chosen OperationCmd is passed whole, so it must stay serializable as an intent
            // extra.
            intent.putExtra("OperationCmd", entity);

            mActivity.startActivity(intent);
        }
    }

    /**
     * 终止代办
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = todoListNo;

        // Sends the same workflow keys as getCommandOptions, plus the chosen operation type.
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {

            @Override
            public void onComplete(Exception e, String res) {
                closeProgressDialog();
                if (e == null) {

                    // Success is judged only by whether the response text contains "true". On
                    // success the screen closes; otherwise it stays open with a failure toast.
                    if (res.contains("true")) {
                        Utils.showCustomToast(ScaffoldDetailActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(ScaffoldDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(ScaffoldDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that ImageLayout receives the images it asked to pick or capture.
        imageLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assumes the field's parent is a ViewGroup whose first child is the label TextView. The field
     * is left-aligned, its hint cleared, its drawables removed and it is disabled, so it cannot be
     * tapped to open the date picker.
     */
    private void chageTextStyleToDetail(TextView text) {
        ViewGroup group = (ViewGroup) text.getParent();
        TextView titleText = (TextView) group.getChildAt(0);


        titleText.setTextColor(getResources().getColor(R.color.black2));
        text.setGravity(Gravity.LEFT | text.getGravity());
        text.setHint("");
        text.setEnabled(false);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
