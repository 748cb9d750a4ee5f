/*
 * Gives list-tab fragments a context, toasts that do nothing once the fragment is detached, and at
 * most one lazily made progress dialog.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import net.telvonix.qxzs.ui.view.CustomProgressDialog;

/**
 * Base fragment of the list tabs: a context, toasts and one progress dialog at a time.
 */
public class BaseFragment extends Fragment {
    protected Context ctx;
    private CustomProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx stays null until the activity is created, so subclasses must not use it earlier.
        ctx = getActivity();
    }

    protected void toast(String text) {
        // The isAdded check keeps a late callback from toasting after the fragment has left its
        // activity.
        if (!isAdded()) return;
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resourceID) {
        if (!isAdded()) return;
        Toast.makeText(getActivity(), resourceID, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(String message) {
        // A second show before close reuses this dialog instead of opening another.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show(message);
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting it to null makes the next show build a fresh dialog for the current
            // activity.
            progressDialog = null;
        }
    }
}
