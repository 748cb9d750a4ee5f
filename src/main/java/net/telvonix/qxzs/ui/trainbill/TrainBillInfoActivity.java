/*
 * Shows one 动火票 bill loaded from getTrainBillInfo and, for a draft, lets it be edited and saved
 * through saveTrainBill before WorkFlowUtil takes over. onCreate reads the launch extras, builds
 * the header and form, then requests the bill. The reply replaces refrence, ViewManager copies its
 * fields into the tagged views, and the safety-measure rows are redrawn from SAFE_OPT. Saving runs
 * the other way: the views are copied back into refrence and every non-null String field is posted
 * under its own name, with SAFE_OPT as JSON. personTag and safeOptPosition remember which field or
 * category a picker screen was opened for, so onActivityResult can write the answer back.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.workbill.util.SafeOptBean;
import net.telvonix.qxzs.ui.workbill.util.ViewManager;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * 动火票：草拟时可编辑并保存后启动流程，否则只读并提供流程操作。表单视图以 tag 与 {@link Refrence}
 * 的字段对应（ViewManager），tag 以 _ID 结尾的选人、以 _DTM 结尾的选时间；安全措施逐类列出，点击由子类打开
 * SafeOptActivity（请求码 21）。
 */
public abstract class TrainBillInfoActivity extends BaseActivity {
    static final int REQUEST_SAFE_OPT = 21;
    private static final int REQUEST_PERSON = 22;
    /**
     * save() checks these tags in this order; only the first empty one is reported, and nothing is
     * sent until all of them are filled.
     */
    private static final String[] REQUIRED = {"FIR_DSC", "FIR_ADR", "FIRPER_ID", "PLANBEG_DTM", "PLANEND_DTM"};

    /**
     * The current bill; it starts as an empty Refrence and is replaced whole by each successful
     * load, so views and requests must read it through this field rather than keep an older
     * reference.
     */
    Refrence refrence = new Refrence();
    String firSta;
    /**
     * The inflated layout root, shared by the ViewManager lookups and both WorkFlowUtil calls.
     */
    View rootView;
    ViewManager viewManager;

    /**
     * Launch extras; firNo is overwritten with the server's number after a successful save.
     */
    private String tkpId, firNo, pgmId, todoNo;
    private boolean isDraft;
    private HeaderLayout headerLayout;
    private LinearLayout safeOptLayout;
    /**
     * Index into refrence.SAFE_OPT of the row last tapped; the returned safety items are written
     * back at this index.
     */
    private int safeOptPosition;
    /**
     * Tag of the _ID field whose person picker is open; onActivityResult uses it and the name tag
     * the key/value map pairs with it.
     */
    private String personTag;

    /**
     * Opens the bill screen of the list's program (TrainBillListActivity.clazz); an empty firNo is a new bill.
     */
    public static void gotoTrainBillInfo(Context context, String tkpId, String firNo, String pgmId, String todoNo,
                                         boolean isDraft, String firSta) {
        // The target class comes from TrainBillListActivity.clazz, so which concrete subclass
        // opens is decided there, not here.
        Intent intent = new Intent(context, TrainBillListActivity.clazz);
        intent.putExtra("tkpId", tkpId);
        intent.putExtra("firNo", firNo);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("todoNo", todoNo);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("firSta", firSta);
        context.startActivity(intent);
    }

    /**
     * The layout must contain headerLayout, trainbill_safe_opt_layout and trainbill_form, because
     * initView looks them up by id.
     */
    abstract int getLayoutId();

    /**
     * Called with an index into refrence.SAFE_OPT; onActivityResult only accepts the answer under
     * REQUEST_SAFE_OPT, with the items in the "opt_items" extra.
     */
    abstract void turnToSafeActivity(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tkpId = getIntent().getStringExtra("tkpId");
        firNo = getIntent().getStringExtra("firNo");
        pgmId = getIntent().getStringExtra("pgmId");
        todoNo = getIntent().getStringExtra("todoNo");
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        firSta = getIntent().getStringExtra("firSta");
        // Extras are read first because initView branches on isDraft; keeping the inflated root
        // lets ViewManager and WorkFlowUtil search the same view tree.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initView();
        // The load comes after initView because its callback writes through viewManager and
        // safeOptLayout.
        getBillInfo();
    }

