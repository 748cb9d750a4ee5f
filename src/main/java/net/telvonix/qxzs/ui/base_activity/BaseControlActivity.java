/*
 * Base screen for editing a record under workflow control. A subclass supplies a ViewManager that
 * wraps the data object and the layout, and every editable child is blocked on creation. Once
 * setBaseControlFlowBean supplies the record keys, the workflow engine is asked for the allowed
 * operations. The fields it returns are unblocked and its commands fill cmds. Picker clicks
 * remember the clicked view, write the chosen value into the data object through the view's tag
 * and show the name in the view. showOperPop lets the user pick a command, while checkValue and
 * checkEmpty validate and collect field values.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.SimpleListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.BaseControlFlowBean;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowSubmitEvent;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.workbill.util.ViewManager;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.NameValueBean;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.OprFiled;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses provide the view manager, the layout, the popup options per view and optionally
 * handleCmd and returnClazz.
 */
public abstract class BaseControlActivity extends BaseActivity {

    /**
     * Request codes for onActivityResult; request code 0 is also used, both when ApprovalActivity
     * is started and in the branch that reads a picked user.
     */
    public final static int REQUEST_DEPT = 34;
    public final static int REQUEST_FORIEN = 35;

    /**
     * Commands allowed for the current record, in engine order; showOperPop maps a popup position
     * straight to an index here, so the names it is given must be in the same order.
     */
    public List<OperationCmd> cmds = new ArrayList<>();
    /**
     * Picker view clicked last; every result branch writes into the field named by its tag and
     * into its text, so it must be set before the picker is started.
     */
    View lastForeignView;
    public ViewManager viewManager;
    /**
     * Data bean from the ViewManager; its fields are set by reflection, with view tags used as
     * field names.
     */
    public Object object;
    public ViewGroup rootView;
    /**
     * Fields exposed by the current operation, replaced by updateCmdView; checkEmpty validates and
     * serialises only these.
     */
    public List<OprFiled>  flds = new ArrayList<>();
    /**
     * Display strings reused by every bottom popup, cleared and refilled on each click.
     */
    private List<String>    popValueList    = new ArrayList<>();
    /**
     * Record keys filled by setBaseControlFlowBean; getFlowCommands does nothing while pgmId or
     * pkValue is still empty.
     */
    public String pgmId= "";
    public String pkValue= "";
    public String todoNo= "";
    public String tblNam = "";
    /**
     * Passed to ApprovalActivity as the module extra; stays empty unless a subclass sets it.
     */
    public String returnClazz = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * Called once from initView after the layout is set; the result is kept in viewManager.
     */
    abstract ViewManager getViewManager();
    abstract int getLayoutId();

    private void initView() {
        // The object and rootView both come from the manager, and rootView has to exist before it
        // can be blocked.
        viewManager = this.getViewManager();
        object = viewManager.getObject();
        rootView = (ViewGroup) viewManager.getContentView();
        // 先屏蔽所有可编辑组件，获取流程操作后再放开待审批字段
        viewManager.blockAllChildView(rootView);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Relies on initView having set viewManager during onCreate.
        viewManager.clear();
    }

    /**
     * The keys must be copied first because getFlowCommands reads these fields rather than the
     * bean.
     */
    public void setBaseControlFlowBean(BaseControlFlowBean baseControlFlowBean){
        pkValue = baseControlFlowBean.pkValue;
        pgmId = baseControlFlowBean.pgmId;
        todoNo = baseControlFlowBean.todoNo;
        tblNam = baseControlFlowBean.tblNam;
        getFlowCommands();
    }

    //部门选择
    public void onDeptChooseClick(View view) {
        lastForeignView = view;
        Intent intent = new Intent(this, OrgSelectList.class);
        intent.setClass(this, OrgSelectList.class);
        // The org picker opens at the current user's org at level 0; its result returns under
        // REQUEST_DEPT with deptno and deptname extras.
        intent.putExtra("currNo", App.ctx.getOrgNo());
        intent.putExtra("level", "0");
        intent.putExtra("title", "部门选择");
        startActivityForResult(intent, REQUEST_DEPT);
    }

    //日期选择
    public void onDtmClick(View view) {
        // Views that are not TextViews are ignored, since the picker writes its date into the
        // TextView.
        if (view instanceof TextView) {
            DateTimeChooseView.getInstance().pickDate(this, (TextView) view);
        }
    }

