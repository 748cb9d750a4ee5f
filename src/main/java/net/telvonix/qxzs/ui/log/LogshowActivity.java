/*
 * Shows a titled page with a back button in the header and nothing else, built on a layout shared
 * with other profile pages.
 */
package net.telvonix.qxzs.ui.log;

import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * Log sharing page, opened from the profile's log row.
 */
public class LogshowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses profile_setting_notify_layout only for its header; no other view in it is set up
        // here.
        setContentView(R.layout.profile_setting_notify_layout);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("日志分享");
        headerLayout.showLeftBackButton();
    }
}
