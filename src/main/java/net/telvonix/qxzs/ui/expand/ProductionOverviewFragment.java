/*
 * Shows a production overview screen and also handles QR codes scanned from it. On creation it
 * loads a local chart page into a WebView and posts to "getTargetsData". A successful reply fills
 * the generation figures and the unit run states, shows the safe-work rows in an auto-scrolling
 * list, and passes the target values to the page's drawCharts function. A scan result returns
 * through onActivityResult and is split into a type and a payload. Some types open a page
 * directly. Any other type starts a chain of requests: grave detail (which sets the leaders), then
 * sign-in, then, for leaders only, an instruction dialog and its submission. codetype, mainstring
 * and leaders carry the scan's state between these callbacks.
 */
package net.telvonix.qxzs.ui.expand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.device.DeviceLedgerDetailActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailBean;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.view.ReportDialog;
import net.telvonix.qxzs.ui.view.autoscrolllistview.AutoScrollAdapter;
import net.telvonix.qxzs.ui.view.autoscrolllistview.AutoScrollListView;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ToastUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生产概览页面
 */
public class ProductionOverviewFragment extends Fragment {

    /**
     * Passed to the scanner as its request code; onActivityResult reacts only to results that
     * carry this same code.
     */
    public static final int REQUEST_SCAN = 0x238;
    private TextView monthDayText;
    private TextView yearText;
    private TextView dayText;
    private SwipeRefreshLayout swipeRefreshLayout;

    private WebView groupLoadWebView;

    private TextView ZJHText;
    private TextView yersterdayText1;
    private TextView monthText1;
    private TextView yearText1;

    private TextView yersterdayText2;
    private TextView monthText2;
    private TextView yearText2;

    private TextView yersterdayText3;
    private TextView monthText3;
    private TextView yearText3;
    /**
     * Replaced by the target list of each successful response before it is drawn.
     */
    List<ProductRequestResult.TargetValuesBean> forecastLists = new ArrayList<>();

    private AutoScrollAdapter safeWorkAdapter;
    private AutoScrollListView autoScrollListView;
    /**
     * Safe-work block from the last successful response. It stays null until then, so tapping the
     * list before that shows a "no data" toast instead of opening the detail screen.
     */
    private ProductRequestResult.SafeWorkBean safework;

