/*
 * Runs a camera barcode scan and hands the decoded text back to the calling activity. A caller
 * starts it with a request code; onCreate builds the view and asks for camera access, onResume and
 * onPause start and stop the camera, and handleResult either returns the text under RETURN_RESULT
 * with RESULT_OK or shows a failure toast.
 */
package net.telvonix.qxzs.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.SoundPoolUtil;
import net.telvonix.qxzs.util.Utils;

public class ZXingScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Intent extra key holding the scanned text, which callers read in their own onActivityResult.
     */
    public static final String RETURN_RESULT = "return_result";
    protected ZXingScannerView zXingScannerView;

    /**
     * The caller gets the scan back in onActivityResult under this same requestCode.
     */
    public static void goMyActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ZXingScanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_scan);
        initView();
        reqPermission(new String[]{Manifest.permission.CAMERA});
    }

    protected void initView() {
        HeaderLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("扫描二维码");
        zXingScannerView = findViewById(R.id.activity_zxing_scan_zXingScannerView);
        zXingScannerView.setLaserEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume before the camera starts, because onPause stops
        // the camera.
        zXingScannerView.setResultHandler(this);
        zXingScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        playBeepSoundAndVibrate();
        // Resume scanning after a short pause so a failed scan can be retried
        zXingScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                zXingScannerView.resumeCameraPreview(ZXingScanActivity.this);
            }
        }, 2000);
        // An empty decode leaves the activity open and sets no result.
        if (TextUtils.isEmpty(result.getText())) {
            Utils.toast("扫码失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(RETURN_RESULT, result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void playBeepSoundAndVibrate() {
        SoundPoolUtil.playOnce(R.raw.beep, 1000);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    @Override
    public void reqPermissionResult(boolean isAllGranted, String[] permission, int requestCode) {
        // If camera access is refused, the scanner closes without calling setResult, so the caller
        // gets Android's default RESULT_CANCELED.
        if (!isAllGranted) {
            finish();
        }
    }
}
