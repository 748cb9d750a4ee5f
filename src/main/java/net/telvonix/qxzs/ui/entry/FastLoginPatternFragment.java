/*
 * Lets a user unlock by drawing a gesture pattern that the server checks. onCreate captures the
 * host activity, onCreateView binds views and listeners, and onActivityCreated shows the unlock
 * panel. Each finished pattern goes through loginPattern to loginOnline, which posts it to the
 * imageLogin endpoint and acts on the reply's flg: success, wrong pattern or no pattern set. Wrong
 * patterns raise a shared failure counter, and the fifth one triggers attemptLockout, a 30-second
 * disabled period run by a CountDownTimer. onDestroyView cancels the pending runnables and the
 * timer.
 */
package net.telvonix.qxzs.ui.entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import cn.leancloud.chatkit.kit.KitUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.service.LongRunningService;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.view.pattern.CreateGesturePasswordActivity2;
import net.telvonix.qxzs.ui.view.pattern.LockPatternView;
import net.telvonix.qxzs.ui.wheel.other.AbViewUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class FastLoginPatternFragment extends Fragment {

    private TextView mHeadTextView;
    private TextView gesturepwd_unlock_forget_mima; //重新登陆

    private FastLoginActivity mActivity;

    public final static int UNLOCK_CODE=111;
    /**
     * Counts wrong patterns of at least 4 cells as reported by the server, and is reset to 0 only
     * when the lockout countdown finishes.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();

    private Button gesturepwd_unlock_forget;
    private LockPatternView mLockPatternView;
    private Animation mShakeAnim;
    private LayoutInflater mInflater;



    private ProgressDialog pDialog;

    private int totalSpaceWidth;
    private int contentWidth;
    private Toast mToast;

    /**
     * Reuses one Toast, so a new message replaces the text of the one showing instead of queueing
     * behind it.
     */
    private void showToast(CharSequence message) {
        if (this.mToast == null) {
            this.mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            this.mToast.setText(message);
        }

        this.mToast.show();
    }
    private KitUtil kitUtil=KitUtil.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=(FastLoginActivity)getActivity();
        int screenWidth= Utils.getScreenWidth();
        totalSpaceWidth=AbViewUtil.dip2px(getActivity(),60);
        // One third of the screen width minus 60 dip. For example, a 1080 px screen where dip2px
        // gives 180 yields (1080-180)/3 = 300.
        contentWidth=(screenWidth-totalSpaceWidth)/3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater=inflater;
        // The layout holds both a create panel (createUnlockSv) and an unlock panel (unlockLL),
        // and showPage picks the unlock one.
        View view=inflater.inflate(R.layout.gesturepassword_unlock3, container, false);
        createUnlockSv= (ScrollView)view.findViewById(R.id.createUnlockSv);
        unlockLL= (LinearLayout)view.findViewById(R.id.unlockLL);
        mLockPatternView = (LockPatternView)view.findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(this.mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView)view.findViewById(R.id.gesturepwd_unlock_text);
        gesturepwd_unlock_forget = (Button)view.findViewById(R.id.gesturepwd_unlock_forget);
        gesturepwd_unlock_forget.setVisibility(View.GONE);
        gesturepwd_unlock_forget_mima = (TextView)view.findViewById(R.id.gesturepwd_unlock_forget_mima);
        mShakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
        view.findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored pattern is cleared before the creation screen opens, and its result
                // comes back to onActivityResult under UNLOCK_CODE.
                App.ctx.getLockPatternUtils().clearLock();
                Intent intent = new Intent(getActivity(), CreateGesturePasswordActivity2.class);
                startActivityForResult(intent,UNLOCK_CODE);
            }
        });

        gesturepwd_unlock_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gesturepwd_unlock_forget_mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account: the chat login is ended only if an id is present, the login
                // state is cleared, and the tracking service is stopped when online statistics are
                // enabled.
                App.firstLogin = true;
                if (kitUtil.getCurrentId() != null)
                    kitUtil.loginOut(getActivity(), null);
                intent2Main();
                if (AppConfig.onlineStatistics){
                    Intent i=new Intent(getActivity(), LongRunningService.class);
                    getActivity().stopService(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showPage();

    }

    @Override
    public void onDestroyView() {
        // The clear and lockout runnables and a running countdown all touch this fragment's views,
        // so they are cancelled before those views go away.
        mHandler.removeCallbacks(attemptLockout);
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UNLOCK_CODE:
                // Any return from the gesture-creation screen, whatever its resultCode, switches
                // back to the unlock panel.
                showPage();

                break;
        }
    }

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new drawing cancels a pending 2-second clear so the pattern being drawn is not
            // wiped.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Only completed patterns reach loginPattern, which passes them straight to the server
            // check.
            if(pattern!=null){
                loginPattern(pattern);
            }
        }
        private void patternInProgress() {
        }
    };

    private void showPage() {
        createUnlockSv.setVisibility(View.GONE);
        unlockLL.setVisibility(View.VISIBLE);
    }

    private ScrollView createUnlockSv;
    private LinearLayout unlockLL;



    private void loginPattern(final List<LockPatternView.Cell> pattern) {
        loginOnline(pattern);
    }

    private void loginOnline(final List<LockPatternView.Cell> pattern) {
        showProgressDialog("正在登录，请稍候");
        // The cells become a string through the app's LockPatternUtils and are posted with the
        // stored user id and org number. The dialog is shown first so that both callbacks can
        // close it.
        String pwd = App.ctx.getLockPatternUtils().getPatternStr(pattern);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("gestureStr", pwd);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("imageLogin"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // The dialog is closed before anything else so it never outlives the request. A
                // reply that arrives after the fragment is detached is then dropped, because the
                // code below needs getActivity().
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    if ("success".equals(result)) {
                        String flg = jsonObject.optString("flg");
                        // flg "1" means a wrong pattern, "2" means no gesture password is set, and
                        // "0" means a match. Any other flg does nothing beyond closing the dialog.
                        if ("1".equals(flg)) {
                            showToast("密码错误");
                            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            // Patterns under 4 cells are not counted. For example, the third
                            // counted failure gives retry 5-3 = 2, so the header reads "还可以再输入2次".
                            // The fifth failure gives retry 0, shows the lockout toast, and then
                            // meets the >= 5 check below.
                            if (pattern.size() >= 4) {
                                mFailedPatternAttemptsSinceLastTimeout++;
                                int retry = 5
                                        - mFailedPatternAttemptsSinceLastTimeout;
                                if (retry >= 0) {
                                    if (retry == 0)
                                        showToast("您已5次输错密码，请30秒后再试");
                                    mHeadTextView.setText("密码错误，还可以再输入"+ retry
                                            + "次");
                                    mHeadTextView.setTextColor(Color.RED);
                                    mHeadTextView.startAnimation(mShakeAnim);
                                }
                            } else {
                                showToast("输入长度不够，请重试");
                            }
                            // At 5 or more failures the lockout starts after 2 s. Otherwise the
                            // wrong pattern stays visible for 2 s and is then cleared.
                            if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                                mHandler.postDelayed(attemptLockout, 2000);
                            } else {
                                mLockPatternView.postDelayed(mClearPatternRunnable,
                                        2000);
                            }
                        } else if ("2".equals(flg)) {
                            showToast("还未设置图形密码,请使用其他方式登录！");
                            Intent intent = new Intent(getActivity(), EntryLoginActivity.class);
                            startActivity(intent);
                            // The host activity is finished so that going back does not return to
                            // the gesture screen.
                            getActivity().finish();
                        } else if ("0".equals(flg)) {
                            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                            saveUserInfo();
                        }
                    } else {
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse error is logged and reported. The dialog is already closed.
                    e.printStackTrace();
                    Utils.toast("数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // Only the dialog and a toast are handled here. The pattern is left as drawn and
                // the failure counter is unchanged.
                Utils.toast("无法连接网络");
            }
        });
    }

    private void saveUserInfo() {
        // App.splash is set by EntrySplashActivity's gesture redirect, and only then is
        // MainActivity started. Otherwise the activity is just finished.
        if (App.splash) {
            MainActivity.gonMainActivity(getActivity());
        }
        getActivity().finish();
    }

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    // 连续输错后锁定手势输入并倒计时
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            // Disabling the view blocks drawing for the whole countdown, and any older timer is
            // cancelled first so two never run together.
            mLockPatternView.setEnabled(false);
            if (mCountdownTimer != null) mCountdownTimer.cancel();
            mCountdownTimer = new CountDownTimer(30001L,
                    1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick comes at about 30001 ms: 30001/1000 = 30, minus 1 gives 29
                    // shown. Once fewer than 2 s remain, the value is 0 or less, so the prompt and
                    // white color come back before onFinish.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0){
                        mHeadTextView.setText(secondsRemaining + " 秒后重试");
                    }else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }

                }

                @Override
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    // Input returns and the counter resets only here, so the next wrong pattern
                    // starts again at 5-1 = 4 retries left.
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    private void showProgressDialog(String msg) {
        // The dialog is indeterminate and cancelable, so the user can dismiss it before the reply
        // arrives.
        pDialog = ProgressDialog.show(getActivity(), null, msg, true, true);
    }

    private void closeProgressDialog() {
        // The null check lets both callbacks call this, and clearing pDialog makes a repeat call
        // do nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    //清除登录状态并返回登录界面
    public void intent2Main() {
        // Writing login=false makes EntrySplashActivity send the next start to EntryLoginActivity,
        // and commit writes synchronously before the activity ends.
        SharedPreferences sp = mActivity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("login", false);
        ed.commit();
        HttpUtils.unregisterSafeHttpUtils();
        mActivity.finish();
        // finish() only schedules the end of the activity, so getActivity() still returns it here.
        // NEW_TASK|CLEAR_TASK removes every activity in the task, so EntryLoginActivity starts
        // alone.
        Intent intent = new Intent(getActivity(), EntryLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

}
