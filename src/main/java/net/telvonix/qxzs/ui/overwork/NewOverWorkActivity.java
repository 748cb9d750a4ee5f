/*
 * Form for filing a new overtime application. onCreate asks the server for the option lists of two
 * fields, builds the header and views, and prefills the applicant, the department and the
 * application time. The date rows open a date picker. The isfv and caltyp rows share one
 * SpinerPopWindow, and onItemClick writes the picked name as the text and its value as the tag.
 * Submitting validates the form, hides the submit button and sends the texts and tags through
 * ActionRequestUtil.addNewOVW. On success, the returned record identifiers go to WorkFlowUtil.
 */
package net.telvonix.qxzs.ui.overwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.AddOverWorkBean;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

public class NewOverWorkActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Request codes that onActivityResult uses to tell the applicant reply from the department
     * reply.
     */
    private final int REQUEST_SQR = 1;
    private final int REQUEST_SSBM = 2;
    private HeaderLayout mHeaderLayout;
    private Toast myToast = null;
    private SpinerPopWindow spinerPopWindow = null;
    private CustomProgressDialog progressDialog;
    /**
     * Row containers that get this activity as their click listener in initView.
     */
    private int[] clickIds = new int[]{R.id.ll_startdtm, R.id.ll_enddtm,R.id.ll_isfv,R.id.ll_caltyp};
    /**
     * For applyuserid, deptno, isfv and caltyp, the tag holds the id or code that is submitted,
     * while the text is only for display.
     */
    private TextView startdtm,enddtm,applyuserid,deptno,isfv,caltyp,ovwamt,appdec,sqsj;
    /**
     * Empty until the field-option response replaces them; a dropdown opened before then shows no
     * entries.
     */
    private ArrayList<NameValueBean> isfv_select = new ArrayList<>();
    private ArrayList<NameValueBean> caltyp_select = new ArrayList<>();
    private String currNode;
    private ScrollView business_scroll;
    /**
     * Display names built in the same order as the matching NameValueBean lists; null means they
     * must be rebuilt.
     */
    private ArrayList<String> isfv_select_name;
    private ArrayList<String> caltyp_select_name;
    private View parentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_overwork);
        // The response callback writes to isfv and caltyp, so it relies on initView having
        // assigned them before it is delivered.
        getFieldOptionFromService();
        initHeaderView();
        initView();
        scrollToTop();
    }

    public void scrollToTop() {
        // The Handler is created on the main thread, so the posted scroll runs after onCreate
        // returns and the layout has been set up.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                business_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建加班申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Submission is started only from the header's right text.
                addNewOverWork();
            }
        });
    }

    private void initView() {
        parentView = findViewById(R.id.parentView);
        business_scroll = (ScrollView) findViewById(R.id.business_scroll);
        applyuserid = (TextView) findViewById(R.id.applyuserid);
        deptno = (TextView) findViewById(R.id.deptno);
        ovwamt = (TextView) findViewById(R.id.ovwamt);
        startdtm = (TextView) findViewById(R.id.startdtm);
        enddtm = (TextView) findViewById(R.id.enddtm);
        isfv = (TextView) findViewById(R.id.isfv);
        caltyp = (TextView) findViewById(R.id.caltyp);
        appdec = (TextView) findViewById(R.id.appdec);
        sqsj = (TextView) findViewById(R.id.sqsj);
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);

        // Applicant and department default to the logged-in user; the ids go into the tags for
        // submission.
        LoginUser user = App.ctx.getLoginUser();
        applyuserid.setText(user.getUserName());
        applyuserid.setTag(user.getUserId());
        deptno.setText(user.getDeptName());
        deptno.setTag(user.getDeptNo());

        // Application time is captured once, as a zero-padded "yyyy-MM-dd HH:mm" string, and sent
        // unchanged when the form is submitted.
        applydtm = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        sqsj.setText(applydtm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_startdtm:
                // The target TextView is handed to the picker, which is where validation later
                // reads the chosen value.
                DateTimeChooseView.getInstance().pickDate(this, startdtm);
                break;
            case R.id.ll_enddtm:
                DateTimeChooseView.getInstance().pickDate(this, enddtm);
                break;
            case R.id.ll_applyuserid:
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                startActivityForResult(intent, REQUEST_SQR);
                break;
            case R.id.ll_deptno:
                Intent intent2 = new Intent(this, OrgSelectList.class);
                intent2.putExtra("title", "选择所属部门");
                intent2.putExtra("currNo", App.ctx.getOrgNo());
                intent2.putExtra("level", "0");
                startActivityForResult(intent2, REQUEST_SSBM);
                break;
            case R.id.ll_isfv:
                // Built on first open and then reused; the field-option response clears it so
                // options that land in isfv_select later are shown in the dropdown.
                if (isfv_select_name == null) {
                    isfv_select_name = new ArrayList<>();
                    for (NameValueBean nb : isfv_select) {
                        isfv_select_name.add(nb.name);
                    }
                }
                // Names are rebuilt from isfv_select only while the cache is null, so the cached
                // list keeps the order of isfv_select.
                spinerPopWindow.refreshData(isfv_select_name, 0);
                // The field itself is the anchor, and onItemClick uses the anchor's id to decide
                // which list pos belongs to.
                spinerPopWindow.showAsDropDown(isfv);
                break;
            case R.id.ll_caltyp:
                // Same caching as the isfv names.
                if (caltyp_select_name == null) {
                    caltyp_select_name = new ArrayList<>();
                    for (NameValueBean nb : caltyp_select) {
                        caltyp_select_name.add(nb.name);
                    }
                }
                spinerPopWindow.refreshData(caltyp_select_name, 0);
                spinerPopWindow.showAsDropDown(caltyp);
                break;
        }
    }

    @Override
    public void onItemClick(View anchorView, int pos) {
        // pos indexes the same NameValueBean list the names were built from, so position 1 in the
        // dropdown maps to element 1 of isfv_select or caltyp_select.
        switch (anchorView.getId()) {
            case R.id.isfv:
                isfv.setText(isfv_select.get(pos).name);
                isfv.setTag(isfv_select.get(pos).value);
                break;
            case R.id.caltyp:
                caltyp.setText(caltyp_select.get(pos).name);
                caltyp.setTag(caltyp_select.get(pos).value);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or carry no data are ignored, and the prefilled values stay.
        if (resultCode == RESULT_OK && data != null)
            switch (requestCode) {
                case REQUEST_SQR:
                    ArrayList<String> userids = data
                            .getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data
                            .getStringArrayListExtra("usernames");
                    // Only the first selected person is used, as both the display name and the
                    // submitted id.
                    applyuserid.setText(usernames.get(0));
                    applyuserid.setTag(userids.get(0));
                    break;
                case REQUEST_SSBM:
                    String deptName = data.getStringExtra("deptname");
                    String deptNo = data.getStringExtra("deptno");
                    deptno.setText(deptName);
                    deptno.setTag(deptNo);
                    break;
            }
    }

    /**
     * Checks run in order and stop at the first empty required field, showing a toast and
     * returning false. Example: with hours and start filled but end empty, only the end-time
     * message is shown.
     */
    private boolean ennableAddNewEvent() {
        if (TextUtils.isEmpty(ovwamt.getText())) {
            // The toast is kept in myToast so addNewOverWork can cancel it on a later successful
            // attempt.
            myToast = Toast.makeText(this, "请输入加班时长", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (TextUtils.isEmpty(startdtm.getText())) {
            myToast = Toast.makeText(this, "请选择加班开始时间", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (TextUtils.isEmpty(enddtm.getText())) {
            myToast = Toast.makeText(this, "请选择加班结束时间", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (TextUtils.isEmpty(appdec.getText())) {
            myToast = Toast.makeText(this, "请输入加班原因", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (startdtm.getText().toString().compareTo(enddtm.getText().toString()) >= 0) {
            Toast.makeText(this, "结束日期应大于开始日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private String applydtm = null;
    private void addNewOverWork() {
        if (!ennableAddNewEvent()) return;
        // Dismisses any validation toast from an earlier attempt that may still be showing.
        if (null != myToast) {
            myToast.cancel();
        }
        // Created on first submit and reused on later ones.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在提交请假申请...");
        // Hiding submit blocks a second request while this one is pending. The error and failure
        // branches show it again, and success leaves it hidden.
        mHeaderLayout.isShowRightText(false);

        // Ids and option codes come from the tags. isfv and caltyp tags are null unless options
        // arrived or the user picked one.
        ActionRequestUtil.addNewOVW(startdtm.getText().toString(), enddtm.getText().toString(),
                ovwamt.getText().toString(), (String)applyuserid.getTag(), (String)deptno.getTag(),
                (String)isfv.getTag(), (String)caltyp.getTag(),
                applydtm,
                appdec.getText().toString(),new ParseCallback<AddOverWorkBean>(){

                    @Override
                    public void complete(Exception e, AddOverWorkBean addOverWorkbean) {
                        progressDialog.dismiss();
                        if(e!=null){
                            mHeaderLayout.isShowRightText(true);
                            toast(e.getMessage());
                        }else{
                             // Only result "success" moves on to the workflow step; any other
                             // result shows the server's msginfo and allows a retry.
                             if(addOverWorkbean.result.equals("success")){
                                 showPop(addOverWorkbean);
                             }else{
                                 mHeaderLayout.isShowRightText(true);
                                 toast(addOverWorkbean.msginfo);
                             }
                        }
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void getFieldOptionFromService() {
        // Table names and field names pair up by index. The reply's fields[0] holds the IS_FV
        // options and fields[1] holds the SETTLE_RULE options, matching the assignments below.
        ActionRequestUtil.getFieldOption(new String[]{"OAKQOVREWORKMST", "HRKQOVERWORKTYPE"},
                new String[]{"IS_FV", "SETTLE_RULE"}, new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e != null) {
                            toast(e.getMessage());
                        }else{
                            isfv_select = fieldOptionBean.fields[0];
                            caltyp_select = fieldOptionBean.fields[1];
                            isfv_select_name = null;
                            caltyp_select_name = null;
                            // The first option is preselected, so the form has a code to submit
                            // even if the dropdown is never opened.
                            if(isfv_select!=null && isfv_select.size()>0){
                                isfv.setText(isfv_select.get(0).name);
                                isfv.setTag(isfv_select.get(0).value);
                            }
                            if(caltyp_select!=null && caltyp_select.size()>0){
                                caltyp.setText(caltyp_select.get(0).name);
                                caltyp.setTag(caltyp_select.get(0).value);
                            }
                        }
                    }
                });

    }
    /**
     * The new record's pgmId, table name and key from the response identify it to WorkFlowUtil.
     * parentView and this list activity's class name are passed as well.
     */
    private void showPop(AddOverWorkBean addOverWorkBean) {
        String fistNode = OverWorkListActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(this, parentView, addOverWorkBean.pgmId, addOverWorkBean.tblNam, addOverWorkBean.pkValue,
                fistNode, currNode);
        workFlowUtil.ShowCommandAndJump();
    }

}
