package net.telvonix.qxzs.util;

import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.util.AttachmentUtil.OnNetAttachSyncListener;

/**
 * Previews a file of a web page (extras url and filename): downloads it into the cache and opens
 * it with an app for its type, then closes.
 */
public class FileCheck extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("filename");
        TextView text = new TextView(this);
        text.setText(name);
        setContentView(text);
        File target = new File(new File(getExternalCacheDir(), "preview"), new File(name).getName());
        target.getParentFile().mkdirs();
        NewFileOpenUtil.downloadAndOpen(this, getIntent().getStringExtra("url"), target, new OnNetAttachSyncListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFail() {
                finish();
            }

            @Override
            public void onNetworkFail() {
                finish();
            }
        });
    }
}
