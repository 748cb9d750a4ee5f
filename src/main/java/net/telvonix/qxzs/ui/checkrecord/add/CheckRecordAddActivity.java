/*
 * Builds and submits a new safety-check record: a header form for the plan, dates, leader,
 * members, goal, requirement, range and photos, and below it a growing list of hazard items edited
 * through CheckRecordAddAdapter. Header and item values are written straight into one
 * CheckRecordAddBean, some by text watchers and some by pickers that return through
 * onActivityResult. Submitting runs checkParams, which validates every field and turns the items
 * into a JSON array, then posts the bean. On a "success" result, setAddDate uploads the header
 * photos and each item's photos against the record keys the server returned, then hands off to the
 * approval workflow.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.checknotice.range.RangeListActivity;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;
import net.telvonix.qxzs.ui.view.AddItemView;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRecordAddActivity extends BaseActivity {

    /**
     * Request codes must be distinct because onActivityResult tells the returning pickers apart
     * only by this value.
     */
    private final int REQUEST_DEPT = 1;
    private final int REQUEST_PLAN = 2;
    private final int REQUEST_LEADER = 3;
    private final int REQUEST_RANGE = 4;
    private final int REQUEST_IMAGE = 5;

    private String planNo;
    private String planName;

    private HeaderLayout headerLayout;
    private ListView listView;
    private CheckRecordAddAdapter adapter;
    private ImageLayout imageLayout;

    private TextView plan; //检查计划
    private TextView startdtm; //检查开始时间
    private TextView enddtm; //检查结束时间
    private TextView leader; //检查组长
    private TextView member; //检查成员
    private TextView goal; //检查目的
    private TextView require; //检查要求
    private TextView range; //检查范围

    /**
     * Must stay declared before list, because list's initializer reads jsonData from this
     * instance.
     */
    private CheckRecordAddBean checkRecordAddBean = new CheckRecordAddBean();
    /**
     * Same object as checkRecordAddBean.jsonData, so rows added here or edited by the adapter are
     * what checkParams and setAddDate later read from the bean.
     */
    private List<CheckRecordAddItem> list = checkRecordAddBean.jsonData;
    /**
     * Stay empty until getFieldOptionFromService completes, so a level or type popup opened before
     * then has no entries.
     */
    private ArrayList<NameValueBean> levelList = new ArrayList<>();
    private ArrayList<NameValueBean> typeList = new ArrayList<>();

    //adapter传参
    private int adapterPosition;
    /**
     * Saved before starting a department or photo picker, because the result arrives later in
     * onActivityResult with no row information; each new picker call overwrites them.
     */
    private TextView adapterTextView;
    /**
     * 0 means the row's responsible department is being chosen; any other value means the
     * acceptance department.
     */
    private int adapterType;
    private ImageLayout adapterImageLayout;

    /**
     * When planNo is non-null, initData fixes the plan in the header so the user cannot change it;
     * passing null leaves the plan selectable.
     */
    public static void jumpCheckRecordAddActivity(Context context, String planNo, String planName) {
        Intent intent = new Intent(context, CheckRecordAddActivity.class);
        intent.putExtra("planNo", planNo);
        intent.putExtra("planName", planName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initData, which reads planNo, and initView before initData,
        // which writes into the header views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notice_add);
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
        headerLayout.showTitle("新建安全检查记录");

        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCheckNotice();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The adapter only reports which row and which view asked for a picker; the activity does
        // the picking and writes the result back into that row's item.
        adapter = new CheckRecordAddAdapter(mActivity, list) {
            @Override
            protected void selectDept(int position, TextView textUser, int type) {
                selectAdapterDept(position, textUser, type);
            }

            @Override
            protected void selectLevel(int position, TextView textUser) {
                selectAdapterLevel(position, textUser);
            }

            @Override
            protected void selectType(int position, TextView textUser) {
                selectAdapterType(position, textUser);
            }

            @Override
            protected void selectPic(int position, ImageLayout imageLayout) {
                selectAdapterPic(position, imageLayout);
            }
        };
        listView.setAdapter(adapter);

        // The header is inflated separately and attached as a ListView header, so it scrolls
        // together with the hazard rows.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_check_record_add_head, null);
        plan = (TextView) headView.findViewById(R.id.text_plan);
        startdtm = (TextView) headView.findViewById(R.id.text_startdtm);
        enddtm = (TextView) headView.findViewById(R.id.text_enddtm);
        leader = (TextView) headView.findViewById(R.id.text_leader);
        member = (TextView) headView.findViewById(R.id.text_member);
        goal = (TextView) headView.findViewById(R.id.text_goal);
        require = (TextView) headView.findViewById(R.id.text_require);
        range = (TextView) headView.findViewById(R.id.text_range);

        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPlanListActivity.jumpCheckPlanListActivity(mActivity, REQUEST_PLAN, true);
            }
        });

        startdtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker fills the TextView itself; this callback then copies the shown
                // text into the bean, the only place the dates are stored.
                DateChooseView.pickDate(mActivity, startdtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkRecordAddBean.startdtm = startdtm.getText().toString();
                    }
                });
            }
        });

        enddtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(mActivity, enddtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkRecordAddBean.enddtm = enddtm.getText().toString();
                    }
                });
            }
        });

        leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectPersonActivity.class);
                // Only the first returned user is kept as leader (see REQUEST_LEADER in
                // onActivityResult).
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择人员");
                startActivityForResult(intent, REQUEST_LEADER);
            }
        });

        // Free-text fields are mirrored into the bean on each change, so the bean always holds the
        // current text without reading the views at submit time.
        member.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRecordAddBean.member = s.toString();
            }
        });

        goal.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRecordAddBean.goal = s.toString();
            }
        });

        require.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRecordAddBean.require = s.toString();
            }
        });

        // The range picker returns a number and a name; onActivityResult stores the number in the
        // bean and shows the name.
        range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RangeListActivity.class);
                startActivityForResult(intent, REQUEST_RANGE);
            }
        });

        imageLayout = (ImageLayout) headView.findViewById(R.id.imageLayout);
        imageLayout.init(mActivity);
        imageLayout.setEditable(true);
        // The header photos live in the bean's paths list, which setAddDate later uploads against
        // the main record key.
        imageLayout.setPaths(checkRecordAddBean.paths);

        listView.addHeaderView(headView);


        AddItemView addItemView = (AddItemView) findViewById(R.id.addItemView);
        addItemView.setDescription("添加问题隐患");
        addItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts with empty fields, so checkParams will reject it until it is
                // filled in.
                list.add(new CheckRecordAddItem());
                adapter.notifyDataSetChanged();
                // The header view occupies list position 0, so list.size() is the position of the
                // last row: with 3 items at positions 1 to 3, setSelection(3) scrolls to the newly
                // added one.
                listView.setSelection(list.size());
            }
        });
    }

    private void initData() {
        //直接从检查计划跳转
        if (planNo != null) {
            plan.setText(planName);
            plan.setTag(planNo);
            plan.setEnabled(false);
            plan.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            checkRecordAddBean.plan = planNo;
            checkRecordAddBean.planName = planName;
        }
        // Starts the form with one empty hazard row, so every new record has at least one item to
        // fill in.
        list.add(new CheckRecordAddItem());
        adapter.notifyDataSetChanged();
        getFieldOptionFromService();
    }

    /**
     * 获取安全检查记录级别和类别
     */
    private void getFieldOptionFromService() {
        // The two arrays are read in pairs: index 0 asks for the level options and index 1 for the
        // type options, and the response's fields array keeps that order.
        ActionRequestUtil.getFieldOption(
                new String[]{"SFJCJLLIN", "SFJCJLLIN"}
                , new String[]{"AQJL_LVL", "AQJL_TYP"}
                , new ParseCallback<FieldOptionBean>() {

                    @Override
                    public void complete(Exception e, FieldOptionBean bean) {
                        // On failure the lists stay as they were, so the popups simply show
                        // nothing.
                        if (e != null) {
                            toast(e.getMessage());
                        } else {
                            levelList = bean.fields[0];
                            typeList = bean.fields[1];
                        }
                    }
                });
    }

    /**
     * Returns the items as a JSON array string, or null after the first missing value is reported;
     * callers must treat null as "do not submit".
     */
    private String checkParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (TextUtils.isEmpty(checkRecordAddBean.plan)) {
                toast("请选择安全检查计划");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.startdtm)) {
                toast("请选择开始时间");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.enddtm)) {
                toast("请选择结束时间");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.leader)) {
                toast("请选择检查组长");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.member)) {
                toast("请输入检查成员");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.goal)) {
                toast("请输入检查目的");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.require)) {
                toast("请输入检查要求");
                return null;
            }
            if (TextUtils.isEmpty(checkRecordAddBean.range)) {
                toast("请输入检查范围");
                return null;
            }

            // Item numbers in the messages are 1-based: a missing place on the second row reports
            // item (2). An empty item list passes and yields "[]".
            for (int i = 0; i < list.size(); i++) {
                CheckRecordAddItem adapterBean = list.get(i);

                if (TextUtils.isEmpty(adapterBean.place)) {
                    toast(String.format("请输入问题隐患（%d）问题所在位置", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.desc)) {
                    toast(String.format("请输入问题隐患（%d）问题描述", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.level)) {
                    toast(String.format("请输入问题隐患（%d）问题级别", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.type)) {
                    toast(String.format("请输入问题隐患（%d）问题类别", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.dtm)) {
                    toast(String.format("请选择问题隐患（%d）限期整改时间", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.fee)) {
                    toast(String.format("请输入问题隐患（%d）金额", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.dutydept)) {
                    toast(String.format("请选择问题隐患（%d）整改责任部门", i + 1));
                    return null;
                }
                if (TextUtils.isEmpty(adapterBean.checkdept)) {
                    toast(String.format("请选择问题隐患（%d）整改验收部门", i + 1));
                    return null;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("place", adapterBean.place);
                jsonObject.put("desc", adapterBean.desc);
                jsonObject.put("level", adapterBean.level);
                jsonObject.put("type", adapterBean.type);
                jsonObject.put("dtm", adapterBean.dtm);
                jsonObject.put("fee", adapterBean.fee);
                jsonObject.put("dutydept", adapterBean.dutydept);
                jsonObject.put("checkdept", adapterBean.checkdept);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonArray.toString();
    }

    /**
     * Validation must succeed before the progress dialog is shown; otherwise the method returns
     * with nothing to close.
     */
    private void AddCheckNotice() {
        String jsonData = checkParams();
        if (jsonData == null) return;
        showProgressDialog("正在提交数据...");
        ActionRequestUtil.addCheckRecord(checkRecordAddBean, jsonData, CheckRecordAddResp.class, new ParseCallback<CheckRecordAddResp>() {

            @Override
            public void complete(Exception e, final CheckRecordAddResp resp) {
                // Closed before branching, so the dialog goes away on success, on a rejected
                // result and on an error alike.
                closeProgressDialog();
                if (e == null) {
                    // Only a "success" result leads to the photo upload; any other result just
                    // reports a failure and leaves the form as it is.
                    if ("success".equals(resp.result)) {
                        setAddDate(resp);
                    } else {
                        toast("提交失败");
                    }
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setAddDate(final CheckRecordAddResp resp) {

        // Upload entries: first the header photos keyed by the main record, then one entry per
        // item keyed by its sub-record.
        List<ImageLayoutUploadUtil.UploadParam> list = new ArrayList<ImageLayoutUploadUtil.UploadParam>();

        ImageLayoutUploadUtil.UploadParam param = new ImageLayoutUploadUtil.UploadParam();
        param.pkValue = resp.pkvalue;
        param.tblNam = resp.tblnam;
        param.paths = checkRecordAddBean.paths;
        list.add(param);

        // Sub-record keys are paired with items by index, so the server must return them in the
        // order the items were sent and no more of them than there are items; with items A and B,
        // subpkvalues[0] gets A's photos and subpkvalues[1] gets B's.
        for (int i = 0; i < resp.subpkvalues.size(); i++) {
            ImageLayoutUploadUtil.UploadParam subParam = new ImageLayoutUploadUtil.UploadParam();
            subParam.pkValue = resp.subpkvalues.get(i);
            subParam.tblNam = resp.subtblnam;
            subParam.paths = checkRecordAddBean.jsonData.get(i).paths;
            list.add(subParam);
        }
        // The listener opens the workflow command for the main record (pgmid, tblnam, pkvalue),
        // returning to the check-record list.
        ImageLayoutUploadUtil  imageLayoutUploadUtil = new ImageLayoutUploadUtil(mActivity, list, imageLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clazz = CheckRecordListActivity.class.getName();
                WorkFlowUtil util = new WorkFlowUtil(mActivity, mActivity.getWindow().getDecorView(),
                        resp.pgmid, resp.tblnam, resp.pkvalue, clazz, "");
                util.ShowCommandAndJump();
            }
        });
        imageLayoutUploadUtil.upload();
    }

    /**
     * Row, view and which department kind are stored in fields because onActivityResult needs them
     * when the organisation picker returns.
     */
    private void selectAdapterDept(int position, final TextView textUser, int type) {
        adapterPosition = position;
        adapterTextView = textUser;
        adapterType = type;
        Intent intent = new Intent(CheckRecordAddActivity.this, OrgSelectList.class);
        intent.putExtra("title", "选择部门");
        // The picker starts at the current user's organisation number.
        intent.putExtra("currNo", App.ctx.getOrgNo());
        intent.putExtra("level", "0");
        startActivityForResult(intent, REQUEST_DEPT);
    }

    private void selectAdapterLevel(final int position, final TextView textUser) {
        // position is the item row; position1 from the popup indexes levelList, which is valid
        // because the popup tags are built from levelList in the same order.
        showPopupWindow(levelList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position1) {
                NameValueBean nameValueBean = levelList.get(position1);
                CheckRecordAddItem adapterBean = list.get(position);
                adapterBean.level = nameValueBean.value;
                // Both code and display name are kept: level goes to the server, levelName is what
                // the row shows.
                adapterBean.levelName = nameValueBean.name;
                textUser.setText(adapterBean.levelName);
            }
        });
    }

    private void selectAdapterType(final int position, final TextView textUser) {
        // Same pattern as selectAdapterLevel, using typeList for the item's type code and name.
        showPopupWindow(typeList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position1) {
                NameValueBean nameValueBean = typeList.get(position1);
                CheckRecordAddItem adapterBean = list.get(position);
                adapterBean.type = nameValueBean.value;
                adapterBean.typeName = nameValueBean.name;
                textUser.setText(adapterBean.typeName);
            }
        });
    }

    /**
     * Tags are built in list order, so the index the listener receives maps straight back to the
     * same element of the list passed in.
     */
    private void showPopupWindow(ArrayList<NameValueBean> list, BottomPopupItemClickListener listener) {
        List<String> tags = new ArrayList<String>();
        for (NameValueBean nameValueBean : list) {
            tags.add(nameValueBean.name);
        }
        new BottomPopupWindow().showPopupWindow(mActivity,
                mActivity.getWindow().getDecorView(), tags, listener);
    }

    private void selectAdapterPic(int position, ImageLayout imageLayout) {
        adapterPosition = position;
        adapterImageLayout = imageLayout;
        Intent intent = new Intent(mActivity, PhotoSelectorActivity.class);
        // Each item may hold at most 8 photos; with 3 already attached the selector is allowed 5
        // more.
        int limit = 8 - checkRecordAddBean.jsonData.get(position).paths.size();
        intent.putExtra("limit", limit);
        mActivity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header image layout sees every result first, whatever the request code, before this
        // method handles its own codes.
        imageLayout.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or results without data change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_PLAN: //检查计划
                    String planNo = data.getStringExtra("planNo");
                    String planName = data.getStringExtra("planName");
                    checkRecordAddBean.plan = planNo;
                    checkRecordAddBean.planName = planName;
                    plan.setText(planName);
                    break;
                case REQUEST_LEADER: //检查组长
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        // The leader is taken from the first entry of the returned user lists.
                        checkRecordAddBean.leader = userids.get(0);
                        checkRecordAddBean.leaderName = usernames.get(0);
                        leader.setText(checkRecordAddBean.leaderName);
                    }
                    break;
                case REQUEST_RANGE: //检查范围
                    String rangeNo = data.getStringExtra("rangeNo");
                    String rangeName = data.getStringExtra("rangeName");
                    checkRecordAddBean.range = rangeNo;
                    checkRecordAddBean.rangeName = rangeName;
                    range.setText(checkRecordAddBean.rangeName);
                    break;
                case REQUEST_DEPT: //整改责任部门或验收部门
                    bundle = data.getExtras();
                    if (null != bundle) {
                        String deptno = bundle.getString("deptno");
                        String deptname = bundle.getString("deptname");
                        // Uses the row and view saved by selectAdapterDept; adapterType decides
                        // which department pair of the item is filled.
                        CheckRecordAddItem adapterBean = list.get(adapterPosition);
                        adapterTextView.setText(deptname);
                        if (adapterType == 0) {
                            adapterBean.dutydept = deptno;
                            adapterBean.dutydeptname = deptname;
                        } else {
                            adapterBean.checkdept = deptno;
                            adapterBean.checkdeptname = deptname;
                        }
                    }
                    break;
                case REQUEST_IMAGE:
                    // New photos are appended to the row's existing paths, skipping duplicates by
                    // original path: existing [a, b] plus selected [b, c] gives [a, b, c].
                    List<String> adapterPaths = checkRecordAddBean.jsonData.get(adapterPosition).paths;
                    ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                    for (PhotoModel model : photos) {
                        if (!adapterPaths.contains(model.getOriginalPath())) {
                            adapterPaths.add(model.getOriginalPath());
                        }
                    }
                    // The layout saved by selectAdapterPic is refreshed with the merged list, so
                    // only the row that opened the selector changes.
                    adapterImageLayout.setPaths(adapterPaths);
                    break;
            }
        }
    }

}
