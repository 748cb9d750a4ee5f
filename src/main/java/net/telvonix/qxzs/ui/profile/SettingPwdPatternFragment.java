/*
 * Lets the user draw and confirm a new gesture pattern and send it to the server. onCreateView
 * picks one of two panels by whether Utils.getImageId() is empty: empty shows the create panel,
 * whose guide button opens the creation screen; otherwise the change panel asks for the new
 * pattern. The header text doubles as the step marker that onPatternDetected reads and advances,
 * newPatternPwd carries the first drawing into the confirmation step, and the submit button posts
 * it through modifyPatternPwd before closing the host activity.
 */
package net.telvonix.qxzs.ui.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.view.pattern.CreateGesturePasswordActivity2;
import net.telvonix.qxzs.ui.view.pattern.LockPatternView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class SettingPwdPatternFragment extends Fragment {

	// 锁定后的等待时间
	private static final int WAIT_INTERVAL = 30 * 1000;
	// 用户没通过验证的次数
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	// 等待间隔的定时
	private CountDownTimer mCountdownTimer = null;

	private Handler mHandler = new Handler();

	private ScrollView createUnlockSv;
	private LinearLayout unlockLL;
	private LinearLayout firstLL;
	private TextView mHeadTextView;
	private Button gesturepwd_unlock_forget;

	private Animation mShakeAnim;

	private Toast mToast;

	private String newPatternPwd;
	private String orignalPatternPwd;

	private LockPatternView mLockPatternView;

	/**
	 * Step prompts by index: 0 original pattern, 1 new pattern, 2 repeat new pattern.
	 * onPatternDetected compares the header text with these exact strings, so editing one changes
	 * which branch runs.
	 */
	private String[] tipArr = { "请输入原有密码", "请输入新密码", "请再次输入新密码" };

	private TextView txtNetworkSetting;

	private boolean isPatternExists = false;

	private ProgressDialog pDialog;

	/**
	 * Reuses one Toast: the first call creates it and later calls only replace its text, so quick
	 * messages overwrite each other instead of queueing.
	 */
	private void showToast(CharSequence message) {

		if (null == mToast) {
			mToast = Toast
					.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}

		mToast.show();
	}

	public static final int UNLOCK_CODE = 111;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gesturepassword_unlock2,
				container, false);

		createUnlockSv = (ScrollView) view.findViewById(R.id.createUnlockSv);
		unlockLL = (LinearLayout) view.findViewById(R.id.unlockLL);

		mLockPatternView = (LockPatternView) view
				.findViewById(R.id.gesturepwd_unlock_lockview);

		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mHeadTextView = (TextView) view.findViewById(R.id.gesturepwd_unlock_text);

		gesturepwd_unlock_forget = (Button) view
				.findViewById(R.id.gesturepwd_unlock_forget);

		mShakeAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake_x);

		view.findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						App.ctx.getLockPatternUtils().clearLock();

						Intent intent = new Intent(getActivity(),
								CreateGesturePasswordActivity2.class);
						// Started for result with UNLOCK_CODE so the reply is routed to this
						// fragment's onActivityResult.
						startActivityForResult(intent,UNLOCK_CODE);
					}
				});
		
		// Within this class this button becomes visible only after the repeated pattern matches;
		// pressing it submits newPatternPwd to the server.
		gesturepwd_unlock_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyPatternPwd();
			}
		});

		showPage();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case UNLOCK_CODE:
			break;
		}
	}


	/**
	 * An empty value, null or "", shows the create panel; otherwise the change panel shows and the
	 * header is set to tipArr[1], which puts onPatternDetected in the new-pattern step.
	 */
	private void showPage() {
		if (TextUtils.isEmpty(Utils.getImageId())) {
			createUnlockSv.setVisibility(View.VISIBLE);
			unlockLL.setVisibility(View.GONE);
		} else {
			createUnlockSv.setVisibility(View.GONE);
			unlockLL.setVisibility(View.VISIBLE);
			mHeadTextView.setText(tipArr[1]);
		}
	}

	private Runnable mClearPatternRunnable = new Runnable() {

		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Drops any pending delayed clear so it cannot wipe the pattern now being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();

		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			if (pattern == null) {
				return;
			}

			{
				// 输入原密码
				String tipStr = mHeadTextView.getText().toString();
				if (tipStr.equals(tipArr[0])) {
						// 进入输入新密码环节
						mHeadTextView.setText(tipArr[1]);
						orignalPatternPwd = Utils.getImageId();
						mLockPatternView.clearPattern();
				} else if (tipStr.equals(tipArr[1])) { 		// 输入新密码
					mHeadTextView.setText(tipArr[2]);
					orignalPatternPwd = Utils.getImageId();
					// getPatternStr turns the cell list into the string that is later sent as
					// newImgPwd and saved locally on success.
					newPatternPwd = App.ctx.getLockPatternUtils()
							.getPatternStr(pattern);
					mLockPatternView.clearPattern();
				} else { 										// 再次输入新密码
					String secondPatternPwd = App.ctx.getLockPatternUtils().getPatternStr(pattern);
					// Example: the first drawing sets newPatternPwd; a different second drawing
					// takes the else branch, which clears the grid but leaves the header on
					// tipArr[2], so the next drawing is again compared with that same first
					// pattern.
					if (secondPatternPwd.equals(newPatternPwd)) { 	// 输入新密码一致
						// A match reveals the submit button and disables the grid, so
						// newPatternPwd cannot change before modifyPatternPwd sends it.
						gesturepwd_unlock_forget.setVisibility(View.VISIBLE);
						mLockPatternView.setEnabled(false);			//将手势密码设置为不可用
					} else { 										// 输入新密码不一致
						mLockPatternView.clearPattern();
						showToast("新密码不一致，请重新输入");
						mLockPatternView.clearPattern();
					}
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		private void patternInProgress() {

		}
	};

	// 30秒计时完毕后，继续输入
	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);

			// Timer length is WAIT_INTERVAL + 1 = 30001 ms with 1000 ms ticks. The first tick sees
			// about 30001 ms, so 30001 / 1000 - 1 = 29 and the header shows 29 seconds; below 2000
			// ms the result is 0 or less and the draw prompt returns in white.
			mCountdownTimer = new CountDownTimer(WAIT_INTERVAL + 1, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}

				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	// 接口
	private void modifyPatternPwd() {
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The old pattern comes from Utils.getImageId() and the new one from newPatternPwd, set in
		// the tipArr[1] step.
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		params.addBodyParameter("oldImgPwd", Utils.getImageId());
		params.addBodyParameter("newImgPwd", newPatternPwd);
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("reDrawImgPwd"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String resultString = jsonObject.optString("result");
							// Only a result of "success" reaches the flag check: flg "0" saves the
							// new pattern locally, flg "1" only reports failure, and any other
							// flag gives an empty tip. All three then close the host activity; a
							// non-success result shows an error and keeps the screen open.
							if ("success".equals(resultString)) {
								String flg = jsonObject.optString("flg");
								String tip = "";
								if ("0".equals(flg)) {
									tip = "密码创建成功";
									Utils.saveImageId(newPatternPwd);
								} else if ("1".equals(flg)) {
									tip = "密码创建失败";
								}
								saveChosenPatternAndFinish(tip);

							} else {
								Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Unparseable JSON lands here; the dialog was already closed at the
							// top of onSuccess.
							e.printStackTrace();
							Utils.toast("数据错误");
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						closeProgressDialog();
						Utils.toast("无法连接网络");
					}
				});
	}
	
	private void showProgressDialog(String msg) {
		// Indeterminate, cancelable and untitled; the reference is kept so closeProgressDialog can
		// dismiss it and null it, which makes a second close do nothing.
		pDialog = ProgressDialog.show(getActivity(), null, msg, true, true);
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void closeProgressDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void saveChosenPatternAndFinish(String tip) {
		Utils.toast(tip);
        getActivity().finish();
	}

}
