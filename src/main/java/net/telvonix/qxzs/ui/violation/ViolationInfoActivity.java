/*
 * Screen for creating a violation record, or for showing, editing and moving an existing one
 * through its workflow. With no "pkValue" extra it shows a blank form. Submit runs addViolation,
 * then setAddDng, then uploadImage, and finally showPop opens the workflow popup. With a key it
 * loads the record into the views, posts a sticky FlowInfoEvent and fetches workflow commands. The
 * operable field names from those commands reopen matching "text_" views through reflection.
 * dngDetailBean is the shared state: text watchers, pickers and selectors write into it, and it is
 * what gets submitted. isEdit, isUploadAtttach2, entities and fields decide which checks run and
 * which image layout is uploaded.
 */
package net.telvonix.qxzs.ui.violation;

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
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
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
 * Handles clicks on its picker views itself, and receives row choices from the shared spinner
 * popup through onItemClick.
 */
public class ViolationInfoActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

    private HeaderLayout headerLayout;
    private ImageLayout imageLayout, imageLayout2;
    private TextView text_WZGL_NAM, text_WZUSR_NAM, text_WZDW_NAM, text_WZBZ_DSC, text_WZYY_DSC, text_FS_DTM,
            text_GRD_TYP, text_WZBG_FLG, text_WZGL_NAM_Label;

    private TextView text_FSDD_DSC, text_CF_AMT, text_WZKF_NUM, text_JCUSR_ID, text_SJ_DSC, text_ZGSJ, text_ZGQK_DSC, text_ZGYSUSR_ID, text_YSSJ_DTM;
    private boolean isEdit;
    private String pkValue;
    private View parentView;

    /**
     * textBaseInfo holds the five base fields that checkData requires. The other five lists each
     * belong to one collapsible section, in a fixed index order: hse dept check, dept check, hse
     * check, charge, duty. chageChargeOrDutyView and changeFieldView pair them with layout ids by
     * that index.
     */
    private ArrayList<TextView> textBaseInfo = new ArrayList<>();
    private ArrayList<TextView> textHseDeptCHECKInfo = new ArrayList<>();
    private ArrayList<TextView> textDeptCHECKInfo = new ArrayList<>();
    private ArrayList<TextView> textHseCHECKInfo = new ArrayList<>();
    private ArrayList<TextView> textChargeInfo = new ArrayList<>();
    private ArrayList<TextView> textDutyInfo = new ArrayList<>();

    /**
     * Form state that gets submitted. setDNGDetail swaps in the loaded bean. The watchers read
     * this field on each change, so they always write into the current object.
     */
    private ViolationInfoBean dngDetailBean = new ViolationInfoBean();

    /**
     * Filled once by setFieldOption. Positions match the spinner rows built in showAsDropDown, and
     * onItemClick depends on that when it maps a row back to a name and value.
     */
    private List<NameValueBean> list_GRD_TYP = new ArrayList<>();
    private List<NameValueBean> list_WZBG_FLG = new ArrayList<>();

    private SpinerPopWindow spinerPopWindow;
    /**
     * Request codes used to route picker results in onActivityResult.
     */
    private static final int REQUEST_CHUSR_ID = 2;
    private static final int REQUEST_ZGYSUSR_ID = 6;
    private static final int REQUEST_WZMC = 311;
    /**
     * Set when the chosen command has operIdx "100". Cleared on every onResume.
     */
    private boolean isReturn = false;//是否是点击了返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_info);
        // initIntent and initView must both run before initData. initData branches on pkValue and
        // touches the header, sections and text views.
        initIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the return flag on coming back to the screen. Otherwise an earlier "return"
        // choice would keep skipping the save step for later commands.
        isReturn = false;
    }

    private void initIntent() {
        // A null key means a new record. isEdit defaults to false and is only a first guess;
        // setDNGDetail recomputes it from the record status.
        pkValue = getIntent().getStringExtra("pkValue");
        isEdit = getIntent().getBooleanExtra("isEdit",false);
    }

    private void initView() {
        parentView = findViewById(R.id.activity_add_violation);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();

        text_WZGL_NAM = (TextView) findViewById(R.id.text_WZGL_NAM);
        text_WZUSR_NAM = (TextView) findViewById(R.id.text_WZUSR_NAM);
        text_WZGL_NAM_Label = (TextView) findViewById(R.id.text_WZGL_NAM_LABEL);
        text_WZDW_NAM = (TextView) findViewById(R.id.text_WZDW_NAM);
        text_WZBZ_DSC = (TextView) findViewById(R.id.text_WZBZ_DSC);
        text_WZYY_DSC = (TextView) findViewById(R.id.text_WZYY_DSC);
        text_FS_DTM = (TextView) findViewById(R.id.text_FS_DTM);
        text_GRD_TYP = (TextView) findViewById(R.id.text_GRD_TYP);
        text_WZBG_FLG = (TextView) findViewById(R.id.text_WZBG_FLG);
        text_FSDD_DSC = (TextView) findViewById(R.id.text_FSDD_DSC);

        text_CF_AMT = (TextView) findViewById(R.id.text_CF_AMT);
        text_WZKF_NUM = (TextView) findViewById(R.id.text_WZKF_NUM);
        text_JCUSR_ID = (TextView) findViewById(R.id.text_JCUSR_ID);
        text_SJ_DSC = (TextView) findViewById(R.id.text_SJ_DSC);

        text_ZGSJ = (TextView) findViewById(R.id.text_ZGSJ);
        text_ZGQK_DSC = (TextView) findViewById(R.id.text_ZGQK_DSC);
        text_ZGYSUSR_ID = (TextView) findViewById(R.id.text_ZGYSUSR_ID);
        text_YSSJ_DTM = (TextView) findViewById(R.id.text_YSSJ_DTM);

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);
        imageLayout2 = (ImageLayout) findViewById(R.id.imageLayout2);
        imageLayout2.init(this);

        // The five views checkData validates, in the same order. changeViewToAddOrDetail locks or
        // unlocks them as a group.
        textBaseInfo.add(text_WZGL_NAM);
        textBaseInfo.add(text_FS_DTM);
        textBaseInfo.add(text_FSDD_DSC);
        textBaseInfo.add(text_JCUSR_ID);
        textBaseInfo.add(text_SJ_DSC);

        // Section members. A section is shown or reopened as a unit once its key bean field is
        // filled or one of its fields becomes operable.
        textHseDeptCHECKInfo.add(text_GRD_TYP);
        textHseDeptCHECKInfo.add(text_CF_AMT);
        textHseDeptCHECKInfo.add(text_WZKF_NUM);
        textHseDeptCHECKInfo.add(text_WZDW_NAM);
        textHseDeptCHECKInfo.add(text_ZGYSUSR_ID);
        textDeptCHECKInfo.add(text_WZBZ_DSC);
        textDeptCHECKInfo.add(text_WZUSR_NAM);
        textDeptCHECKInfo.add(text_WZYY_DSC);
        textHseCHECKInfo.add(text_WZBG_FLG);
        textChargeInfo.add(text_ZGSJ);
        textChargeInfo.add(text_ZGQK_DSC);
        textDutyInfo.add(text_YSSJ_DTM);

        // These views open a picker, selector or drop-down rather than taking typed text, so their
        // bean values are set in the pick callbacks and onActivityResult instead of by watchers.
        text_FS_DTM.setOnClickListener(this);
        text_GRD_TYP.setOnClickListener(this);
        text_WZBG_FLG.setOnClickListener(this);
        text_JCUSR_ID.setOnClickListener(this);
        text_WZGL_NAM_Label.setOnClickListener(this);

        // Each watcher copies the view text into the matching bean field. This also fires on the
        // setText calls in setDNGDetail, so loading a record rewrites the same values.
        text_WZGL_NAM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZGL_NAM = s.toString();
            }
        });
        text_WZUSR_NAM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZUSR_NAM = s.toString();
            }
        });
        text_WZDW_NAM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZDW_NAM = s.toString();
            }
        });
        text_WZBZ_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZBZ_DSC = s.toString();
            }
        });
        text_WZYY_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZYY_DSC = s.toString();
            }
        });
        text_FSDD_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.FSDD_DSC = s.toString();
            }
        });
        text_CF_AMT.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.CF_AMT = s.toString();
            }
        });
        text_WZKF_NUM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.WZKF_NUM = s.toString();
            }
        });
        text_SJ_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.SJ_DSC = s.toString();
            }
        });
        // The rectification time has no watcher. Its bean value is copied in the date picker
        // callback in onClick.
        text_ZGSJ.setOnClickListener(this);
        text_ZGQK_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.ZGQK_DSC = s.toString();
            }
        });
        text_ZGYSUSR_ID.setOnClickListener(this);
        text_YSSJ_DTM.setOnClickListener(this);

        // One popup serves both drop-downs. onItemClick tells them apart by the id of the view
        // passed back.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        // New record: the header button submits, and on success showPop starts the workflow. All
        // review sections, the print row and the detail fragment stay hidden because there is
        // nothing to show yet.
        if (pkValue == null) {//新建
            headerLayout.showTitle("新建违章单");
            headerLayout.isShowRightText(true);
            headerLayout.setRightText("提交");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addViolation(new OnAddViolationListener() {
                        @Override
                        public void done(AddViolationResp resp) {
                            showPop(resp);
                        }
                    });
                }
            });
            findViewById(R.id.layout_violation_hse_dept_check).setVisibility(View.GONE);
            findViewById(R.id.layout_violation_dept_check).setVisibility(View.GONE);
            findViewById(R.id.layout_violation_hse_check).setVisibility(View.GONE);
            findViewById(R.id.layout_violation_charge).setVisibility(View.GONE);
            findViewById(R.id.layout_violation_duty).setVisibility(View.GONE);
            findViewById(R.id.Print_Lyt).setVisibility(View.GONE);
            findViewById(R.id.activity_detail_fragment).setVisibility(View.GONE);
        } else {
            // Styles the base views from the intent's isEdit before the detail request returns.
            // setDNGDetail runs it again with the value derived from the record status.
            changeViewToAddOrDetail();
            getViolationDetail();
            findViewById(R.id.Print_Lyt).setVisibility(View.VISIBLE);

            // Opens the print screen with this record's key passed as "brno".
            findViewById(R.id.Print_Lyt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViolationInfoActivity.this, ViolationPrintActivity.class);
                    intent.putExtra("brno",pkValue);
                    startActivity(intent);
                }
            });
        }
        // Runs in both branches, so the drop-down options and the default inspector are loaded for
        // new and existing records alike.
        getFieldOption();
    }

    /**
     * Edit mode unlocks only the base views that are currently disabled, so calling it a second
     * time after loading leaves already-editable views as they are. Otherwise every base view is
     * locked into detail style.
     */
    private void changeViewToAddOrDetail() {
        if (isEdit) {
            headerLayout.showTitle("新建违章单");
            for (TextView text : textBaseInfo) {
                if (!text.isEnabled()) chageTextStyleToEdit(text);
            }
        } else {
            headerLayout.showTitle("违章详情");
            changeBaseViewToDetail();
        }
    }

    // 编辑状态修改为详情状态
    private void chageTextStyleToDetail(TextView text) {
        // Expects each text view to sit in a ViewGroup whose child 0 is its label. For the
        // violation name, child 2 is the selector trigger, which is hidden so the name can no
        // longer be changed.
        ViewGroup parent = (ViewGroup) (text.getParent());
        TextView label = (TextView) (parent.getChildAt(0));
        if (text_WZGL_NAM.equals(text)) {
            TextView img = (TextView) parent.getChildAt(2);
            img.setVisibility(View.GONE);
        }
        label.setTextColor(getResources().getColor(R.color.black2));
        // Adds left gravity without dropping the existing vertical gravity bits. Clearing the hint
        // and the compound drawables removes the input prompts and the arrow.
        text.setGravity(text.getGravity() | Gravity.LEFT);
        text.setHint("");
        text.setEnabled(false);

        text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    // 详情状态修改为编辑状态
    private void chageTextStyleToEdit(TextView text) {
        // Mirror of the detail styling. The same parent layout is assumed, with label at child 0
        // and, for the name, the selector trigger at child 2.
        ViewGroup parent = (ViewGroup) (text.getParent());
        TextView label = (TextView) (parent.getChildAt(0));
        if (text_WZGL_NAM.equals(text)) {
            parent.getChildAt(2).setVisibility(View.VISIBLE);
        }
        label.setTextColor(getResources().getColor(R.color.black1));
        // These five views are filled by a picker or selector, so they get a "please choose" hint
        // and the arrow drawable. All other views get a "please enter" hint.
        if (text_GRD_TYP.equals(text) || text_ZGYSUSR_ID.equals(text) || text_WZBG_FLG.equals(text)
                || text_ZGSJ.equals(text) || text_YSSJ_DTM.equals(text)) {
            text.setHint("请选择(必填)");
            text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.intent2,0);
        } else {
            text.setHint("请输入(必填)");
        }

        text.setEnabled(true);
    }

    private void changeBaseViewToDetail() {
        for (TextView text : textBaseInfo) {
            chageTextStyleToDetail(text);
        }
    }

    /**
     * Index i pairs a bean value with a view list and a section layout. A section is shown, with
     * its views locked, only when its key value is non-empty. For example, GRD_TYP set with
     * WZBZ_DSC empty shows the hse dept check section read-only and hides the dept check section.
     */
    private void chageChargeOrDutyView() {
        String[] beanDatas = new String[]{dngDetailBean.GRD_TYP,dngDetailBean.WZBZ_DSC,dngDetailBean.WZBG_FLG,dngDetailBean.ZGSJ,dngDetailBean.YSSJ_DTM};
        ArrayList[] textViewContainers = new ArrayList[]{textHseDeptCHECKInfo, textDeptCHECKInfo, textHseCHECKInfo, textChargeInfo, textDutyInfo};
        int[] groupIds = new int[]{R.id.layout_violation_hse_dept_check, R.id.layout_violation_dept_check, R.id.layout_violation_hse_check, R.id.layout_violation_charge, R.id.layout_violation_duty};
        for (int i = 0; i < beanDatas.length; i++) {
            boolean show = !TextUtils.isEmpty(beanDatas[i]);
            if (show) {
                for(int j = 0;j <  textViewContainers[i].size();j++){
                    TextView text = (TextView) textViewContainers[i].get(j);
                    chageTextStyleToDetail(text);
                }
            }
            findViewById(groupIds[i]).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The callback closes the progress dialog before handling either outcome, so a failed request
     * does not leave it on screen.
     */
    private void getViolationDetail() {
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getViolationDetail(pkValue, ViolationInfoBean.class,
                new ParseCallback<ViolationInfoBean>() {
                    @Override
                    public void complete(Exception e, ViolationInfoBean dngDeatilBean) {
                        closeProgressDialog();
                        if (e == null) {
                            setDNGDetail(dngDeatilBean);
                        } else {
                            toast(e);
                        }
                    }
                });
    }

    private void setDNGDetail(ViolationInfoBean bean) {

        // Any result other than "success" only toasts an error. The views stay empty and no
        // commands are fetched.
        if ("success".equals(bean.result)) {
            dngDetailBean = bean;
            // Copies the key into the bean so the sticky event and later submissions carry this
            // record.
            dngDetailBean.PK_VALUE = pkValue;
            // The record is editable only when the id part SplitUtil.getIdBy1 extracts from status
            // equals "00". This overrides the intent extra.
            isEdit = TextUtils.equals(SplitUtil.getIdBy1(bean.status), "00");
            changeViewToAddOrDetail();
            text_WZGL_NAM.setText(dngDetailBean.WZGL_NAM);
            text_WZUSR_NAM.setText(dngDetailBean.WZUSR_NAM);
            text_WZDW_NAM.setText(dngDetailBean.WZDW_NAM);
            text_WZBZ_DSC.setText(dngDetailBean.WZBZ_DSC);
            text_WZYY_DSC.setText(dngDetailBean.WZYY_DSC);
            text_FS_DTM.setText(dngDetailBean.FS_DTM);
            // Drop-down and person views show the display names, while the bean keeps the codes
            // and ids that are submitted.
            text_GRD_TYP.setText(dngDetailBean.GRD_TYP_NAM);
            text_WZBG_FLG.setText(dngDetailBean.WZBG_FLG_NAM);
            text_FSDD_DSC.setText(dngDetailBean.FSDD_DSC);
            text_CF_AMT.setText(dngDetailBean.CF_AMT);
            text_WZKF_NUM.setText(dngDetailBean.WZKF_NUM);
            text_JCUSR_ID.setText(dngDetailBean.JCUSR_NAM);
            text_SJ_DSC.setText(dngDetailBean.SJ_DSC);

            text_ZGSJ.setText(dngDetailBean.ZGSJ);
            text_ZGQK_DSC.setText(dngDetailBean.ZGQK_DSC);
            text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
            text_YSSJ_DTM.setText(dngDetailBean.YSSJ_DTM);
            // Runs after every field is filled, because section visibility is decided from bean
            // values such as GRD_TYP and ZGSJ.
            chageChargeOrDutyView();


            // Both image layouts start read-only. A layout with no attachments is hidden, but it
            // may be made visible again by the edit branch below or by setCommandData.
            imageLayout.setEditable(false);
            if (dngDetailBean.attach == null || dngDetailBean.attach.size() <= 0) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setDocs(dngDetailBean.attach);
            }

            imageLayout2.setEditable(false);
            if (dngDetailBean.attach2 == null || dngDetailBean.attach2.size() <= 0) {
                imageLayout2.setVisibility(View.GONE);
            } else {
                imageLayout2.setDocs(dngDetailBean.attach2);
            }


            // Posting sticky keeps the event, with its table name and key, for subscribers that
            // register after this point.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = dngDetailBean.tblnam;
            event.pkValue = dngDetailBean.PK_VALUE;
            EventBus.getDefault().postSticky(event);

            // An editable record reopens the main photo layout and hides every review section,
            // whatever chageChargeOrDutyView decided.
            if (isEdit) {
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.layout_violation_hse_dept_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_dept_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_hse_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_duty).setVisibility(View.GONE);

            }

            getCommandOptions();
        } else {
            toast("数据错误");
        }
    }

    private void getFieldOption() {
        // Both fields come from the same table. The response arrays come back in this order, so
        // fields[0] holds GRD_TYP options and fields[1] holds WZBG_FLG options.
        String[] tables = new String[]{"SFWZGLMST", "SFWZGLMST"};
        String[] fields = new String[]{"GRD_TYP", "WZBG_FLG"};
        ActionRequestUtil.getFieldOption(tables, fields,
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e == null) {
                            setFieldOption(fieldOptionBean);
                        } else {
                            toast(e);
                        }
                    }
                });
    }

    private void setFieldOption(FieldOptionBean resp) {
        // Appends to the lists. This runs once per screen, from initData.
        list_GRD_TYP.addAll(resp.fields[0]);
        list_WZBG_FLG.addAll(resp.fields[1]);

        // Existing records keep the inspector returned by the server.
        if (pkValue == null) { // 新建时默认检查人为当前人员
            dngDetailBean.JCUSR_ID = Utils.getUserId();
            dngDetailBean.JCUSR_NAM = Utils.getUserName();
            text_JCUSR_ID.setText(dngDetailBean.JCUSR_NAM);
        }
    }

    /**
     * Builds the row labels in list order, so a row position indexes straight back into the list.
     * An empty list gives an empty popup.
     */
    private void showAsDropDown(View view, List<NameValueBean> nameValueBeanList) {
        List<String> datas = new ArrayList<>();
        for (NameValueBean nameValueBean : nameValueBeanList) {
            datas.add(nameValueBean.name);
        }
        spinerPopWindow.refreshData(datas);
        spinerPopWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.text_WZGL_NAM_LABEL:
                intent = new Intent();
                intent.setClass(this, ViolationSelectActivity.class);
                startActivityForResult(intent, REQUEST_WZMC);
                break;
            case R.id.text_FS_DTM:
                // The picker writes the chosen date into the view. This callback then copies the
                // view text into the bean, since this view has no watcher.
                DateTimeChooseView.getInstance().pickDate(ctx, text_FS_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.FS_DTM = text_FS_DTM.getText().toString();
                    }
                });
                break;
            case R.id.text_JCUSR_ID:
                // Single-person selector scoped to the current organisation number. Its result
                // comes back under REQUEST_CHUSR_ID.
                intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择检查人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHUSR_ID);
                break;
            case R.id.text_ZGSJ:
                DateTimeChooseView.getInstance().pickDate(ctx, text_ZGSJ, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.ZGSJ = text_ZGSJ.getText().toString();
                    }
                });
                break;
            case R.id.text_ZGYSUSR_ID:
                intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "验收人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_ZGYSUSR_ID);
                break;
            case R.id.text_YSSJ_DTM:
                DateTimeChooseView.getInstance().pickDate(ctx, text_YSSJ_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.YSSJ_DTM = text_YSSJ_DTM.getText().toString();
                    }
                });
                break;
            case R.id.text_WZBG_FLG:
                // Both drop-downs stay empty until setFieldOption has filled their lists.
                showAsDropDown(v, list_WZBG_FLG);
                break;
            case R.id.text_GRD_TYP:
                showAsDropDown(v, list_GRD_TYP);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker results go to the main layout when the record is new or editable. They go
        // to the rectification layout only when it is enabled. The same request then falls through
        // to the selector switch below.
        if (pkValue == null || isEdit) {
            imageLayout.onActivityResult(requestCode, resultCode, data);
        } else if (isUploadAtttach2) {
            imageLayout2.onActivityResult(requestCode, resultCode, data);
        }

        // A result code of 10 is accepted on the same path.
        if (RESULT_OK == resultCode || 10 == resultCode) {
            // A cancelled or empty result carries no extras, so nothing is read.
            if (data == null) {
                return;
            } else {
                switch (requestCode) {
                    case REQUEST_CHUSR_ID:
                        // The selector returns lists, and only the first id and first name are
                        // kept.
                        dngDetailBean.JCUSR_ID = data.getStringArrayListExtra("userids").get(0);
                        dngDetailBean.JCUSR_NAM = data.getStringArrayListExtra("usernames").get(0);
                        text_JCUSR_ID.setText(dngDetailBean.JCUSR_NAM);
                        break;
                    case REQUEST_ZGYSUSR_ID:
                        dngDetailBean.ZGYSUSR_ID = data.getStringArrayListExtra("userids").get(0);
                        dngDetailBean.ZGYSUSR_NAM = data.getStringArrayListExtra("usernames").get(0);
                        text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
                        break;
                    case REQUEST_WZMC:
                        // Only the first chosen name is stored. The watcher on the name view also
                        // writes it to the bean.
                        ArrayList<String> ids = data.getStringArrayListExtra("ids");
                        ArrayList<String> names = data.getStringArrayListExtra("names");
                        dngDetailBean.WZGL_NAM = names.get(0);
                        text_WZGL_NAM.setText(names.get(0));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes into the list that built the popup rows, as described in showAsDropDown.
        switch (view.getId()) {
            case R.id.text_WZBG_FLG:
                dngDetailBean.WZBG_FLG_NAM = list_WZBG_FLG.get(pos).name;
                dngDetailBean.WZBG_FLG = list_WZBG_FLG.get(pos).value;
                text_WZBG_FLG.setText(dngDetailBean.WZBG_FLG_NAM);
                break;
            case R.id.text_GRD_TYP:
                dngDetailBean.GRD_TYP_NAM = list_GRD_TYP.get(pos).name;
                dngDetailBean.GRD_TYP = list_GRD_TYP.get(pos).value;
                text_GRD_TYP.setText(dngDetailBean.GRD_TYP_NAM);
                break;
            default:
                break;
        }
    }

    private boolean checkData() {
         // Checks the base fields in order and stops at the first empty one. For example, with a
         // name set but no time, it toasts the time label followed by "不能为空" and returns false.
         // Whitespace-only text counts as filled.
         String[] fields = new String[]{dngDetailBean.WZGL_NAM, dngDetailBean.FS_DTM, dngDetailBean.FSDD_DSC, dngDetailBean.JCUSR_ID, dngDetailBean.SJ_DSC};
         String[] descs = new String[]{"违章名称", "违章时间", "违章地点", "检查人员", "违章描述"};
         for (int i = 0; i < fields.length; i++) {
             if (TextUtils.isEmpty(fields[i])) {
                 toast(descs[i] + "不能为空");
                 return false;
             }
         }
         return true;
    }

    /**
     * Chain: validate, check photos, submit, then setAddDng, then uploadImage, then listener.done.
     * Each step reports its own failure and stops the chain.
     */
    private void addViolation(final OnAddViolationListener listener) {
        if (!checkData()) {
            return;
        }
        // When rectification photos are enabled, at least one must be chosen before anything is
        // submitted.
        if (isUploadAtttach2 && imageLayout2.getImagePaths().size() == 0) {
            Utils.toast("请添加整改图片！");
        } else {
            showProgressDialog("正在提交数据...");
            ActionRequestUtil.addBreakRules(dngDetailBean, AddViolationResp.class,
                    new ParseCallback<AddViolationResp>() {
                        @Override
                        public void complete(Exception e, AddViolationResp addDNGResp) {
                            closeProgressDialog();
                            if (e == null) {
                                setAddDng(addDNGResp, listener);
                            } else {
                                toast(e);
                            }
                        }
                    });
        }
    }

    /**
     * Chooses the layout to upload by the same rule as onActivityResult. When neither layout
     * applies, the listener runs at once.
     */
    private void setAddDng(AddViolationResp resp, OnAddViolationListener listener) {
        if ("success".equals(resp.result)) {
            if (pkValue == null || isEdit) {
                uploadImage(imageLayout, resp, listener);
            } else if (isUploadAtttach2) {
                uploadImage(imageLayout2, resp, listener);
            } else if (listener != null) {
                listener.done(resp);
            }

        } else {
            toast("数据错误");
        }
    }

    /**
     * With no images the listener runs immediately. Otherwise the main layout uploads under the
     * key returned by the submit, and the rectification layout under the loaded record's FJ_NO. A
     * null result, a body that is not JSON, or a result other than "success" opens the retry
     * dialog.
     */
    private void uploadImage(final ImageLayout imageLayout, final AddViolationResp bean, final OnAddViolationListener listener) {
        int size = imageLayout.getImagePaths().size();
        if (size == 0) {
            if (listener != null) {
                listener.done(bean);
            }
        } else {
            showProgressDialog("正在提交附件...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(),
                    imageLayout == this.imageLayout ? bean.PK_VALUE : dngDetailBean.FJ_NO,bean.tblnam,
                    new ImageLayout.UploadResultListener() {

                        @Override
                        public void onResult(String result) {
                            closeProgressDialog();
                            if (result == null) {
                                ImageUploadDialog(imageLayout,bean, listener);
                            } else {
                                boolean ret = false;
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if ("success".equals(object.opt("result"))) {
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
                                    ImageUploadDialog(imageLayout,bean, listener);

                                }
                            }
                        }
                    });
        }
    }


    /**
     * "No" only re-shows the header button. "Yes" calls uploadImage again with the same arguments,
     * so retries repeat until an upload succeeds or the user declines.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout, final AddViolationResp bean, final OnAddViolationListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("照片上传失败是否重新上传?")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        headerLayout.isShowRightText(true);
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                uploadImage(imageLayout, bean, listener);
            }
        }).create().show();
    }

    /**
     * Set in setCommandData when the operable fields include ZGSJ. It enables the rectification
     * photo layout, its upload and the photo requirement in addViolation.
     */
    private boolean isUploadAtttach2 = false;

    /**
     * Run once the record is saved and any photos are uploaded.
     */
    private interface OnAddViolationListener {
        void done(AddViolationResp resp);
    }

    /**
     * After a new record is saved, starts the workflow popup for the returned program, table and
     * key, anchored at the root view.
     */
    private void showPop(AddViolationResp resp) {
        String clazz = ViolationActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, resp.pgmid, resp.tblnam, resp.PK_VALUE, clazz, "");
        util.ShowCommandAndJump();
    }


    /**
     * Same popup for the loaded record, anchored at the header, with the list screen's class name.
     */
    private void showOperatorPop() {
        String clazz = DngListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, headerLayout, dngDetailBean.pgmid, dngDetailBean.tblnam, dngDetailBean.PK_VALUE, clazz, "", headerLayout);
        util.ShowCommandAndJump();
    }


    // 获取工作流命令
    private void getCommandOptions() {
        // Asks for the operations available on this record. An error or a null response only shows
        // a failure toast, which leaves the screen in the state setDNGDetail gave it.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = dngDetailBean.pgmid;
        workflowReq.tblNam = dngDetailBean.tblnam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = dngDetailBean.toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq,
                new WorkflowParseCallback<WorkflowOprRes>() {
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

    private void setCommandData(WorkflowOprRes resp) {

        // Replaces the previous command list rather than appending to it.
        entities.clear();
        entities.addAll(resp.arys);

        // With commands, the header button becomes "操作" and opens the command popup. With none,
        // the record is shown fully read-only.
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

            // For example, operable fields ZGSJ and ZGQK_DSC show the charge section with both
            // views editable, and turn on the rectification photo layout.
            changeFieldView();
            isUploadAtttach2 = fields.contains("ZGSJ");
            imageLayout2.setEditable(isUploadAtttach2);
            if (isUploadAtttach2) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
            // Repeats the edit-mode hiding, because changeFieldView may have just made sections
            // visible.
            if (isEdit) {
                imageLayout.setEditable(true);
                imageLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_violation_hse_dept_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_dept_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_hse_check).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_charge).setVisibility(View.GONE);
                findViewById(R.id.layout_violation_duty).setVisibility(View.GONE);
            }
        } else {
            changeBaseViewToDetail();
            headerLayout.showTitle("违章详情");
            imageLayout.setEditable(false);
        }
    }

    /**
     * Maps each field name to a view by reflection on "text_" + name. For example, GRD_TYP
     * resolves to text_GRD_TYP, which is in the hse dept check list, so that section is shown and
     * the view unlocked. Names with no such field resolve to null and match no list. Base fields
     * belong to none of these lists, so they are left alone.
     */
    private void changeFieldView() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            ArrayList[] textViewContainers = new ArrayList[]{textHseDeptCHECKInfo, textDeptCHECKInfo, textHseCHECKInfo, textChargeInfo, textDutyInfo};
            int[] groupIds = new int[]{R.id.layout_violation_hse_dept_check, R.id.layout_violation_dept_check, R.id.layout_violation_hse_check, R.id.layout_violation_charge, R.id.layout_violation_duty};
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
     * getDeclaredField searches only this object's own class, not its superclasses. A missing or
     * inaccessible field prints the stack trace and yields null.
     */
    private Object getFieldByName(Object object, String fieldName) {
        try {
            //根据传入的Key获取指定的Field对象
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
     * Shows command names in a bottom popup. Choosing a "return" command skips the save. An
     * editable record saves without the operable-field check. A record under review must pass
     * checkFieldData first. With no operable fields it just saves. After saving,
     * jumpToApprovalActivity runs for the chosen index.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) {
            return;
        }
        String[] labels = new String[entities.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entities.get(i).operName;
        }
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(mActivity, parentView, labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                //判断此操作，是否是退回到起点
                if ("100".equals(entities.get(i).operIdx)) {
                    isReturn = true;
                }

                OnAddViolationListener listener = new OnAddViolationListener() {
                    @Override
                    public void done(AddViolationResp resp) {
                        jumpToApprovalActivity(entities, i);
                    }
                };
                if (fields.size() > 0) {
                    if (isReturn) {
                        // The response is not used by this listener, so null is passed when no
                        // save took place.
                        listener.done(null);
                    } else if (isEdit) {
                        addViolation(listener);
                    } else if (checkFieldData()) {
                        addViolation(listener);
                    }
                } else {
                    addViolation(listener);
                }
            }
        });
    }

    /**
     * Stops at the first operable view that is empty. The message is its label with the full-width
     * colon replaced, so a label "X：" gives "X不能为空". Names with no matching view are skipped.
     */
    private boolean checkFieldData() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            if (textView != null && TextUtils.isEmpty(textView.getText().toString())) {
                ViewGroup parent = (ViewGroup) (textView.getParent());
                TextView label = (TextView) (parent.getChildAt(0));
                toast(label.getText().toString().replace("：", "不能为空"));
                return false;
            }
        }
        return true;
    }

    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);

        // These two operation types end the workflow in place through stopWorkflow. Every other
        // type opens the approval screen.
        if ("12".equals(entity.operTyp)) {//强制结束
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {//结束流程
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            // 跳转至签批界面
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", ViolationActivity.class.getName());
            intent.putExtra("pgmId", dngDetailBean.pgmid);
            intent.putExtra("tblNam", dngDetailBean.tblnam);
            intent.putExtra("pkValue", pkValue);
            // A to-do number of "-1" is not forwarded, so the approval screen receives no to-do
            // number.
            if (!"-1".equals(dngDetailBean.toDoListNo)) {
                intent.putExtra("toDoListNo", dngDetailBean.toDoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Sends the end request with the given operation type. Success means the returned text
     * contains "true": it toasts and closes the screen. Any other text shows the failure toast. An
     * exception shows the generic request failure.
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = dngDetailBean.pgmid;
        workflowReq.tblNam = dngDetailBean.tblnam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = dngDetailBean.toDoListNo;

        iWorkflowEngine.operateWorkflow(workflowReq,
                new WorkflowParseCallback<String>() {
                    @Override
                    public void onComplete(Exception e, String result) {
                        closeProgressDialog();
                        if (e == null) {
                            if (result.contains("true")) {
                                Utils.showCustomToast(ViolationInfoActivity.this, title + "成功");
                                ViolationInfoActivity.this.finish();
                            } else {
                                Utils.showCustomToast(ViolationInfoActivity.this, title + "失败");
                            }
                        } else {
                            Utils.showCustomToast(ViolationInfoActivity.this, R.string.request_failed);
                        }
                    }
                });
    }

    /**
     * Shared by setCommandData, showPopCommand, changeFieldView and checkFieldData. fields holds
     * operable field names, which must match both "text_" view field names and bean field names.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();
    ArrayList<String> fields = new ArrayList<>();

    /**
     * Launcher. Pass a null key for a blank form. isEdit is only an initial value, which a loaded
     * record's status overrides.
     */
    public static void jumpAddViolationActivity(Context context,String pkValue,boolean isEdit) {
        Intent intent = new Intent(context, ViolationInfoActivity.class);
        intent.putExtra("pkValue",pkValue);
        intent.putExtra("isEdit",isEdit);
        context.startActivity(intent);
    }

}
