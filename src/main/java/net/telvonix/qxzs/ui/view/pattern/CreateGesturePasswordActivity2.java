/*
 * Builds a prompt above a LockPatternView in code and asks for the same pattern twice. The first
 * draw is kept in firstPatternPwd. A matching second draw locks the view and is posted to the
 * server together with the stored old pattern. Only a success reply saves it locally and closes
 * the screen with RESULT_OK. A mismatch, a refused reply or a network failure sends the user back
 * to the first step.
 */
package net.telvonix.qxzs.ui.view.pattern;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * Creates the gesture password: the pattern is drawn twice, and a match is sent to "reDrawImgPwd"
 * as the new password and stored (Utils.saveImageId) when the server accepts it.
 */
public class CreateGesturePasswordActivity2 extends BaseActivity {

    private TextView mHeadTextView;
    private LockPatternView mLockPatternView;
    private String firstPatternPwd;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density converts the dp sizes below into pixels.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(0, (int) (40 * density), 0, 0);
        mHeadTextView = new TextView(this);
        mHeadTextView.setTextSize(18);
        mHeadTextView.setText("请绘制手势密码");
        root.addView(mHeadTextView);
        mLockPatternView = new LockPatternView(this);
        mLockPatternView.setPadding((int) (30 * density), (int) (30 * density), (int) (30 * density), 0);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                patternDetected(pattern);
            }
        });
        root.addView(mLockPatternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void patternDetected(List<LockPatternView.Cell> pattern) {
        // Patterns of fewer than 4 dots are rejected without touching firstPatternPwd, so a short
        // second draw keeps the first one.
        if (pattern.size() < 4) {
            Toast.makeText(this, "至少连接4个点，请重新绘制", Toast.LENGTH_SHORT).show();
            mLockPatternView.clearPattern();
            return;
        }
        // getPatternStr writes each dot as row * 3 + column in drawing order, so equal strings
        // mean the same dots in the same order.
        String patternPwd = App.ctx.getLockPatternUtils().getPatternStr(pattern);
        // A null firstPatternPwd means this is the first draw.
        if (firstPatternPwd == null) {
            firstPatternPwd = patternPwd;
            mHeadTextView.setText("请再次绘制手势密码");
            mLockPatternView.clearPattern();
        } else if (firstPatternPwd.equals(patternPwd)) {
            // Disabling the view makes it ignore touches while the request is out; retry enables
            // it again.
            mLockPatternView.setEnabled(false);
            createPatternPwd(patternPwd);
        } else {
            // The mismatched pattern stays on screen in red. The view's next touch-down clears it,
            // and the user starts again from the first step.
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            Toast.makeText(this, "两次绘制不一致，请重新绘制", Toast.LENGTH_SHORT).show();
            firstPatternPwd = null;
            mHeadTextView.setText("请绘制手势密码");
        }
    }

    private void createPatternPwd(final String newPatternPwd) {
        // The dialog cannot be cancelled, so the user cannot back out while the request runs; both
        // callbacks dismiss it.
        pDialog = ProgressDialog.show(this, null, "", true, false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // The currently stored pattern goes along as the old password.
        params.addBodyParameter("oldImgPwd", Utils.getImageId());
        params.addBodyParameter("newImgPwd", newPatternPwd);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("reDrawImgPwd"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // optString yields an empty string for a missing key, so a reply
                            // lacking either field counts as a failure. A body that is not JSON
                            // also ends in retry.
                            if ("success".equals(jsonObject.optString("result"))
                                    && "0".equals(jsonObject.optString("flg"))) {
                                // The pattern is saved locally only after the server has accepted
                                // it.
                                Utils.saveImageId(newPatternPwd);
                                Utils.toast("密码创建成功");
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        retry("密码创建失败");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        pDialog.dismiss();
                        retry("无法连接网络");
                    }
                });
    }

    private void retry(String tip) {
        Utils.toast(tip);
        // Resetting firstPatternPwd means both draws must be repeated.
        firstPatternPwd = null;
        mHeadTextView.setText("请绘制手势密码");
        mLockPatternView.clearPattern();
        mLockPatternView.setEnabled(true);
    }
}