    void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(isDraft ? "动火票编辑" : "动火票详情");
        safeOptLayout = (LinearLayout) findViewById(R.id.trainbill_safe_opt_layout);
        viewManager = new ViewManager(rootView, Refrence.class);
        // Read-only bills block every form child and return here, so neither the save button nor
        // any picker is wired.
        if (!isDraft) {
            viewManager.blockAllChildView((ViewGroup) findViewById(R.id.trainbill_form));
            return;
        }
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("保存");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Draft only: a tagged view whose tag ends in _ID opens the person picker, one ending in
        // _DTM opens the date-time picker, and all other tags stay plain input.
        for (final String tag : viewManager.getKeyValueMap().keySet()) {
            final View view = viewManager.getCachedView(tag);
            if (tag.endsWith("_ID")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered because the chosen person only arrives later, in
                        // onActivityResult.
                        personTag = tag;
                        Intent intent = new Intent(TrainBillInfoActivity.this, SelectPersonActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", "选择人员");
                        startActivityForResult(intent, REQUEST_PERSON);
                    }
                });
            } else if (tag.endsWith("_DTM")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast means every _DTM-tagged view must be a TextView.
                        DateTimeChooseView.getInstance().pickDate(TrainBillInfoActivity.this, (TextView) view);
                    }
                });
            }
        }
    }

    private void getBillInfo() {
        showProgressDialog(R.string.loading_data);
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tkpId", tkpId);
        params.addBodyParameter("FIR_NO", firNo);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTrainBillInfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Refrence bean = null;
                        // A malformed reply leaves bean null, so it gets the same parse-failed
                        // toast as a reply whose result is not "success".
                        try {
                            bean = JSON.parseObject(responseInfo.result, Refrence.class);
                        } catch (com.alibaba.fastjson.JSONException e) {
                        }
                        if (bean == null || !"success".equals(bean.result)) {
                            toast(R.string.parse_data_failed);
                            return;
                        }
                        // Order matters: refrence is replaced before the views and the safety rows
                        // are redrawn from it.
                        refrence = bean;
                        viewManager.updateWithBean(refrence);
                        showSafeOpt();
                        if (!isDraft) {
                            new WorkFlowUtil(mActivity, rootView, pgmId, refrence.tblNam, firNo,
                                    todoNo == null || todoNo.isEmpty() ? "-1" : todoNo,
                                    TrainBillListActivity.class.getName(), "", headerLayout).ShowCommandAndJump();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /** One row per kind of safety measure, with how many are done. */
    private void showSafeOpt() {
        // Clearing first lets this run again after each safety-measure result without duplicating
        // rows.
        safeOptLayout.removeAllViews();
        for (int i = 0; i < refrence.SAFE_OPT.size(); i++) {
            SafeOptBean opt = refrence.SAFE_OPT.get(i);
            int done = 0;
            for (SafeOptBean.Item item : opt.safeOptItems) {
                // Only an EXEC_FLG of exactly "Y" counts as done; e.g. flags Y, N, Y give the
                // label TTK_SHT + "（已执行 2/3）".
                if ("Y".equals(item.EXEC_FLG)) done++;
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.trainbill_safe_opt_item, safeOptLayout, false);
            row.setText(opt.TTK_SHT + "（已执行 " + done + "/" + opt.safeOptItems.size() + "）");
            // Copied into a final local so each row's listener keeps its own index.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    safeOptPosition = position;
                    turnToSafeActivity(position);
                }
            });
            safeOptLayout.addView(row);
        }
    }

    private void save() {
        for (String tag : REQUIRED) {
            // Element 1 of the returned pair is the hint for an empty field; an empty hint means
            // the field is filled.
            String hint = viewManager.getValueAndEmptyHint(tag)[1];
            if (!hint.isEmpty()) {
                toast(hint);
                return;
            }
        }
        // Copies the edited views into refrence before its fields are read for the request.
        viewManager.reflectViewToBean(refrence);
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tkpId", tkpId);
        params.addBodyParameter("pgmId", pgmId);
        try {
            // Posts each declared String field that is not null under its field name, so the
            // Refrence field names are the parameter names; result, message and tblNam are Strings
            // too and go along whenever set.
            for (Field field : Refrence.class.getDeclaredFields()) {
                if (field.getType() == String.class && field.get(refrence) != null) {
                    params.addBodyParameter(field.getName(), (String) field.get(refrence));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // SAFE_OPT is a List, so the String filter above skips it and it is sent separately as one
        // JSON string.
        params.addBodyParameter("SAFE_OPT", JSON.toJSONString(refrence.SAFE_OPT));
        showProgressDialog("正在提交数据...");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveTrainBill"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Refrence bean = null;
                        try {
                            bean = JSON.parseObject(responseInfo.result, Refrence.class);
                        } catch (com.alibaba.fastjson.JSONException e) {
                        }
                        if (bean == null || !"success".equals(bean.result)) {
                            // A reply that parses but does not succeed shows the server's message;
                            // an unparseable one shows the generic parse-failed text.
                            toast(bean == null ? getString(R.string.parse_data_failed) : bean.message);
                            return;
                        }
                        // Stores the number the server assigned, so a new bill has its FIR_NO from
                        // here on, before the workflow step starts.
                        firNo = bean.FIR_NO;
                        refrence.FIR_NO = bean.FIR_NO;
                        new WorkFlowUtil(mActivity, rootView, pgmId, bean.tblNam, firNo,
                                TrainBillListActivity.class.getName(), "").ShowCommandAndJump();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, leaves the bill unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SAFE_OPT) {
            ArrayList<SafeOptBean.Item> items = data.getParcelableArrayListExtra("opt_items");
            // Replaces that category's items and redraws, which recomputes the done counts.
            refrence.SAFE_OPT.get(safeOptPosition).safeOptItems = items;
            showSafeOpt();
        } else if (requestCode == REQUEST_PERSON) {
            // Only the first chosen person is used: the id goes to the field named by personTag,
            // the name to the tag the key/value map pairs with it, and the views are then
            // refreshed from refrence.
            viewManager.invokeSetMethod(refrence, personTag, data.getStringArrayListExtra("userids").get(0));
            viewManager.invokeSetMethod(refrence, viewManager.getKeyValueMap().get(personTag),
                    data.getStringArrayListExtra("usernames").get(0));
            viewManager.updateWithBean(refrence);
        }
    }

    /** The bill and the reference data it needs (its kinds of safety measures), from getTrainBillInfo. */
    public static class Refrence {
        /**
         * The field names serve as the JSON keys fastjson fills, the view tags ViewManager binds
         * and the parameter names save() posts, so renaming one changes all three.
         */
        public String result;
        public String message;
        public String tblNam;
        public String FIR_NO;
        public String FIR_DSC;
        public String FIR_ADR;
        public String FIRPER_ID;
        public String FIRPER_NAM;
        public String PLANBEG_DTM;
        public String PLANEND_DTM;
        public String FIR_STA;
        public String FIR_STANAM;
        public String AGREE_CL_ID;
        public String AGREE_CL_NAM;
        public String AUDIT_CL_ID;
        public String AUDIT_CL_NAM;
        /**
         * Starts empty, so a fresh instance lists no safety measures.
         */
        public List<SafeOptBean> SAFE_OPT = new ArrayList<>();

        public List<SafeOptBean> getSAFE_OPT() {
            return SAFE_OPT;
        }
    }
}
