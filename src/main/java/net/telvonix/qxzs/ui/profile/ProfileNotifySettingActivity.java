/*
 * Shows the reminder-settings layout with the system action bar hidden and a custom header whose
 * back button finishes the activity.
 */
package net.telvonix.qxzs.ui.profile;

import android.os.Bundle;
import android.view.View;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class ProfileNotifySettingActivity extends BaseActivity {

    private HeaderLayout title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.profile_setting_notify_layout);
        initTitle();
    }

    private void initTitle(){
        // initTitle runs after setContentView because findViewById searches the inflated layout;
        // before that the header lookup returns null.
        title= (HeaderLayout) findViewById(R.id.headerLayout);
        title.showTitle("提醒设置");
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
