/*
 * Shows one safety rectification record fetched from the getCheckChangeDetail service, then asks
 * the workflow engine which commands and editable fields the current user has for it. The returned
 * field names decide whether the rectification description and photos (imageLayout2) or the
 * acceptance photos (imageLayout3) can be edited; with no commands the page is read-only. Picking
 * a command first validates input, saves the description, uploads the editable photo sets in turn,
 * and only then either ends the workflow directly or opens ApprovalActivity. The table name,
 * program id, to-do number and attachment numbers start empty and are filled from the detail
 * reply, so every later call depends on that load having succeeded.
 */
package net.telvonix.qxzs.ui.checkchange.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckChangeDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private ImageView approval_rightcontainer_approval;
    private TextView approval_rightcontainer_operate; // 操作

    /**
     * Keys for the workflow and upload calls; each stays an empty string until setData copies it
     * from a detail reply whose result is success.
     */
    private String todoListNo = "";
    private String tblNam = "";
    private String FJ_NO = "";
    private String checkFJ_NO = "";
    private String pgmid = "";

    /**
     * Workflow commands for this record, refilled by setCommandData; a popup item's index selects
     * the command at the same position in this list.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    /**
     * Field names the current workflow step lets the user edit; ZGD_ZGQKSM and ZGD_YSUSR in this
     * list turn on the rectification part and the acceptance part.
     */
    ArrayList<String> fields = new ArrayList<>();
    /**
     * True when the rectification photos are editable; then at least one photo is required before
     * saving, and picker results are passed to imageLayout2.
     */
    private boolean isUploadAtttach2 = false;
    /**
     * Same as the flag above, for the acceptance photos in imageLayout3.
     */
    private boolean isUploadAtttach3 = false;


    private TextView idText;//编号
    private TextView problemText;//安全问题
    private TextView discoverText;//发现人
    private TextView changemeasureText;//整改措施
    private TextView shortmeasureText;//临时措施
    private TextView dutypersonText;//问题责任人
    private TextView checkpersonText;//问题联系人
    private TextView dutydeptText;//问题责任部门
    private TextView checkdeptText;//问题管理部门
    private TextView limitdtmText;//整改期限
    private TextView dealwayText;//整改方式
    private TextView feeText;//整改费用
    private EditText text_ZGQK_DSC;//整改情况

    /**
     * imageLayout1 is always read-only; imageLayout2 and imageLayout3 become editable only when
     * the workflow step allows it.
     */
    ImageLayout imageLayout1, imageLayout2, imageLayout3;

    /**
     * Starts the screen for one record; pkValue is the key sent with every service call, and title
     * replaces the default header text when it is not empty.
     */
    public static void jumpCheckChangeDetailActivity(Context context, String pkValue, String title) {
        Intent intent = new Intent(context, CheckChangeDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data is read before the header, which shows the title, and the views are bound
        // before the request whose reply writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_change_detail);
        getIntentData();
        initView();
        initHeaderView();
        getDataFromService();
    }


    private String pkValue;
    private String title;
    private TextView tv_check_level;
    private LinearLayout check_change_chargeLyt;
    private LinearLayout check_change_checkLyt;//整改验证

    private void getIntentData() {
        pkValue = getIntent().getStringExtra("pkValue");
        title = getIntent().getStringExtra("title");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(TextUtils.isEmpty(title) ? "安全检查整改" : title);
        mHeaderLayout.showLeftBackButton();

        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.check_notice_detail_header_rightcontainer, null);
        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        // The attachment button stays hidden on this screen.
        approval_rightcontainer_fujian.setVisibility(View.GONE);
        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        // Opens the approval history for this record; tblNam is still empty if this is tapped
        // before the detail reply arrives.
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", pkValue);
                intent.setClass(CheckChangeDetailActivity.this, ApprovalDetailSPActivity.class);
                startActivity(intent);
            }
        });

        approval_rightcontainer_operate = (TextView) rightContainerLayout
                .findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE); // 默认"操作按钮"隐藏
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        idText = (TextView) findViewById(R.id.activity_check_notice_detail_idText);
        problemText = (TextView) findViewById(R.id.text_checkproblem);
        discoverText = (TextView) findViewById(R.id.text_discoverer);
        changemeasureText = (TextView) findViewById(R.id.text_measure);
        shortmeasureText = (TextView) findViewById(R.id.text_short_measure);
        dutypersonText = (TextView) findViewById(R.id.text_dutyperson);
        checkpersonText = (TextView) findViewById(R.id.text_checkperson);
        dutydeptText = (TextView) findViewById(R.id.text_dutydept);
        checkdeptText = (TextView) findViewById(R.id.text_checkdept);
        limitdtmText = (TextView) findViewById(R.id.text_limittm);
        dealwayText = (TextView) findViewById(R.id.text_dealway);
        feeText = (TextView) findViewById(R.id.text_fee);
        imageLayout1 = (ImageLayout) findViewById(R.id.imageLayout1);
        imageLayout1.init(this);
        imageLayout2 = (ImageLayout) findViewById(R.id.imageLayout2);
        imageLayout2.init(this);
        imageLayout3 = (ImageLayout) findViewById(R.id.imageLayout3);
        imageLayout3.init(this);
        text_ZGQK_DSC = (EditText) findViewById(R.id.text_ZGQK_DSC);
        tv_check_level = (TextView) findViewById(R.id.tv_check_level);
        check_change_chargeLyt = (LinearLayout) findViewById(R.id.layout_check_change_charge);
        check_change_checkLyt = (LinearLayout) findViewById(R.id.layout_check_change_check);
    }

    /**
     * Saves the description text for pkValue after checking that each editable photo set has at
     * least one image, then hands over to setAddChange, which uploads the photos and finally calls
     * listener. If a check fails, no request is sent and listener is never called; a non-success
     * reply or an error shows a toast and also stops the chain.
     */
    private void AddCheckChange(final OnAddChangeListener listener) {
        if (isUploadAtttach2) {
            if (imageLayout2.getImagePaths().size() == 0) {
                Utils.toast("请添加整改图片！");
                return;
            }
        }
        if (isUploadAtttach3) {
            if (imageLayout3.getImagePaths().size() == 0) {
                Utils.toast("请添加验收图片！");
                return;
            }
        }
        // This dialog is closed in the callback; uploadImage opens its own dialog for the
        // attachments.
        showProgressDialog("正在提交数据...");
        ActionRequestUtil.addCheckChange(pkValue, text_ZGQK_DSC.getText().toString(), CheckChangeAddResp.class, new ParseCallback<CheckChangeAddResp>() {
            @Override
            public void complete(Exception e, CheckChangeAddResp ret) {
                closeProgressDialog();
                if (e == null) {
                    if ("success".equals(ret.result)) {
                        setAddChange(ret, listener);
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
     * Uploads each editable photo set; when both are, the acceptance photos follow the
     * rectification ones.
     */
    private void setAddChange(CheckChangeAddResp ret, final OnAddChangeListener listener) {
        if ("success".equals(ret.result)) {
            // 上传成功后由 uploadImage 回调 listener，避免重复回调
            if (isUploadAtttach2) {
                // Example with both flags true: imageLayout2 uploads first, its success runs the
                // wrapper that uploads imageLayout3, and only that second success reaches
                // listener. With only the rectification flag set, listener is passed straight in.
                uploadImage(imageLayout2, ret, !isUploadAtttach3 ? listener : new OnAddChangeListener() {
                    @Override
                    public void done(CheckChangeAddResp bean) {
                        uploadImage(imageLayout3, bean, listener);
                    }
                });
            } else if (isUploadAtttach3) {
                uploadImage(imageLayout3, ret, listener);
            } else {
                if (listener != null) {
                    listener.done(ret);
                }
            }
        } else {
            toast("数据错误");
        }
    }

    /**
     * Uploads one layout's images and calls listener only once the server answers with result
     * success; a layout with no images calls listener at once. The attachment number is FJ_NO for
     * imageLayout2 and checkFJ_NO for any other layout, and the user id and tblNam are sent with
     * it.
     */
    private void uploadImage(ImageLayout imageLayout, final CheckChangeAddResp bean, final OnAddChangeListener listener) {
        //判断是否有新增图片
        int imageSize = imageLayout.getImagePaths().size();
        if (imageSize == 0) {
            if (listener != null) {
                listener.done(bean);
            }
        } else {
            showProgressDialog("正在提交附件...");
            final ImageLayout finalImageLayout = imageLayout;
            imageLayout.upLoadImage(App.ctx.getUserId_2(), imageLayout == imageLayout2 ? FJ_NO : checkFJ_NO, tblNam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    // A null result, a body that is not JSON, or a result other than success all
                    // lead to the retry dialog instead of calling listener.
                    if (result != null) {
                        boolean b = false;
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("success".equals(object.opt("result"))) {
                                b = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (b) {
                            if (listener != null) {
                                listener.done(bean);
                            }
                        } else {
                            ImageUploadDialog(finalImageLayout, bean, listener);
                        }
                    } else {
                        ImageUploadDialog(finalImageLayout, bean, listener);
                    }
                }
            });
        }
    }

    /**
     * Offers to retry the same upload with the same listener, so a retry that succeeds continues
     * the chain where it stopped. Answering no ends the chain: the description already saved
     * stays, and no workflow command runs.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout, final CheckChangeAddResp bean, final OnAddChangeListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(imageLayout, bean, listener);
            }
        });
        builder.create().show();
    }

    /**
     * Continuation that runs after the save and every needed upload have succeeded; it receives
     * the save reply.
     */
    private interface OnAddChangeListener {
        void done(CheckChangeAddResp bean);
    }

    /**
     * Posts userid, orgno and pkvalue. A reply that fails to parse shows the request-failed toast
     * and leaves the page empty with no commands.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", Utils.getUserId());
        requestParams.addBodyParameter("orgno", Utils.getOrgNo());
        requestParams.addBodyParameter("pkvalue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getCheckChangeDetail"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                try {
                    // The body is parsed by org.json first, so a malformed reply throws here and
                    // reaches the catch; fastjson then maps the text onto CheckChangeDetailResp.
                    JSONObject object = new JSONObject(responseInfo.result);
                    infoBean = JSON.parseObject(object.toString(), CheckChangeDetailResp.class);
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

    /**
     * Set from every parsed reply, including one whose result is not success.
     */
    CheckChangeDetailResp infoBean;

    /**
     * Fills the page only when result is success; any other value leaves the page blank, keeps the
     * keys empty and never requests workflow commands. It also stores the workflow keys and
     * attachment numbers that the command and upload calls use later.
     */
    private void setData(CheckChangeDetailResp checkChangeDetail) {
        if ("success".equals(checkChangeDetail.result)) {
            idText.setText(checkChangeDetail.checkid);
            problemText.setText(checkChangeDetail.checkproblem);
            discoverText.setText(checkChangeDetail.discoverer);
            changemeasureText.setText(checkChangeDetail.changemeasure);
            shortmeasureText.setText(checkChangeDetail.temporarymeasure);
            dutypersonText.setText(checkChangeDetail.dutyperson);
            checkpersonText.setText(checkChangeDetail.checkperson);
            dutydeptText.setText(checkChangeDetail.dutydept);
            checkdeptText.setText(checkChangeDetail.checkdept);
            limitdtmText.setText(checkChangeDetail.limittm);
            dealwayText.setText(checkChangeDetail.dealway);
            feeText.setText(checkChangeDetail.penalizeamount);
            text_ZGQK_DSC.setText(checkChangeDetail.changedesc);
            tv_check_level.setText(checkChangeDetail.checklevel);
            FJ_NO = checkChangeDetail.attachno;
            checkFJ_NO = checkChangeDetail.checkattachno;
            tblNam = checkChangeDetail.tblnam;
            pgmid = checkChangeDetail.pgmid;
            todoListNo = checkChangeDetail.todolistno;

            imageLayout1.setEditable(false);
            // A layout with no existing attachments is hidden; setCommandData shows imageLayout2
            // or imageLayout3 again when that set is editable.
            if (checkChangeDetail.attach1 != null && checkChangeDetail.attach1.size() > 0) {
                imageLayout1.setDocs(checkChangeDetail.attach1);
            } else {
                imageLayout1.setVisibility(View.GONE);
            }

            if (checkChangeDetail.attach2 != null && checkChangeDetail.attach2.size() > 0) {
                imageLayout2.setDocs(checkChangeDetail.attach2);
            } else {
                imageLayout2.setVisibility(View.GONE);
            }

            if (checkChangeDetail.attach3 != null && checkChangeDetail.attach3.size() > 0) {
                imageLayout3.setDocs(checkChangeDetail.attach3);
            } else {
                imageLayout3.setVisibility(View.GONE);
            }

            // Commands are requested only here, after the keys above are set, because the request
            // sends those keys.
            getCommandOptions();
        }
    }

    // 获取流程指令集
    private void getCommandOptions() {
        WorkflowImpl workflowEngine = new WorkflowImpl();
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmid;
        req.tblNam = tblNam;
        req.pkValue = pkValue;
        req.toDoListNo = todoListNo;
        workflowEngine.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {

            @Override
            public void onComplete(Exception e, WorkflowOprRes ret) {
                // A null reply is handled like an error: only a toast is shown, so the operate
                // button stays hidden and the page keeps the layout from setData.
                if (e == null && ret != null) {
                    setCommandData(ret);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void setCommandData(WorkflowOprRes ret) {
        // With commands, this shows the operate button and unlocks the parts named in fields; with
        // none, it shows both parts read-only. Example: fields holding only ZGD_YSUSR gives
        // isUploadAtttach2 false and isUploadAtttach3 true, so the acceptance section and photos
        // open while the description's enabled state is not changed here.
        entities.clear();
        entities.addAll(ret.arys);
        if (entities.size() > 0) {
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopCommand(entities);
                }
            });

            fields.clear();
            fields.addAll(ret.getOprFlds());
            changeFieldView();
            // These calls run after changeFieldView, so their settings for the two photo layouts
            // replace the ones it made.
            isUploadAtttach2 = fields.contains("ZGD_ZGQKSM");
            imageLayout2.setEditable(isUploadAtttach2);
            isUploadAtttach3 = fields.contains("ZGD_YSUSR");
            imageLayout3.setEditable(isUploadAtttach3);
            if (isUploadAtttach2)
                imageLayout2.setVisibility(View.VISIBLE);
            if (isUploadAtttach3) {
                // changeFieldView shows only the rectification part when a step opens both.
                check_change_checkLyt.setVisibility(View.VISIBLE);
                imageLayout3.setVisibility(View.VISIBLE);
            }
        } else {//判断件通过还是不通过
            check_change_chargeLyt.setVisibility(View.VISIBLE);
            text_ZGQK_DSC.setEnabled(false);
            imageLayout2.setEditable(false);
            check_change_checkLyt.setVisibility(View.VISIBLE);
            imageLayout3.setEditable(false);
        }
    }

    //根据流程处理字段展示
    private void changeFieldView() {
        // Only the first matching field name applies, in this order.
        if (fields.contains("ZGD_ZGQKSM")) {//待提交
            text_ZGQK_DSC.setEnabled(true);
            text_ZGQK_DSC.setHint("请输入整改情况(必填)");
            check_change_chargeLyt.setVisibility(View.VISIBLE);
            imageLayout2.setEditable(true);
        } else if (fields.contains("ZGD_YSUSR")) {//待审核

            check_change_checkLyt.setVisibility(View.VISIBLE);
            imageLayout2.setEditable(true);
        } else {
            // With neither field name, the description section is shown but locked and its hint is
            // cleared.
            check_change_chargeLyt.setVisibility(View.VISIBLE);
            text_ZGQK_DSC.setHint("");
            text_ZGQK_DSC.setEnabled(false);
            imageLayout2.setEditable(false);
        }
    }

    /**
     * Labels come from operName in list order, so the clicked index maps straight back to the
     * command in entities. Every command, including those that end the workflow, first passes
     * validation and the save-and-upload chain; the command itself runs only in the listener.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0)
            return;
        String[] ary = new String[entities.size()];
        for (int i = 0; i < ary.length; i++) {
            OperationCmd entity = entities.get(i);
            ary[i] = entity.operName;
        }

        new BottomPopupWindow().showPopupWindow(mActivity, approval_rightcontainer_operate, ary,
                new BottomPopupItemClickListener() {

                    @Override
                    public void onItemClick(final int i) {
                        OnAddChangeListener listener = new OnAddChangeListener() {
                            @Override
                            public void done(CheckChangeAddResp ret) {
                                jumpToApprovalActivity(entities, i);
                            }
                        };

                        boolean b = checkFieldData();

                        if (b) {
                            AddCheckChange(listener);
                        }
                    }
                });
    }

    /**
     * Requires description text only when ZGD_ZGQKSM is editable; text made only of spaces counts
     * as filled, since nothing is trimmed.
     */
    private boolean checkFieldData() {
        boolean b = true;
        if (fields.contains("ZGD_ZGQKSM")) {
            if (TextUtils.isEmpty(text_ZGQK_DSC.getText().toString())) {
                Utils.toast("请输入整改情况说明！");
                b = false;
            }
        }
        return b;
    }

    /**
     * operTyp 12 and 95 end the workflow here through stopWorkflow; any other command opens
     * ApprovalActivity with the record keys and the chosen command.
     */
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", CheckChangeListActivity.class.getName());
            intent.putExtra("pgmId", pgmid);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(todoListNo))
                intent.putExtra("toDoListNo", todoListNo);
            intent.putExtra("approveNode", ""); // 没有节点名称时，传空字符串
            intent.putExtra("OperationCmd", entity);// 操作指令
            mActivity.startActivity(intent);
        }
    }

    // 结束流程
    private void stopWorkflow(final String title, String operTyp) {
        // Sends the record keys and operTyp to the workflow engine. Any reply text containing true
        // counts as success and closes the screen; other text only shows the failure toast built
        // from title.
        showProgressDialog("正在" + title + "...");
        WorkflowImpl workflowEngine = new WorkflowImpl();
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmid;
        req.tblNam = tblNam;
        req.pkValue = pkValue;
        req.operTyp = operTyp;
        req.toDoListNo = todoListNo;
        workflowEngine.operateWorkflow(req, new WorkflowParseCallback<String>() {

            @Override
            public void onComplete(Exception e, String ret) {
                closeProgressDialog();
                if (e == null) {
                    if (ret.contains("true")) {
                        Utils.showCustomToast(CheckChangeDetailActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(CheckChangeDetailActivity.this, title + "失败");
                    }

                } else {
                    Utils.showCustomToast(CheckChangeDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Picker results go to each editable layout; a layout takes only its own request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isUploadAtttach2) {
            imageLayout2.onActivityResult(requestCode, resultCode, data);
        }
        if (isUploadAtttach3) {
            imageLayout3.onActivityResult(requestCode, resultCode, data);
        }

    }
}
