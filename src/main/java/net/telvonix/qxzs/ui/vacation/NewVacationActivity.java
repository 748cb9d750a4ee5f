/*
 * Collects a new leave application on one form and submits it for approval. onCreate starts an
 * asynchronous request for the leave-type options, then sets up the form rows. The applicant and
 * department start from the logged-in user and can be replaced through picker activities, whose
 * results arrive in onActivityResult. Dates come from a date picker, and the leave type comes from
 * a drop-down filled from the fetched options. Each picked row shows a display name as its text
 * and keeps the matching id or code in its tag, and submission sends those tags plus the typed
 * text. On success the list screen is flagged to refresh and WorkFlowUtil's command popup takes
 * over.
 */
package net.telvonix.qxzs.ui.vacation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.DateUtil;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.responseBean.AddNewEvectionBean;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

public class NewVacationActivity extends BaseActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener {
    private View parentView;
    private HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;
    private ScrollView business_scroll;
    private TextView applyuserid, deptno, startdtm, enddtm, vactype, emernum, chargeid;
    private EditText note;
    private TextView detailexplain;
    /**
     * Request codes for the picker activities; each must match a case in onActivityResult, or that
     * picker's result is dropped.
     */
    private final int REQUEST_SQR = 1;
    private final int REQUEST_SSBM = 2;
    private final int REQUEST_JJR = 3;
    /**
     * Holds the last validation toast so addNewEvent can cancel it once the form passes and the
     * request starts.
     */
    private Toast myToast = null;

    private String currNode;
    /**
     * Built on a tap of the leave-type row from whatever vactype_select holds then, and reused
     * until new options arrive, which clear it so the next tap rebuilds it.
     */
    private ArrayList<String> vactype_select_name;

    /**
     * Each row id here gets this activity as click listener, and onClick dispatches on the same
     * ids.
     */
    private int[] clickIds = {R.id.ll_applyuserid, R.id.ll_deptno, R.id.ll_startdtm, R.id.ll_enddtm, R.id
            .ll_vactype, R.id.ll_chargeid};

