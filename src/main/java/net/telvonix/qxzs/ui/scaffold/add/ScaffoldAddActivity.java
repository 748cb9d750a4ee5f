/*
 * Lets the user fill in and submit a scaffold request. onCreate first seeds a shared
 * ScaffoldDetailBean with the logged-in user's department and name, then binds the views. Each
 * text and date field writes its text into the bean as it changes, while the department and person
 * fields open picker screens whose replies come back through onActivityResult. The header's submit
 * text checks the on-screen fields in order, shows a progress dialog and passes the bean to
 * ActionRequestUtil.addScaffold. A "success" reply hands the returned ids to WorkFlowUtil.
 */
package net.telvonix.qxzs.ui.scaffold.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.add.CheckNoticeAddResp;
import net.telvonix.qxzs.ui.scaffold.ScaffoldDetailBean;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldListActivity;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.DateUtil;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.Utils;

/**
 * 脚手架申请
 */
public class ScaffoldAddActivity extends BaseActivity {

    private HeaderLayout headerLayout;

    private TextView contentTxt;    //工作内容
    private TextView locationTxt;   //搭设地点
    private TextView longTxt;       //规格 长
    private TextView weightTxt;      //规格 宽
    private TextView heightTxt;     //规格 高
    private TextView altitudeTxt;   //临空高度
    private TextView deptTxt;       //使用部门
    private TextView dutyerTxt;     //负责人
    private TextView builddateTxt;  //搭设日期
    private TextView deaddateTxt;   //使用期限

    /**
     * One request object is shared by every listener. It is created along with the activity, so
     * the watchers and the result handler write into the same instance that is submitted.
     */
    private ScaffoldDetailBean scaffoldDetailBean = new ScaffoldDetailBean();

    /**
     * These request codes tell the two picker replies apart in onActivityResult; they only need to
     * differ.
     */
    private static final int REQUEST_USER = 1;    //负责人请求
    private static final int REQUEST_CST = 4;     //部门请求

