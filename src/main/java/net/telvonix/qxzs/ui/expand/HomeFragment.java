/*
 * Home tab fragment. It builds a header with a scan button, an optional message badge and an
 * optional settings button, fetches the unread-notice count on each resume, and routes scanned QR
 * codes. onActivityCreated runs initTitle before config, because config uses the title header. The
 * scan button starts ZXingScanActivity with REQUEST_SCAN. onActivityResult reads "return_result"
 * and passes it to initData, which splits the code on "_" and dispatches on its first part.
 */
package net.telvonix.qxzs.ui.expand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.ui.banner.HomeBannerFragment;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.device.DeviceLedgerDetailActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.profile.ProfileActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpRequestLog;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.json.JSONObject;

public class HomeFragment extends NewBaseFragment {


    /**
     * Log tag used by setUserVisibleHint and onResume.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    App app;
    private TextView message_tip_num;
    private HomeBannerFragment homeBannerFragment;
    private DiscoverFragment homeGridFragment;
    private FrameLayout message_rightcontainer_frm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getNoticeMsg needs app for its request parameters and URL. The fragment lifecycle runs
        // this before onResume, where that request is made.
        app = (App) getActivity().getApplicationContext();
        initTitle();
        initView();
        config();
    }

    private HeaderLayout title;

    private void initTitle() {
        // getView returns the layout inflated in onCreateView, so the header is looked up inside
        // fragment_home.
        title = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        title.showTitle(R.string.work);
        title.showRightImageButton(R.drawable.scan_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code lets onActivityResult recognise the scanner's result.
                ZXingScanActivity.goMyActivity(getActivity(), REQUEST_SCAN);
            }
        });
    }

    private void initView() {
        homeBannerFragment = (HomeBannerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_banner);
        // Both children are declared in the layout and found by id in the child fragment manager,
        // not created here.
        homeGridFragment = (DiscoverFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_grid);
    }

    private void config() {

        // With the message flag on, the badge layout is added to the header's left container. Its
        // count starts INVISIBLE, and the container itself is then set GONE.
        if (AppConfig.message) {
            LinearLayout leftContainer = title.getLeftContainer();
            View leftContainerLayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dynamicmessage_header_rightcontainer_layout, null);
            message_rightcontainer_frm = (FrameLayout) leftContainerLayout.findViewById(R.id.dynamicmessage_rightcontainer_frm);
            message_tip_num = (TextView) leftContainerLayout.findViewById(R.id.dynamicmessage_tip_num);
            message_rightcontainer_frm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            leftContainer.addView(leftContainerLayout);
            // getNoticeMsg later sets this count to VISIBLE or GONE.
            message_tip_num.setVisibility(View.INVISIBLE);

            leftContainer.setVisibility(View.GONE);
        }

        if (AppConfig.myset) {
            //个人设置
            TextView backBtn = (TextView) title.findViewById(R.id.backBtn);
            backBtn.setText("");
            backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting, 0, 0, 0);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }
            });
        }
    }


    /**
     * Asks for the first page, at most two unread notices, but reads only "total" from the
     * response. For example, total "3" shows the badge with "3", and total "0" hides it.
     */
    private void getNoticeMsg() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("noticeFlag", "unread");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(1));
        params.addBodyParameter("limit", Integer.toString(2));
        // Logs the URL and parameters before the request is sent.
        HttpRequestLog.e("0000", app.getUrl("getNoticeMsg"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("00000000000", responseInfo.result);
                try {
                    // If "total" is missing, optString gives "" and parseInt throws. The catch
                    // below then leaves the badge unchanged.
                    int total = Integer.parseInt(new JSONObject(responseInfo.result)
                            .optString("total"));
                    message_tip_num.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                    message_tip_num.setText(total + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the badge keeps its previous state.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint - " + isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // message_tip_num exists only when config built the badge, so the request is made only
        // under the same flag.
        if (AppConfig.message) {
            getNoticeMsg();
        }
    }


    /**
     * Replaced by the array that split returns in initData.
     */
    String[] codeParts = new String[100];
    private String codetype = "";
    private String mainstring = "";
    /**
     * Request code shared between the scan launch and onActivityResult.
     */
    public static final int REQUEST_SCAN = 569;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("000001", "str[0]:" + requestCode + "---str[1]:" + resultCode);
        switch (requestCode) {
            case REQUEST_SCAN:
                // Cancelled scans are ignored. On RESULT_OK the extras are read without a null
                // check.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String qrcode = bundle.getString("return_result");
                    Log.e("000002", "str[0]:" + qrcode);
                    if (TextUtils.isEmpty(qrcode)) {
                        Utils.toast("二维码内容为空！");
                    } else {
                        initData(qrcode);
                    }
                }
                break;
        }
    }


    private void initData(String result) {
        // For example, "TZSB_A1_B" gives ["TZSB", "A1", "B"]: the type is "TZSB", the main value
        // is "A1", and anything after the second underscore is ignored.
        codeParts = result.split("_");
        // "abc" has no underscore and gives one part. "JZLZ_" also gives one part, because split
        // drops trailing empty strings. Both cases show the toast.
        if (codeParts.length < 2) {
            Utils.toast("二维码类型不符合");
        } else {
            mainstring = codeParts[1];
            // Only the type is trimmed; the main value is kept as scanned.
            codetype = codeParts[0].trim();
            Log.e("000000", "str[0]:" + codeParts[0] + "---str[1]:" + codeParts[1]);
            // JZLZ, SGRY and TZSB URL-encode the value and open NoticeActivity under "duty/",
            // "staff/" or "device/". SBTZ passes the raw value to DeviceLedgerDetailActivity. Any
            // other type goes to Utils.getDataFromService with the type and the value.
            if ("JZLZ".equals(codetype)) {
                //电子交接班
                try {
                    // URLEncoder turns a space into "+", so "x y" becomes the path "duty/x+y".
                    // UTF-8 is always supported by Java, so the catch is not reached.
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(getActivity(), "duty/" + mainstring);

            } else if ("SGRY".equals(codetype)) {

                //人员管理--名片资产
                try {
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(getActivity(), "staff/" + mainstring);

            } else if ("TZSB".equals(codetype)) {
                //设备台账
                try {
                    mainstring = URLEncoder.encode(mainstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NoticeActivity.jumpNoticeActivity(getActivity(), "device/" + mainstring);
            } else if ("SBTZ".equals(codetype)) {
                //台账跳转
                DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(getActivity(), mainstring);
            } else {
                //其他类型,直接调后台接口
                Utils.getDataFromService(codetype, mainstring);
            }
        }
    }

}
