package net.telvonix.qxzs.ui.profile;

import android.content.Intent;
import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * The profile page as a screen of its own (the "myspace" tile, the home settings button). The
 * page starts the scanner on this activity, so the scan result is handed on to it.
 */
public class ProfileActivity extends BaseActivity {

    private ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.profile_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        profileFragment.onActivityResultScan(requestCode, resultCode, data);
    }
}
