/*
 * Form for creating a new event record. The user enters content, time, location and notes, picks
 * two groups of people, and then the header's submit button posts them to the addGrave service.
 * The content can be filled by launching GraveEventSelectActivity, and the two PersonSelectView
 * pickers launch their own selection screens. All results come back through onActivityResult,
 * which also removes a person from the group just edited if they are already in the other group.
 * Submission runs only after isDataValid passes, and a success response closes the screen with
 * RESULT_OK.
 */
package net.telvonix.qxzs.ui.grave_event.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.DateTimeChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.PersonSelectView;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * 新建重要事项
 */

public class GraveEventAddActivity extends BaseActivity {

    private EditText contentText, locationText, noteEdit;
    private TextView startTimeText, contentlabelText;
    private PersonSelectView noticersSelectView, leadersSelectView;
    private String graveno;
    private HeaderLayout headerLayout;
    /**
     * Distinct request codes let onActivityResult tell the leader picker, the noticer picker and
     * the event chooser apart.
     */
    private static final int REQUEST_NOTICE_SELECT = 12345, REQUEST_LEADER_SELECT = 12347, REQUEST_EVENT = 311;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grave_event_add);
        initHeaderLayout();
        initHeadView();
        initEvent();
    }

    private void initHeaderLayout() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("新建三重一特");
        headerLayout.showLeftBackButton();
        // The right-hand header text acts as the submit button.
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        addGrave();
                    }
                }
        );
    }

    private void initHeadView() {
        contentText = (EditText) findViewById(R.id.activity_grave_event_contentEdit);
        contentlabelText = (TextView) findViewById(R.id.activity_grave_event_contentUnitText);
        startTimeText = (TextView) findViewById(R.id.activity_grave_event_add_date);
        locationText = (EditText) findViewById(R.id.activity_grave_event_add_locationEdit);
        noteEdit = (EditText) findViewById(R.id.activity_grave_event_add_noteEdit);
        noticersSelectView = (PersonSelectView) findViewById(R.id.activity_grave_event_new_noticersSelectView);
        noticersSelectView.setTitle("值长已通知人员");
        leadersSelectView = (PersonSelectView) findViewById(R.id.activity_grave_event_new_leadersSelectView);
        leadersSelectView.setTitle("公司领导及副总");
        // The time field is prefilled with the current time, so the time check in isDataValid
        // normally passes without user input; tapping the field opens the date picker.
        startTimeText.setText(DateFormatTools.getNowTime4MinuteString());
        // Each picker gets its own request code, which onActivityResult compares against to know
        // which list was just edited.
        noticersSelectView.REQUEST_CODE = REQUEST_NOTICE_SELECT;
        leadersSelectView.REQUEST_CODE = REQUEST_LEADER_SELECT;
    }

    private void initEvent() {
        // Tapping the content label opens the event chooser; its result fills the content field in
        // onActivityResult.
        contentlabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GraveEventAddActivity.this, GraveEventSelectActivity.class);
                startActivityForResult(intent, REQUEST_EVENT);
            }
        });
        startTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(GraveEventAddActivity.this, startTimeText);
            }
        });
    }

    /**
     * Joins the noticers' user IDs with commas: IDs u1, u2 and u3 give u1,u2,u3, and an empty list
     * gives an empty string.
     */
    private String getNoticeUserid() {
        String userid = "";
        for (int i = 0; i < noticersSelectView.personList.size(); i++) {
            if (i == 0) {
                userid = noticersSelectView.personList.get(0).getUserId();
            } else {
                userid = userid + "," + noticersSelectView.personList.get(i).getUserId();
            }
        }
        return userid;
    }

    /**
     * Builds the same comma-joined format as getNoticeUserid, but from the leaders list.
     */
    private String getLeaderUserid() {
        String userid = "";
        for (int i = 0; i < leadersSelectView.personList.size(); i++) {
            if (i == 0) {
                userid = leadersSelectView.personList.get(0).getUserId();
            } else {
                userid = userid + "," + leadersSelectView.personList.get(i).getUserId();
            }
        }
        return userid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both pickers first; the deduplication below then works on whatever lists
        // they hold afterwards.
        noticersSelectView.onActivityResult(requestCode, resultCode, data);
        leadersSelectView.onActivityResult(requestCode, resultCode, data);
        // After a leader selection, anyone already among the noticers is removed from the leaders,
        // so the list just edited gives way. Returning early when there are no noticers also skips
        // the RESULT_OK handling, which only concerns the event chooser.
        if (requestCode == REQUEST_LEADER_SELECT) {
            if (noticersSelectView.personList.size() == 0 || noticersSelectView.personList == null) {
                return;
            }
            for (int i = 0; i < noticersSelectView.personList.size(); i++) {
                if (leadersSelectView.personList.contains(noticersSelectView.personList.get(i))) {
                    leadersSelectView.personList.remove(noticersSelectView.personList.get(i));
                }
            }
            leadersSelectView.updateUI();
        }
        // This is the mirror case: after a noticer selection, people already among the leaders are
        // dropped from the noticers. For example, noticers {A, B} and leaders {B} leave noticers
        // {A}.
        if (requestCode == REQUEST_NOTICE_SELECT) {
            if (leadersSelectView.personList.size() == 0 || leadersSelectView.personList == null) {
                return;
            }
            for (int i = 0; i < leadersSelectView.personList.size(); i++) {
                if (noticersSelectView.personList.contains(leadersSelectView.personList.get(i))) {
                    noticersSelectView.personList.remove(leadersSelectView.personList.get(i));
                }
            }
            noticersSelectView.updateUI();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EVENT:
                    // Only the first selected name is copied into the content field.
                    ArrayList<String> ids = data.getStringArrayListExtra("ids");
                    ArrayList<String> names = data.getStringArrayListExtra("names");
                    contentText.setText(names.get(0));
                    break;
            }
        }
    }

    private void addGrave() {
        // Nothing is sent and no progress dialog is shown unless validation passes; isDataValid
        // shows its own message when it fails.
        if (isDataValid()) {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the app's shared parameter set and adds the form fields to it as POST
            // body fields.
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("content", contentText.getText().toString());
            params.addBodyParameter("date", startTimeText.getText().toString());
            params.addBodyParameter("location", locationText.getText().toString());
            params.addBodyParameter("note", noteEdit.getText().toString());
            // Both person fields are sent as comma-separated user ID strings, which are empty when
            // nobody is picked.
            params.addBodyParameter("noticers", getNoticeUserid());
            params.addBodyParameter("leaders", getLeaderUserid());
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("addGrave"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            closeProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String result = jsonObject.optString("result");
                                graveno = jsonObject.optString("graveno");
                                // Only a result of success closes the screen; any other value
                                // keeps the form open with its entries intact, so the user can
                                // submit again.
                                if (result.equals("success")) {
                                    close_this(true);
                                } else {
                                    Utils.toast("添加失败");
                                }
                            } catch (Exception e) {
                                // A response that is not valid JSON ends up here and shows a
                                // failure message instead of closing the screen.
                                e.printStackTrace();
                                Utils.toast("提交失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeProgressDialog();
                            Utils.toast(R.string.request_failed);
                        }
                    });
        }
    }

    private void close_this(boolean data) {
        Intent intent = new Intent();
        // RESULT_OK tells the launching screen that a record was created; the intent carries no
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks the content first, then the time, and shows a message only for the first missing one;
     * location, note and both person lists are optional.
     */
    private boolean isDataValid() {
        boolean ok = false;
        if (TextUtils.isEmpty(contentText.getText().toString().trim())) {
            toast("请输入重大情况内容！");
        } else if (TextUtils.isEmpty(startTimeText.getText().toString().trim())) {
            toast("请选择发生时间！");
        } else {
            ok = true;
        }
        return ok;
    }
}
