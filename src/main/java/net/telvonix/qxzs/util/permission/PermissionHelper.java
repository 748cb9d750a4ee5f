/*
 * Compares a set of permissions with what the activity holds and asks the user for the rest,
 * reporting through one callback. check builds the missing list and reports at once when it is
 * empty. Otherwise it adds a screenless RequestFragment that makes the request and later hears the
 * answer. The fragment reaches the callback through the helper it holds. autoPermissions swaps the
 * set for the manifest's requested permissions, which check then loads.
 */
package net.telvonix.qxzs.util.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the manifest requests. The callback hears the permissions that are
 * still denied once the user has answered; an empty list means all were granted.
 */
public class PermissionHelper {

    /**
     * Called whether or not anything was denied. isPermanents[i] belongs to deniedPermissions[i];
     * both are empty when nothing was denied.
     */
    public interface PermissionCallback {
        void onPermissionDenied(String[] deniedPermissions, Boolean[] isPermanents);
    }

    public static class SimplePermissionCallback implements PermissionCallback {
        @Override
        public void onPermissionDenied(String[] deniedPermissions, Boolean[] isPermanents) {
        }
    }

    private static final int REQUEST_CODE = 0x99;
    private static final String TAG = "PermissionHelper";

    /**
     * Starts empty, so check without autoPermissions reports success at once; null tells check to
     * load the manifest's list.
     */
    private String[] permissions = new String[0];
    private PermissionCallback callback;

    public static PermissionHelper getInstance() {
        return new PermissionHelper();
    }

    /** Asks for every permission the manifest requests. */
    public PermissionHelper autoPermissions() {
        permissions = null;
        return this;
    }

    public PermissionHelper callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void check(FragmentActivity activity) {
        if (permissions == null) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                // A manifest without permissions, or a failed package lookup, leaves an empty set,
                // which check reports as all granted.
                permissions = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                permissions = new String[0];
            }
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionDenied(new String[0], new Boolean[0]);
            return;
        }
        // At most one request fragment per activity: an existing one keeps its own missing list
        // and its open request.
        RequestFragment fragment = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            // Rebuilt with the recreated screen while its request is still open: it hears this
            // screen's answer.
            fragment.helper = this;
            return;
        }
        fragment = new RequestFragment();
        fragment.helper = this;
        fragment.missing = missing.toArray(new String[missing.size()]);
        // commitNow attaches the fragment synchronously, so requestPermissions on the next line
        // runs on an added fragment; with a plain commit the fragment would not be attached yet.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(fragment.missing, REQUEST_CODE);
    }

    /** Tells the user that the app cannot go on without its permissions, then closes the screen. */
    public static void showDeniedFinishDialog(final Activity activity) {
        // Not cancelable, so the button is the only way out, and it finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage("缺少必要的权限，应用无法继续运行。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /** A screenless fragment that receives the answer to the permission request. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;
        String[] missing;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // denied and permanent grow together, so index i of each describes the same
            // permission.
            List<String> denied = new ArrayList<String>();
            List<Boolean> permanent = new ArrayList<Boolean>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    // After a denial, no rationale to show means the system will not ask again, so
                    // the denial is counted as permanent.
                    permanent.add(!shouldShowRequestPermissionRationale(permissions[i]));
                }
            }
            // The fragment removes itself before reporting, so a later check finds no fragment
            // under the tag and makes a new request; commitAllowingStateLoss lets this run even
            // after state was saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            helper.callback.onPermissionDenied(denied.toArray(new String[denied.size()]), permanent.toArray(new Boolean[permanent.size()]));
        }
    }
}