    private SpinerPopWindow spinerPopWindow = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vacation);
        // The options request starts before the views exist, which is fine because its callback
        // only reassigns the option fields or shows a toast and never touches a view.
        getFieldOptionFromService();
        initHeaderView();
        initView();
        scrollToTop();
    }


    /**
     * Stays empty until the options request succeeds, so opening the leave-type drop-down earlier
     * shows no entries.
     */
    private ArrayList<NameValueBean> vactype_select = new ArrayList<>();

    public void scrollToTop() {
        // Posted to the handler instead of called directly, so the scroll runs after onCreate
        // returns and the newly inflated content has a chance to be laid out.
        new Handler().post(new Runnable() {
            public void run() {
                business_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建请假申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        // Tapping the title-bar text submits; addNewEvent hides that text while a request is
        // pending, and restores it only on an error or a non-success result.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNewEvent();
            }
        });
    }

    private void initView() {
        parentView = findViewById(R.id.parentView);
        business_scroll = (ScrollView) findViewById(R.id.business_scroll);
        applyuserid = (TextView) findViewById(R.id.applyuserid);
        deptno = (TextView) findViewById(R.id.deptno);
        startdtm = (TextView) findViewById(R.id.startdtm);
        enddtm = (TextView) findViewById(R.id.enddtm);
        vactype = (TextView) findViewById(R.id.vactype);
        emernum = (TextView) findViewById(R.id.emernum);
        chargeid = (TextView) findViewById(R.id.chargeid);
        detailexplain = (TextView) findViewById(R.id.detailexplain);
        note = (EditText) findViewById(R.id.note);
        for (int clickId : clickIds) {
            findViewById(clickId).setOnClickListener(this);
        }
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);

        // Defaults applicant and department to the logged-in user, whose user id and department
        // number go into the tags that are later sent.
        LoginUser loginUser = App.ctx.getLoginUser();
        applyuserid.setText(loginUser.getUserName());
        applyuserid.setTag(loginUser.getUserId());
        deptno.setText(loginUser.getDeptName());
        deptno.setTag(loginUser.getDeptNo());
        // Each edit of either date re-runs the same range check; the two watchers differ only in
        // the last argument, true from the start field and false from the end field.
        startdtm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkVoStartToEndDate(NewVacationActivity.this, startdtm, enddtm, true);
            }
        });

        enddtm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkVoStartToEndDate(NewVacationActivity.this, startdtm, enddtm, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_applyuserid:
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                startActivityForResult(intent, REQUEST_SQR);
                break;
            case R.id.ll_deptno:
                Intent intent2 = new Intent(this, OrgSelectList.class);
                intent2.putExtra("title", "选择部门");
                intent2.putExtra("currNo", App.ctx.getOrgNo());
                intent2.putExtra("level", "0");
                startActivityForResult(intent2, REQUEST_SSBM);
                break;
            case R.id.ll_startdtm:
                DateChooseView.pickDate(this, startdtm);
                break;
            case R.id.ll_enddtm:
                DateChooseView.pickDate(this, enddtm);
                break;
            case R.id.ll_vactype:
                // Built lazily from whatever options are present at the first tap, then reused
                // until the options callback clears it.
                if (vactype_select_name == null) {
                    vactype_select_name = new ArrayList<>();
                    for (NameValueBean bean : vactype_select) {
                        vactype_select_name.add(bean.name);
                    }
                }
                spinerPopWindow.refreshData(vactype_select_name, 0);
                spinerPopWindow.showAsDropDown(vactype);
                break;
            case R.id.ll_chargeid:
                intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择工作交接人");
                startActivityForResult(intent, REQUEST_JJR);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.vactype:
                // pos indexes vactype_select directly, which lines up because the name list was
                // built from it in the same order. For example, with options [annual, sick],
                // picking pos 1 shows sick's name and stores sick's value as the tag that
                // submission sends.
                vactype.setText(vactype_select.get(pos).name);
                vactype.setTag(vactype_select.get(pos).value);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or one returning no intent leaves the row's current text and tag
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> userids = null;
            ArrayList<String> usernames = null;
            switch (requestCode) {
                case REQUEST_SQR:
                    userids = data.getStringArrayListExtra("userids");
                    usernames = data.getStringArrayListExtra("usernames");
                    // Only the first chosen person is used; an empty list here would throw instead
                    // of clearing the row.
                    applyuserid.setText(usernames.get(0));
                    applyuserid.setTag(userids.get(0));
                    break;
                case REQUEST_SSBM:
                    String deptName = data.getStringExtra("deptname");
                    String deptNo = data.getStringExtra("deptno");
                    deptno.setText(deptName);
                    deptno.setTag(deptNo);
                    break;
                case REQUEST_JJR:
                    userids = data.getStringArrayListExtra("userids");
                    usernames = data.getStringArrayListExtra("usernames");
                    chargeid.setText(usernames.get(0));
                    chargeid.setTag(userids.get(0));
                    break;
            }
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing a single toast.
     * Emergency number, handover person, explanation and note are not required, so an unpicked
     * handover person reaches the request as a null tag.
     */
    private boolean ennableAddNewEvent() {
        boolean allright = false;
        if (TextUtils.isEmpty(applyuserid.getText())) {
            myToast = Toast.makeText(this, "请输入申请人", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(deptno.getText())) {
            myToast = Toast.makeText(this, "请输入所属部门", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(startdtm.getText())) {
            myToast = Toast.makeText(this, "请输入请假开始日期", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(enddtm.getText())) {
            myToast = Toast.makeText(this, "请输入请假结束日期", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(vactype.getText())) {
            myToast = Toast.makeText(this, "请输入假期类型", Toast.LENGTH_SHORT);
            myToast.show();
        } else {
            allright = true;
        }
        return allright;
    }

    private void addNewEvent() {
        if (ennableAddNewEvent()) {
            if (null != myToast) {
                myToast.cancel();
            }
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            // The application time is the device's current clock, formatted as yyyy-MM-dd
            // HH:mm:ss.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String applydtm = formatter.format(curDate);
            progressDialog.show("正在提交请假申请...");
            mHeaderLayout.isShowRightText(false);
            // Picker rows send their tags (ids and codes), while the date, phone and text fields
            // send their visible text.
            ActionRequestUtil.addNewVacation((String) applyuserid.getTag(),
                    (String) deptno.getTag(), applydtm, "",
                    startdtm.getText().toString(), enddtm.getText().toString(),
                    (String) vactype.getTag(), emernum.getText().toString(),
                    (String) chargeid.getTag(), detailexplain.getText().toString(),
                    note.getText().toString(), new ParseCallback<AddNewEvectionBean>() {
                        @Override
                        public void complete(Exception e, AddNewEvectionBean bean) {
                            progressDialog.dismiss();
                            if (e != null) {
                                mHeaderLayout.isShowRightText(true);
                                toast(e.getMessage());
                                return;
                            }
                            if (bean.result.equals("success")) {
                                // Static flag that tells the list screen to reload, so the new
                                // application appears there.
                                VacationListActivity.fresh = true;
                                // On success the submit text stays hidden, because the workflow
                                // popup now drives the next step.
                                showPop(bean);
                            } else {
                                mHeaderLayout.isShowRightText(true);
                                toast(bean.message);
                            }
                        }
                    });
        }
    }


    private void getFieldOptionFromService() {
        ActionRequestUtil.getFieldOption(new String[]{"VACATEMST"}, new String[]{"VAC_TYPE"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e != null) {
                            toast(e.getMessage());
                            return;
                        }
                        // Only the first option list is read, matching the single table and field
                        // pair that was requested.
                        vactype_select = fieldOptionBean.fields[0];
                        // Clearing the cached names makes the next drop-down tap rebuild them from
                        // the new options, so the names and positions stay aligned with
                        // vactype_select.
                        vactype_select_name = null;
                    }
                });
    }

    private void showPop(AddNewEvectionBean bean) {
        String clazz = VacationListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, bean.pgmId,
                bean.tblNam, bean.pkValue, clazz, currNode);
        util.ShowCommandAndJump();
    }
}
