/*
 * Shows a violation record page in a WebView and lets the user fetch the matching document file.
 * onCreate reads the InfoBean and pkvalue extras, sets up the header and WebView, and posts
 * pkvalue as brno to getPrintPic. A successful reply stores the returned path in infoBean.rpurl,
 * and initData loads it. The header's right button posts the same brno to downloadBreak and hands
 * the returned file URL and a path under external storage to BreakFileDownLoad. The back key walks
 * the WebView history before leaving the activity.
 */
package net.telvonix.qxzs.ui.violation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.jsmodule.InfoBean;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.BreakFileDownLoad;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class ViolationModuleActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private WebView webView1;
    private InfoBean infoBean;
    /**
     * Intent extra key under which goMyActivity stores the record key that initIntentData reads
     * back.
     */
    public final static String PKVALUE = "pkvalue";

    private String pkvalue;

    /**
     * Entry point for opening this screen. It attaches a freshly built InfoBean together with
     * pkvalue, so when opened this way the activity receives a bean to read rpurl from and write
     * rpurl into.
     */
    public static void goMyActivity(Context context,String pkvalue) {
        Intent mIntent = new Intent(context, ViolationModuleActivity.class);
        InfoBean _infoBean = new InfoBean();
        mIntent.putExtra("infoBean", _infoBean);
        mIntent.putExtra(PKVALUE, pkvalue);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_module);
        initIntentData();
        initView();
        // initData runs here only when the passed bean already carries rpurl. Otherwise the page
        // is loaded later from loadData's success callback.
        if (infoBean.rpurl != null) {
            initData();
        }
    }

    private void initIntentData() {
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        pkvalue = getIntent().getStringExtra(PKVALUE);
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("违章详情");
        mHeaderLayout.showRightImageButton(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadData();
            }
        });
        // loadData starts its request before initWebView assigns webView1. initData in the success
        // callback uses webView1, so it depends on the reply arriving after this method has
        // finished.
        loadData();
        initWebView();
    }

    private void initWebView() {
        webView1 = (WebView) findViewById(R.id.webView1);
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Initial scale is given in percent, so 110 shows the page at 110% before the user zooms.
        webView1.setInitialScale(110);
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every clicked link in this same WebView and returning true keeps
                // navigation inside the activity. This builds the history that onKeyDown goes back
                // through.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        // Common request parameters come from App.ctx.getParams_2, with brno added as the record
        // key. The reply must have result "success"; otherwise its errormsg is shown.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("brno", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPrintPic"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject =  new JSONObject(responseInfo.result);
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("errormsg"));
                    } else {
                        infoBean.rpurl = "/Liems/" + jsonObject.optString("rpurl");
                        initData();
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here, as does any other exception in the branch, so the
                    // user sees request_failed.
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Builds the page URL by replacing every "/Liems/" in the base path with infoBean.rpurl, then
     * loads it. rpurl must be set before this runs.
     */
    private void initData() {
        String url = App.ctx.getUrlPath().replace("/Liems/", infoBean.rpurl);
        webView1.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // WebView可后退时，物理返回键用于网页后退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView1.canGoBack()) {
            webView1.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Set from the downloadBreak reply. breakname becomes the saved file's base name, and breakurl
     * is appended to getNewUrlPath() to form the download address.
     */
    private String breakname;
    private String breakurl;
    private String breaksize;

    /**
     * Full path of the .doc file that the latest download writes to.
     */
    private String filePath;

    private void downloadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("brno", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("downloadBreak"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("errormsg"));
                    } else {
                        breakname = jsonObject.optString("breakname");
                        breakurl = jsonObject.optString("breakurl");
                        breaksize = jsonObject.optString("breaksize");
                        // The file name comes from the server, so the target is checked against
                        // the download directory after canonical resolution. A breakname such as
                        // "../x" resolves to .../qxzs/app/x.doc, fails the check and stops with
                        // request_failed.
                        File downloadDir = new File(Environment.getExternalStorageDirectory() + "/qxzs/app/download/");
                        filePath = Environment.getExternalStorageDirectory() + "/qxzs/app/download/" + breakname + ".doc";
                        File file = new File(filePath);
                        if (!isInsideDir(downloadDir, file)) {
                            Utils.toast(R.string.request_failed);
                            return;
                        }
                        // Any earlier file at the same path is deleted before BreakFileDownLoad is
                        // started for it.
                        if (file.exists()) {
                            file.delete();
                        }
                        BreakFileDownLoad fileDownLoad = new BreakFileDownLoad(ViolationModuleActivity.this,"违章管理", App.ctx.getNewUrlPath()+breakurl, filePath);
                        fileDownLoad.downloadword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Resolves both paths canonically and requires the file's path to begin with the directory
     * path plus a separator. The directory itself and a sibling such as ".../download2/x"
     * therefore do not pass. An IOException from resolution propagates to the caller's catch.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