    /**
     * Static entry point; it passes no extras, so every field starts from the logged-in defaults.
     */
    public static void jumpScaffoldAddActivity(Context context) {
        Intent intent = new Intent(context, ScaffoldAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaffold_add);
        // initIntent must run before initView, because initView copies the department and person
        // names from the bean into their views; in the other order both fields would show empty.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // 默认使用当前登录人及其部门
        scaffoldDetailBean.JSJ_CST = Utils.getCstNo();
        scaffoldDetailBean.JSJ_CSTNAM = Utils.getCstName();
        scaffoldDetailBean.JSJ_USR = Utils.getUserId();
        scaffoldDetailBean.JSJ_USRNAM = Utils.getUserName();

    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("脚手架申请");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AddCheckNotice();
            }
        });

        contentTxt = (TextView) findViewById(R.id.text_content);
        locationTxt = (TextView) findViewById(R.id.text_location);
        longTxt = (TextView) findViewById(R.id.text_long);
        weightTxt = (TextView) findViewById(R.id.text_width);
        heightTxt = (TextView) findViewById(R.id.text_height);
        altitudeTxt = (TextView) findViewById(R.id.text_altitude);
        deptTxt = (TextView) findViewById(R.id.text_dept);
        dutyerTxt = (TextView) findViewById(R.id.text_dutyer);
        builddateTxt = (TextView) findViewById(R.id.text_builddate);
        deaddateTxt = (TextView) findViewById(R.id.text_deaddate);

        deptTxt.setText(scaffoldDetailBean.JSJ_CSTNAM);
        dutyerTxt.setText(scaffoldDetailBean.JSJ_USRNAM);

        // These watchers copy each change into the bean, so submitting needs no separate read of
        // the views. The stored text is untrimmed, whereas isDataValid trims before checking.
        contentTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_CONTENT = s.toString();
            }
        });
        locationTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_LOCALTION = s.toString();
            }
        });
        longTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_LONG = s.toString();
            }
        });
        weightTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_WIDTH = s.toString();
            }
        });
        heightTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_HEIGHT = s.toString();
            }
        });
        altitudeTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scaffoldDetailBean.JSJ_ALTITUDE = s.toString();
            }
        });
        // The date watchers use afterTextChanged and call DateUtil with both views, passing true
        // from the setup-date watcher and false from the end-date watcher. The text is stored only
        // after that call returns, so the bean gets whatever the field holds at that point.
        builddateTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkScaffoldVoStartToEndDate(ScaffoldAddActivity.this, builddateTxt, deaddateTxt, true);
                scaffoldDetailBean.SETUP_DTM = s.toString();
            }
        });
        deaddateTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkScaffoldVoStartToEndDate(ScaffoldAddActivity.this, builddateTxt, deaddateTxt, false);
                scaffoldDetailBean.USE_DTM = s.toString();
            }
        });
    }

    private void initData() {
        // The department picker gets the current org number and level "0" as extras; its reply
        // arrives under REQUEST_CST.
        deptTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 选择部门
                Intent intent = new Intent(ScaffoldAddActivity.this, OrgSelectList.class);
                intent.putExtra("title", "选择部门");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_CST);
            }
        });
        dutyerTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The person picker is opened with type 1; its reply arrives under REQUEST_USER
                // and carries lists of ids and names.
                Intent intent = new Intent(ScaffoldAddActivity.this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择人员");
                startActivityForResult(intent, REQUEST_USER);
            }
        });

        builddateTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing here sets the bean's date fields; only the watchers on these two views
                // do.
                DateChooseView.pickDate(ScaffoldAddActivity.this, builddateTxt);
            }
        });
        deaddateTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateChooseView.pickDate(ScaffoldAddActivity.this, deaddateTxt);
            }
        });
    }

    /**
     * Checks the ten visible fields in screen order and toasts only the first one that is empty or
     * all whitespace. For example, with content filled and location "  ", it shows the location
     * message and returns false without looking further. It returns true only when all ten hold
     * text.
     */
    private boolean isDataValid() {

        if (TextUtils.isEmpty(contentTxt.getText().toString().trim())) {
            toast("请输入工作内容！");
        } else if (TextUtils.isEmpty(locationTxt.getText().toString().trim())) {
            toast("请输入搭设地点！");
        } else if (TextUtils.isEmpty(longTxt.getText().toString().trim())) {
            toast("请输入规格长！");
        } else if (TextUtils.isEmpty(weightTxt.getText().toString().trim())) {
            toast("请输入规格宽！");
        } else if (TextUtils.isEmpty(heightTxt.getText().toString().trim())) {
            toast("请输入规格高！");
        } else if (TextUtils.isEmpty(altitudeTxt.getText().toString().trim())) {
            toast("请输入临空高度！");
        } else if (TextUtils.isEmpty(deptTxt.getText().toString().trim())) {
            toast("请选择使用部门！");
        } else if (TextUtils.isEmpty(dutyerTxt.getText().toString().trim())) {
            toast("请选择工作负责人！");
        } else if (TextUtils.isEmpty(builddateTxt.getText().toString().trim())) {
            toast("请选择搭建日期！");
        } else if (TextUtils.isEmpty(deaddateTxt.getText().toString().trim())) {
            toast("请选择使用期限！");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Nothing is sent unless validation passes. The callback closes the dialog first, whatever the
     * outcome.
     */
    private void AddCheckNotice() {
        if (isDataValid()) {
            showProgressDialog("正在提交数据...");
            ActionRequestUtil.addScaffold(scaffoldDetailBean, CheckNoticeAddResp.class,
                    new ParseCallback<CheckNoticeAddResp>() {
                        @Override
                        public void complete(Exception e, CheckNoticeAddResp data) {
                            closeProgressDialog();
                            // A non-null exception shows its message instead of a result.
                            if (e == null) {
                                // Any result other than exactly "success", including null, counts
                                // as failure.
                                if ("success".equals(data.result)) {
                                    String className = ScaffoldListActivity.class.getName();
                                    // Uses the program id, table name and key value from the
                                    // reply, along with the list screen's class name.
                                    WorkFlowUtil workFlowUtil = new WorkFlowUtil(mActivity, mActivity.getWindow().getDecorView(), data.pgmid, data.tblnam, data.pkvalue, className, "");
                                    workFlowUtil.ShowCommandAndJump();
                                } else
                                    toast("提交失败");
                            } else
                                toast(e.getMessage());

                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        // Cancelled picks and replies with no data change nothing, so the defaults from initIntent
        // stay.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CST: {
                    String deptName = data.getStringExtra("deptname");
                    // Only the department number goes into the bean; the name goes to the view,
                    // which is what isDataValid checks.
                    scaffoldDetailBean.JSJ_CST = data.getStringExtra("deptno");
                    deptTxt.setText(deptName);
                    break;
                }
                // 选择人员Ok
                case REQUEST_USER:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Reads only the first id and the first name, so one person in charge is
                        // kept when several come back. The id goes into the bean and the name into
                        // the view.
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        scaffoldDetailBean.JSJ_USR = userids.get(0);
                        dutyerTxt.setText(usernames.get(0));
                    }
                    break;
            }
        }
    }
}
