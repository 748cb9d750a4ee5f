/*
 * Lets the user pick filters for the credit statistics list and returns them to the calling screen
 * as an activity result. goActivity starts it for a result. Each filter is filled from a child
 * screen (department list, person picker) through onActivityResult, or from a date picker. Each
 * field's display name is kept as the TextView text and its id in the TextView tag. The search
 * button copies texts and tags into a result Intent and finishes, and the header's right text
 * clears every filter. ButterKnife binds the views in onCreate, so nothing may touch them before
 * that.
 */
package net.telvonix.qxzs.ui.credit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

public class CreditStatisticSearchActivity extends BaseActivity {

    /**
     * The caller compares this code in its own onActivityResult to recognise the returned filters.
     */
    public static final int REQUEST_SEARCH = 11;
    /**
     * Request codes for this screen's own child screens; they are only compared in
     * onActivityResult below.
     */
    private static final int REQUEST_DEPT = 11;
    private static final int REQUEST_USER = 12;
    @InjectView(R.id.tv_search_dept)
    TextView tvDept;
    @InjectView(R.id.tv_search_user)
    TextView tvUser;
    @InjectView(R.id.tv_search_starttime)
    TextView tvStarttime;
    @InjectView(R.id.tv_search_endtime)
    TextView tvEndtime;
    @InjectView(R.id.tv_search_btn)
    TextView tvSearchBtn;
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;

    /**
     * Starting from the caller's activity makes the result go back to that activity's
     * onActivityResult.
     */
    public static void goActivity(Activity activity) {
        Intent intent = new Intent(activity, CreditStatisticSearchActivity.class);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_statistics_search);
        // inject must follow setContentView, since the required views are looked up in the
        // inflated layout; initHeaderView then relies on headerLayout being bound.
        ButterKnife.inject(this);

        initHeaderView();
    }

    private void initHeaderView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("积分统计查询");
        headerLayout.setRightText("清空");
        // Clearing resets the department and user tags as well as their text, so returnData stops
        // sending ids from earlier picks; the date fields carry no tag.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDept.setText("");
                tvDept.setTag("");
                tvUser.setText("");
                tvUser.setTag("");
                tvStarttime.setText("");
                tvEndtime.setText("");
            }
        });
    }

    @OnClick({R.id.tv_search_dept, R.id.tv_search_user, R.id.tv_search_starttime, R.id.tv_search_endtime, R.id.tv_search_btn})
    public void clickEvent(View view) {
        // Dispatches by view id; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.tv_search_dept:
                selectDept();
                break;
            case R.id.tv_search_user:
                selectUser();
                break;
            case R.id.tv_search_starttime:
                // Each date field passes its own TextView, whose text returnData later reads as
                // starttime or endtime.
                DateChooseView.pickDate(this, tvStarttime);
                break;
            case R.id.tv_search_endtime:
                DateChooseView.pickDate(this, tvEndtime);
                break;
            case R.id.tv_search_btn:
                returnData();
                break;
        }
    }

    private void selectUser() {
        Intent intent = new Intent(this, SelectPersonActivity.class);
        // The picker's result comes back as two parallel lists, userids and usernames, read in
        // onActivityResult.
        intent.putExtra("type", 1);
        intent.putExtra("title", "选择人员");
        startActivityForResult(intent, REQUEST_USER);
    }

    private void selectDept() {
        // 进入选择部门的界面
        Intent intent = new Intent(this, OrgSelectList.class);
        intent.putExtra("title", "选择部门");
        // Passes the org number held by App.ctx as currNo, with level "0"; the result carries
        // deptname and deptno.
        intent.putExtra("currNo", App.ctx.getOrgNo());
        intent.putExtra("level", "0");
        startActivityForResult(intent, REQUEST_DEPT);
    }

    private void returnData() {
        Intent intent = new Intent();
        // Tags are cast to String. A department or user never picked leaves the tag unset, so that
        // extra is null.
        intent.putExtra("departid", (String) tvDept.getTag());
        intent.putExtra("departname", tvDept.getText().toString().trim());
        intent.putExtra("searchuserid", (String) tvUser.getTag());
        intent.putExtra("searchusername", tvUser.getText().toString().trim());
        intent.putExtra("starttime", tvStarttime.getText().toString().trim());
        intent.putExtra("endtime", tvEndtime.getText().toString().trim());
        // RESULT_OK with these extras is what CreditStatisticsActivity checks before reading them.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a selection returns early, leaving the current filter as it was.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case REQUEST_DEPT:
                String deptname = data.getStringExtra("deptname");
                String deptno = data.getStringExtra("deptno");
                // The name is shown to the user, and the number is kept in the tag so returnData
                // can send it as departid.
                tvDept.setText(deptname);
                tvDept.setTag(deptno);
                break;

            case REQUEST_USER:
                ArrayList<String> userids = data.getStringArrayListExtra("userids");
                ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                // Only the first picked person is kept. Index 0 of both lists is used, so names
                // and ids must arrive in the same order.
                tvUser.setText(usernames.get(0));
                tvUser.setTag(userids.get(0));
                break;

            default:
                break;
        }
    }
}
