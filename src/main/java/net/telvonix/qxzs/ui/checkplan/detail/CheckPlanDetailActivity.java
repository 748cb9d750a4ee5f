/*
 * Shows one safety check plan loaded by its key. onCreate reads the key and status type from the
 * launching Intent, looks up the views and wires the buttons, then requests the detail
 * asynchronously and fills the text views once the callback reports success. The order matters:
 * initIntent must run before initView and initData, because the click handlers and the request
 * both use pkValue and type. The three buttons forward the key to the notice-add, record-add and
 * record-list screens. The two add screens also get the plan content currently shown on screen.
 */
package net.telvonix.qxzs.ui.checkplan.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.add.CheckNoticeAddActivity;
import net.telvonix.qxzs.ui.checkrecord.add.CheckRecordAddActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * 安全检查计划详情界面
 */
public class CheckPlanDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TextView textLevel;
    private TextView textType;
    private TextView textDtm;
    private TextView textUnit;
    private TextView textDutyDept;
    private TextView textDutyUser;
    private TextView textContent;
    private TextView textNote;
    private TextView buttonAddNotice;
    private TextView buttonAddRecord;
    private TextView buttonReadRecord;

    /**
     * Key of the plan being shown; it is sent unchanged to the detail request and to every
     * button's target screen, and is null if the extra was not supplied.
     */
    private String pkValue;
    private String type;//1：已执行	0：待执行

    /**
     * The extra keys "pkValue" and "type" must match the ones read in initIntent, or the screen
     * loads with null values.
     */
    public static void jumpCheckPlanDetailActivity(Context context, String pkValue, String type) {
        Intent intent = new Intent(context, CheckPlanDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_plan_detail);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("安全检查计划详情");
        textLevel = (TextView) findViewById(R.id.text_level);
        textType = (TextView) findViewById(R.id.text_type);
        textDtm = (TextView) findViewById(R.id.text_dtm);
        textUnit = (TextView) findViewById(R.id.text_unit);
        textDutyDept = (TextView) findViewById(R.id.text_dutydept);
        textDutyUser = (TextView) findViewById(R.id.text_dutyuser);
        textContent = (TextView) findViewById(R.id.text_content);
        textNote = (TextView) findViewById(R.id.text_note);

        //三个操作按钮
        buttonAddNotice = (TextView) findViewById(R.id.button_add_notice);
        buttonAddRecord = (TextView) findViewById(R.id.button_add_record);
        buttonReadRecord = (TextView) findViewById(R.id.button_read_record);

        buttonAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is read from the text view at click time, so a tap before the detail
                // arrives passes whatever text the layout starts with.
                CheckNoticeAddActivity.jumpCheckNoticeAddActivity(mActivity, pkValue, textContent.getText().toString());
            }
        });

        buttonAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRecordAddActivity.jumpCheckRecordAddActivity(mActivity, pkValue, textContent.getText().toString());
            }
        });

        buttonReadRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRecordListActivity.jumpCheckRecordListActivity(mActivity, pkValue);
            }
        });

        // Only the exact string "1" hides the two add buttons and shows the read button; "0", null
        // or any other value leaves all three as the layout defines them. For example, a row
        // tapped on the list's second tab arrives with type "1" and can only view records.
        if("1".equals(type)){
            buttonAddNotice.setVisibility(View.GONE);
            buttonAddRecord.setVisibility(View.GONE);
            buttonReadRecord.setVisibility(View.VISIBLE);
        }


    }

    //加载详情
    private void initData() {
        // The dialog is opened before the request and closed first thing in the callback, on both
        // the success and the error path.
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckPlanDetail(pkValue, CheckPlanDetailResp.class, new ParseCallback<CheckPlanDetailResp>() {
            @Override
            public void complete(Exception e, CheckPlanDetailResp bean) {
                closeProgressDialog();
                if (e == null) {
                    // A response with no exception still goes through the result check in setData,
                    // so a non-success result only shows a toast and leaves the fields unchanged.
                    setData(bean);
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(CheckPlanDetailResp bean) {
        // Putting the literal first means a null result falls into the error branch instead of
        // throwing.
        if ("success".equals(bean.result)) {
            textLevel.setText(bean.level);
            textType.setText(bean.type);
            textDtm.setText(bean.dtm);
            textUnit.setText(bean.unit);
            textDutyDept.setText(bean.dutydept);
            textDutyUser.setText(bean.dutyuser);
            textContent.setText(bean.content);
            textNote.setText(bean.note);
        } else {
            toast("数据错误");
        }
    }

}
