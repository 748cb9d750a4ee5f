package net.telvonix.qxzs.ui.view;

import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import net.telvonix.qxzs.ui.approval.FlowSubmitEvent;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.dsbridge.DWebView;
import net.telvonix.qxzs.ui.view.dsbridge.DsApi;
import net.telvonix.qxzs.util.LocationManager;

/**
 * A screen that shows a web page in a {@link DWebView} whose script can call {@link DsApi}.
 * Picker results and a submitted workflow step are handed on to DsApi, which answers the page.
 */
public abstract class DWebViewActivity extends BaseActivity {

    protected DWebView dWebView;
    protected DsApi dsApi;

    protected abstract int getLayoutId();

    protected abstract DWebView getDWebView();

    protected abstract String getLoadUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        dWebView = getDWebView();
        dsApi = new DsApi(this);
        dWebView.addJavascriptObject(dsApi);
        dWebView.loadUrl(getLoadUrl());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dsApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(FlowSubmitEvent event) {
        dsApi.onFlowSubmitEvent();
    }

    @Override
    protected void onDestroy() {
        LocationManager.getmInstance().stopLocation();
        EventBus.getDefault().unregister(this);
        dWebView.destroy();
        super.onDestroy();
    }
}
