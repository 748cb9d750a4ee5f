/*
 * Shows the splash layout, asks for permissions, then picks the next screen once permission
 * checking reports back. Permission results arrive through the PermissionHelper callback, and
 * permissionDenied decides whether to continue. If it continues, jumpToActivity reads the saved
 * login flag and posts a delayed message to the Handler. The Handler then opens MainActivity,
 * FastLoginActivity or EntryLoginActivity and finishes the splash.
 */
package net.telvonix.qxzs.ui.entry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.appupdate.AppPictureManager;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.permission.PermissionHelper;

public class EntrySplashActivity extends EntryBaseActivity {
	public  static final  int SPLASH_DURATION=1000;

	private static final int GO_MAIN_MSG = 1;
	private static final int GO_LOGIN_MSG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_splash_layout);
		AppPictureManager.checkUpdate("33");
		permissionCheck();

	}
	private void permissionCheck(){
		// Only onPermissionDenied is overridden, so navigation can start only from this callback,
		// and permissionDenied reads an empty array as nothing denied.
		PermissionHelper.getInstance()
				.autoPermissions().callback(new PermissionHelper.SimplePermissionCallback(){
			@Override
			public void onPermissionDenied(String[] deniedPermissions, Boolean[] isPermanents) {
				super.onPermissionDenied(deniedPermissions, isPermanents);
				permissionDenied(deniedPermissions);
			}
		}).check(this);
	}

	private void permissionDenied(String[] deniedPermissions) {
		// An empty denied list means every requested permission is held: the app-wide init runs,
		// then jumpToActivity is posted on the decor view 100 ms later.
		if (deniedPermissions.length == 0){
			App.ctx.init();
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					jumpToActivity();
				}
			},100);
		} else {
			// Any denied permission shows the helper's dialog instead, and no navigation message
			// is ever sent.
			PermissionHelper.showDeniedFinishDialog(EntrySplashActivity.this);
		}
	}

	private void jumpToActivity() {
		// The "login" flag is set to false by FastLoginPatternFragment.intent2Main, and a missing
		// flag also reads false and routes to EntryLoginActivity. Either way the move happens
		// SPLASH_DURATION (1000 ms) later.
		SharedPreferences sp = getSharedPreferences("LoginUser",MODE_PRIVATE);
		final boolean isLogin = sp.getBoolean("login", false);

		if(isLogin){
			handler.sendEmptyMessageDelayed(GO_MAIN_MSG, SPLASH_DURATION);
		}else{
			handler.sendEmptyMessageDelayed(GO_LOGIN_MSG, SPLASH_DURATION);
		}
	}

    //跳转到手势密码登录界面
    private void redirectToGestureLogin() {
        final Intent intent = getRedirectIntent(FastLoginActivity.class);
        // App.splash tells FastLoginPatternFragment.saveUserInfo to start MainActivity after a
        // successful gesture login. Without it, that screen would only finish.
        App.splash = true;
        finish();
        startActivity(intent);
    }

    @Override
    public Intent getRedirectIntent(Class<?> clazz) {
        Intent intent=new Intent(this,clazz);
        return intent;

    }

    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 进入主界面
				case GO_MAIN_MSG:
					// A logged-in user with an empty image id goes straight to MainActivity, and a
					// non-empty id sends them to the gesture screen.
					if (TextUtils.isEmpty(Utils.getImageId())){
						MainActivity.gonMainActivity(EntrySplashActivity.this);
						EntrySplashActivity.this.finish();
					}else{
						//已设置手势密码，跳转到手势密码登录
						redirectToGestureLogin();
					}

					break;
				// 进入登陆界面
				case GO_LOGIN_MSG:
					Intent intent = new Intent(ctx, EntryLoginActivity.class);
					ctx.startActivity(intent);
					finish();
					break;
			}
		}
	};
}