    private TextView tvOperation;
    private TextView tvRepair;
    private TextView tvStandby;
    private TextView tvSafeWorkNull;
    private MainActivity mainActivity;
    /**
     * codetype and mainstring are written by initData for each scan. The grave detail, sign-in and
     * instruction requests read them later, when their callbacks run, so a newer scan replaces the
     * values those requests send.
     */
    private String codetype = "";
    private String mainstring = "";
    /**
     * Holds the parts of the last scanned string; initData replaces the whole array on each scan.
     */
    String[] str = new String[100];
    private String loginusername = "";
    /**
     * Set from the grave detail response and checked against the login name once sign-in succeeds.
     */
    private String leaders;
    GraveEventDetailBean infoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_production_overview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initView must look up the views before initEvent and initLineWebView
        // use swipeRefreshLayout and groupLoadWebView.
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        loginusername = Utils.getUserName();
        initView();
        initEvent();
        initLineWebView();
        // Requests the data at once so the text fields fill without waiting. The page's
        // onPageFinished asks again once the chart page exists and drawCharts can receive the
        // data.
        getForecast();
        // Sent once per creation of the view. Its result is only logged and has no effect on the
        // screen.
        updateUserSign();
    }

    private void initView() {
        if (getView() != null) {
            getView().findViewById(R.id.iv_production_overview_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZXingScanActivity.goMyActivity(mainActivity, REQUEST_SCAN);
                }
            });
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_product_overview_swipeRefreshLayout);
            monthDayText = (TextView) getView().findViewById(R.id.tv_production_overview_monthday);
            yearText = (TextView) getView().findViewById(R.id.tv_production_overview_year);
            dayText = (TextView) getView().findViewById(R.id.tv_production_overview_day_num);
            groupLoadWebView = (WebView) getView().findViewById(R.id.fragment_product_overview_groupLoadWebView);


            ZJHText = (TextView) getView().findViewById(R.id.fragment_product_overview_ZJHText);
            yersterdayText1 = (TextView) getView().findViewById(R.id.text5);
            monthText1 = (TextView) getView().findViewById(R.id.text6);
            yearText1 = (TextView) getView().findViewById(R.id.text7);

            yersterdayText2 = (TextView) getView().findViewById(R.id.text8);
            monthText2 = (TextView) getView().findViewById(R.id.text9);
            yearText2 = (TextView) getView().findViewById(R.id.text10);

            yersterdayText3 = (TextView) getView().findViewById(R.id.text11);
            monthText3 = (TextView) getView().findViewById(R.id.text12);
            yearText3 = (TextView) getView().findViewById(R.id.text13);

            // The year label takes the first five characters of the formatted date and the
            // month-day label takes characters 5 to 10, so the string must be at least eleven
            // characters long.
            String nowNYR = DateFormatTools.getNowNYR();
            yearText.setText(nowNYR.substring(0, 5));
            monthDayText.setText(nowNYR.substring(5, 11));
            autoScrollListView = (AutoScrollListView) getView().findViewById(R.id.autoscroll_listview_production_overview);
            // The adapter is kept in a field so getForecast can later hand it the safe-work texts
            // with setDatas.
            autoScrollListView.setAdapter(safeWorkAdapter = new AutoScrollAdapter(2));
            autoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (safework != null) {
                        ProducationOverviewSafeWorkActivity.goActivity(getActivity(), safework);
                    } else {
                        ToastUtil.shortToast(getActivity(), "暂无数据");
                    }
                }
            });
            tvSafeWorkNull = (TextView) getView().findViewById(R.id.tv_safe_work_null);
            // The list starts hidden behind the empty-state text until a response arrives that has
            // safe-work rows.
            autoScrollListView.setVisibility(View.GONE);
            tvSafeWorkNull.setVisibility(View.VISIBLE);
            tvOperation = (TextView) getView().findViewById(R.id.tv_production_overview_operation);
            tvRepair = (TextView) getView().findViewById(R.id.tv_production_overview_repair);
            tvStandby = (TextView) getView().findViewById(R.id.tv_production_overview_standby);
        }
    }

    private void initEvent() {
        // A pull reloads the chart page and fetches the data again. Both getForecast callbacks
        // turn the spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips the reload when the fragment is no longer attached to an activity.
                if (isAdded()) {
                    initLineWebView();
                    getForecast();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initLineWebView() {
        WebSettings webSettings = groupLoadWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);//设置是否支持变焦
        webSettings.setBuiltInZoomControls(false);//不使用内置的缩放控件
        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        groupLoadWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        groupLoadWebView.setWebChromeClient(new WebChromeClient());
        // Each finished load, the first one and every one caused by a refresh, triggers
        // getForecast. This way the chart data is injected only after the page that defines
        // drawCharts exists.
        groupLoadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getForecast();
            }
        });
        // The local asset defines drawCharts, which loadChartData calls through a javascript: URL.
        groupLoadWebView.loadUrl("file:///android_asset/echart/group_yuce.html");
    }

    private void getForecast() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The only body field added here is the current date string from DateFormatTools, on top
        // of the shared parameters from getParams_2.
        params.addBodyParameter("date", DateFormatTools.getNowDateHString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTargetsData"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The spinner is stopped first, so it stops whatever the body holds. An
                        // empty body changes nothing else on the screen.
                        swipeRefreshLayout.setRefreshing(false);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            Log.e("MyHttpUtils", "result = " + responseInfo.result);
                            ProductRequestResult result = null;
                            // A parse error is swallowed and leaves result null, which sends the
                            // reply to the failure branch below.
                            try {
                                result = JSON.parseObject(responseInfo.result, ProductRequestResult.class);
                            } catch (com.alibaba.fastjson.JSONException e) {
                            }
                            if (result != null && result.getResult().equals("success")) {
                                dayText.setText(result.getSafetyProductionDay());
                                ZJHText.setText(result.getFDL_ZJH());
                                yersterdayText1.setText(result.getFDL_YTD_LOW());
                                monthText1.setText(result.getFDL_MTH_LOW());
                                yearText1.setText(result.getFDL_YR_LOW());
                                yersterdayText2.setText(result.getFDL_YTD());
                                monthText2.setText(result.getFDL_MTH());
                                yearText2.setText(result.getFDL_YR());
                                yersterdayText3.setText(result.getFDL_YTD_Z());
                                monthText3.setText(result.getFDL_MTH_Z());
                                yearText3.setText(result.getFDL_YR_Z());
                                forecastLists = result.getTargetValues();
                                loadChartData(forecastLists);
                                List<ProductRequestResult.RunStylesBean> runStyles = result.getRunStyles();
                                // Each item is matched by substring against 运行, then 检修, then 备用,
                                // and its name goes to the first label that matches. A later item
                                // with the same state overwrites an earlier one. Items that match
                                // none are ignored.
                                for (ProductRequestResult.RunStylesBean item : runStyles) {
                                    if (item.getStyle().contains("运行")) {
                                        tvOperation.setText(item.getName());
                                    } else if (item.getStyle().contains("检修")) {
                                        tvRepair.setText(item.getName());
                                    } else if (item.getStyle().contains("备用")) {
                                        tvStandby.setText(item.getName());
                                    }
                                }
                                safework = result.getSafework();
                                // The list is shown only when there is at least one row; otherwise
                                // the empty-state text is shown.
                                if (safework != null && safework.getContentrows().size() > 0) {
                                    List<String> safeWorkList = new ArrayList<>();
                                    for (ProductRequestResult.ContentRowsBean bean : safework.getContentrows()) {
                                        safeWorkList.add(bean.getContentdes());
                                    }
                                    // A single row is added twice, so one row "A" becomes the list
                                    // ["A", "A"].
                                    if (safework.getContentrows().size() == 1) {
                                        safeWorkList.add(safework.getContentrows().get(0).getContentdes());
                                    }
                                    safeWorkAdapter.setDatas(safeWorkList);
                                    autoScrollListView.setVisibility(View.VISIBLE);
                                    tvSafeWorkNull.setVisibility(View.GONE);
                                } else {
                                    autoScrollListView.setVisibility(View.GONE);
                                    tvSafeWorkNull.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A reply that did not parse, or whose result is not "success",
                                // hides the list and shows a toast while the fragment is attached.
                                swipeRefreshLayout.setRefreshing(false);
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                                autoScrollListView.setVisibility(View.GONE);
                                tvSafeWorkNull.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the spinner stops and the list is hidden; the
                        // figures already shown stay unchanged.
                        swipeRefreshLayout.setRefreshing(false);
                        autoScrollListView.setVisibility(View.GONE);
                        tvSafeWorkNull.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void updateUserSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("updateUserSign", false),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("", "----updateUserSign onSuccess: " + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("", "----updateUserSign onFailure: " + e.toString());
                    }
                });
    }

    /**
     * 加载目标值预测折线数据
     */
    private void loadChartData(List<ProductRequestResult.TargetValuesBean> targetlist) {
        // The JSON text is inserted directly as the argument of a javascript: URL, so the page
        // receives it as an object literal.
        String str = getDrawDataString(targetlist);
        Log.e("00000", str);
        groupLoadWebView.loadUrl("javascript:drawCharts(" + str + ")");
    }

    /**
     * 获得折线图数据
     */
    private String getDrawDataString(List<ProductRequestResult.TargetValuesBean> targetlist) {
        // The arrays are filled pairwise in list order. For example, targets (key "1", value 10)
        // and (key "2", value 12) give xAxis ["1","2"] and forcastData [10,12], with the title
        // empty and the unit "MW". An empty list gives two empty arrays.
        int length = targetlist.size();
        JSONObject result = new JSONObject();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            xAxisArray.put(targetlist.get(i).getTargetKey());
            seriesArray.put(targetlist.get(i).getTargetVal());
        }
        // If a put throws, the error is only printed and the object built so far is returned.
        try {
            result.put("forcastData", seriesArray);
            result.put("title", "");
            result.put("targetUnit", "MW");
            result.put("xAxis", xAxisArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("000001", "str[0]:" + requestCode + "---str[1]:" + resultCode);
        // Only a scanner result with RESULT_OK is handled; the scanned text arrives in the
        // "return_result" extra.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            final String qrcode = bundle.getString("return_result");
            Log.e("000002", "str[0]:" + qrcode);

            if (TextUtils.isEmpty(qrcode)) {
                Utils.toast("二维码内容为空！");
            } else {
                this.initData(qrcode);
            }
        }
    }

    private void initData(String result) {
        // Splits the text on "_": the first part is the code type and the second is the payload,
        // and any further parts are ignored. For example, "SBTZ_123" gives type "SBTZ" and payload
        // "123". "abc_" yields only one part, because split drops trailing empty strings, so it is
        // rejected as the wrong type.
        str = result.split("_");
        if (str.length < 2) {
            Utils.toast("二维码类型不符合");
        } else {
            mainstring = str[1];
            codetype = str[0].trim();
            Log.e("000000", "str[0]:" + str[0] + "---str[1]:" + str[1]);
            // Three types open a notice page whose path prefix (duty/, staff/, device/) is
            // followed by the URL-encoded payload. For example, payload "a b" becomes "duty/a+b".
            // SBTZ passes the raw payload to the device ledger screen.
            if ("JZLZ".equals(codetype)) {
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch does not
                    // run in practice.
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(mainActivity, "duty/" + mainstring);
            } else if ("SGRY".equals(codetype)) {
                try {
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(mainActivity, "staff/" + mainstring);
            } else if ("TZSB".equals(codetype)) {
                try {
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(getActivity(), "device/" + mainstring);
            } else if ("SBTZ".equals(codetype)) {
                DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(mainActivity, mainstring);
            } else {
                // Any other type is treated as a grave number, and the sign-in chain starts from
                // it.
                this.getDataFromService();
            }
        }
    }

    /**
     * Builds a fresh RequestParams instead of getParams_2 and sends the user id, org number and
     * the scanned type as graveno.
     */
    private void getDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("graveno", codetype);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("abc", responseInfo.result);
                        try {
                            // Parsing into a JSONObject first makes invalid JSON throw, which
                            // shows the request_failed toast. setData also runs inside this try,
                            // so its failures end up here too.
                            JSONObject object = new JSONObject(responseInfo.result);
                            infoBean = JSON.parseObject(object.toString(),
                                    GraveEventDetailBean.class);
                            setData(infoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.toast(R.string.request_failed);
                    }
                });

    }

    /**
     * Sign-in starts only after the detail reply has set leaders, so the leader check that follows
     * sees this scan's value.
     */
    private void setData(GraveEventDetailBean resp) {
        leaders = resp.getLeaders();
        signinMeeting();
    }


    private void signinMeeting() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // Sends the scanned type as graveno, the payload as qrcode, and the current time formatted
        // by getNowTime4MinuteString.
        params.addBodyParameter("graveno", codetype);
        params.addBodyParameter("qrcode", mainstring);
        params.addBodyParameter("signtime", DateFormatTools.getNowTime4MinuteString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("signGrave"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String ret = object.optString("result");
                    object.optString("signtime", "");
                    if ("success".equals(ret)) {
                        Utils.toast("签到成功");
                        // The login user name must be a whole entry of the leaders string. Only a
                        // match opens the instruction dialog.
                        if (GraveEventDetailActivity.containsWhole(leaders, loginusername)) {
                            admet_dialog();
                        }
                    } else {
                        Utils.toast("签到失败,请确认扫描的二维码是否匹配!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("请求服务器失败");
            }
        });

    }

    /**
     * The text typed into the dialog is passed on to admetGrave.
     */
    private void admet_dialog() {
        ReportDialog.report(mainActivity, "请输入会议交代事项",
                new ReportDialog.ReportRequest() {
                    @Override
                    public void request(String replyreason) {
                        admetGrave(replyreason);
                    }
                });
    }


    /**
     * Posts the typed instructions together with the current codetype as graveno; the reply only
     * selects which toast is shown.
     */
    private void admetGrave(String admet) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("graveno", codetype);
        params.addBodyParameter("admet", admet);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("admetGrave"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String ret = object.optString("result");
                    if ("success".equals(ret)) {
                        Utils.toast("交代成功");
                    } else {
                        Utils.toast("交代失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("请求网络失败");
            }
        });
    }

}
