/*
 * Shows the three tabs that follow login by swapping fragments in one container as the radio group
 * changes. It also relays scanner results to the tab fragment that asked for them, and handles
 * logout. On create it recovers any restored fragments by tag, checks the home tab (which runs
 * showTab through the listener), registers on the EventBus and starts push for the device. The
 * EventBus registration is undone in onDestroy, and onEvent only fires while it holds.
 */
package net.telvonix.qxzs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.push.PushManager;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.ui.expand.HomeFragment;
import net.telvonix.qxzs.ui.expand.ProductionOverviewFragment;
import net.telvonix.qxzs.ui.profile.LoginOutEvent;
import net.telvonix.qxzs.ui.profile.ProfileFragment;
import net.telvonix.qxzs.util.SharedPreferenceUtil;

/**
 * The main screen after login: the home, production overview and profile tabs. The tabs start
 * the scanner on this activity, so their scan results are handed on from here.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each field stays null until showTab first adds that tab or onCreate recovers it by tag, so
     * showTab and onActivityResult check for null before using it.
     */
    private HomeFragment homeFragment;
    private ProductionOverviewFragment overviewFragment;
    private ProfileFragment profileFragment;
    /**
     * The fragment made visible by the most recent showTab call.
     */
    private Fragment shown;

    /**
     * Uses a plain intent with no extras, and onCreate reads none.
     */
    public static void gonMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a restore the fragment manager has already re-added the fragments under their
        // tags, so finding them here keeps showTab from adding a second copy of each.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
            overviewFragment = (ProductionOverviewFragment) getSupportFragmentManager().findFragmentByTag("overview");
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile");
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // The listener is set first so that this check runs showTab for home; on a fresh start
        // that adds HomeFragment to the container.
        tabs.check(R.id.main_tab_home);
        // Registration lets onEvent receive the LoginOutEvent posted from the profile tab.
        EventBus.getDefault().register(this);
        // The device registers for push once a user is logged in.
        PushManager pushManager = PushManager.getInstance(getApplicationContext());
        pushManager.init();
        pushManager.sign_in();
        pushManager.setShort();
    }

    /** Each tab's fragment is made on its first visit and kept, hidden, while another shows. */
    private void showTab(int tabId) {
        // Every existing fragment is hidden first, so only the chosen one is visible once the
        // transaction commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : new Fragment[] {homeFragment, overviewFragment, profileFragment}) {
            if (f != null) {
                ft.hide(f);
            }
        }
        // Any id other than overview or profile falls through to the home tab.
        if (tabId == R.id.main_tab_overview) {
            if (overviewFragment == null) {
                ft.add(R.id.main_content, overviewFragment = new ProductionOverviewFragment(), "overview");
            }
            shown = overviewFragment;
        } else if (tabId == R.id.main_tab_profile) {
            if (profileFragment == null) {
                ft.add(R.id.main_content, profileFragment = new ProfileFragment(), "profile");
            }
            shown = profileFragment;
        } else {
            if (homeFragment == null) {
                ft.add(R.id.main_content, homeFragment = new HomeFragment(), "home");
            }
            shown = homeFragment;
        }
        ft.show(shown).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is matched against each fragment's REQUEST_SCAN in this order, so if
        // two share a value the first match wins. A result for a fragment that was never created
        // is dropped.
        if (requestCode == HomeFragment.REQUEST_SCAN && homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ProductionOverviewFragment.REQUEST_SCAN && overviewFragment != null) {
            overviewFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ProfileFragment.REQUEST_SCAN && profileFragment != null) {
            profileFragment.onActivityResultScan(requestCode, resultCode, data);
        }
    }

    /** Logout from the profile tab: the stored login ends and the login screen opens. */
    public void onEvent(LoginOutEvent event) {
        // The stored flag is cleared and push signed out before the login screen starts.
        new SharedPreferenceUtil(this, "LoginUser").setBoolean("login", false);
        PushManager.getInstance(getApplicationContext()).sign_out();
        Intent intent = new Intent(this, EntryLoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so pressing back on the login screen cannot
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops onEvent from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
