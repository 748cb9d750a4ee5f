/*
 * Shows one on-site inspection record and lets the user create it, edit it or move it through its
 * workflow. With no pkValue the screen is a blank form whose header button validates and saves
 * civilyDetailBean, uploads the photos and then hands the saved record to WorkFlowUtil. With a
 * pkValue the record is loaded, and the sections are shown or locked according to which dates are
 * filled. The workflow engine is then asked which operations and fields are open: those fields are
 * unlocked, and the chosen operation saves first and then opens the approval screen or ends the
 * flow. civilyDetailBean is the shared state; text watchers, picker results and spinner selections
 * all write into it, and isUploadAtttach2 and fields decide which photo layout is used and what is
 * validated.
 */
package net.telvonix.qxzs.ui.civilyproduct.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.civilyproduct.list.CivilyProductListActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own click listener and its own spinner item listener; both callbacks tell the
 * target field apart by the id of the clicked or anchor view.
 */
public class CivilyProductInfoActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; results for every
     * code are also passed to one of the two ImageLayouts before that switch runs.
     */
    private static final int REQUEST_USR_NAM = 1;
    private static final int REQUEST_CST = 2;

    private static final int REQUEST_CHANGE_CST = 4;
    private static final int REQUEST_CHECK_CST = 5;
    private static final int REQUEST_CHANGE_USR = 6;
    private static final int REQUEST_ZGYS_USR = 7;
    private HeaderLayout headerLayout;
    private View parentView;
    /**
     * Set only when the "isEdit" extra is present, so it defaults to false; in edit mode the base
     * fields stay enabled, the photos stay editable and the three follow-up sections are hidden.
     */
    private boolean isEdit;
    /**
     * Null or empty selects the new-record form in initData; otherwise it is the key of the record
     * that is loaded, submitted and sent to the workflow.
     */
    private String pkValue;
    /**
     * The three lists after this one hold the fields of the check, charge and duty sections, in
     * the same order as the layout ids used by chageChargeOrDutyView and changeFieldView, which
     * pair them by index.
     */
    private ArrayList<TextView> textBaseInfo = new ArrayList<>();
    private ArrayList<TextView> textCheckInfo = new ArrayList<>();//整改信息
    private ArrayList<TextView> textChargeInfo = new ArrayList<>();//反馈信息
    private ArrayList<TextView> textDutyInfo = new ArrayList<>();//验收信息

    /**
     * The model that gets submitted; it starts empty for a new record and is replaced by the
     * loaded bean in setCivilyProductDetail, so all later edits write into the loaded object.
     */
    private CivilyProductDetailBean civilyDetailBean = new CivilyProductDetailBean();
    /**
     * Option lists filled by setFieldOption; a spinner position from onItemClick is used as an
     * index into the same list that showAsDropDown displayed.
     */
    private List<NameValueBean> list_INCIVY_AREA = new ArrayList<>();
    private List<NameValueBean> list_INCIVY_UNIT = new ArrayList<>();
    private List<NameValueBean> list_CL_FLG = new ArrayList<>();
    private SpinerPopWindow spinerPopWindow;
    private LinearLayout INCIVY_UNIT_Lyt;
    private View INCIVY_UNIT_Line;
    private TextView text_YSSJ_DTM;//验收时间
    private ImageLayout imageLayout;
    private ImageLayout imageLayout2;
    private TextView text_INCIVY_CST;
    private TextView text_INCIVY_DAT;
    private TextView text_INCIVY_LOC;
    private TextView text_INCIVY_DEC;
    private TextView text_INCIVY_AREA;
    private TextView text_INCIVY_UNIT;
    private TextView text_CHANGE_USR;//整改人
    private TextView text_CHANGE_DAT;//整改日期
    private TextView text_CHANGE_CST;//整改部门
    private TextView text_ZGYSUSR_ID;//整改验收人
    private TextView text_CHECK_CST;//整改验收部门
    private TextView text_ZGSJ;//整改时间
    private TextView text_ZGQK_DSC;//整改描述
    private TextView text_CL_FLG;//处理标记

    /**
     * Applicant id from the loaded record; setCommandData compares it with the current user to
     * hide the operation button.
     */
    private String applyid = "";
    /**
     * Comes from the intent and is overwritten by the second part of STATUS when that splits into
     * two parts.
     */
    private String wf_sta;
    /**
     * Set when the chosen operation has operIdx "100", which makes showPopCommand skip validation
     * and saving; onResume clears it.
     */
    private boolean isReturn = false;
    /**
     * Field names the workflow allows the user to edit; each is turned into a view name "text_" +
     * name and looked up by reflection.
     */
    ArrayList<String> fields = new ArrayList<>();
    /**
     * True when the editable fields include "ZGSJ"; it makes imageLayout2 the layout that receives
     * picker results and uploads, and makes at least one photo in it mandatory.
     */
    private boolean isUploadAtttach2 = false;

    /**
     * Opens a record in edit (true) or read-only (false) mode; an empty or null pkValue opens the
     * new-record form.
     */
    public static void jumpAddCivilyProductActivity(Context context, String pkValue, boolean isEdit) {
        Intent intent = new Intent(context, CivilyProductInfoActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("isEdit", isEdit); //true编辑 false无编辑
        context.startActivity(intent);
    }

    /**
     * Opens a record with a known workflow state; isEdit stays false because this intent has no
     * "isEdit" extra.
     */
    public static void jumpAddCivilyProductActivity(Context context, String pkValue, String wf_sta) {
        Intent intent = new Intent(context, CivilyProductInfoActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("wf_sta", wf_sta);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civily_product_info);
        // The order matters: initView needs no extras, but initData reads pkValue, isEdit and the
        // views bound by initView.
        initIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the return flag each time the screen comes back, so a return chosen earlier does
        // not skip saving for the next operation.
        isReturn = false;
    }

    /**
     * Reads the extras; isEdit and wf_sta keep their defaults when their extra is absent.
     */
    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
        if (getIntent().hasExtra("isEdit")) {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        }
        if (getIntent().hasExtra("wf_sta")) {
            wf_sta = getIntent().getStringExtra("wf_sta");
        }
    }

    private void initView() {
        // Root view that the popups anchor to.
        parentView = findViewById(R.id.activity_add_dng);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();

        INCIVY_UNIT_Lyt = (LinearLayout) findViewById(R.id.text_INCIVY_UNIT_Lyt);
        INCIVY_UNIT_Line = findViewById(R.id.text_INCIVY_UNIT_Line);
        text_INCIVY_CST = (TextView) findViewById(R.id.text_INCIVY_CST);
        text_INCIVY_DAT = (TextView) findViewById(R.id.text_INCIVY_DAT);
        text_INCIVY_LOC = (TextView) findViewById(R.id.text_INCIVY_LOC);
        text_INCIVY_DEC = (TextView) findViewById(R.id.text_INCIVY_DEC);
        text_INCIVY_AREA = (TextView) findViewById(R.id.text_INCIVY_AREA);
        text_INCIVY_UNIT = (TextView) findViewById(R.id.text_INCIVY_UNIT);
        text_CHANGE_USR = (TextView) findViewById(R.id.text_CHANGE_USR);
        text_CHANGE_DAT = (TextView) findViewById(R.id.text_CHANGE_DAT);
        text_CHANGE_CST = (TextView) findViewById(R.id.text_CHANGE_CST);
        text_CHECK_CST = (TextView) findViewById(R.id.text_CHECK_CST);
        text_ZGYSUSR_ID = (TextView) findViewById(R.id.text_ZGYSUSR_ID);
        text_ZGSJ = (TextView) findViewById(R.id.text_ZGSJ);
        text_ZGQK_DSC = (TextView) findViewById(R.id.text_ZGQK_DSC);
        text_YSSJ_DTM = (TextView) findViewById(R.id.text_YSSJ_DTM);
        text_CL_FLG = (TextView) findViewById(R.id.text_CL_FLG);

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        // Both photo layouts get the activity so they can start pickers, whose results come back
        // through onActivityResult.
        imageLayout.init(this);
        imageLayout2 = (ImageLayout) findViewById(R.id.imageLayout2);
        imageLayout2.init(this);

        // Base fields are switched to read-only together in changeBaseViewToDetail.
        textBaseInfo.add(text_INCIVY_CST);
        textBaseInfo.add(text_INCIVY_DAT);
        textBaseInfo.add(text_INCIVY_LOC);
        textBaseInfo.add(text_INCIVY_DEC);
        textBaseInfo.add(text_INCIVY_AREA);
        textBaseInfo.add(text_INCIVY_UNIT);

        // The check section fields; text_CHECK_CST is styled with the section but has no click
        // listener below, so it is only filled by the acceptor picker.
        textCheckInfo.add(text_CHANGE_USR);//整改人
        textCheckInfo.add(text_CHANGE_CST);//整改部门
        textCheckInfo.add(text_CHANGE_DAT);//整改日期
        textCheckInfo.add(text_ZGYSUSR_ID);//整改验收人
        textCheckInfo.add(text_CHECK_CST);//整改验收部门

        textChargeInfo.add(text_ZGSJ);
        textChargeInfo.add(text_ZGQK_DSC);

        textDutyInfo.add(text_YSSJ_DTM);//验收时间
        textDutyInfo.add(text_CL_FLG);

        // Listeners are set in every mode; chageTextStyleToDetail disables views, and a disabled
        // TextView does not deliver clicks.
        text_INCIVY_AREA.setOnClickListener(this);
        text_INCIVY_UNIT.setOnClickListener(this);
        text_INCIVY_CST.setOnClickListener(this);
        text_CHANGE_USR.setOnClickListener(this);
        text_ZGYSUSR_ID.setOnClickListener(this);
        text_ZGSJ.setOnClickListener(this);
        text_YSSJ_DTM.setOnClickListener(this);
        text_CL_FLG.setOnClickListener(this);
        text_INCIVY_DAT.setOnClickListener(this);
        text_CHANGE_DAT.setOnClickListener(this);
        text_CHANGE_CST.setOnClickListener(this);

        // Free-text fields copy each change into the bean; the watcher also fires when
        // setCivilyProductDetail calls setText, writing back the same loaded value.
        text_INCIVY_LOC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                civilyDetailBean.INCIVY_LOC = s.toString();
            }
        });
        text_INCIVY_DEC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                civilyDetailBean.INCIVY_DEC = s.toString();
            }
        });
        text_ZGQK_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                civilyDetailBean.ZGQK_DSC = s.toString();
            }
        });

        // One popup serves the area, unit and handling-flag lists; onItemClick uses the anchor
        // view id to know which list the position belongs to.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    /**
     * Picks the new-record form or the load path; getFieldOption runs in both cases, and its reply
     * may arrive before or after the detail reply.
     */
    private void initData() {
        if (TextUtils.isEmpty(pkValue)) {
            headerLayout.showTitle("现场e速拍");
            headerLayout.isShowRightText(true);
            headerLayout.setRightText("提交");
            // In the new form the header button validates, saves and uploads, and then showPop
            // starts the workflow for the new key.
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCivilyProductWithCheckData(new addCivilyProduct() {
                        @Override
                        public void done(AddCivilyProductResp resp) {
                            showPop(resp);
                        }
                    });
                }
            });

            // A new record has no follow-up data, so the check, charge and duty sections and the
            // workflow fragment are hidden.
            findViewById(R.id.layout_civily_check).setVisibility(View.GONE);
            findViewById(R.id.layout_civily_charge).setVisibility(View.GONE);
            findViewById(R.id.layout_civily_duty).setVisibility(View.GONE);

            findViewById(R.id.activity_detail_fragment).setVisibility(View.GONE);

        } else {
            if (isEdit) {
                headerLayout.showTitle("现场e速拍");//编辑
            } else {
                headerLayout.showTitle("现场e速拍");//详情
                // Read-only mode locks the base fields now, before the data arrives.
                changeBaseViewToDetail();
            }
            getCivilyProductDetail();
        }
        getFieldOption();
    }

    /**
     * Expects each field's label to be the first child of the field's parent; greys the label,
     * removes hint and arrow, and disables the field.
     */
    private void chageTextStyleToDetail(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black2));
        // OR-ing keeps the existing vertical gravity bits and adds left alignment.
        text.setGravity(Gravity.LEFT | text.getGravity());
        text.setHint("");
        text.setEnabled(false);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Enables a field for a workflow step; picker fields get a "required" select hint and the
     * arrow drawable, the description gets an input hint, and any other field keeps its hint.
     */
    private void chageTextStyleToEdit(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black1));
        if (text_CHANGE_USR.equals(text) || text_CHANGE_DAT.equals(text) || text_ZGYSUSR_ID.equals(text)
                || text_ZGSJ.equals(text) || text_YSSJ_DTM.equals(text) || text_CL_FLG.equals(text)
                || text_CHANGE_CST.equals(text)) {
            text.setHint("请选择" + "(必填)");
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.intent2, 0);
        } else if (text_ZGQK_DSC.equals(text)) {
            text.setHint("请输入" + "整改描述" + "(必填)");
        }
        text.setEnabled(true);
    }

    private void changeBaseViewToDetail() {
        for (TextView text : textBaseInfo) {
            chageTextStyleToDetail(text);
        }
    }

    /**
     * Each follow-up section is visible only when its key date is set: CHANGE_DAT for check, ZGSJ
     * for charge, YSSJ_DTM for duty. For example, with only CHANGE_DAT filled, the check section
     * is shown and locked and the other two are hidden. changeFieldView may later unlock fields in
     * these sections.
     */
    private void chageChargeOrDutyView() {
        String[] beanDatas = {civilyDetailBean.CHANGE_DAT, civilyDetailBean.ZGSJ, civilyDetailBean.YSSJ_DTM};
        ArrayList[] textViewContainers = {textCheckInfo, textChargeInfo, textDutyInfo};
        int[] groupIds = {R.id.layout_civily_check, R.id.layout_civily_charge, R.id.layout_civily_duty};
        for (int i = 0; i < beanDatas.length; i++) {
            boolean show;
            if (!TextUtils.isEmpty(beanDatas[i])) {
                show = true;
            } else {
                show = false;
            }
            if (show) {
                for (int j = 0; j < textViewContainers[i].size(); j++) {
                    TextView text = (TextView) textViewContainers[i].get(j);
                    chageTextStyleToDetail(text);
                }
            }
            findViewById(groupIds[i]).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the record by pkValue; the dialog is closed before either result is handled.
     */
    private void getCivilyProductDetail() {
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getCivilyProductDetail(pkValue, CivilyProductDetailBean.class, new ParseCallback<CivilyProductDetailBean>() {
            @Override
            public void complete(Exception e, CivilyProductDetailBean bean) {
                closeProgressDialog();
                if (e == null) {
                    setCivilyProductDetail(bean);
                } else {
                    toast(e);
                }
            }
        });
    }

    /**
     * Applies a reply only when result is "success"; otherwise the form stays as it was and a data
     * error toast is shown.
     */
    private void setCivilyProductDetail(CivilyProductDetailBean bean) {
        if ("success".equals(bean.result)) {
            civilyDetailBean = bean;
            // The reply's key is overwritten with the intent key, which is the key that submission
            // and the workflow request use.
            civilyDetailBean.PK_VALUE = pkValue;
            applyid = bean.APPLY_ID;
            text_INCIVY_CST.setText(bean.INCIVY_CST_NAM);
            text_INCIVY_DAT.setText(bean.INCIVY_DAT);
            text_INCIVY_LOC.setText(bean.INCIVY_LOC);
            text_INCIVY_DEC.setText(bean.INCIVY_DEC);
            text_INCIVY_AREA.setText(bean.INCIVY_AREA_NAM);
            text_INCIVY_UNIT.setText(bean.INCIVY_UNIT_NAM);

            text_CHANGE_USR.setText(bean.CHANGE_USR_NAM);
            text_CHANGE_CST.setText(bean.CHANGE_CST_NAM);
            text_CHANGE_DAT.setText(bean.CHANGE_DAT);

            text_ZGYSUSR_ID.setText(bean.ZGYSUSR_NAM);
            text_CHECK_CST.setText(bean.CHECK_CST_NAM);

            text_ZGSJ.setText(bean.ZGSJ);
            text_ZGQK_DSC.setText(bean.ZGQK_DSC);

            text_YSSJ_DTM.setText(bean.YSSJ_DTM);
            text_CL_FLG.setText(bean.CL_FLG_NAM);

            // Runs after all setText calls so the sections are judged on the loaded dates.
            chageChargeOrDutyView();

            // STATUS is split on "|"; "A|B" gives wf_sta "B", while one part or three parts keep
            // the value from the intent.
            String[] statusSplit = bean.STATUS.split("\\|");
            if (statusSplit.length == 2) {
                wf_sta = statusSplit[1];
            }
            // In the "审批" state the rectification person row is hidden.
            if (TextUtils.equals(wf_sta, "审批")) {
                findViewById(R.id.layout_civily_check).findViewById(R.id.ll_CHANGE_USR).setVisibility(View.GONE);
            }
            imageLayout.setEditable(false);
            // Area "01" shows the unit row and "02" hides it; any other value leaves it as the
            // layout set it. The same rule is repeated in setFieldOption and onItemClick.
            if ("01".equals(civilyDetailBean.INCIVY_AREA)) {
                INCIVY_UNIT_Lyt.setVisibility(View.VISIBLE);
                INCIVY_UNIT_Line.setVisibility(View.VISIBLE);
            } else if ("02".equals(civilyDetailBean.INCIVY_AREA)) {
                INCIVY_UNIT_Lyt.setVisibility(View.GONE);
                INCIVY_UNIT_Line.setVisibility(View.GONE);
            }

            // Existing photos are shown read-only, and a layout with no photos is hidden.
            if (civilyDetailBean.attach != null&&civilyDetailBean.attach.size()>0) {
                imageLayout.setDocs(civilyDetailBean.attach);
            }else{
                imageLayout.setVisibility(View.GONE);
            }

            imageLayout2.setEditable(false);
            if (civilyDetailBean.attach2 != null&&civilyDetailBean.attach2.size()>0) {
                imageLayout2.setDocs(civilyDetailBean.attach2);
            }else{
                imageLayout2.setVisibility(View.GONE);
            }
            // Posted sticky so a subscriber that registers after this point still gets the table
            // name and key.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = civilyDetailBean.tabnam;
            event.pkValue = civilyDetailBean.PK_VALUE;
            EventBus.getDefault().postSticky(event);
            // Edit mode overrides the earlier choices: the photos become editable again and all
            // three follow-up sections are hidden whatever their dates.
            if (isEdit) {
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.layout_civily_check).setVisibility(View.GONE);
                findViewById(R.id.layout_civily_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_civily_duty).setVisibility(View.GONE);
            }else if (TextUtils.equals(wf_sta, "审批")) {
                findViewById(R.id.layout_civily_check).findViewById(R.id.ll_CHANGE_USR).setVisibility(View.GONE);
            }
            getCommandOptions();
        } else {
            toast("数据错误");
        }

    }

    private void getFieldOption() {
        // Parallel arrays: the i-th table and field pair gives resp.fields[i], so the order must
        // match the indexes used in setFieldOption.
        String[] tables = {"SFINCIVYMST", "SFINCIVYMST", "SFINCIVYMST"};
        String[] fields = {"INCIVY_AREA", "INCIVY_UNIT", "CL_FLG"};
        ActionRequestUtil.getFieldOption(tables, fields, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, FieldOptionBean resp) {
                if (e == null) {
                    setFieldOption(resp);
                } else {
                    toast(e);
                }
            }
        });
    }

    /**
     * Appends to the lists, so a second call would duplicate the options.
     */
    private void setFieldOption(FieldOptionBean resp) {
        list_INCIVY_AREA.addAll(resp.fields[0]);
        list_INCIVY_UNIT.addAll(resp.fields[1]);
        list_CL_FLG.addAll(resp.fields[2]);
        // Only a null key gets the default area (the first option); an empty-string key opens the
        // new form but is not given a default here.
        if (pkValue == null) {
            if (list_INCIVY_AREA.size() > 0) {
                civilyDetailBean.INCIVY_AREA_NAM = list_INCIVY_AREA.get(0).name;
                civilyDetailBean.INCIVY_AREA = list_INCIVY_AREA.get(0).value;
                text_INCIVY_AREA.setText(civilyDetailBean.INCIVY_AREA_NAM);
            }
            if ("01".equals(civilyDetailBean.INCIVY_AREA)) {
                INCIVY_UNIT_Lyt.setVisibility(View.VISIBLE);
                INCIVY_UNIT_Line.setVisibility(View.VISIBLE);
            } else if ("02".equals(civilyDetailBean.INCIVY_AREA)) {
                INCIVY_UNIT_Lyt.setVisibility(View.GONE);
                INCIVY_UNIT_Line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the names are shown; the chosen position is read back from the same list in
     * onItemClick.
     */
    private void showAsDropDown(View view, List<NameValueBean> nameValueBeanList) {
        List<String> datas = new ArrayList<>();
        for (NameValueBean nameValueBean : nameValueBeanList)
            datas.add(nameValueBean.name);
        spinerPopWindow.refreshData(datas);
        spinerPopWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen department comes back in onActivityResult under REQUEST_CST as "deptname"
            // and "deptno".
            case R.id.text_INCIVY_CST: {
                Intent intent = new Intent(this, OrgSelectList.class);
                intent.putExtra("title", "选择部门");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_CST);
                break;
            }
            case R.id.text_INCIVY_DAT:
                // The picker writes the date into the TextView, and the callback then copies that
                // text into the bean, which has no watcher for this field.
                DateTimeChooseView.getInstance().pickDate(ctx, text_INCIVY_DAT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        civilyDetailBean.INCIVY_DAT = text_INCIVY_DAT.getText().toString();
                    }
                });
                break;
            case R.id.text_INCIVY_AREA:
                showAsDropDown(v, list_INCIVY_AREA);
                break;
            case R.id.text_INCIVY_UNIT:
                showAsDropDown(v, list_INCIVY_UNIT);
                break;
            case R.id.text_ZGSJ:
                DateTimeChooseView.getInstance().pickDate(ctx, text_ZGSJ, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        civilyDetailBean.ZGSJ = text_ZGSJ.getText().toString();
                    }
                });
                break;
            case R.id.text_CHANGE_USR: {
                //选择人员
                Intent intent3 = new Intent(this, SelectPersonActivity.class);
                intent3.putExtra("type", 1);
                intent3.putExtra("title", "选择整改人员");
                intent3.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent3, REQUEST_CHANGE_USR);
                break;
            }
            case R.id.text_CHANGE_CST: {
                Intent intent_cst = new Intent(this, OrgSelectList.class);
                intent_cst.putExtra("title", "选择部门");
                intent_cst.putExtra("currNo", App.ctx.getOrgNo());
                intent_cst.putExtra("level", "0");
                startActivityForResult(intent_cst, REQUEST_CHANGE_CST);
                break;
            }
            case R.id.text_CHANGE_DAT:
                DateTimeChooseView.getInstance().pickDate(ctx, text_CHANGE_DAT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        civilyDetailBean.CHANGE_DAT = text_CHANGE_DAT.getText().toString();
                    }
                });
                break;

            case R.id.text_ZGYSUSR_ID: {
                //选择人员
                Intent intent4 = new Intent(this, SelectPersonActivity.class);
                intent4.putExtra("type", 1);
                intent4.putExtra("title", "选择验收人员");
                intent4.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent4, REQUEST_ZGYS_USR);
                break;
            }
            case R.id.text_YSSJ_DTM:
                DateTimeChooseView.getInstance().pickDate(ctx, text_YSSJ_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        civilyDetailBean.YSSJ_DTM = text_YSSJ_DTM.getText().toString();
                    }
                });
                break;
            case R.id.text_CL_FLG:
                showAsDropDown(v, list_CL_FLG);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pkValue == null || isEdit) {
            imageLayout.onActivityResult(requestCode, resultCode, data);
        } else if (isUploadAtttach2) {
            imageLayout2.onActivityResult(requestCode, resultCode, data);
        }
        // 10 is also accepted as a success code from the pickers.
        if (RESULT_OK == resultCode || 10 == resultCode) {
            // A result without data is ignored, so the bean keeps its earlier values.
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_CST:
                        civilyDetailBean.INCIVY_CST_NAM = data.getStringExtra("deptname");
                        civilyDetailBean.INCIVY_CST = data.getStringExtra("deptno");
                        text_INCIVY_CST.setText(civilyDetailBean.INCIVY_CST_NAM);
                        break;
                    case REQUEST_CHANGE_CST:
                        civilyDetailBean.CHANGE_CST_NAM = data.getStringExtra("deptname");
                        civilyDetailBean.CHANGE_CST = data.getStringExtra("deptno");
                        text_CHANGE_CST.setText(civilyDetailBean.CHANGE_CST_NAM);
                        break;
                    case REQUEST_CHECK_CST:
                        civilyDetailBean.CHECK_CST_NAM = data.getStringExtra("deptname");
                        civilyDetailBean.CHECK_CST = data.getStringExtra("deptno");
                        text_CHECK_CST.setText(civilyDetailBean.CHECK_CST_NAM);
                        break;
                    case REQUEST_CHANGE_USR:
                        // Only the first entry of each returned list is used; the person picker
                        // also fills in the department.
                        civilyDetailBean.CHANGE_USR = data.getStringArrayListExtra("userids").get(0);
                        civilyDetailBean.CHANGE_USR_NAM = data.getStringArrayListExtra("usernames").get(0);

                        civilyDetailBean.CHANGE_CST = data.getStringArrayListExtra("cstnos").get(0);
                        civilyDetailBean.CHANGE_CST_NAM = data.getStringArrayListExtra("cstnames").get(0);


                        text_CHANGE_CST.setText(civilyDetailBean.CHANGE_CST_NAM);
                        text_CHANGE_USR.setText(civilyDetailBean.CHANGE_USR_NAM);
                        break;
                    case REQUEST_ZGYS_USR:
                        // The acceptor pick sets the acceptor and the check department together,
                        // which is how text_CHECK_CST is filled.
                        civilyDetailBean.ZGYSUSR_ID = data.getStringArrayListExtra("userids").get(0);
                        civilyDetailBean.ZGYSUSR_NAM = data.getStringArrayListExtra("usernames").get(0);

                        civilyDetailBean.CHECK_CST = data.getStringArrayListExtra("cstnos").get(0);
                        civilyDetailBean.CHECK_CST_NAM = data.getStringArrayListExtra("cstnames").get(0);

                        text_CHECK_CST.setText(civilyDetailBean.CHECK_CST_NAM);
                        text_ZGYSUSR_ID.setText(civilyDetailBean.ZGYSUSR_NAM);
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.text_INCIVY_AREA:
                civilyDetailBean.INCIVY_AREA_NAM = list_INCIVY_AREA.get(pos).name;
                civilyDetailBean.INCIVY_AREA = list_INCIVY_AREA.get(pos).value;
                text_INCIVY_AREA.setText(civilyDetailBean.INCIVY_AREA_NAM);
                if ("01".equals(civilyDetailBean.INCIVY_AREA)) {
                    INCIVY_UNIT_Lyt.setVisibility(View.VISIBLE);
                    INCIVY_UNIT_Line.setVisibility(View.VISIBLE);
                } else if ("02".equals(civilyDetailBean.INCIVY_AREA)) {
                    INCIVY_UNIT_Lyt.setVisibility(View.GONE);
                    INCIVY_UNIT_Line.setVisibility(View.GONE);
                }
                break;
            case R.id.text_INCIVY_UNIT:
                civilyDetailBean.INCIVY_UNIT_NAM = list_INCIVY_UNIT.get(pos).name;
                civilyDetailBean.INCIVY_UNIT = list_INCIVY_UNIT.get(pos).value;
                text_INCIVY_UNIT.setText(civilyDetailBean.INCIVY_UNIT_NAM);
                break;
            case R.id.text_CL_FLG:
                civilyDetailBean.CL_FLG_NAM = list_CL_FLG.get(pos).name;
                civilyDetailBean.CL_FLG = list_CL_FLG.get(pos).value;
                text_CL_FLG.setText(civilyDetailBean.CL_FLG_NAM);
                // The handling flag turns red when its name equals "未完成" and black otherwise.
                if ("未完成".equals(civilyDetailBean.CL_FLG_NAM)) {
                    text_CL_FLG.setTextColor(getResources().getColor(R.color.red));
                } else {
                    text_CL_FLG.setTextColor(getResources().getColor(R.color.black1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validation for area "01", including the unit; only the first missing field is reported, in
     * the order shown.
     */
    private boolean checkData1() {
        boolean isPass = false;
        if (TextUtils.isEmpty(civilyDetailBean.INCIVY_CST)) {
            toast("部门不能为空");
        } else if (TextUtils.isEmpty(civilyDetailBean.INCIVY_DAT)) {
            toast("时间不能为空");
        } else if (TextUtils.isEmpty(civilyDetailBean.INCIVY_AREA)) {
            toast("区域不能为空");
        } else if (TextUtils.isEmpty(civilyDetailBean.INCIVY_UNIT)) {
            toast("机组不能为空");
        } else if(TextUtils.isEmpty(civilyDetailBean.INCIVY_LOC)) {
            toast("地点不能为空");
        }else  if (TextUtils.isEmpty(civilyDetailBean.INCIVY_DEC)) {
            toast("描述不能为空");
        }else {
            isPass = true;
        }

        return isPass;
    }

    /**
     * Validation for area "02", which does not require the unit because the unit row is hidden for
     * that area.
     */
    private boolean checkData2() {
        boolean isPass = false;
        if (TextUtils.isEmpty(civilyDetailBean.INCIVY_CST)) {
            toast("部门不能为空");
        } else if (TextUtils.isEmpty(civilyDetailBean.INCIVY_DAT)) {
            toast("时间不能为空");
        } else if (TextUtils.isEmpty(civilyDetailBean.INCIVY_AREA)) {
            toast("区域不能为空");

        } else if(TextUtils.isEmpty(civilyDetailBean.INCIVY_LOC)) {
            toast("地点不能为空");
        }else  if (TextUtils.isEmpty(civilyDetailBean.INCIVY_DEC)) {
            toast("描述不能为空");
        }else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Called after the save and any photo upload have finished; callers may pass null as the
     * response when nothing was saved.
     */
    private interface addCivilyProduct {
        void done(AddCivilyProductResp resp);
    }

    /**
     * Area "01" or "02" picks its validator; any other area value leaves check true and submits
     * without field checks. When the charge photos are required, at least one must be added first.
     */
    private void addCivilyProductWithCheckData(addCivilyProduct listener) {
        boolean check = true;
        if ("01".equals(civilyDetailBean.INCIVY_AREA)) {
            check = checkData1();
        } else if ("02".equals(civilyDetailBean.INCIVY_AREA)) {
            check = checkData2();
        }
        if(check){
            if(isUploadAtttach2&&imageLayout2.getImagePaths().size()==0) {
                Utils.toast("请添加整改图片！");
            }else {
                addCivilyProduct(listener);
            }
        }
    }

    /**
     * Posts the whole bean without any checks; the postponement path in showPopCommand calls this
     * directly.
     */
    private void addCivilyProduct(addCivilyProduct listener) {
        showProgressDialog("正在提交数据...");
        ActionRequestUtil.addCivilyProduct(civilyDetailBean, AddCivilyProductResp.class, new ParseCallback<AddCivilyProductResp>() {
            @Override
            public void complete(Exception e, AddCivilyProductResp resp) {
                closeProgressDialog();
                if (e == null) {
                    setAddDng(resp, listener);
                } else {
                    toast(e);
                }
            }
        });
    }

    /**
     * After a successful save it uploads photos from the layout chosen by the same rule as
     * onActivityResult, or calls done at once when neither layout applies.
     */
    private void setAddDng(AddCivilyProductResp resp, addCivilyProduct listener) {
        if ("success".equals(resp.result)) {
            if (pkValue == null || isEdit) {
                uploadImage(imageLayout, resp, listener);
            }else if (isUploadAtttach2) {
                uploadImage(imageLayout2, resp, listener);
            }else {
                if (listener != null) {
                    listener.done(resp);
                }
            }
        } else {
            toast("数据错误");
        }
    }

    /**
     * With no photos it finishes at once. The main layout uploads under the key from the save
     * reply, and imageLayout2 uploads under the bean's FJ_NO. The upload succeeds only when the
     * reply parses as JSON with result "success"; a null reply, a JSON error or any other result
     * opens the retry dialog.
     */
    private void uploadImage(final ImageLayout imageLayout, final AddCivilyProductResp bean, final addCivilyProduct listener) {
        int size = imageLayout.getImagePaths().size();
        if (size == 0) {
            if (listener != null) {
                listener.done(bean);
            }
        } else {
            showProgressDialog("正在提交附件...");

            imageLayout.upLoadImage(App.ctx.getUserId_2(), imageLayout==this.imageLayout?bean.PK_VALUE:civilyDetailBean.FJ_NO, bean.tabnam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if (result != null) {
                        boolean ret = false;
                        try {
                            if ("success".equals(new JSONObject(result).opt("result"))) {
                                ret = true;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (ret) {
                            if (listener != null) {
                                listener.done(bean);
                            }
                        } else {
                            ImageUploadDialog(imageLayout,bean,listener);
                        }
                    } else {
                        ImageUploadDialog(imageLayout,bean,listener);
                    }
                }
            });
        }
    }

    /**
     * Yes repeats the same upload with the same key and callback; No shows the header button again
     * without calling done, so the saved record is left without its photos.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout, final AddCivilyProductResp bean, final addCivilyProduct listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                headerLayout.isShowRightText(true);
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(imageLayout,bean,listener);
            }
        });
        builder.create().show();
    }

    /**
     * Hands the new record's program id, table and key to WorkFlowUtil, which shows the commands
     * and jumps back to the list screen.
     */
    private void showPop(AddCivilyProductResp resp) {
        final String clazz = CivilyProductListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, resp.pgmid, resp.tabnam, resp.PK_VALUE, clazz,"");
        util.ShowCommandAndJump();
    }

    /**
     * Operations allowed on the loaded record, refilled by setCommandData and shown by
     * showPopCommand.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();

    /**
     * Asks the workflow engine which operations the current user may run on this record; a failure
     * only shows a toast and leaves the header as it was.
     */
    private void getCommandOptions() {

        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = civilyDetailBean.pgmid;
        workflowReq.tblNam = civilyDetailBean.tabnam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = civilyDetailBean.todoListNo;

        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {

            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });

    }

    /**
     * With at least one operation the header button becomes the operation menu; with none the
     * record is made read-only.
     */
    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);
        if (entities.size() > 0) {
            headerLayout.setRightText("操作");
            headerLayout.isShowRightText(true);
            headerLayout.setRightTextListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopCommand(entities);
                }
            });

            fields.clear();
            // The editable fields are stored before changeFieldView and the upload flag read them.
            fields.addAll(resp.getOprFlds());
            changeFieldView();
            // For example, editable fields ["ZGSJ", "ZGQK_DSC"] set the flag, so imageLayout2
            // becomes editable and visible and at least one photo is required before saving.
            isUploadAtttach2 = fields.contains("ZGSJ");
            imageLayout2.setEditable(isUploadAtttach2);
            if(isUploadAtttach2) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
            // When "启动流程" is offered but the current user is not the applicant, the operation
            // button is hidden.
            for (int i = 0; i < entities.size(); i++) {
                if ("启动流程".equals(entities.get(i).operName)) {
                    if (!Utils.getUserId().equals(applyid)) {
                        headerLayout.setRightText("");
                        headerLayout.isShowRightText(false);
                    }
                }
            }
            // Repeats the edit-mode layout because changeFieldView may have just made sections
            // visible again.
            if (isEdit) {
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.layout_civily_check).setVisibility(View.GONE);
                findViewById(R.id.layout_civily_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_civily_duty).setVisibility(View.GONE);
            }
        } else {//没有操作
            changeBaseViewToDetail();
            headerLayout.showTitle("现场e速拍");
            imageLayout.setEditable(false);
        }
    }

    /**
     * For each editable name, reflection finds the view named "text_" + name; for example
     * "CHANGE_DAT" finds text_CHANGE_DAT, which is in textCheckInfo, so the check section is shown
     * and that field is enabled. A name with no matching view gives null, which matches no list;
     * base fields are never unlocked here.
     */
    private void changeFieldView() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            ArrayList[] textViewContainers = {textCheckInfo, textChargeInfo, textDutyInfo};
            int[] groupIds = {R.id.layout_civily_check, R.id.layout_civily_charge, R.id.layout_civily_duty};
            for (int i = 0; i < textViewContainers.length; i++) {
                if (textViewContainers[i].contains(textView)) {
                    findViewById(groupIds[i]).setVisibility(View.VISIBLE);
                    String fieldByName = (String) getFieldByName(civilyDetailBean, field);
                    chageTextStyleToEdit(textView);
                }
            }

        }
    }

    //根据字段名取得对象的值通过反射
    private Object getFieldByName(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the operation names in a bottom popup; an empty list shows nothing.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) return;
        String[] labels = new String[entities.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = entities.get(i).operName;
        new BottomPopupWindow().showPopupWindow(mActivity, parentView, labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                // Once set, the flag stays set until onResume, even if a different operation is
                // chosen next.
                if("100".equals(entities.get(i).operIdx)){
                    isReturn = true;
                }
                addCivilyProduct listener = new addCivilyProduct() {
                    @Override
                    public void done(AddCivilyProductResp resp) {
                        jumpToApprovalActivity(entities, i);
                    }
                };
                // Order of checks: with no editable fields, or after a return, it goes straight on
                // without saving; edit mode validates and saves; names containing "延期" save
                // without checks; otherwise the editable fields must be filled before the normal
                // validation and save.
                if (fields.size() > 0) {
                    if(isReturn) {
                        listener.done(null);
                    }else if (isEdit) {
                        addCivilyProductWithCheckData(listener);
                    }else if(entities.get(i).operName.contains("延期")){
                        addCivilyProduct(listener);
                    }else if (checkFieldData()){
                        addCivilyProductWithCheckData(listener);
                    }

                } else {
                    listener.done(null);
                }
            }
        });
    }

    /**
     * Reports the first editable field whose view is empty, using its label with "：" replaced by
     * "不能为空" as the message; names with no matching view are skipped.
     */
    private boolean checkFieldData() {
        boolean isPass = true;
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            if (textView != null && TextUtils.isEmpty(textView.getText().toString())) {
                ViewGroup parent = (ViewGroup) textView.getParent();
                TextView label = (TextView) parent.getChildAt(0);
                this.toast(label.getText().toString().replace("：", "不能为空"));
                isPass = false;
                break;
            }
        }
        return isPass;
    }

    /**
     * operTyp "12" and "95" end the workflow here; any other operation opens ApprovalActivity with
     * the record and the chosen command.
     */
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {

        final OperationCmd entity = entities.get(i);

        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);


        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);


        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", CivilyProductListActivity.class.getName());
            intent.putExtra("pgmId", civilyDetailBean.pgmid);
            intent.putExtra("tblNam", civilyDetailBean.tabnam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(civilyDetailBean.todoListNo)) {
                intent.putExtra("toDoListNo", civilyDetailBean.todoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }

    }

    /**
     * Sends the end operation for this record; the reply counts as a success when its text
     * contains "true", which closes this screen, and any other text shows a failure toast.
     */
    private void stopWorkflow(final String title, final String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = civilyDetailBean.pgmid;
        workflowReq.tblNam = civilyDetailBean.tabnam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;// 结束流程
        workflowReq.toDoListNo = civilyDetailBean.todoListNo;

        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {

            @Override
            public void onComplete(Exception e, String result) {
                closeProgressDialog();
                if (e == null) {
                    if (result.contains("true")) {
                        Utils.showCustomToast(CivilyProductInfoActivity.this, title + "成功");
                        CivilyProductInfoActivity.this.finish();
                    } else {
                        Utils.showCustomToast(CivilyProductInfoActivity.this, title + "失败");
                    }

                } else {
                    Utils.showCustomToast(CivilyProductInfoActivity.this, R.string.request_failed);
                }
            }
        });
    }
}
