package net.telvonix.qxzs.appupdate;

import android.app.Activity;
import android.widget.Toast;

/**
 * Checks for a newer version of the app. Versions come only through the app store, so the
 * installed one is the latest; a check the user asked for says so.
 */
public class AppUpdate {

    private Activity activity;
    private boolean auto;

    public AppUpdate(Activity activity, boolean auto) {
        this.activity = activity;
        this.auto = auto;
    }

    public void update() {
        if (!auto) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
