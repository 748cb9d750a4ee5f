/*
 * Drives a hazard rectification record through creation, viewing and workflow editing on one
 * screen, choosing the mode by whether a primary key was passed in. Every field view writes into
 * one shared DngDetailBean: free-text views on each change, and drop-downs, date pickers and
 * chooser screens through their callbacks. That bean is the only payload sent when saving. With a
 * key, the screen fetches the record, styles the views as editable or read-only, and loads the
 * workflow operations. The field names in that response decide which later sections open for
 * editing and whether the second image area is used. Saving runs validation, posts the bean,
 * uploads images, and then opens the workflow command chooser or the approval screen.
 */
package net.telvonix.qxzs.ui.dng.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.contact.CompanyList;
import net.telvonix.qxzs.ui.dng.list.DngListActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.SplitUtil;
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
 * 新建隐患整改单
 */
public class DngInfoActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Anchor view for the bottom popups opened by showPop and showPopCommand.
     */
    private View parentView;
    private HeaderLayout headerLayout;
    /**
     * imageLayout holds the record's main attachments and is editable only when creating or
     * editing. imageLayout2 holds a second attachment set that becomes editable only when the
     * workflow's field list contains ACCEPT_DTM.
     */
    private ImageLayout imageLayout, imageLayout2;

    /**
     * The part after "text_" in each name matches a DngDetailBean field and a workflow field name.
     * changeFieldView and checkFieldData find these views by reflection as "text_" + name, so
     * renaming a view makes that lookup return null and the field is silently skipped.
     */
    private TextView
            text_DNG_ID, text_CHECK_LEV, text_ORG_NO, text_CHUSR_ID, text_FIND_DTM, text_CHCST_NO,
            text_DNG_NAM, text_CHG_SHT, text_LSCHG_SHT, text_DNG_CST, text_DNG_CONT, text_DNG_LEV, text_DNG_TYPE,
            text_XQZG_DTM, text_DEAL_PRO, text_PUNISH_NUM, text_CHANGE_CST, text_ACCEPT_CST, text_CHANGE_USR,
            text_DNG_CAUSE, text_ZGQK_DSC, text_ZGYSUSR_ID, text_YSSJ_DTM, text_YSYJ_DSC,
            text_YS_FLG, text_YS_DSC,
            text_ACCEPT_DTM, text_FEEDBACK_DTM, text_FSTUSR_NAM, text_FSTUSR_DTM;
    /**
     * Views grouped by screen section. chageChargeOrDutyView and changeFieldView index these lists
     * in parallel with the layout_dng_* group ids, so the position of each section in those arrays
     * must match.
     */
    private ArrayList<TextView> textBaseInfo = new ArrayList<TextView>();
    private ArrayList<TextView> textCheckInfo = new ArrayList<TextView>();
    private ArrayList<TextView> textChargeInfo = new ArrayList<TextView>();
    private ArrayList<TextView> textDutyInfo = new ArrayList<TextView>();
    private ArrayList<TextView> textFootInfo = new ArrayList<TextView>();
    private SpinerPopWindow spinerPopWindow;
    /**
     * Starts from the launch extra, but setDNGDetail replaces it with a value derived from the
     * loaded record's status, and that value is the one that counts afterwards.
     */
    private boolean isEdit;

    /**
     * Null means create mode; initData, setFieldOption, onActivityResult and setAddDng all branch
     * on it.
     */
    private String pkValue;
    /**
     * Shared model for the whole screen: text watchers, pickers and chooser results write into it,
     * addDng submits it whole, and setDNGDetail swaps in the fetched instance.
     */
    private DngDetailBean dngDetailBean = new DngDetailBean();
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_ORG_NO = 1;                //公司
    private static final int REQUEST_CHUSR_ID = 2;              //发现人
    private static final int REQUEST_CHANGE_CST = 3;            //整改责任部门
    private static final int REQUEST_ACCEPT_CST = 4;            //整改验收部门
    private static final int REQUEST_CHANGE_USR = 5;            //整改责任人
    private static final int REQUEST_ZGYSUSR_ID = 6;            //整改验收人
    /**
     * Filled by setFieldOption in the same order as the request fields in getFieldOption; a
     * drop-down position from onItemClick indexes straight into the matching list, giving both
     * display name and stored value.
     */
    private List<NameValueBean> list_CHECK_LEV = new ArrayList<NameValueBean>();    //检查级别
    private List<NameValueBean> list_YS_FLG = new ArrayList<NameValueBean>();       //是否需要验收
    private List<NameValueBean> list_DNG_STA = new ArrayList<NameValueBean>();      //整改情况
    private List<NameValueBean> list_DNG_LEV = new ArrayList<NameValueBean>();      //隐患等级
    private List<NameValueBean> list_DNG_TYPE = new ArrayList<NameValueBean>();     //隐患类别

    /**
     * Applicant user id taken from the loaded record; setCommandData compares it with the current
     * user before allowing a start-process operation.
     */
    private String applyid = "";
    /**
     * Set when the chosen operation's operIdx is "100", which makes showPopCommand skip saving and
     * jump straight to the workflow step.
     */
    private boolean isReturn = false;

    private boolean isempty = false;

    /**
     * Launch helper: a null pkValue opens create mode. isEdit is only an initial hint, since
     * setDNGDetail recomputes it from the loaded record.
     */
    public static void jumpAddDngActivity(Context ctx, String pkValue, boolean isEdit) {
        Intent intent = new Intent(ctx, DngInfoActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("isEdit", isEdit);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_info);
        // Order matters: initIntent must set pkValue and isEdit before initData branches on them,
        // and initView must bind the views that initData and its callbacks write into.
        initIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every return to the screen, so an operation picked earlier that skipped
        // saving does not also skip saving for the next pick.
        isReturn = false;
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
    }

    /**
     * Binds every field view, sorts them into section lists, and attaches listeners. Free-text
     * fields copy each change into dngDetailBean through text watchers. Selection fields send
     * clicks to onClick, which opens a drop-down, a date picker or a chooser screen.
     */
    private void initView() {
        parentView = findViewById(R.id.activity_add_dng);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();

        text_DNG_ID = (TextView) findViewById(R.id.text_DNG_ID);
        text_CHECK_LEV = (TextView) findViewById(R.id.text_CHECK_LEV);
        text_ORG_NO = (TextView) findViewById(R.id.text_ORG_NO);
        text_CHUSR_ID = (TextView) findViewById(R.id.text_CHUSR_ID);
        text_CHCST_NO = (TextView) findViewById(R.id.text_CHCST_NO);
        text_FIND_DTM = (TextView) findViewById(R.id.text_FIND_DTM);
        text_DNG_NAM = (TextView) findViewById(R.id.text_DNG_NAM);
        text_CHG_SHT = (TextView) findViewById(R.id.text_CHG_SHT);
        text_LSCHG_SHT = (TextView) findViewById(R.id.text_LSCHG_SHT);
        text_DNG_CST = (TextView) findViewById(R.id.text_DNG_CST);
        text_DNG_CONT = (TextView) findViewById(R.id.text_DNG_CONT);
        text_DNG_LEV = (TextView) findViewById(R.id.text_DNG_LEV);
        text_DNG_TYPE = (TextView) findViewById(R.id.text_DNG_TYPE);
        text_DEAL_PRO = (TextView) findViewById(R.id.text_DEAL_PRO);
        text_XQZG_DTM = (TextView) findViewById(R.id.text_XQZG_DTM);
        text_PUNISH_NUM = (TextView) findViewById(R.id.text_PUNISH_NUM);
        text_CHANGE_CST = (TextView) findViewById(R.id.text_CHANGE_CST);
        text_ACCEPT_CST = (TextView) findViewById(R.id.text_ACCEPT_CST);
        text_CHANGE_USR = (TextView) findViewById(R.id.text_CHANGE_USR);
        text_DNG_CAUSE = (TextView) findViewById(R.id.text_DNG_CAUSE);
        text_ZGQK_DSC = (TextView) findViewById(R.id.text_ZGQK_DSC);
        text_ZGYSUSR_ID = (TextView) findViewById(R.id.text_ZGYSUSR_ID);
        text_YSSJ_DTM = (TextView) findViewById(R.id.text_YSSJ_DTM);
        text_YS_FLG = (TextView) findViewById(R.id.text_YS_FLG);
        text_YSYJ_DSC = (TextView) findViewById(R.id.text_YSYJ_DSC);
        text_YS_DSC = (TextView) findViewById(R.id.text_YS_DSC);
        text_ACCEPT_DTM = (TextView) findViewById(R.id.text_ACCEPT_DTM);
        text_FEEDBACK_DTM = (TextView) findViewById(R.id.text_FEEDBACK_DTM);
        text_FSTUSR_NAM = (TextView) findViewById(R.id.text_FSTUSR_NAM);
        text_FSTUSR_DTM = (TextView) findViewById(R.id.text_FSTUSR_DTM);

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        // Each image layout is given this activity so its picking flow can start from here; the
        // results come back through onActivityResult, which forwards them to the right layout.
        imageLayout.init(this);

        imageLayout2 = (ImageLayout) findViewById(R.id.imageLayout2);
        imageLayout2.init(this);

        // 基本信息
        textBaseInfo.add(text_DNG_ID);
        // Base-info views, which changeViewToAddOrDetail and changeBaseViewToDetail switch between
        // edit and detail style as one group.
        textBaseInfo.add(text_CHCST_NO);
        textBaseInfo.add(text_DNG_NAM);
        textBaseInfo.add(text_CHG_SHT);
        textBaseInfo.add(text_LSCHG_SHT);
        textBaseInfo.add(text_CHECK_LEV);
        textBaseInfo.add(text_ORG_NO);
        textBaseInfo.add(text_CHUSR_ID);
        textBaseInfo.add(text_FIND_DTM);
        textBaseInfo.add(text_DNG_CST);
        textBaseInfo.add(text_DNG_CONT);
        textBaseInfo.add(text_DNG_LEV);
        textBaseInfo.add(text_DNG_TYPE);
        // 整改信息
        textCheckInfo.add(text_CHANGE_USR);
        // Rectification-assignment views; shown by chageChargeOrDutyView only once CHANGE_USR has
        // a value, or opened by changeFieldView when the workflow lists one of these fields.
        textCheckInfo.add(text_CHANGE_CST);
        textCheckInfo.add(text_DEAL_PRO);
        textCheckInfo.add(text_XQZG_DTM);
        textCheckInfo.add(text_ZGYSUSR_ID);
        textCheckInfo.add(text_ACCEPT_CST);
        // 整改情况(反馈信息)
        textChargeInfo.add(text_ACCEPT_DTM);
        // Feedback views; their section appears only when ACCEPT_DTM is set or when the workflow
        // makes one of them editable.
        textChargeInfo.add(text_FEEDBACK_DTM);
        textChargeInfo.add(text_PUNISH_NUM);
        textChargeInfo.add(text_DNG_CAUSE);
        textChargeInfo.add(text_ZGQK_DSC);
        // 验收情况
        textDutyInfo.add(text_YSSJ_DTM);
        // Acceptance views; their section appears only when YSSJ_DTM is set or when the workflow
        // makes one of them editable.
        textDutyInfo.add(text_YSYJ_DSC);
        textDutyInfo.add(text_YS_FLG);
        textDutyInfo.add(text_YS_DSC);

        text_CHECK_LEV.setOnClickListener(this);
        text_ORG_NO.setOnClickListener(this);
        text_CHUSR_ID.setOnClickListener(this);
        text_FIND_DTM.setOnClickListener(this);

        // The watchers also fire when setDNGDetail calls setText, so loading a record writes the
        // same values back into the bean with no change in meaning.
        text_DNG_NAM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_NAM = s.toString();
            }
        });
        text_CHG_SHT.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.CHG_SHT = s.toString();
            }
        });
        text_LSCHG_SHT.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.LSCHG_SHT = s.toString();
            }
        });
        text_DNG_CST.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CST = s.toString();
            }
        });
        text_DNG_CONT.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CONT = s.toString();
            }
        });
        text_DNG_LEV.setOnClickListener(this);
        text_DNG_TYPE.setOnClickListener(this);

        text_XQZG_DTM.setOnClickListener(this);
        text_PUNISH_NUM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.PUNISH_NUM = s.toString();
            }
        });
        text_DEAL_PRO.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DEAL_PRO = s.toString();
            }
        });
        text_CHANGE_USR.setOnClickListener(this);

        text_DNG_CAUSE.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CAUSE = s.toString();
            }
        });
        text_ZGQK_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.ZGQK_DSC = s.toString();
            }
        });

        text_ZGYSUSR_ID.setOnClickListener(this);
        text_YSSJ_DTM.setOnClickListener(this);
        text_YS_FLG.setOnClickListener(this);
        text_YSYJ_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.YSYJ_DSC = s.toString();

            }
        });
        text_YS_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.YS_DSC = s.toString();
            }
        });


        text_ACCEPT_DTM.setOnClickListener(this);
        text_FEEDBACK_DTM.setOnClickListener(this);


        // One popup serves every drop-down field; onItemClick receives the anchor view, and that
        // view's id tells which option list the position belongs to.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    /**
     * Create mode turns the header action into a submit button and hides the ID row, every later
     * section and the detail fragment, leaving only base info. Detail mode styles the views and
     * fetches the record. Option lists load in both modes.
     */
    private void initData() {
        if (pkValue == null) {
            headerLayout.showTitle("新建隐患整改单");
            headerLayout.isShowRightText(true);
            headerLayout.setRightText("提交");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the save and any image upload succeed, showPop opens the workflow
                    // command chooser for the key returned by the save.
                    addDng(new OnAddDngListener() {
                        @Override
                        public void done(AddDngResp resp) {
                            showPop(resp);
                        }
                    });
                }
            });
            // The ID row is hidden through its parent group, so the label and the value disappear
            // together.
            ViewGroup group_dng_id = (ViewGroup) text_DNG_ID.getParent();
            group_dng_id.setVisibility(View.GONE);
            findViewById(R.id.layout_dng_check).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_charge).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_duty).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_foot).setVisibility(View.GONE);
            findViewById(R.id.activity_detail_fragment).setVisibility(View.GONE);
        } else {
            changeViewToAddOrDetail();
            getDNGDetail();
        }
        getFieldOption();
    }

    /**
     * Called once from initData with the launch flag and again from setDNGDetail after isEdit is
     * recomputed. The second call sets the final style and title.
     */
    private void changeViewToAddOrDetail() {
        if (isEdit) {
            headerLayout.showTitle("新建隐患整改单");
            for (TextView text : textBaseInfo) {
                chageTextStyleToEdit(text);
            }
        } else {
            headerLayout.showTitle("隐患整改单详情");
            changeBaseViewToDetail();
        }
    }

    /**
     * Expects each field to sit in a ViewGroup whose first child is its label. Disables the field,
     * clears its hint and removes the end-side arrow icon, so the value can only be read.
     */
    private void chageTextStyleToDetail(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black2));
        // OR-ing keeps the existing vertical gravity and adds left alignment.
        text.setGravity(text.getGravity() | Gravity.LEFT);
        text.setHint("");
        text.setEnabled(false);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Hints follow the kind of field. Picker fields get the arrow drawable, and required ones add
     * the "必填" marker. A view matching no branch keeps its current hint and icon and is only
     * enabled.
     */
    private void chageTextStyleToEdit(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black1));
        if (text_CHANGE_USR.equals(text) || text_XQZG_DTM.equals(text) || text_ZGYSUSR_ID.equals(text)) {
            text.setHint("请选择");
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.intent2, 0);
        } else if (text_ACCEPT_DTM.equals(text) || text_FEEDBACK_DTM.equals(text) || text_YSSJ_DTM.equals(text) || text_YS_FLG.equals(text)) {
            text.setHint("请选择(必填)");
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.intent2, 0);
        } else if (text_DNG_CAUSE.equals(text) || text_ZGQK_DSC.equals(text) || text_YSYJ_DSC.equals(text) || text_YS_DSC.equals(text)) {
            text.setHint("请输入(必填)");
        } else if (text_DEAL_PRO.equals(text)) {
            text.setHint("请输入");
        }
        text.setEnabled(true);
    }

    private void changeBaseViewToDetail() {
        for (TextView text : textBaseInfo) {
            chageTextStyleToDetail(text);
        }
    }

    /**
     * The arrays are parallel: index i names the bean value, the view list and the layout group
     * for one section. For example, a non-empty CHANGE_USR shows the assignment section with its
     * views locked, while an empty ACCEPT_DTM hides the feedback section.
     */
    private void chageChargeOrDutyView() {
        final String[] beanDatas = {dngDetailBean.CHANGE_USR, dngDetailBean.ACCEPT_DTM, dngDetailBean.YSSJ_DTM, dngDetailBean.FSTUSR_NAM};
        final ArrayList[] textViewContainers = {textCheckInfo, textChargeInfo, textDutyInfo, textFootInfo};
        final int[] groupIds = {R.id.layout_dng_check, R.id.layout_dng_charge, R.id.layout_dng_duty, R.id.layout_dng_foot};

        for (int i = 0; i < beanDatas.length; i++) {
            boolean show = !TextUtils.isEmpty(beanDatas[i]);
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
     * Used only when a key exists. The progress dialog is closed before either the success or the
     * error path runs.
     */
    private void getDNGDetail() {
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getDNGDetail(pkValue, DngDetailBean.class, new ParseCallback<DngDetailBean>() {
            @Override
            public void complete(Exception e, DngDetailBean bean) {
                closeProgressDialog();
                if (e == null) setDNGDetail(bean);
                else toast(e);
            }
        });
    }

    /**
     * Applies the response only when result is "success". isEdit becomes true only when the name
     * part of status, taken by SplitUtil.getNameBy1, equals "编辑". PK_VALUE and applyid are set
     * here because later workflow calls, the sticky event and setCommandData read them.
     */
    private void setDNGDetail(DngDetailBean bean) {
        if ("success".equals(bean.result)) {
            dngDetailBean = bean;
            isEdit = TextUtils.equals(SplitUtil.getNameBy1(bean.status), "编辑");
            changeViewToAddOrDetail();

            dngDetailBean.PK_VALUE = pkValue;
            applyid = bean.APPLY_ID;

            // Fills every view from the new bean; display fields use the *_NAM names while the
            // bean keeps the ids for submission.
            text_DNG_ID.setText(dngDetailBean.DNG_ID);
            text_CHECK_LEV.setText(dngDetailBean.CHECK_LEV_NAM);
            text_ORG_NO.setText(dngDetailBean.ORG_NAM);
            text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
            text_CHCST_NO.setText(dngDetailBean.CHCST_NO_NAM);
            text_DNG_NAM.setText(dngDetailBean.DNG_NAM);
            text_CHG_SHT.setText(dngDetailBean.CHG_SHT);
            text_LSCHG_SHT.setText(dngDetailBean.LSCHG_SHT);
            text_FIND_DTM.setText(dngDetailBean.FIND_DTM);
            text_DNG_CST.setText(dngDetailBean.DNG_CST);
            text_DNG_CONT.setText(dngDetailBean.DNG_CONT);
            text_DNG_LEV.setText(dngDetailBean.DNG_LEV_NAM);
            text_DNG_TYPE.setText(dngDetailBean.DNG_TYPE_NAM);
            text_XQZG_DTM.setText(dngDetailBean.XQZG_DTM);

            text_DEAL_PRO.setText(dngDetailBean.DEAL_PRO);
            text_PUNISH_NUM.setText(dngDetailBean.PUNISH_NUM);

            text_CHANGE_CST.setText(dngDetailBean.CHANGE_CST_NAM);
            text_ACCEPT_CST.setText(dngDetailBean.ACCEPT_CST_NAM);
            text_CHANGE_USR.setText(dngDetailBean.CHANGE_USR_NAM);
            text_DNG_CAUSE.setText(dngDetailBean.DNG_CAUSE);
            text_ZGQK_DSC.setText(dngDetailBean.ZGQK_DSC);

            text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
            text_YSSJ_DTM.setText(dngDetailBean.YSSJ_DTM);
            text_YS_FLG.setText(dngDetailBean.YS_FLG_NAM);
            text_YSYJ_DSC.setText(dngDetailBean.YSYJ_DSC);
            text_YS_DSC.setText(dngDetailBean.YS_DSC);

            text_ACCEPT_DTM.setText(dngDetailBean.ACCEPT_DTM);
            text_FEEDBACK_DTM.setText(dngDetailBean.FEEDBACK_DTM);
            text_FSTUSR_NAM.setText(dngDetailBean.FSTUSR_NAM);
            text_FSTUSR_DTM.setText(dngDetailBean.FSTUSR_DTM);

            // Runs after the bean is replaced, so section visibility follows the loaded values.
            chageChargeOrDutyView();

            // Attachments start read-only. An empty or missing list hides the layout instead of
            // showing an empty grid.
            imageLayout.setEditable(false);
            if((dngDetailBean.attach!=null)&&(dngDetailBean.attach.size()>0)){
                imageLayout.setDocs(dngDetailBean.attach);
            }else {
                imageLayout.setVisibility(View.GONE);
            }
            imageLayout2.setEditable(false);
            if((dngDetailBean.attach2!=null)&&(dngDetailBean.attach2.size()>0)){
                imageLayout2.setDocs(dngDetailBean.attach2);
            }else{
                imageLayout2.setVisibility(View.GONE);
            }
            // Posted as sticky, so a subscriber that registers later still receives the table name
            // and key.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = dngDetailBean.tblnam;
            event.pkValue = dngDetailBean.PK_VALUE;
            EventBus.getDefault().postSticky(event);
            //如果是编辑状态--给图片添加编辑
            if(isEdit){
                // In edit mode only base info and the main attachments stay in view: the later
                // sections are hidden even if chageChargeOrDutyView had just shown them.
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_dng_check).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_duty).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_foot).setVisibility(View.GONE);

            }
            getCommandOptions();
        } else {
            toast("数据错误");
        }
    }

    /**
     * 获取字段对应中文
     */
    private void getFieldOption() {
        // Four lookups on the same table. The response's fields[k] answers fields[k] here, and
        // setFieldOption relies on that order.
        String[] tables = {"SFDNGMST", "SFDNGMST", "SFDNGMST", "SFDNGMST"};
        String[] fields = {"CHECK_LEV", "YS_FLG", "DNG_LEV", "DNG_TYPE"};//检查级别,是否需要,隐患等级,隐患类别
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
     * Appends each response list to its option list. In create mode it then sets defaults: the
     * first option of each drop-down, and the organization, department and finder taken from the
     * logged-in user. In detail mode the values come only from the fetched record.
     */
    private void setFieldOption(FieldOptionBean resp) {
        list_CHECK_LEV.addAll(resp.fields[0]);
        list_YS_FLG.addAll(resp.fields[1]);
        list_DNG_LEV.addAll(resp.fields[2]);
        list_DNG_TYPE.addAll(resp.fields[3]);

        if (pkValue == null) {
            // An empty option list leaves the field blank, and checkData then blocks submission
            // until the user picks a value.
            if (list_CHECK_LEV.size() > 0) {
                dngDetailBean.CHECK_LEV_NAM = list_CHECK_LEV.get(0).name;
                dngDetailBean.CHECK_LEV = list_CHECK_LEV.get(0).value;
                text_CHECK_LEV.setText(dngDetailBean.CHECK_LEV_NAM);
            }
            if (list_DNG_LEV.size() > 0) {
                dngDetailBean.DNG_LEV_NAM = list_DNG_LEV.get(0).name;
                dngDetailBean.DNG_LEV = list_DNG_LEV.get(0).value;
                text_DNG_LEV.setText(dngDetailBean.DNG_LEV_NAM);
            }
            if (list_DNG_TYPE.size() > 0) {
                dngDetailBean.DNG_TYPE_NAM = list_DNG_TYPE.get(0).name;
                dngDetailBean.DNG_TYPE = list_DNG_TYPE.get(0).value;
                text_DNG_TYPE.setText(dngDetailBean.DNG_TYPE_NAM);
            }
            // The finder's department is the logged-in user's department, matching what the person
            // chooser would set in onActivityResult.
            LoginUser loginUser = App.ctx.getLoginUser();
            dngDetailBean.ORG_NAM = loginUser.getOrgName();
            dngDetailBean.ORG_NO = loginUser.getOrgNo();
            dngDetailBean.CHCST_NO = loginUser.getDeptNo();
            dngDetailBean.CHCST_NO_NAM = loginUser.getDeptName();
            dngDetailBean.CHUSR_ID = Utils.getUserId();
            dngDetailBean.CHUSR_NAM = Utils.getUserName();
            text_ORG_NO.setText(dngDetailBean.ORG_NAM);
            text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
            text_CHCST_NO.setText(dngDetailBean.CHCST_NO_NAM);
        }
    }

    /**
     * Only names are shown in the popup. The chosen position maps back to the same list in
     * onItemClick, so the list must not change between showing the popup and the selection.
     */
    private void showAsDropDown(View view, List<NameValueBean> nameValueBeanList) {
        List<String> datas = new ArrayList<>();
        for (NameValueBean nameValueBean : nameValueBeanList) {
            datas.add(nameValueBean.name);
        }
        spinerPopWindow.refreshData(datas);
        spinerPopWindow.showAsDropDown(view);
    }

    /**
     * Drop-down fields open the shared popup, company and person fields start chooser screens for
     * a result, and date fields open a picker whose callback copies the chosen text into the bean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_CHECK_LEV: showAsDropDown(v, list_CHECK_LEV); break;
            case R.id.text_ORG_NO: { //公司
                Intent intent = new Intent(mActivity, CompanyList.class);
                // The current organization number is passed as currNo, presumably so the chooser
                // can mark the current company.
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_ORG_NO);
                break; }
            case R.id.text_CHUSR_ID: { //发现人
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择发现人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHUSR_ID);
                break; }
            case R.id.text_FIND_DTM: {
                // The picker writes the date into the TextView, and the listener then reads that
                // text back into the bean, so the bean holds exactly the displayed date string.
                DateTimeChooseView.getInstance().pickDate(ctx, text_FIND_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.FIND_DTM = text_FIND_DTM.getText().toString();
                    }
                });
                break; }
            case R.id.text_DNG_LEV:  showAsDropDown(v, list_DNG_LEV); break;
            case R.id.text_DNG_TYPE: showAsDropDown(v, list_DNG_TYPE); break;


            // Picking the responsible person also fills the responsible department in
            // onActivityResult, since no separate chooser is wired to text_CHANGE_CST.
            case R.id.text_CHANGE_USR: {//整改责任人-选人
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "整改责任人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHANGE_USR);
                break; }
            // Picking the acceptance person also fills the acceptance department in
            // onActivityResult.
            case R.id.text_ZGYSUSR_ID: {
                Intent intent = new Intent(this, SelectPersonActivity.class);//整改验收人-选人
                intent.putExtra("type", 1);
                intent.putExtra("title", "整改验收人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_ZGYSUSR_ID);
                break; }
            case R.id.text_YSSJ_DTM: {//验收时间
                DateTimeChooseView.getInstance().pickDate(ctx, text_YSSJ_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.YSSJ_DTM = text_YSSJ_DTM.getText().toString();
                    }
                });

                break; }

            // Feedback acceptance date; the same text-to-bean copy as the other date fields.
            case R.id.text_ACCEPT_DTM:{
                DateTimeChooseView.getInstance().pickDate(ctx, text_ACCEPT_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.ACCEPT_DTM = text_ACCEPT_DTM.getText().toString();
                    }
                });
            }

                break;
            case R.id.text_FEEDBACK_DTM: {
                  //整改完成时间
                DateTimeChooseView.getInstance().pickDate(ctx, text_FEEDBACK_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.FEEDBACK_DTM = text_FEEDBACK_DTM.getText().toString();
                    }
                });
                break; }

            // Deadline date. checkFieldData accepts either this or DEAL_PRO as filled when the
            // workflow lists them.
            case R.id.text_XQZG_DTM: {
                DateTimeChooseView.getInstance().pickDate(ctx, text_XQZG_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.XQZG_DTM = text_XQZG_DTM.getText().toString();
                    }
                });
                break; }

            // Drop-down whose choice sets both YS_FLG_NAM and YS_FLG in onItemClick.
            case R.id.text_YS_FLG:  showAsDropDown(v, list_YS_FLG); break;  //是否需要验收
        }
    }

    /**
     * Image results go to imageLayout when creating or editing, and to imageLayout2 otherwise, but
     * only while the second attachment set is enabled. The chooser results are then matched by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((pkValue == null)||isEdit) {
            imageLayout.onActivityResult(requestCode, resultCode, data);
        } else {
            if(isUploadAtttach2) {

                imageLayout2.onActivityResult(requestCode, resultCode, data);
            }
        }

        // The company chooser replies with its own result code, so both it and RESULT_OK are
        // accepted; results without data are ignored.
        if ((Activity.RESULT_OK==resultCode||CompanyList.RESULT_COMPANY==resultCode) && data!=null) {
            switch (requestCode) {
                case REQUEST_ORG_NO: {//公司
                    String orgName = data.getStringExtra("CompanyName");
                    String orgNo = data.getStringExtra("CompanyId");
                    // Choosing a different company clears both department fields, since they
                    // belonged to the old company. Choosing the same company leaves everything as
                    // it was.
                    if (!orgNo.equals(dngDetailBean.ORG_NO)) {
                        dngDetailBean.ORG_NAM = orgName;
                        dngDetailBean.ORG_NO = orgNo;
                        text_ORG_NO.setText(dngDetailBean.ORG_NAM);

                        dngDetailBean.CHANGE_CST_NAM = null;
                        dngDetailBean.CHANGE_CST = null;
                        text_CHANGE_CST.setText(null);

                        dngDetailBean.ACCEPT_CST_NAM = null;
                        dngDetailBean.ACCEPT_CST = null;
                        text_ACCEPT_CST.setText(null);
                    }
                    break; }
                // The person chooser replies with parallel lists. Only the first entry of each is
                // used, and that person's department fills the finder's department alongside the
                // name.
                case REQUEST_CHUSR_ID://发现人
                    dngDetailBean.CHUSR_ID = data.getStringArrayListExtra("userids").get(0);
                    dngDetailBean.CHUSR_NAM = data.getStringArrayListExtra("usernames").get(0);
                    dngDetailBean.CHCST_NO = data.getStringArrayListExtra("cstnos").get(0);
                    dngDetailBean.CHCST_NO_NAM = data.getStringArrayListExtra("cstnames").get(0);
                    text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
                    text_CHCST_NO.setText(dngDetailBean.CHCST_NO_NAM);
                    break;
                // The responsible person's department becomes the responsible department,
                // overwriting any earlier value.
                case REQUEST_CHANGE_USR: { //整改责任人
                    dngDetailBean.CHANGE_USR = data.getStringArrayListExtra("userids").get(0);
                    dngDetailBean.CHANGE_USR_NAM = data.getStringArrayListExtra("usernames").get(0);
                    dngDetailBean.CHANGE_CST = data.getStringArrayListExtra("cstnos").get(0);
                    dngDetailBean.CHANGE_CST_NAM = data.getStringArrayListExtra("cstnames").get(0);
                    text_CHANGE_USR.setText(dngDetailBean.CHANGE_USR_NAM);
                    text_CHANGE_CST.setText(dngDetailBean.CHANGE_CST_NAM);
                    break; }
                // The acceptance person's department becomes the acceptance department.
                case REQUEST_ZGYSUSR_ID:{//整改验收人
                    dngDetailBean.ZGYSUSR_ID = data.getStringArrayListExtra("userids").get(0);
                    dngDetailBean.ZGYSUSR_NAM = data.getStringArrayListExtra("usernames").get(0);
                    dngDetailBean.ACCEPT_CST = data.getStringArrayListExtra("cstnos").get(0);
                    dngDetailBean.ACCEPT_CST_NAM = data.getStringArrayListExtra("cstnames").get(0);
                    text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
                    text_ACCEPT_CST.setText(dngDetailBean.ACCEPT_CST_NAM);
                }
                    break;
                default: break;
            }
        }
    }

    /**
     * view is the popup's anchor and pos indexes the list passed to showAsDropDown for that
     * anchor. The name is stored for display and the value for submission.
     */
    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.text_CHECK_LEV:
                dngDetailBean.CHECK_LEV_NAM = list_CHECK_LEV.get(pos).name;
                dngDetailBean.CHECK_LEV = list_CHECK_LEV.get(pos).value;
                text_CHECK_LEV.setText(dngDetailBean.CHECK_LEV_NAM);
                break;
            case R.id.text_DNG_LEV:
                dngDetailBean.DNG_LEV_NAM = list_DNG_LEV.get(pos).name;
                dngDetailBean.DNG_LEV = list_DNG_LEV.get(pos).value;
                text_DNG_LEV.setText(dngDetailBean.DNG_LEV_NAM);
                break;
            case R.id.text_DNG_TYPE:
                dngDetailBean.DNG_TYPE_NAM = list_DNG_TYPE.get(pos).name;
                dngDetailBean.DNG_TYPE = list_DNG_TYPE.get(pos).value;
                text_DNG_TYPE.setText(dngDetailBean.DNG_TYPE_NAM);
                break;

            case R.id.text_YS_FLG:
                dngDetailBean.YS_FLG_NAM = list_YS_FLG.get(pos).name;
                dngDetailBean.YS_FLG = list_YS_FLG.get(pos).value;
                text_YS_FLG.setText(dngDetailBean.YS_FLG_NAM);
                break;

            default: break;
        }
    }

    /**
     * Checks the required base fields in order and stops at the first empty one. descs[i] labels
     * fields[i], so the two arrays must stay aligned. Example: CHECK_LEV and ORG_NO set but
     * DNG_NAM empty shows "隐患名称不能为空" and returns false.
     */
    private boolean checkData() {
        String[] fields = { dngDetailBean.CHECK_LEV,    dngDetailBean.ORG_NO,       dngDetailBean.DNG_NAM,      dngDetailBean.CHUSR_ID, dngDetailBean.FIND_DTM,
                            dngDetailBean.DNG_CST,      dngDetailBean.DNG_CONT,     dngDetailBean.DNG_LEV,      dngDetailBean.DNG_TYPE, dngDetailBean.CHG_SHT,
                            dngDetailBean.LSCHG_SHT  };
        String[] descs = { "对应检查级别",        "公司",           "隐患名称",       "发现人",     "发现时间",
                            "问题所在位置",      "存在风险",        "隐患级别",       "隐患类别",      "整改措施",
                            "临时整改措施"};
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i])) {
                toast(descs[i] + "不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Validates, then adds one rule: while the second attachment set is enabled, at least one
     * image must be added before anything is posted. The bean is posted whole, and setAddDng
     * continues with the response.
     */
    private void addDng(final OnAddDngListener listener) {

        if (checkData()) {
            if (isUploadAtttach2 && imageLayout2.getImagePaths().size() == 0) {
                Utils.toast("请添加整改图片！");
            } else {
                showProgressDialog("正在提交数据...");
                ActionRequestUtil.addDNG(dngDetailBean, AddDngResp.class, new ParseCallback<AddDngResp>() {
                    @Override
                    public void complete(Exception e, AddDngResp resp) {
                        closeProgressDialog();
                        if (e == null) setAddDng(resp, listener);
                        else toast(e);
                    }
                });
            }
        }
    }

    /**
     * Picks the image set to upload after a successful save. It uses the main images when creating
     * or editing and the second set when the workflow enables it. Otherwise it calls the listener
     * directly.
     */
    private void setAddDng(AddDngResp resp, OnAddDngListener listener) {
        if ("success".equals(resp.result)) {
            if ((pkValue == null) || isEdit) {
                uploadImage(imageLayout, resp, listener);
            } else {
                if(isUploadAtttach2) {
                    uploadImage(imageLayout2, resp, listener);
                }else {
                    if(listener!=null) listener.done(resp);
                }
            }
        } else {
            toast("数据错误");
        }
    }

    /**
     * An empty image list completes at once. Main images upload against the key returned by the
     * save, second images against FJ_NO from the loaded bean, and both use the response's table
     * name. Only a JSON body whose result is "success" counts as success; a null body, bad JSON or
     * any other result opens the retry dialog.
     */
    private void uploadImage(final ImageLayout imageLayout, final AddDngResp resp, final OnAddDngListener listener){
        int size = imageLayout.getImagePaths().size();
        if(size==0){
            if(listener!=null) listener.done(resp);
        }else {
            showProgressDialog("正在提交附件...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), (imageLayout == this.imageLayout) ? resp.pkvalue : dngDetailBean.FJ_NO, resp.tblnam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if(result!=null){
                        boolean ret = false;
                        try {
                            if("success".equals(new JSONObject(result).opt("result"))){
                                ret = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (ret) {
                            if(listener!=null) listener.done(resp);
                        } else {
                            ImageUploadDialog(imageLayout, resp, listener);
                        }
                    } else {
                        ImageUploadDialog(imageLayout, resp, listener);
                    }
                }
            });
        }
    }

    /**
     * "是" retries the same upload with the same arguments and can repeat any number of times. "否"
     * shows the header action again without calling the listener, so the follow-up step does not
     * run.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout, final AddDngResp resp, final OnAddDngListener listener){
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
                uploadImage(imageLayout, resp, listener);
            }
        });
        builder.create().show();
    }

    /**
     * New-record path: opens the workflow command chooser using the save response's program id,
     * table and key, with the list screen's class name as the module.
     */
    private void showPop(AddDngResp resp) {
        String clazz = DngListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, resp.pgmid, resp.tblnam, resp.pkvalue, clazz, "");
        util.ShowCommandAndJump();
    }

    /**
     * Same chooser as showPop, but it takes its values from the loaded bean and anchors on the
     * header.
     */
    private void showOperatorPop() {
        String clazz = DngListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, headerLayout, dngDetailBean.pgmid, dngDetailBean.tblnam, dngDetailBean.PK_VALUE, clazz, "", headerLayout);
        util.ShowCommandAndJump();
    }

    /**
     * Runs once the save and image upload finish. showPopCommand passes null when it skips saving,
     * so its implementation must not read resp.
     */
    private interface OnAddDngListener {
        void done(AddDngResp resp);
    }

    /**-----------------------------工作流--------------------------------------------*/
    /**
     * 获取工作流命令数据
     */
    private void getCommandOptions() {
        // Asks the workflow engine which operations the current user has on this record, keyed by
        // program, table, key and to-do number.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = dngDetailBean.pgmid;
        workflowReq.tblNam = dngDetailBean.tblnam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = dngDetailBean.toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq,new WorkflowParseCallback<WorkflowOprRes>(){
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                }else {
                    // On an error or a null response only a toast is shown; the header action set
                    // earlier in initData stays as it was.
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * entities holds the operations shown in the popup, and fields holds the names editable at the
     * current workflow node; setCommandData refills both each time it runs.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    ArrayList<String> fields = new ArrayList<String>();
    /**
     * True when the node allows editing ACCEPT_DTM. The second images then become editable,
     * required on save, and the target of image results.
     */
    private boolean isUploadAtttach2 = false;

    /**
     * 填充工具栏数据并处理
     * @param resp
     */
    private void setCommandData(WorkflowOprRes resp) {
        // With operations, the header gets an action button, the editable fields open up and the
        // second attachment set is configured. With no operations, base info is locked, the title
        // changes to the detail title and the main images become read-only.
        entities.clear();
        entities.addAll(resp.arys);
        if (entities.size() > 0) {
            headerLayout.setRightText("操作");
            headerLayout.isShowRightText(true);
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });
            fields.clear();
            fields.addAll(resp.getOprFlds());
            changeFieldView();
            // Example: an oprFlds list of ["ACCEPT_DTM","FEEDBACK_DTM"] opens the feedback section
            // for editing and shows the second images as editable.
            isUploadAtttach2 = fields.contains("ACCEPT_DTM") ;
            imageLayout2.setEditable(isUploadAtttach2);
            if (isUploadAtttach2) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
            // If any operation is named "启动流程" and the current user is not the applicant, the
            // whole action button is removed, which hides every operation and not just that one.
            for (int i = 0; i < entities.size(); i++) {
                if ("启动流程".equals(entities.get(i).operName)) {
                    if (!Utils.getUserId().equals(applyid)) {
                        headerLayout.setRightText("");
                        headerLayout.isShowRightText(false);
                    }
                }
            }
            //如果是编辑状态--给图片添加编辑
            if (isEdit) {
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_dng_check).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_duty).setVisibility(View.GONE);
                findViewById(R.id.layout_dng_foot).setVisibility(View.GONE);
            }
        } else {
            changeBaseViewToDetail();
            headerLayout.showTitle("隐患整改单详情");
            imageLayout.setEditable(false);
        }
    }

    /**
     * For each editable field, finds its view by reflection. If that view belongs to the
     * assignment, feedback or acceptance list, the group is shown and the view restyled for
     * editing. Base-info fields fall through untouched, and a name with no view gives null, which
     * no list contains.
     */
    private void changeFieldView() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);

            ArrayList[] textViewContainers = {textCheckInfo, textChargeInfo, textDutyInfo};
            final int[] groupIds = {R.id.layout_dng_check, R.id.layout_dng_charge, R.id.layout_dng_duty};
            for (int i = 0; i < textViewContainers.length; i++) {
                if (textViewContainers[i].contains(textView)) {
                    findViewById(groupIds[i]).setVisibility(View.VISIBLE);
                    String fieldByName = (String) getFieldByName(dngDetailBean, field);
                    chageTextStyleToEdit(textView);
                }
            }
        }
    }

    /**
     * Reads a field declared on the object's own class (superclass fields are not searched).
     * Prints the trace and returns null when the field is missing or unreadable.
     */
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
     * 显示操作按钮及其提示
     * @param entities
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // With no operations nothing is shown.
        if (entities.size() == 0) {
            return;
        }
        String[] labels = new String[entities.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entities.get(i).operName;
        }
        // When an operation is picked, operIdx "100" jumps without saving. Otherwise, if fields
        // are editable, the record is saved first: directly in edit mode, or after checkFieldData
        // passes. With no editable fields the jump happens at once.
        new BottomPopupWindow().showPopupWindow(mActivity, parentView, labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                if ("100".equals(entities.get(i).operIdx)) {
                    isReturn = true;
                }
                OnAddDngListener listener = new OnAddDngListener() {
                    @Override
                    public void done(AddDngResp resp) {
                        jumpToApprovalActivity(entities, i);
                    }
                };
                if (fields.size() > 0) {
                    if (isReturn) {
                        listener.done(null);
                    } else {
                        if (isEdit) {
                            addDng(listener);
                        } else {
                            if (checkFieldData()) {
                                addDng(listener);
                            }
                        }
                    }
                } else {
                    listener.done(null);
                }
            }
        });
    }

    /**
     * 工作流字段非空判断
     * @return
     */
    private boolean checkFieldData() {
        //限期整改时间和整改处理方案是某个节点非空字段
        if (fields.contains("XQZG_DTM") || fields.contains("DEAL_PRO")) {
            // When the deadline or the plan is editable, one of the two being filled is enough,
            // and the method returns here without checking any other field. Example: empty
            // XQZG_DTM with DEAL_PRO filled returns true.
            if (TextUtils.isEmpty(dngDetailBean.XQZG_DTM) && TextUtils.isEmpty(dngDetailBean.DEAL_PRO)) {
                Utils.toast("请填写限期整改时间或者处理方案！");
                return false;
            } else {
                return true;
            }
        }
        //遍历检测必填项非空
        for (String field : fields) {
            // The fields listed here are exempt. Every other field is checked by the text on
            // screen, not the bean value. A field with no view is skipped. The message replaces
            // the label's full-width colon with "不能为空".
            if ("CHANGE_USR".equals(field) || "CHANGE_CST".equals(field) || "XQZG_DTM".equals(field)||"PUNISH_NUM".equals(field)
                    ||"ZGYSUSR_ID".equals(field)||"ACCEPT_CST".equals(field))
                continue;
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            if (textView != null) {
                if (!TextUtils.isEmpty(textView.getText().toString())) {
                    continue;
                } else {
                    ViewGroup parent = (ViewGroup) textView.getParent();
                    TextView label = (TextView) parent.getChildAt(0);
                    toast(label.getText().toString().replace("：", "不能为空"));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 选择跳转页面
     * @param entities
     * @param i
     */
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        // Operation types "12" and "95" end the workflow directly from this screen. Any other type
        // opens ApprovalActivity with the command and the record's identity.
        final OperationCmd entity = entities.get(i);
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", DngListActivity.class.getName());
            intent.putExtra("pgmId", dngDetailBean.pgmid);
            intent.putExtra("tblNam", dngDetailBean.tblnam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(dngDetailBean.toDoListNo)) {
                intent.putExtra("toDoListNo", dngDetailBean.toDoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 强制结束流程或结束流程
     * @param title
     * @param operTyp
     */
    private void stopWorkflow(final String title, final String operTyp) {
        // A result containing "true" counts as success and closes the screen; any other result
        // shows a failure toast. The progress dialog is closed first in every branch.
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = dngDetailBean.pgmid;
        workflowReq.tblNam = dngDetailBean.tblnam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = dngDetailBean.toDoListNo;
        iWorkflowEngine.operateWorkflow(workflowReq,new WorkflowParseCallback<String>(){
            @Override
            public void onComplete(Exception e, String  result) {
                closeProgressDialog();
                if (e == null) {
                    if (result.contains("true")) {
                        Utils.showCustomToast(DngInfoActivity.this, title + "成功");
                        DngInfoActivity.this.finish();
                    } else {
                        Utils.showCustomToast(DngInfoActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(DngInfoActivity.this, R.string.request_failed);
                }
            }
        });

    }


}
