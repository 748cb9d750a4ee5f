package net.telvonix.qxzs.zxing.activity;

import android.content.Intent;

import com.google.zxing.Result;

/**
 * The scanner as the device ledger screens open it: the decoded text comes back under "qrcode".
 */
public class CaptureActivity extends ZXingScanActivity {

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent();
        intent.putExtra("qrcode", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
