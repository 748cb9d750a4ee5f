/*
 * Lets the user change their password: the field held in codeEdit is the current password and
 * pwdEdit holds the new one. initView binds the widgets, initEvent wires the two show/hide toggles
 * and the submit button, and submit validates through checkParam before posting to the
 * "modifyUserPwd" endpoint. On success the stored password entry is removed. The screen then
 * either just closes, when it was opened with the "entry_login" extra, or logs the user out and
 * restarts at the login screen. userid and is_entry_login are fixed in onCreate and read later by
 * the request and its callback.
 */
package net.telvonix.qxzs.ui.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SharedPreferenceUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 修改密码
*/
public class ChangePwdActivity extends BaseActivity {

	private HeaderLayout headerLayout;
	private EditText codeEdit, pwdEdit;
	private ImageView toggleImage, pwdImage;
	private Button submitBtn;
	private CustomProgressDialog progressDialog;

	/**
	 * Defaults to the logged-in user's id from App.ctx, but is replaced by the "userid" intent
	 * extra whenever the "entry_login" extra is present.
	 */
	private String userid;
	private String temppassword;
	/**
	 * Chooses the path after a successful change: true finishes this screen only, false logs out
	 * via onLogoutClick.
	 */
	private boolean is_entry_login=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		userid = App.ctx.getUserId_2();
		// Both values come from the intent together; if "entry_login" is present without "userid",
		// userid becomes null and is sent as such.
		if(getIntent().hasExtra("entry_login")){
			is_entry_login=getIntent().getBooleanExtra("entry_login",false);
			userid=getIntent().getStringExtra("userid");
		}
		// initView must run first because initEvent attaches listeners to the views it finds.
		initView();
		initEvent();
		readUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(getString(R.string.change_passward));
		headerLayout.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		codeEdit = (EditText) findViewById(R.id.activity_change_pwd_codeEdit);
		pwdEdit = (EditText) findViewById(R.id.activity_change_pwd_pwdEdit);
		toggleImage = (ImageView) findViewById(R.id.activity_change_pwd_toggleImage);
		submitBtn = (Button) findViewById(R.id.activity_change_pwd_submitBtn);
		pwdImage = (ImageView)findViewById(R.id.activity_pwd);
	}

	private void initEvent() {
		toggleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected means the password is shown in plain text; each tap flips between the
				// two states.
				toggleImage.setSelected(toggleImage.isSelected() ? false : true);
				// The cursor position is captured before swapping the transformation and restored
				// after it, so the caret stays where the user left it.
				int selection = pwdEdit.getSelectionStart();
				if (toggleImage.isSelected()) {
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				pwdEdit.setSelection(selection);
			}
		});
		// This toggle controls codeEdit, the current-password field, while toggleImage above
		// controls the new-password field.
		pwdImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdImage.setSelected(pwdImage.isSelected() ? false : true);
				int selection = codeEdit.getSelectionStart();
				if (pwdImage.isSelected()) {
					codeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					codeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				codeEdit.setSelection(selection);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

	}

	private void submit() {
		// Both inputs are trimmed, so input made only of whitespace counts as empty in checkParam.
		String userPwd = pwdEdit.getText().toString().trim();
		String smsCode = codeEdit.getText().toString().trim();
		if (checkParam(smsCode, userPwd)) {
			// The dialog is created on the first submit and reused for later ones.
			if (progressDialog == null) {
				progressDialog = new CustomProgressDialog(this);
			}
			progressDialog.show(getString(R.string.change_passward_tip_change));
			HttpUtils httpsUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userid);
			// The current password from codeEdit goes as "userPwd" and the new one from pwdEdit as
			// "newUserPwd".
			params.addBodyParameter("userPwd", smsCode);
			params.addBodyParameter("newUserPwd", userPwd);
			httpsUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("modifyUserPwd"), params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						// Only a "result" of exactly "success" counts; any other value shows the
						// server's "msg" text, which optString turns into an empty toast if that
						// field is absent.
						if ("success".equals(json.optString("result"))) {
							setPwd();
							Toast.makeText(ChangePwdActivity.this, R.string.change_passward_tip_change_success, Toast.LENGTH_LONG).show();
							if (is_entry_login) {
								finish();
							} else {
								onLogoutClick();
							}
						} else {
							String message = json.optString("msg");
							Toast.makeText(ChangePwdActivity.this, message, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangePwdActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// Dismissing here as well keeps the progress dialog from staying up after a
					// network error.
					progressDialog.dismiss();
					Toast.makeText(ChangePwdActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Clears the "login" flag in the "LoginUser" preferences and opens the login screen with flag
	 * "1"; NEW_TASK with CLEAR_TASK empties the task first, so Back cannot return to screens of
	 * the old session.
	 */
	private void onLogoutClick() {
		SharedPreferenceUtil spu = new SharedPreferenceUtil(this, "LoginUser");
		spu.setBoolean("login", false);

		finish();
		Intent intent = new Intent(this, EntryLoginActivity.class);
		intent.putExtra("flag", "1");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Checks run in order (current password empty, new password empty, new password complexity),
	 * and only the first failure is shown. For example, current "abc" with new "" shows the
	 * new-password tip and returns false; true is returned only when all three pass.
	 */
	private boolean checkParam(String smscode, String userPwd) {
		boolean result = false;

		// One dialog serves every message; its confirm button has a null listener, so it only
		// dismisses.
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, null).create();
		if (TextUtils.isEmpty(smscode)) {
			dialog.setMessage(getString(R.string.change_passward_tip_original_pwd));
			dialog.show();
		} else if (TextUtils.isEmpty(userPwd)) {
			dialog.setMessage(getString(R.string.change_passward_tip_new_pwd));
			dialog.show();
		}else if(!(Utils.checkPasswordComplexit(userPwd))){
			dialog.setMessage(getString(R.string.change_passward_tip_new_pwd_complexity));
			dialog.show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * commit writes the removal synchronously, before the caller shows the toast and navigates
	 * away.
	 */
	private void setPwd() {
		// As at login, no password is kept on the device.
		getSharedPreferences("UesrInfo", MODE_PRIVATE).edit().remove("password").commit();
	}

	/**
	 * Loads any stored password from the same "UesrInfo" preferences file that setPwd edits; the
	 * name must match exactly for both to refer to the same file.
	 */
	private void readUser(){
		SharedPreferenceUtil sp = new SharedPreferenceUtil(this, "UesrInfo");
		temppassword=sp.getString("password",null);
	}
}
