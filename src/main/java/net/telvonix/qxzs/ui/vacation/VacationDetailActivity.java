/*
 * Shows one leave application read-only and hands it to the approval workflow. The intent provides
 * the applicant name for the title, the application number that keys every request, and an
 * optional approval node. getBusinessDetail fetches the record asynchronously, then setData fills
 * the text views. setData also posts a sticky FlowInfoEvent carrying the table name and
 * application number, and builds a WorkFlowUtil with the to-do item and approval node so the
 * available commands are shown.
 */
package net.telvonix.qxzs.ui.vacation;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.VacationDetailBean;

/**
 * 请假申请详情
 */

public class VacationDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private TextView business_number, business_zhuangtai, sqr, ssbm, sqsj, qjkssj, qjjssj, jqlx, jjlxdh, gzjjr,
            xxsm, note;

    private String username;

    /**
     * Replaced in initIntent by the intent extra, so this empty default does not survive onCreate.
     */
    private String vacateno = "";
    private String approvenodestr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_detail);
        // initIntent must run first, because initView's title needs username and getBusinessDetail
        // needs vacateno.
        initIntent();
        initView();
        getBusinessDetail();
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        username = getIntent().getStringExtra("username");
        vacateno = getIntent().getStringExtra("vacateno");
        //如果审批模式，需要传该字段值来请求审批节点
        approvenodestr = getIntent().getStringExtra("approvenode");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // A missing or empty name gives the generic title; otherwise the title is the name
        // followed by 的请假申请.
        mHeaderLayout.showTitle(TextUtils.isEmpty(username) ? "请假申请详情" : username + "的请假申请");
        business_number = (TextView) findViewById(R.id.business_number);
        business_zhuangtai = (TextView) findViewById(R.id.business_zhuangtai);
        sqr = (TextView) findViewById(R.id.sqr);
        ssbm = (TextView) findViewById(R.id.ssbm);
        sqsj = (TextView) findViewById(R.id.sqsj);
        qjkssj = (TextView) findViewById(R.id.qjkssj);
        qjjssj = (TextView) findViewById(R.id.qjjssj);
        jqlx = (TextView) findViewById(R.id.jqlx);
        jjlxdh = (TextView) findViewById(R.id.jjlxdh);
        gzjjr = (TextView) findViewById(R.id.gzjjr);
        xxsm = (TextView) findViewById(R.id.xxsm);
        note = (TextView) findViewById(R.id.note);
    }

    /**
     * 从服务器请求数据，填充界面
     */
    private void getBusinessDetail() {
        ActionRequestUtil.getVacationInfo(vacateno,
                new ParseCallback<VacationDetailBean>() {
                    @Override
                    public void complete(Exception e, VacationDetailBean bean) {
                        if (e != null) {
                            toast(e.getMessage());
                            return;
                        }
                        setData(bean);
                    }
                });
    }


    private void setData(VacationDetailBean bean) {
        // Comparing from the literal keeps a null result on the error branch instead of throwing.
        if ("success".equals(bean.result)) {
            business_number.setText(bean.vacid);
            business_zhuangtai.setText(bean.status);
            sqr.setText(bean.username);
            ssbm.setText(bean.deptname);
            sqsj.setText(bean.applydtm);
            qjkssj.setText(bean.startdtm);
            qjjssj.setText(bean.enddtm);
            jqlx.setText(bean.vacname);
            jjlxdh.setText(bean.emernum);
            gzjjr.setText(bean.chargename);
            xxsm.setText(bean.detailexplain);
            note.setText(bean.note);

            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = bean.tblNam;
            event.pkValue = vacateno;
            // Posted sticky, so EventBus keeps the event and delivers it to a subscriber that
            // registers after this point.
            EventBus.getDefault().postSticky(event);

            String clazz = VacationListActivity.class.getName();

            //审批流程操作
            WorkFlowUtil util = new WorkFlowUtil(mActivity, mActivity
                    .getWindow().getDecorView(), bean.pgmId,
                    bean.tblNam, vacateno, TextUtils.isEmpty(bean.todoListNo) ? "-1" : bean.todoListNo, clazz,
                    approvenodestr == null ? "" : approvenodestr, mHeaderLayout);
            util.ShowCommandAndJump();
        } else {
            toast("数据异常");
        }
    }

    /**
     * 显示审批提交或流程回退框
     *
     * @param pgmId
     * @param tblNam
     */
    private void showOperatorPop(String pgmId, String tblNam) {
        // Builds the same WorkFlowUtil as setData's path, but anchored to the header and given no
        // to-do item number.
        String pkValue = vacateno;
        String clazz = VacationListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this,
                mHeaderLayout, pgmId, tblNam, pkValue, clazz, approvenodestr, mHeaderLayout);
        util.ShowCommandAndJump();
    }
}