    //弹窗选择
    public void onBottomPopWindowClick(final View view) {
        // The popup shows each option's value, and position i maps back to nameValueBeen.get(i)
        // because the list is built in the same order. Example: options (A,1) and (B,2) show 1 and
        // 2; tapping the second stores 2 in the bean and shows B.
        final List<NameValueBean> nameValueBeen = getSelects(view);
        popValueList.clear();
        for (int i = 0; i < nameValueBeen.size(); i++) {
            popValueList.add(nameValueBeen.get(i).getValue());
        }
        new BottomPopupWindow().showPopupWindow(this, view, popValueList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setSelectResult(view, nameValueBeen.get(position));
            }
        });
    }

    /**
     * 取出选择值
     * @param view
     * @return
     */
    protected abstract List<NameValueBean> getSelects(View view);

    /**
     * 将选中项的value写入数据对象，界面上显示name
     * @param view
     * @param nameValueBean
     */
    protected void setSelectResult(View view, NameValueBean nameValueBean) {
        // The view's tag names the bean field to set, so every view using this must carry a tag.
        viewManager.invokeSetMethod(object, view.getTag().toString(), nameValueBean.getValue());
        ((TextView)view).setText(nameValueBean.getName());
    }

    /**
     * 获取当前流程可执行的操作
     */
    private void getFlowCommands() {

        if(TextUtils.isEmpty(pgmId) || TextUtils.isEmpty(pkValue)) return;

        // The answer arrives in the callback; on an error or a null result nothing changes, so
        // fields stay blocked and cmds stays empty.
        WorkflowImpl workflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = todoNo;
        workflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes result) {
                if (e == null && result != null ) {
                    updateCmdView(result);
                }
            }
        });

    }

    /**
     * Replaces cmds completely and swaps flds for the returned list; only the fields named by
     * getOprFlds are unblocked, and the rest stay blocked since initView.
     */
    public void updateCmdView(WorkflowOprRes workflowOprRes) {
        cmds.clear();
        flds = workflowOprRes.flds;
        viewManager.unBlockView(workflowOprRes.getOprFlds());                       //根据操作显示待审批字段
        List<OperationCmd> operationCmds= workflowOprRes.arys;
        if (operationCmds != null && operationCmds.size() > 0) cmds.addAll(operationCmds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, leaving both the view and the
        // bean unchanged.
        if (resultCode == RESULT_OK && data != null ) {
            // Takes only the first id and name from the returned lists; if the lists are missing,
            // the tagged view is cleared and its field is set to an empty string.
            if (requestCode == 0) {
                String userName = "";
                String userId = "";
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<String> userids = bundle.getStringArrayList("userids");
                    ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                    if (userids != null && userids.size() > 0 ) userId = userids.get(0);
                    if (usernames != null && usernames.size() > 0 ) userName = usernames.get(0);
                }

                if (lastForeignView != null && lastForeignView instanceof TextView && lastForeignView.getTag() != null) {
                    ((TextView)lastForeignView).setText(userName);
                    viewManager.invokeSetMethod(object, lastForeignView.getTag().toString(),userId);
                }
            } else if (requestCode == REQUEST_DEPT) {       //部门选择后的事件
                // Department result: deptno goes into the bean field named by the view's tag, and
                // deptname into the view's text.
                Bundle bundle = data.getExtras();
                String selectdeptno = bundle.getString("deptno");
                viewManager.invokeSetMethod(object, lastForeignView.getTag().toString(),selectdeptno);
                ((TextView)lastForeignView).setText(bundle.getString("deptname"));
            } else if (requestCode == REQUEST_FORIEN) {      //外键后的事件

                // A foreign-key result uses the plain extras no and name in the same way.
                String selectDeptNo = data.getStringExtra("no");
                viewManager.invokeSetMethod(object, lastForeignView.getTag().toString(),selectDeptNo);
                ((TextView)lastForeignView).setText(data.getStringExtra("name"));

            }
        }
    }

    //使用popWindow 显示所有操作
    public void showOperPop(List<String> operNames) {
        // The popup is anchored to rootView, and the tapped position indexes cmds directly.
        new BottomPopupWindow().showPopupWindow(this, rootView, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final OperationCmd cmd = cmds.get(position);
                // Runs only when handleCmd calls done; the exception argument is not read.
                SimpleListener jumpListener = new SimpleListener() {
                    @Override
                    public void done(Exception e) {
                        if ("12".equals(cmd.operTyp)) {                           //12强制结束
                            stopWorkflow("强制结束", cmd.operTyp);
                        }else if("95".equals(cmd.operTyp)){           //结束流程
                            stopWorkflow("结束流程", cmd.operTyp);
                        } else {
                            // Any other type opens ApprovalActivity with the record keys and the
                            // chosen command, and its result returns under request code 0.
                            Intent intent = new Intent(mActivity, ApprovalActivity.class);

                            intent.putExtra("pgmId", pgmId);
                            intent.putExtra("tblNam", tblNam);
                            intent.putExtra("pkValue", pkValue);
                            intent.putExtra("OperationCmd", cmd);
                            intent.putExtra("approveNode", "");
                            intent.putExtra("module", returnClazz);
                            intent.putExtra("toDoListNo", todoNo);
                            startActivityForResult(intent, 0);
                        }
                    }
                };

                // Whether and when to continue is decided by handleCmd, which a subclass may
                // override.
                handleCmd(cmd.operTyp, jumpListener);
            }
        });
    }

    /**
     * 子类操作类别
     */
    public void handleCmd(String operTyp, SimpleListener simpleListener) {
        // The base version continues at once only for type 04; any other type does nothing unless
        // an override calls done on the listener.
        if ("04".equals(operTyp)) {
            simpleListener.done(null);
        }
    }

    /**
     * Sends the operation type for this record to the engine; a result containing true counts as
     * success.
     */
    private void stopWorkflow(final String oprName, String oprTyp) {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = oprTyp;
        workflowReq.toDoListNo = todoNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                // The dialog is dismissed whatever the outcome, before the result is checked.
                closeProgressDialog();
                if (e == null) {
                    if(result.contains("true")){
                        Utils.showCustomToast(mActivity, oprName + "成功");
                        // On success, posts FlowSubmitEvent on the default EventBus and then
                        // closes this screen.
                        EventBus.getDefault().post(new FlowSubmitEvent());
                        finish();
                    }else {
                        Utils.showCustomToast(mActivity, oprName + "失败");
                    }
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Returns null when there is no bean, when a required field is blank (after showing its hint)
     * or on a JSON error. Otherwise it returns an array of name/value objects, one for each field
     * with a non-empty value.
     */
    public JSONArray checkEmpty() {
        if (object == null) return null;
        // The bean is first refreshed from the views so that the reflection below reads the
        // current input.
        reflectValue();
        JSONArray jsonArray = new JSONArray();
        try {
            for (OprFiled fld : flds) {
                String tag = fld.fldid;
                JSONObject jsonObject = new JSONObject();
                // A field counts as required when not_null is "1"; a non-empty second element is a
                // message to show, and it stops the whole check.
                String []valHint = viewManager.getValueAndEmptyHint(tag, "1".equals(fld.not_null));
                if (!TextUtils.isEmpty(valHint[1])) {
                    Utils.showCustomToast(mActivity, valHint[1]);
                    return null;
                }
                String value = valHint[0];
                if (!TextUtils.isEmpty(value)) {
                    // The value sent is the bean field of the same name, read by reflection; if
                    // that read fails, the view value is kept. Example: a department view shows a
                    // name while its bean field holds the number, so the number is sent.
                    try {
                        Field field = object.getClass().getDeclaredField(tag);
                        field.setAccessible(true);
                        value = field.get(object).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(value)) {
                        jsonObject.put("name", tag);
                        jsonObject.put("value", value);
                    }
                }
                // Fields that are still empty add nothing to the array.
                if (jsonObject.length() != 0) jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(BaseControlActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        return jsonArray;
    }

    /**
     * 检查是否填写完整
     * @return true or false
     */
    public boolean checkValue() {
        // Walks every tagged view; disabled, hidden or non-text views are skipped, so blocked
        // fields are never checked.
        ArrayMap<String, View> viewArrayMap = viewManager.getViewArrayMap();
        for (int i = 0; i < viewArrayMap.size(); i++) {
            String tag = viewArrayMap.keyAt(i);
            View view = viewArrayMap.get(tag);
            if (view == null || !(view instanceof TextView) || !view.isEnabled() || !view.isShown()) continue;
            CharSequence hint = ((TextView) view).getHint();
            String value = ((TextView) view).getText().toString();
            // A field is required when its hint contains 必填; the loop stops at the first blank one
            // and marks its parent with the error background.
            if (!TextUtils.isEmpty(hint) && hint.toString().contains("必填")
                    && value.trim().length() == 0) {
                toast("请将" + viewManager.getTagLabel(view, tag) + "填写完整！");
                ((ViewGroup) view.getParent()).setBackgroundResource(R.drawable.error_bg);
                return false;
            }
            ((ViewGroup) view.getParent()).setBackgroundResource(0);
        }
        return true;
    }

    /**
     * 绑定数据
     */
    private void reflectValue() {
        viewManager.reflectViewToBean(object);
    }
}
