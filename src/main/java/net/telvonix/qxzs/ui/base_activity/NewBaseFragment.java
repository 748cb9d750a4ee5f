/*
 * Fragment base that stores the host activity as ctx and finds headerLayout once the activity is
 * created. Toasts are shown only while the fragment is attached. A single CustomProgressDialog is
 * created lazily from ctx and cleared on close.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class NewBaseFragment extends Fragment {
	protected HeaderLayout headerLayout;
	protected Context ctx;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx = getActivity();
		// Requires a view with id headerLayout in the fragment's layout; ctx and headerLayout stay
		// unset until this runs.
		headerLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
	}

	protected void toast(String text) {
		if (!isAdded()) return;
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int resourceID) {
		if (!isAdded()) return;
		Toast.makeText(getActivity(), resourceID, Toast.LENGTH_SHORT).show();
	}

	CustomProgressDialog progressDialog;

	protected void showProgressDialog(String message) {
		if (progressDialog == null) {
			// Needs ctx, so the dialog helpers work only after onActivityCreated.
			progressDialog = new CustomProgressDialog(ctx);
		}
		progressDialog.show(message);
	}

	protected void showProgressDialog(int messageResourceId) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(ctx);
		}
		progressDialog.show(getString(messageResourceId));
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
