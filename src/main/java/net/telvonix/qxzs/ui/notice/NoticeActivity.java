/*
 * Shows a page from the app's bundled web assets inside a DWebView. The page route is taken from
 * the "module" extra that jumpNoticeActivity puts on the Intent.
 */
package net.telvonix.qxzs.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.DWebViewActivity;
import net.telvonix.qxzs.ui.view.dsbridge.DWebView;

public class NoticeActivity extends DWebViewActivity{

    private String module;

    public static void jumpNoticeActivity(Context Context,String module){
        Intent intent = new Intent(Context,NoticeActivity.class);
        intent.putExtra("module",module);
        Context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // module is assigned before super.onCreate, so it is already set for any base-class code
        // that runs during onCreate.
        module = getIntent().getStringExtra("module");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected DWebView getDWebView() {
        return (DWebView) findViewById(R.id.dWebView);
    }

    @Override
    protected String getLoadUrl() {
        // The module becomes the hash route, e.g. "abc" gives ".../index.html#/abc"; a missing
        // extra gives "#/null".
        return "file:///android_asset/www/index.html#/"+module;
    }


}
