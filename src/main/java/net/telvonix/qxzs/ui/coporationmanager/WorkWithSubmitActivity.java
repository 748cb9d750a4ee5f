/*
 * Screen for submitting one workflow action, such as adding a signer, sending back, joint
 * handling, marking read, countersigning, notifying, forwarding or stopping. The operTyp extra
 * chosen in initIntent fixes the title, the server action and which sections initView shows. Two
 * rows of check boxes and a radio group fill commandId, operBz and excType, and picked people fill
 * handle_users. submitContent sends everything through ActionRequestUtil.workWithSubmit. On
 * success, operTyp "05" and "11" reopen this screen as operTyp "14" before returning, while the
 * other types post FlowSubmitEvent and finish with RESULT_OK.
 */
package net.telvonix.qxzs.ui.coporationmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.SelectInfo;
import net.telvonix.qxzs.ui.approval.FlowSubmitEvent;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectAdapter;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

/**
 * 加签、回退、协同处理、已阅、会签、知会、转发、终止
 */
public class WorkWithSubmitActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the person picker; onActivityResult treats every code other than
     * REQUEST_CORMANG as a picker result.
     */
    private static final int REQUEST_CONTACT_MULTI = 1;
    /**
     * Request code for the follow-up "14" screen that "05" and "11" open after a successful
     * submit.
     */
    private static final int REQUEST_CORMANG = 2;

    /**
     * Views that get this activity as click listener, besides the check boxes and the header text.
     */
    private int[] clickIds = {R.id.rl_handle};
    /**
     * Parallel to checkBoxNos: box i sends checkBoxNos[i]. Indexes 0-2 form one exclusive row for
     * commandId, and 3-5 form another for operBz.
     */
    private int[] checkBoxIds = {R.id.checkBox0, R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4,
            R.id.checkBox5};
    private String[] checkBoxNos = {"06", "07", "08", "1", "2", "3"};

    private HeaderLayout headerLayout;
    private CustomProgressDialog progressDialog;
    private CheckBox[] checkBoxes;
    private EditText editText;
    private View rl_handle, ll_reason, ll_suggest;
    private ListView handle_people_list;
    private RadioGroup radio_group;
    private SelectAdapter adapter;
    /**
     * People shown in handle_people_list; the adapter holds this same list, so changes need only
     * notifyDataSetChanged. Only entries with check "1" are sent.
     */
    private List<SelectInfo> handle_users = new ArrayList<>();

    private String commandId, operBz, excType, text, cpteUser, userId, operTyp, toDoListNo, instNo, pkValue, cpteNo,
            title, action;
    /**
     * Only b_text starts true; the others start false. With no matching operTyp, all sections stay
     * hidden except the text field, and title and action stay null.
     */
    private boolean b_handle, b_radio_group, b_sugest, b_text = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_with_submit);
        // initIntent must run first, because initView reads title and the b_ flags that it sets.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        operTyp = intent.getStringExtra("operTyp");
        toDoListNo = intent.getStringExtra("toDoListNo");
        instNo = intent.getStringExtra("instNo");
        pkValue = intent.getStringExtra("pkValue");
        cpteNo = intent.getStringExtra("cpteNo");
        Log.d("abc", "operTyp == " + operTyp);
        // Each branch sets the title, the server action and which sections show. "14" and "06"
        // share excuteWorkWith and differ only in showing ll_suggest.
        if ("05".equals(operTyp)) {
            title = "加签";
            action = "addSignWorkWith";
            b_handle = true;
            b_radio_group = true;
            b_text = false;
        } else if ("04".equals(operTyp)) {
            title = "回退";
            action = "backWorkWith";
        } else if ("14".equals(operTyp)) {
            title = "协同处理";
            action = "excuteWorkWith";
            b_sugest = true;
        } else if ("06".equals(operTyp)) {
            title = "已阅";
            action = "excuteWorkWith";
        } else if ("11".equals(operTyp)) {
            title = "会签";
            action = "counterSignWorkWith";
            b_handle = true;
            b_text = false;
        } else if ("10".equals(operTyp)) {
            title = "知会";
            action = "notifyWorkWith";
            b_handle = true;
        } else if ("09".equals(operTyp)) {
            title = "转发";
            action = "transWorkWith";
            b_handle = true;
            b_radio_group = true;
        } else if ("12".equals(operTyp)) {
            title = "终止";
            action = "stopWorkWith";
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(this);
        editText = (EditText) findViewById(R.id.text);

        for(int id : clickIds){
            findViewById(id).setOnClickListener(this);
        }

        checkBoxes = new CheckBox[checkBoxIds.length];
        for(int i = 0; i < checkBoxIds.length; i++){
            checkBoxes[i] = (CheckBox) findViewById(checkBoxIds[i]);
            checkBoxes[i].setOnClickListener(this);
        }

        handle_people_list = (ListView) findViewById(R.id.handle_people_list);
        adapter = new SelectAdapter(this);
        adapter.setList(handle_users);
        handle_people_list.setAdapter(adapter);
        // Tapping a row flips check between "0" and "1"; any value other than "0" becomes "0".
        handle_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("0".equals(handle_users.get(position).check)){
                    handle_users.get(position).check = "1";
                }else{
                    handle_users.get(position).check = "0";
                }
                adapter.notifyDataSetChanged();
            }
        });

        rl_handle = findViewById(R.id.rl_handle);
        ll_suggest = findViewById(R.id.ll_suggest);
        ll_reason = findViewById(R.id.ll_reason);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(this);

        // Sections start in the layout's default visibility; these calls only reveal them or, for
        // the text field, hide it.
        if(b_handle){
            rl_handle.setVisibility(View.VISIBLE);
            handle_people_list.setVisibility(View.VISIBLE);
        }
        if(b_sugest){
            ll_suggest.setVisibility(View.VISIBLE);
        }
        if(b_radio_group){
            radio_group.setVisibility(View.VISIBLE);
        }
        if(!b_text){
            editText.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Defaults match the first box of each row: commandId "06" and operBz "1". excType "1"
        // matches radioButton0 in onCheckedChanged.
        checkBoxes[0].setChecked(true);
        commandId = checkBoxNos[0];
        checkBoxes[3].setChecked(true);
        operBz = checkBoxNos[3];
        excType = "1";
        userId = App.ctx.getUserId_2();
    }

    /**
     * Makes each row of three behave like radio buttons: a tap clears its row and re-checks only
     * the tapped box, so tapping a checked box keeps it checked. For example, pos 4 clears boxes
     * 3-5, checks box 4 and sets operBz to "2". Only pos 2 shows ll_reason.
     */
    private void checkBoxClick(int pos){
        if(pos < 3) {
            checkBoxes[0].setChecked(false);
            checkBoxes[1].setChecked(false);
            checkBoxes[2].setChecked(false);
            checkBoxes[pos].setChecked(true);
            commandId = checkBoxNos[pos];
            if(pos == 2){
                ll_reason.setVisibility(View.VISIBLE);
            }else{
                ll_reason.setVisibility(View.GONE);
            }
        }else{
            checkBoxes[3].setChecked(false);
            checkBoxes[4].setChecked(false);
            checkBoxes[5].setChecked(false);
            checkBoxes[pos].setChecked(true);
            operBz = checkBoxNos[pos];
        }
    }

    private void submitContent() {
        text = editText.getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        // Only checked users are joined. For example, checked ids u1 and u2 give
        // "u1;u2".
        for(SelectInfo info : handle_users){
            if("1".equals(info.check)) {
                stringBuilder.append(info.no).append(";");
            }
        }
        // The trailing ';' is removed only when checked users exist. Otherwise the result is "".
        if(stringBuilder.length() != 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        cpteUser = stringBuilder.toString();

        // An opinion is required only while the text field is in use; "05" and "11" hide it and
        // may submit empty text.
        if(b_text && TextUtils.isEmpty(text)){
            toast("请填写处理意见");
        }else{
            // One dialog is reused across repeated submits.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交...");

            ActionRequestUtil.workWithSubmit(action, commandId, operBz, excType, text, cpteUser, userId,
                    toDoListNo, instNo, pkValue, cpteNo, new ParseCallback<String>() {
                @Override
                public void complete(Exception e, String result) {
                    progressDialog.dismiss();
                    if (e != null) {
                        toast(e.getMessage());
                    } else {
                        // Success is an exact string match on the raw response, so any other
                        // spacing or extra fields counts as failure.
                        if("{\"result\":\"success\"}".equals(result)){
                            if("05".equals(operTyp) || "11".equals(operTyp)){
                                Intent intent = getIntent();
                                intent.putExtra("operTyp", "14");
                                startActivityForResult(intent, REQUEST_CORMANG);
                            }else {
                                toast("提交成功");
                                returntoActivity();
                            }
                        }else{
                            toast("提交失败");
                        }
                    }
                }
            });
        }

    }

    private void returntoActivity() {
        String module = null;

        // 通知待办列表页面刷新
        EventBus.getDefault().post(new FlowSubmitEvent());

        if (!TextUtils.isEmpty(module)) {
            try {
                Class cls = getClassLoader().loadClass(module);
                Intent mIntent = new Intent();
                mIntent.setClass(WorkWithSubmitActivity.this, cls);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 返回列表页刷新
            Intent mIntent = new Intent();
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the follow-up "14" screen succeeds, this screen also reports success. Otherwise it
        // finishes without setting a result, which Android delivers as RESULT_CANCELED.
        if(requestCode == REQUEST_CORMANG) {
            if (resultCode == RESULT_OK) {
                returntoActivity();
            } else {
                finish();
            }
        }else{
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                ArrayList<String> userids = bundle.getStringArrayList("userids");
                ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                ArrayList<String> positions = bundle.getStringArrayList("positions");

                // userids, usernames and positions are read as parallel lists by index i, so they
                // must be at least as long as userids. New people arrive already checked.
                // Duplicates are skipped as far as SelectInfo's equality recognizes them.
                for(int i = 0; i < userids.size(); i++){
                    SelectInfo info = new SelectInfo();
                    info.no = userids.get(i);
                    info.name = usernames.get(i);
                    info.position = positions.get(i);
                    info.check = "1";
                    if(!handle_users.contains(info)) {
                        handle_users.add(info);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_handle:
                Intent intent = new Intent();
                intent.setClass(this, SelectPersonActivity.class);
                // type 2 and the title are passed to SelectPersonActivity; its reply comes back
                // under REQUEST_CONTACT_MULTI.
                intent.putExtra("type", 2);
                intent.putExtra("title", "请选择人员");
                startActivityForResult(intent, REQUEST_CONTACT_MULTI);
                break;
            case R.id.checkBox0:
                checkBoxClick(0);
                break;
            case R.id.checkBox1:
                checkBoxClick(1);
                break;
            case R.id.checkBox2:
                checkBoxClick(2);
                break;
            case R.id.checkBox3:
                checkBoxClick(3);
                break;
            case R.id.checkBox4:
                checkBoxClick(4);
                break;
            case R.id.checkBox5:
                checkBoxClick(5);
                break;
            // The header's right "提交" text is registered in initView through setRightTextListener
            // and lands here.
            case R.id.right_sure_text:
                submitContent();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two radio buttons to excType "1" and "2", which is sent with the submit; other
        // ids leave excType unchanged.
        switch (checkedId) {
            case R.id.radioButton0:
                excType = "1";
                break;
            case R.id.radioButton1:
                excType = "2";
                break;
        }
    }
}
