/*
 * Shows the app name as the title, with a back button, on top of a layout that other profile pages
 * also use; nothing else on the page is set up.
 */
package net.telvonix.qxzs.ui.profile;

import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * "About" page of the profile.
 */
public class TelvonixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the header from the shared notify-settings layout; the other views in that layout
        // are left as they are.
        setContentView(R.layout.profile_setting_notify_layout);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.app_name);
        headerLayout.showLeftBackButton();
    }
}
