/*
 * Collects search filters for external projects and opens the list screen with them. Project and
 * team names are typed in, and the two dates are picked through DateChooseView into their text
 * views. The header's right text clears all four fields. Tapping search reads and trims the
 * fields, then starts the list activity with title "查询", an empty pkvalue and the filters. Empty
 * fields are passed as empty strings, and the projectname extra is always present, so the list
 * screen always treats this launch as a search.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class ExternalProjectSearchActivity extends BaseActivity {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.tv_search_projectname)
    EditText etProjectName;
    @InjectView(R.id.tv_search_teamname)
    EditText etTeamName;
    @InjectView(R.id.tv_search_starttime)
    TextView tvStartTime;
    @InjectView(R.id.tv_search_endtime)
    TextView tvEndTime;
    @InjectView(R.id.tv_search_btn)
    TextView tvSearchBtn;

    public static void goActivity(Activity activity) {
        Intent intent = new Intent(activity, ExternalProjectSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_project_search);
        ButterKnife.inject(this);
        initView();
    }

    private void initView(){
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("外委工程查询");
        headerLayout.setRightText("清空");

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etProjectName.setText("");
                etTeamName.setText("");
                tvStartTime.setText("");
                tvEndTime.setText("");
            }
        });
    }

    /**
     * One handler serves three views, routed by id. The date views only open a picker; only the
     * search view leaves this screen.
     */
    @OnClick({R.id.tv_search_starttime, R.id.tv_search_endtime, R.id.tv_search_btn})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_search_starttime:
                DateChooseView.pickDate(this, tvStartTime);
                break;
            case R.id.tv_search_endtime:
                DateChooseView.pickDate(this, tvEndTime);
                break;
            case R.id.tv_search_btn:
                goExternalProjectListActivity();
                break;
        }
    }

    private void goExternalProjectListActivity() {
        String projectname = etProjectName.getText().toString().trim();
        String teamname = etTeamName.getText().toString().trim();
        String planstarttime = tvStartTime.getText().toString().trim();
        String planendtime = tvEndTime.getText().toString().trim();

        // The list screen appends its suffix to this title and sends the empty pkvalue with every
        // query.
        ExternalProjectListActivity.goActivity(mActivity, "查询", "", projectname, teamname, planstarttime, planendtime);
    }
}
