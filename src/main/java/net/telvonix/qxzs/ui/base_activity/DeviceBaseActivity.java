/*
 * FragmentActivity base with overridable hooks: dealData runs when the screen pauses because it is
 * finishing. The back key and the title back button both go to onBackClick, which finishes the
 * screen by default. A single spinner ProgressDialog is created lazily, reused while showing and
 * dropped on close.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.TitleView;

public class DeviceBaseActivity extends FragmentActivity {

	public Dialog mDialog;
	public View mDialogView;
	/**
	 * Set only by initTitleView, which needs a TitleView with id titleview in the current layout.
	 */
	protected TitleView mTitleView;

	protected ProgressDialog progressDialog = null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	@Override
	protected void onPause () {
		super.onPause ();
		// Checking isFinishing limits dealData to a real exit rather than a pause for another
		// screen.
		if (isFinishing ()) {
			dealData();
		}
	}

	protected void dealData () {
	}

	protected void initTitleView (int textResourceId) {
		initTitleView (getResources ().getString (textResourceId));
	}

	protected void initTitleView (String title) {
		mTitleView = (TitleView)findViewById(R.id.titleview);
		mTitleView.setTitle(title);
		mTitleView.setVisibility(View.VISIBLE);//显示导航条
		mTitleView.showBackButton();
		mTitleView.setBackButtonClickListener(new TitleView.OnBackClickListener() {					
			@Override
			public void onClick(View backbutton) {
				onBackClick();
			}
		});		
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {		
			@Override
			public void onClick(View refreshbutton){
				onRefreshClick(refreshbutton);
			}
		});
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {

		boolean isKeyHandled = false;

		// The back key is always consumed and routed to onBackClick, so subclasses override that
		// method rather than the key handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyHandled = true;
			onBackClick ();
		} else {
			isKeyHandled = super.onKeyDown (keyCode, event);
		}

		return isKeyHandled;
	}

	protected void onBackClick () {
		finish ();
	}

	protected void onRefreshClick (View refreshbutton) {
	}

	protected void showProgressDialog (int messageResourceId) {
		showProgressDialog (getResources ().getString (messageResourceId));
	}

	/**
	 * Calling this again while the dialog shows only updates its message.
	 */
	protected void showProgressDialog (String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog (this);
		}
		progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable (true);
		progressDialog.setCanceledOnTouchOutside (true);
		progressDialog.setMessage (message);
		if (!progressDialog.isShowing ()) {
			progressDialog.show ();
		}
	}

	protected void setProgressDialogMessage (String message) {
		if (progressDialog != null) {
			progressDialog.setMessage (message);
		}
	}

	protected void closeProgressDialog () {
		if (progressDialog != null) {
			progressDialog.dismiss ();
			// Clearing the reference makes the next show build a new dialog.
			progressDialog = null;
		}
	}

}
