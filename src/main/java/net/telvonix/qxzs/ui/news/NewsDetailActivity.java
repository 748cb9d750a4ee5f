/*
 * Shows one announcement's HTML body in a WebView, fetched by posting the "nid" extra as "tid" to
 * "notedetail" through NetRequestUtil. The response also gives an attachment count, which reveals
 * a header button that opens NewsFunjianActivity with the table name from the same response. After
 * each page load, injected JavaScript gives every img a click handler that calls
 * JavaScriptInterface.abc, which opens NewImageViewActivity with the image URL. In a text-size
 * panel, the +/- buttons move a four-step SeekBar, its listener clicks the matching label, and
 * each label or dot click sets the WebView text zoom and highlights its pair.
 */
package net.telvonix.qxzs.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.view.InterceptRelativeLayout;
import net.telvonix.qxzs.util.ActionUtil.NetRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NewsActivity";

    private Button newsdetail_backBtn;
    private FrameLayout newsdetail_rightContainer;
    private TextView newsdetail_titleView;
    private TextView newsdetail_title_right_tv;
    private WebView newdetail_webview;
    private WebSettings webSettings;
    private Toast myToast = null;

    private ProgressDialog progressDialog;
    private App app;
    private String id = "";
    private String title = "";
    /**
     * Filled from the detail response, with an empty string when the field is absent, and null
     * before the response arrives. It is forwarded to the attachments screen.
     */
    private String tblnam;

    private TextView textZoom;
    private View textSizePanel;
    private SeekBar seekBar;
    private TextView hideTextPanel;
    private InterceptRelativeLayout intercept;
    /**
     * Each row pairs a size label with its dot. Row index equals SeekBar progress 0 to 3, which
     * the seek listener relies on when it indexes views.
     */
    private int[][] ids = new int[][]{
            {R.id.text0, R.id.dot0},
            {R.id.text1, R.id.dot1},
            {R.id.text2, R.id.dot2},
            {R.id.text3, R.id.dot3},
    };
    /**
     * Same shape as ids, and filled by the loop in initView before any seek or click can use it.
     */
    private View[][] views = new View[4][2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetail_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        id = intent.getStringExtra("nid");
        title = intent.getStringExtra("ntitle");
        Log.e("title", title);
        // Order matters: getNews uses the header views, the dialog and the WebView that the three
        // preceding calls set up.
        initHeaderView();
        initProgress();
        initView();
        getNews();
    }

    private void initHeaderView() {
        newsdetail_backBtn = (Button) findViewById(R.id.newsdetail_backBtn);
        newsdetail_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        newsdetail_titleView = (TextView) findViewById(R.id.newsdetail_titleView);
        newsdetail_titleView.setText("详情");

        newsdetail_rightContainer = (FrameLayout) findViewById(R.id.newsdetail_rightContainer);
        newsdetail_rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsDetailActivity.this, NewsFunjianActivity.class);
                intent.putExtra("nid", id);
                intent.putExtra("ntitle", title);
                intent.putExtra("tblnam", tblnam);
                startActivity(intent);
            }
        });
        newsdetail_title_right_tv = (TextView) findViewById(R.id.newsdetail_title_right_tv);
    }

    private void initView() {
        newdetail_webview = (WebView) findViewById(R.id.newsdetail_webview);
        webSettings = newdetail_webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
        webSettings.setSupportZoom(true);// 是否支持缩放
        webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The name "imagelistener" must match window.imagelistener in the script injected in
        // onPageFinished.
        newdetail_webview.addJavascriptInterface(new JavaScriptInterface(this), "imagelistener");
        newdetail_webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is closed when rendering reaches 100 percent, in addition to the
                // dismissal in the getNews callback.
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });

        newdetail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load. It binds an onclick to each img present at that
                // moment, and the handler passes the image src to the bridge's abc method.
                newdetail_webview
                        .loadUrl("javascript:(function (){ var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++){ objs[i]" +
                                ".onclick=function(){ window.imagelistener.abc(this.src) ; } }})()");
            }
        });

        textZoom = (TextView) findViewById(R.id.zoom);
        textSizePanel = findViewById(R.id.textSizePanel);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        hideTextPanel = (TextView) findViewById(R.id.hideTextPanel);

        findViewById(R.id.size_add).setOnClickListener(this);
        findViewById(R.id.size_decrease).setOnClickListener(this);
        textZoom.setOnClickListener(this);
        hideTextPanel.setOnClickListener(this);


        // A max of 3 gives four steps, one per row of ids. Progress 1 is set before the listener
        // is attached, so it triggers no click.
        seekBar.setMax(3);
        seekBar.setProgress(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress indexes views directly, so it must stay within 0 to 3. Clicking the
                // label runs onClick; for example, progress 2 clicks text2, which sets 150 percent
                // zoom and highlights row 2.
                views[i][0].performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Both the label and the dot of each row share this activity's onClick, so either one
        // selects the same size.
        for (int i = 0; i < ids.length; i++) {
            views[i][0] = findViewById(ids[i][0]);
            views[i][1] = findViewById(ids[i][1]);
            views[i][0].setOnClickListener(this);
            views[i][1].setOnClickListener(this);
        }

        intercept = (InterceptRelativeLayout) findViewById(R.id.intercept);
        // A touch on the overlay first closes an open text-size panel and is then forwarded to the
        // WebView. Returning true marks the event as handled here.
        intercept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (textSizePanel.getVisibility() == View.VISIBLE) {
                    textSizePanel.setVisibility(View.GONE);
                }
                newdetail_webview.dispatchTouchEvent(event);
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the text-size panel first, then steps back in WebView history, and only
        // after that falls through to the default handling. Returning true consumes the key.
        if (textSizePanel.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            textSizePanel.setVisibility(View.GONE);
        } else if (newdetail_webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            newdetail_webview.goBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can dismiss the spinner with back or an outside tap without stopping the
        // request.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取数据...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void getNews() {
        progressDialog.show();
        if (myToast != null) {
            myToast.cancel();
        }

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The server receives the announcement id under the key "tid".
        params.addBodyParameter("tid", id);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result skips parsing, but the dialog is still dismissed below.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "attnum" or "ncontent" is missing,
                        // which jumps to the catch. "tblnam" uses optString and becomes an empty
                        // string instead.
                        String num = jsonObject.getString("attnum");
                        String htm = jsonObject.getString("ncontent");
                        tblnam = jsonObject.optString("tblnam");
                        // The attachment button is shown only for a non-empty count other than
                        // "0", with the count as its label. Nothing here hides it again.
                        if (num != null && !num.equals("0") && !num.equals("")) {
                            newsdetail_rightContainer.setVisibility(View.VISIBLE);
                            newsdetail_title_right_tv.setText(num);
                        }
                        // Rewrites every "/Liems/" in the HTML to app.getUrlPath(). replaceAll
                        // treats the first argument as a regex and the second as a replacement
                        // pattern, so a $ or backslash in the path would be interpreted.
                        htm = htm.replaceAll("/Liems/", app.getUrlPath());
                        Log.e("webview", htm);
                        // With a null base URL, relative paths in the HTML do not resolve against
                        // the server, so the paths rewritten above are the ones that load.
                        newdetail_webview.loadDataWithBaseURL(null, htm, "text/html", "UTF-8", null);
                    } catch (JSONException e) {
                        Log.e("try reslut", "error");
                        e.printStackTrace();
                        myToast = Toast.makeText(NewsDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }


                }
                // Runs whether parsing succeeded, failed or was skipped, so the spinner never
                // outlives the response.
                progressDialog.dismiss();
            }
        }.post("notedetail", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.size_add:
                // Steps are clamped to the range 0 to max. setProgress fires the seek listener,
                // which applies the zoom through the matching label.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
                break;
            case R.id.size_decrease:
                if (seekBar.getProgress() > 0) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                }
                break;

            case R.id.zoom:
                // The zoom button toggles the panel between VISIBLE and GONE.
                if (textSizePanel.getVisibility() == View.GONE) {
                    textSizePanel.setVisibility(View.VISIBLE);
                } else {
                    textSizePanel.setVisibility(View.GONE);
                }
                break;

            case R.id.hideTextPanel:
                textSizePanel.setVisibility(View.GONE);
                break;
            case R.id.text0:
            case R.id.dot0:
                // The four steps map to text zoom 75, 100, 150 and 200 percent.
                webSettings.setTextZoom(75);
                chageDotColor(v.getId());
                break;
            case R.id.text1:
            case R.id.dot1:
                webSettings.setTextZoom(100);
                chageDotColor(v.getId());

                break;
            case R.id.text2:
            case R.id.dot2:
                webSettings.setTextZoom(150);
                chageDotColor(v.getId());
                break;
            case R.id.text3:
            case R.id.dot3:
                webSettings.setTextZoom(200);
                chageDotColor(v.getId());
                break;
        }
    }


    @SuppressLint("NewApi")
    private void chageDotColor(int id) {
        // Highlights the row whose label or dot has this id and greys every other row. For
        // example, an id of dot2 turns row 2 white on p1 with a red dot, and rows 0, 1 and 3 turn
        // grey.
        for (int j = 0; j < ids.length; j++) {
            if (ids[j][0] == id || ids[j][1] == id) {
                views[j][0].setBackground(getResources().getDrawable(R.drawable.p1));
                ((TextView) views[j][0]).setTextColor(getResources().getColor(R.color.white));
                views[j][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_red_bg));
            } else {
                views[j][0].setBackground(null);
                ((TextView) views[j][0]).setTextColor(getResources().getColor(R.color.news_dot_gray));
                views[j][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_gray_bg));
            }
        }
    }

    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        //this   must same as    window.imagelistener.abc(this.src)   ;   abc
        @JavascriptInterface
        public void abc(String str) {
            System.out.println("abc url" + str);
            // context is the activity passed in initView, so the viewer starts as a normal
            // activity on the current task.
            Intent intent = new Intent(context, NewImageViewActivity.class);
            intent.putExtra("url", str);
            context.startActivity(intent);
        }
    }


}
