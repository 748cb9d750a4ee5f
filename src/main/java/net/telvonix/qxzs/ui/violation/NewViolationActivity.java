/*
 * Screen for filling in and submitting a new violation record: free-text fields, a date picker, a
 * grade drop-down loaded from the server's field options, and an inspector who defaults to the
 * logged-in user and can be changed through SelectPersonActivity. Tapping the header's right text
 * checks every field in a fixed order and posts the values to "addBreakRules". The server's reply
 * supplies brno, the record key that image upload and WorkFlowUtil both use after a successful
 * submit. That submit text is hidden while a request is in flight and shown again on each failure
 * path. The grade options live in two lists kept in the same order: the bean list, which holds the
 * values, and a name list built from it for the drop-down.
 */
package net.telvonix.qxzs.ui.violation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.NewImageLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;

import org.json.JSONObject;

/**
 * 新建违章
 *
 */
public class NewViolationActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

    private ScrollView violation_scroll;
    private HeaderLayout mHeaderLayout;
    private EditText new_break_name;//个人违章名称
    private EditText new_break_people;//个人违章人员
    private EditText new_break_company;//个人违章单位
    private EditText new_break_contract;//所在合同
    private EditText new_break_address;    //违规地点
    private EditText new_break_money;//处罚金额
    private EditText new_break_description;    //违规描述
    private TextView new_brewak_time;      //违章时间
    private TextView new_break_grade;      //违章等级
    private TextView new_break_check_name;  //检查人员
    private NewImageLayout imageLayout;     //图片上传
    private CustomProgressDialog progressDialog;  //加载进度条

    private App app;
    /**
     * Request code for the person picker; onActivityResult also forwards every result to
     * imageLayout, so this code is checked only for the inspector case.
     */
    private final int REQUEST_SQR = 1;
    private SpinerPopWindow spinerPopWindow = null;          //违章等级下拉列表
    /**
     * Starts empty rather than null, so opening the drop-down before the options arrive shows an
     * empty list; getFieldOptionFromService replaces the whole list.
     */
    private ArrayList<NameValueBean> violation_grades_select = new ArrayList<NameValueBean>();   //违章等级字段选项
    /**
     * Null means the names must be rebuilt from violation_grades_select the next time the
     * drop-down opens.
     */
    private ArrayList<String> violation_grades_select_name;
    private String currNode;
    /**
     * Filled from the submit response, and then used as the record key for the image upload and
     * for WorkFlowUtil; optString leaves it as "" when the reply has no brno.
     */
    private String brno = "";
    /**
     * Id of the inspector sent as "inspectorid"; it starts as the logged-in user's id and is
     * replaced when a person is picked.
     */
    private String check_nameid;
    /**
     * Table name passed with brno to the image upload.
     */
    private String tablename = "SFWZGLMST";// SFWZGLMST

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_new);
        app = (App) getApplication();
        initHeaderView();
        initView();
        // The option request is asynchronous, so the grade field stays blank until it completes,
        // and until then validation blocks a submit.
        getFieldOptionFromService();
        scrollToTop();
    }

    /**
     * scroll to top
     */
    public void scrollToTop() {
        // Posting defers the scroll to a later message on the main thread's queue, after onCreate
        // has finished building the view tree, so fullScroll acts on the laid-out content.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                violation_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建违章单");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewViolation();
            }
        });
    }

    private void initView() {
        violation_scroll = (ScrollView) findViewById(R.id.violation_scroll);
        new_break_name = (EditText) findViewById(R.id.new_break_name);
        new_break_people = (EditText) findViewById(R.id.new_break_people);
        new_break_company = (EditText) findViewById(R.id.new_break_company);
        new_break_contract = (EditText) findViewById(R.id.new_break_contract);
        new_break_address = (EditText) findViewById(R.id.new_break_address);
        new_break_money = (EditText) findViewById(R.id.new_break_money);
        new_break_description = (EditText) findViewById(R.id.new_break_description);
        new_brewak_time = (TextView) findViewById(R.id.new_break_time);
        new_break_grade = (TextView) findViewById(R.id.new_break_grade);
        new_break_check_name = (TextView) findViewById(R.id.new_break_check_name);


        imageLayout = (NewImageLayout) findViewById(R.id.violation_imagelayout);
        imageLayout.init(this);

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);

        // The inspector defaults to the current login: its name is shown here and its id comes
        // from Utils.getUserId.
        LoginUser loginUser = App.ctx.getLoginUser();
        new_break_check_name.setText(loginUser.getUserName());
        check_nameid = Utils.getUserId();

        new_break_grade.setOnClickListener(this);
        new_brewak_time.setOnClickListener(this);
        new_break_check_name.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_break_time:
                DateTimeChooseView.getInstance().pickDate(this, new_brewak_time);
                break;
            case R.id.new_break_grade:
                // The name list is built on first open, and again after the options load, in the
                // same order as violation_grades_select. onItemClick relies on that order, since it indexes the
                // bean list by pos.
                if (violation_grades_select_name == null) {
                    violation_grades_select_name = new ArrayList<String>();
                    for (NameValueBean bean : violation_grades_select) {
                        violation_grades_select_name.add(bean.name);
                    }
                }
                spinerPopWindow.refreshData(violation_grades_select_name, 0);
                spinerPopWindow.showAsDropDown(new_break_grade);
                break;
            case R.id.new_break_check_name:
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                startActivityForResult(intent, REQUEST_SQR);
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.new_break_grade:
                // pos indexes the bean list directly, which works only while
                // violation_grades_select_name was built from this same list in the same order.
                new_break_grade.setText(violation_grades_select.get(pos).name);   //设置显示为此条记录的名称
                // The tag carries the value that addNewViolation sends as "grade", so it must be
                // set every time the text is.
                new_break_grade.setTag(violation_grades_select.get(pos).value);      //获取此条记录对应的value 为保存所用
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the image layout first, whatever its request code, before this
        // screen handles its own picker result.
        imageLayout.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the current inspector unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SQR:
                    ArrayList<String> userids = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    // Only the first selected person is used, even if the picker returns several.
                    new_break_check_name.setText(usernames.get(0));
                    check_nameid = userids.get(0);
                    break;
            }
        }
    }

    /**
     * Checks the ten fields in display order, shows a toast for the first empty one and returns
     * false at once. It returns true only when all ten are non-empty. A value made only of spaces
     * passes, because TextUtils.isEmpty tests for zero length only.
     */
    private boolean ennableAddNewViolation() {
        boolean result = true;
        if (TextUtils.isEmpty(new_break_name.getText().toString())) {
            Utils.toast("请输入违章名称");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_people.getText().toString())) {
            Utils.toast("请输入违章人员");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_company.getText().toString())) {
            Utils.toast("请输入违章单位");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_contract.getText().toString())) {
            Utils.toast("请输入所属合同");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_address.getText().toString())) {
            Utils.toast("请输入违章地点");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_money.getText().toString())) {
            Utils.toast("请输入处罚金额");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_description.getText().toString())) {
            Utils.toast("请输入违章描述");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_brewak_time.getText().toString())) {
            Utils.toast("请选择违章时间");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_grade.getText().toString())) {
            Utils.toast("请选择违章等级");
            result = false;
            return result;
        }
        if (TextUtils.isEmpty(new_break_check_name.getText().toString())) {
            Utils.toast("请选择检察人员");
            result = false;
            return result;
        }
        return result;
    }

    private void addNewViolation() {
        if (ennableAddNewViolation()) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交违章单...");
            // Hiding the submit text stops a second tap from posting the record twice; each
            // failure branch below shows it again.
            mHeaderLayout.isShowRightText(false);
            HttpUtils httpUtils = new HttpUtils();
            //添加被选中的人员id
            RequestParams params = app.getParams_2();
            params.addBodyParameter("name", new_break_name.getText().toString());
            params.addBodyParameter("peoples", new_break_people.getText().toString());
            params.addBodyParameter("company", new_break_company.getText().toString());
            params.addBodyParameter("contract", new_break_contract.getText().toString());
            params.addBodyParameter("time", new_brewak_time.getText().toString());
            params.addBodyParameter("address", new_break_address.getText().toString());
            params.addBodyParameter("description", new_break_description.getText().toString());
            // The grade's tag, not its displayed text, is sent; onItemClick and the option
            // callback set the tag together with the text.
            params.addBodyParameter("grade", new_break_grade.getTag().toString());
            params.addBodyParameter("money", new_break_money.getText().toString());
            params.addBodyParameter("inspectorid", check_nameid);
            mHeaderLayout.isShowRightText(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addBreakRules"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is dismissed before parsing, so it closes whatever the outcome.
                    progressDialog.dismiss();
                    Log.e("NewTravelfeeActivity", "result = " + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String result = jsonObject.optString("result");
                        // brno is read before result is checked; it matters only on success, where
                        // uploadImage and showPop use it.
                        brno = jsonObject.optString("brno");
                        if (result.equals("success")) {
                            Toast.makeText(NewViolationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            // On success the submit text stays hidden, since the record now
                            // exists, and the flow moves on to the images and then the workflow
                            // popup.
                            uploadImage();
                        } else {
                            mHeaderLayout.isShowRightText(true);
                            Toast.makeText(NewViolationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        mHeaderLayout.isShowRightText(true);
                        Toast.makeText(NewViolationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mHeaderLayout.isShowRightText(true);
                    progressDialog.dismiss();
                    Utils.toast("无法连接服务器");
                }
            });
        }
    }

    private void uploadImage() {
        // With no images attached, the upload is skipped and the flow goes straight to the
        // workflow popup.
        if ((imageLayout.getImagePaths().size() == 0)) {
            toast("保存成功");
            showPop();
        } else {
            showProgressDialog("正在上传图片...");
            // The images are tied to the new record through brno and tablename.
            imageLayout.upLoadImage(App.ctx.getUserId_2(), brno, tablename, new NewImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    // A null result and one without "success" are both failures; success is a
                    // substring match, so any reply containing "success" counts.
                    if (result != null) {
                        if (result.contains("success")) {
                            toast("保存成功");
                            showPop();
                        } else {
                            ImageUploadDialog();
                        }
                    } else {
                        ImageUploadDialog();
                    }
                }
            });
        }
    }

    /**
     * "Yes" calls uploadImage again with the same brno, retrying only the images and not posting
     * the record again; "No" shows the submit text and closes the screen without opening the
     * workflow popup.
     */
    private void ImageUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHeaderLayout.isShowRightText(true);
                finish();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage();
            }
        });
        builder.create().show();
    }

    /**
     * 请求服务器，获取字段选项并绑定在UI上
     */
    private void getFieldOptionFromService() {
        // One table and one field are requested, so fields[0] holds the grade options for GRD_TYP.
        ActionRequestUtil.getFieldOption(new String[]{"SFWZGLMST"}, new String[]{"GRD_TYP"}, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, net.telvonix.qxzs.util.responseBean.FieldOptionBean fieldOptionBean) {
                if (e != null) {
                    // On error the old option list stays in place, which before the first load is
                    // the empty initial list.
                    toast(e.getMessage());
                } else {
                    violation_grades_select = fieldOptionBean.fields[0];  //违章等级
                    // Clearing the name list makes the next open rebuild it from the new beans,
                    // which keeps drop-down positions aligned with onItemClick's lookup.
                    violation_grades_select_name = null;
                    // The first option becomes the default grade; if the list is empty, the grade
                    // stays blank and validation blocks a submit.
                    if (violation_grades_select.size() > 0) {
                        new_break_grade.setText(violation_grades_select.get(0).name);
                        new_break_grade.setTag(violation_grades_select.get(0).value);
                    }
                }
            }
        });
    }

    /**
     * 显示操作popup
     */
    private void showPop() {
        // The class name, fixed codes and brno of the new record are passed to WorkFlowUtil, which
        // presents the follow-up commands.
        String clazz = ViolationActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(this, mHeaderLayout, "B1SFG10321", "SFWZGLMST", brno, clazz, "");
        workFlowUtil.ShowCommandAndJump();
    }
}
