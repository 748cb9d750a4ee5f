/*
 * Form for creating a safety-check notice. The header view holds the notice fields, and the
 * adapter rows are personnel assignments (CheckNoticeAddItem). For a row's user or range, the row
 * position and its TextView are remembered, a picker is started for a result, and onActivityResult
 * writes the choice back. The role is chosen from a bottom popup built from characterList, which
 * getFieldOption fills at startup. The header's submit text runs checkParams, which validates
 * everything and turns the rows into a JSON array. addCheckNotice then sends it, and on success
 * the new record's keys go to WorkFlowUtil.
 */
package net.telvonix.qxzs.ui.checknotice.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListActivity;
import net.telvonix.qxzs.ui.checknotice.range.RangeListActivity;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.view.AddItemView;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增安全检查通知
 */
public class CheckNoticeAddActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which of the three pickers returned.
     */
    private final int REQUEST_USER = 1;
    private final int REQUEST_PLAN = 2;
    private final int REQUEST_RANGE = 3;

    private HeaderLayout headerLayout;
    private ListView listView;

    private List<CheckNoticeAddItem> list = new ArrayList<>();
    private CheckNoticeAddAdapter adapter;

    /**
     * Header form fields. plan shows the plan name as its text and carries the plan number as its
     * tag, and the tag is what gets submitted.
     */
    private TextView name, place, startdtm, enddtm, goal, require, range, plan;
    /**
     * Row position and row TextView of the picker that is open. They are set just before
     * startActivityForResult and read back in onActivityResult, so only one row picker can be
     * pending at a time.
     */
    private int adapterPosition;
    private TextView adapterTextView;
    /**
     * Role options as name/value pairs. The list is empty until getFieldOption answers, so the
     * role popup shows no choices before then.
     */
    private ArrayList<NameValueBean> characterList = new ArrayList<>();
    /**
     * Set when the screen is opened for a given plan. A non-null value locks the plan field in
     * initData.
     */
    private String planNo;
    private String planName;


    /**
     * A null planNo leaves the plan field open for the user to pick.
     */
    public static void jumpCheckNoticeAddActivity(Context context,String planNo,String planName){
        Intent intent = new Intent(context,CheckNoticeAddActivity.class);
        intent.putExtra("planNo",planNo);
        intent.putExtra("planName",planName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notice_add);
        // initIntent must run before initData, which reads planNo. initView must also run before
        // initData, because initData uses the plan view and the adapter.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        planNo = getIntent().getStringExtra("planNo");
        planName = getIntent().getStringExtra("planName");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建安全检查通知");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCheckNotice();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The anonymous subclass sends each row's pick clicks to this activity, with the row
        // position and the TextView to update.
        adapter = new CheckNoticeAddAdapter(mActivity, list) {
            @Override
            protected void selectUser(int position, TextView textView) {
                selectAdapterUser(position, textView);
            }

            @Override
            protected void selectCharacter(int position, TextView textView) {
                selectAdapterCharacter(position, textView);
            }

            @Override
            protected void selectRange(int position, TextView textView) {
                selectAdapterRange(position, textView);
            }
        };
        listView.setAdapter(adapter);



        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_check_notice_add_head, null);
        name = (TextView) headView.findViewById(R.id.text_name);
        place = (TextView) headView.findViewById(R.id.text_place);
        startdtm = (TextView) headView.findViewById(R.id.text_startdtm);
        enddtm = (TextView) headView.findViewById(R.id.text_enddtm);
        goal = (TextView) headView.findViewById(R.id.text_goal);
        require = (TextView) headView.findViewById(R.id.text_require);
        range = (TextView) headView.findViewById(R.id.text_range);
        plan = (TextView) headView.findViewById(R.id.text_plan);
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPlanListActivity.jumpCheckPlanListActivity(mActivity, REQUEST_PLAN, true);
            }
        });
        startdtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(mActivity, startdtm);
            }
        });
        enddtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(mActivity, enddtm);
            }
        });
        // The header takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(headView);

        AddItemView addItemView = (AddItemView) findViewById(R.id.addItemView);
        addItemView.setDescription("添加人员分工");
        addItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.add(new CheckNoticeAddItem());
                adapter.notifyDataSetChanged();
                // With one header and n rows, the last row is at position n, so selecting
                // list.size() scrolls to the row just added.
                listView.setSelection(list.size());
            }
        });
    }

    private void initData() {
        if (planNo != null) {
            plan.setText(planName);
            plan.setTag(planNo);
            plan.setEnabled(false);
            // Removing the drawables along with disabling the field shows the plan as fixed.
            plan.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The form starts with one empty assignment. checkParams requires every row to be
        // complete, so this row must be filled in before submitting.
        list.add(new CheckNoticeAddItem());
        adapter.notifyDataSetChanged();

        getFieldOptionFromService();
    }

    /**
     * 取出通知检查角色字段
     */
    private void getFieldOptionFromService() {
        ActionRequestUtil.getFieldOption(new String[]{"SFAQJCTZLIN"},
                new String[]{"CHARACTER_ID"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e != null) {
                            toast(e.getMessage());
                        } else {
                            // fields[0] holds the options for the single field requested.
                            characterList = fieldOptionBean.fields[0];
                        }
                    }
                });
    }

    /**
     * Returns the rows as a JSON array string, or null after toasting the first missing value. The
     * header fields are checked in order first, then each row. The catch returns null if a JSON
     * put throws.
     */
    private String checkParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            if(TextUtils.isEmpty(name.getText())){
                toast("请输入通知名称");
                return null;
            }
            if(TextUtils.isEmpty(plan.getText())){
                toast("请选择检查计划");
                return null;
            }
            if (TextUtils.isEmpty(place.getText())) {
                toast("请输入开始集合地点");
                return null;
            }
            if (TextUtils.isEmpty(startdtm.getText())) {
                toast("请选择开始时间");
                return null;
            }
            if (TextUtils.isEmpty(enddtm.getText())) {
                toast("请选择结束时间");
                return null;
            }
            if (TextUtils.isEmpty(goal.getText())) {
                toast("请输入检查目的");
                return null;
            }
            if (TextUtils.isEmpty(require.getText())) {
                toast("请输入检查要求");
                return null;
            }
            if (TextUtils.isEmpty(range.getText())) {
                toast("请输入检查范围");
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                CheckNoticeAddItem item = list.get(i);
                if (TextUtils.isEmpty(item.userid)) {
                    // Row numbers in the messages are 1-based. For example, the row at index 2
                    // missing its name shows "(3)".
                    toast(String.format("请选择人员分工（%d）姓名", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(item.character)) {
                    toast(String.format("请选择人员分工（%d）检查角色", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(item.range)) {
                    toast(String.format("请选择人员分工（%d）检查范围", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(item.mission)) {
                    toast(String.format("请输入人员分工（%d）检查任务", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(item.note)) {
                    toast(String.format("请输入人员分工（%d）备注", i + 1));
                    return null;
                }
                // Only the id values are sent. username, characterName and rangeName exist just
                // for display.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", item.userid);
                jsonObject.put("character", item.character);
                jsonObject.put("range", item.range);
                jsonObject.put("mission", item.mission);
                jsonObject.put("note", item.note);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonArray.toString();
    }

    /**
     * 提交新增的安全检查通知
     */
    private void AddCheckNotice() {
        String jsonData = checkParams();
        // null means validation failed and the message has already been shown.
        if (jsonData != null) {
            showProgressDialog("正在提交数据...");
            ActionRequestUtil.addCheckNotice(name.getText().toString(),
                    place.getText().toString(),
                    startdtm.getText().toString(),
                    enddtm.getText().toString(),
                    goal.getText().toString(),
                    require.getText().toString(),
                    range.getText().toString(),
                    plan.getTag().toString(),
                    jsonData,
                    CheckNoticeAddResp.class,
                    new ParseCallback<CheckNoticeAddResp>() {
                        @Override
                        public void complete(Exception e, CheckNoticeAddResp resp) {
                            closeProgressDialog();
                            if (e == null) {
                                if ("success".equals(resp.result)) {
                                    String clazz = CheckNoticeListActivity.class.getName();
                                    // Passes the new record's pgmid, table name and key, plus the
                                    // list activity's class name, to the workflow step.
                                    WorkFlowUtil util = new WorkFlowUtil(mActivity, mActivity.getWindow().getDecorView(), resp.pgmid,
                                            resp.tblnam, resp.pkvalue, clazz, "");
                                    util.ShowCommandAndJump();
                                } else {
                                    toast("提交失败");
                                }
                            } else {
                                toast(e.getMessage());
                            }
                        }
                    });
        }
    }

    private void selectAdapterUser(int position, TextView textView) {
        // Position and view are kept in fields because the result comes back later in
        // onActivityResult.
        adapterPosition = position;
        adapterTextView = textView;
        Intent intent = new Intent(mActivity, SelectPersonActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", "选择人员");
        startActivityForResult(intent, REQUEST_USER);
    }

    private void selectAdapterCharacter(final int position, final TextView textView) {
        // Labels are built in characterList order, so the popup index i picks the matching entry
        // from characterList.
        List<String> labels = new ArrayList<>();
        for (NameValueBean nameValueBean : characterList) {
            labels.add(nameValueBean.name);
        }
        BottomPopupWindow window = new BottomPopupWindow();
        window.showPopupWindow(mActivity, mActivity.getWindow().getDecorView(), labels, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                NameValueBean nameValueBean = characterList.get(i);
                // The role is written directly to the row and its view inside this callback, so no
                // request code or saved position is needed.
                CheckNoticeAddItem item = list.get(position);
                item.character = nameValueBean.value;
                item.characterName = nameValueBean.name;
                textView.setText(item.characterName);
            }
        });
    }

    private void selectAdapterRange(int position, TextView textView) {
        adapterPosition = position;
        adapterTextView = textView;
        Intent intent = new Intent(mActivity, RangeListActivity.class);
        startActivityForResult(intent, REQUEST_RANGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or null data leaves the form unchanged.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case REQUEST_USER:
                    //获取选择的人员结果
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        CheckNoticeAddItem item = list.get(adapterPosition);
                        // Only the first selected person is used. If the picker returns two ids,
                        // only the first is stored for this row.
                        item.userid = userids.get(0);
                        item.username = usernames.get(0);
                        adapterTextView.setText(item.username);
                    }
                    break;
                case REQUEST_PLAN:
                    String planNo = data.getStringExtra("planNo");
                    String planName = data.getStringExtra("planName");
                    // Text and tag are replaced together, so the submitted number always matches
                    // the name shown.
                    plan.setText(planName);
                    plan.setTag(planNo);
                    break;
                case REQUEST_RANGE:
                    String rangeNo = data.getStringExtra("rangeNo");
                    String rangeName = data.getStringExtra("rangeName");
                    CheckNoticeAddItem item = list.get(adapterPosition);
                    // The range number is what is submitted. rangeName is only shown in the row.
                    item.range = rangeNo;
                    item.rangeName = rangeName;
                    adapterTextView.setText(item.rangeName);
                    break;
            }
        }
    }
}
