/*
 * Shows one overtime application and starts its workflow actions. The application number and
 * approval node come from the Intent extras. The record is fetched with that number and its fields
 * are written into read-only TextViews. On a "success" result, a sticky FlowInfoEvent with the
 * table name and key is posted. A WorkFlowUtil is then built with the header layout.
 */
package net.telvonix.qxzs.ui.overwork;

import android.os.Bundle;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.FlowInfoEvent;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.OverWorkInfo;

public class OverWorkDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private String username;
    /**
     * Replaced by the extra in initIntent; getStringExtra returns null when the extra is absent.
     */
    private String ovwno = "";
    private TextView business_zhuangtai, sqr, ssbm, jbkssj, jbjssj, jbsc, sqsj,
            sfjjr, hsfs, jbyy;
    private String approvenodestr="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overwork_detail);
        // initIntent must come before getBusinessDetail, which sends ovwno in the request.
        initIntent();
        // The views must be assigned before the fetch's callback calls setData.
        initView();
        getBusinessDetail();

    }

    private void initIntent() {
        username = getIntent().getStringExtra("username");//发出申请的人名字
        ovwno = getIntent().getStringExtra("ovwno");//这个申请的加班单号
        approvenodestr = getIntent().getStringExtra("approvenode");
    }


    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("详情");
        business_zhuangtai = (TextView) findViewById(R.id.business_zhuangtai);
        sqr = (TextView) findViewById(R.id.sqr);
        ssbm = (TextView) findViewById(R.id.ssbm);
        jbkssj = (TextView) findViewById(R.id.jbkssj);
        jbjssj = (TextView) findViewById(R.id.jbjssj);
        jbsc = (TextView) findViewById(R.id.jbsc);
        sqsj = (TextView) findViewById(R.id.sqsj);
        sfjjr = (TextView) findViewById(R.id.sfjjr);
        hsfs = (TextView) findViewById(R.id.hsfs);
        jbyy = (TextView) findViewById(R.id.jbyy);
    }

    private void getBusinessDetail() {
        ActionRequestUtil.getOverWorkInfo(ovwno,new ParseCallback<OverWorkInfo>(){

            @Override
            public void complete(Exception e, OverWorkInfo b) {
                if(e!=null){
                    toast(e.getMessage());
                }else{
                    setData(b);
                }
            }
        });
    }


    private void setData(OverWorkInfo detail_bean) {
        // Writing the constant first keeps the check from throwing when result is null; a null
        // result falls into the error toast.
        if ("success".equals(detail_bean.result)) {
            business_zhuangtai.setText(detail_bean.wfsta);
            sqr.setText(detail_bean.appusr);
            ssbm.setText(detail_bean.appcstnam);
            jbkssj.setText(detail_bean.begindtm);
            jbjssj.setText(detail_bean.enddtm);
            // Hours get a unit suffix, e.g. "2.5" is shown as "2.5小时"; a null value shows as
            // "null小时".
            jbsc.setText(detail_bean.ovwamt + "小时");
            sqsj.setText(detail_bean.appdtm);
            sfjjr.setText(detail_bean.isfv);
            hsfs.setText(detail_bean.caltyp);
            jbyy.setText(detail_bean.appdec);
            //发送粘性事件，带上此表的名称和主键值
            FlowInfoEvent flowInfoEvent = new FlowInfoEvent();
            flowInfoEvent.tblNam = detail_bean.tblNam;
            // The key is the application number from the Intent, not a value from the response.
            flowInfoEvent.pkValue = ovwno;
            // Sticky posting keeps the latest event, so subscribers that register later still
            // receive it.
            EventBus.getDefault().postSticky(flowInfoEvent);

            // Workflow actions are offered only after a successful load, and they use the
            // response's program id and table name.
            showOperatorPop(detail_bean.pgmId, detail_bean.tblNam);
        }else{
            toast("数据异常");
        }
    }



    private void showOperatorPop(String pgmId,String tblnm) {
        String pkValue=ovwno;
        String fistNode= OverWorkListActivity.class.getName();
        // approvenodestr from the Intent is passed as the current node, and mHeaderLayout is
        // passed in two argument positions.
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(this,mHeaderLayout,pgmId,tblnm,pkValue,
                fistNode,approvenodestr,mHeaderLayout);
        workFlowUtil.ShowCommandAndJump();
    }


}
