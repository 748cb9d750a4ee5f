/*
 * Lists the app's release history, fetched from a remote distribution API in two chained POSTs.
 * getVersionHistory exchanges a shortcut for an app key, getVersionHistoryByApiKey fetches the app
 * details with it, and parseResponse turns them into VersionInfoBean rows. The rows list is shared
 * with VersionHistoryListAdapter and refilled in place on each load. onResume starts the chain,
 * one progress dialog spans both requests, and myToast keeps the last error toast so it can be
 * cancelled. The header's right text opens the local APK manager.
 */
package net.telvonix.qxzs.ui.profile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.VersionInfoBean;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionHistoryActivity extends BaseActivity {

    private static final String TAG = "DynamicHomeActivity";

    private ListView listview;
    /**
     * The same list object is handed to the adapter in initListView; parseResponse clears and
     * refills it before calling setListData.
     */
    private List<VersionInfoBean> rows = new ArrayList<>();
    private VersionHistoryListAdapter mAdapter;
    private HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_history_layout);

        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fallback that stays in place when the package lookup throws, so the fetch below still
        // runs.
        String localVersion = "0.0.0";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("VersionHistoryActivity", "获取到的当前版本：" + localVersion);
        // The history is fetched on every resume, including a return from the APK manager, unless
        // the installed versionName is exactly "5.3.5".
        if (!localVersion.equals("5.3.5")) {
            getVersionHistory();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(getString(R.string.version_history));
        mHeaderLayout.setRightText(getString(R.string.apk_manager));
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VersionHistoryActivity.this, LocalAPKDeleteActivity.class);
                // Passes the qxzs/app/ folder under external storage, trailing slash included, as
                // the localfilepath extra.
                intent.putExtra("localfilepath", Environment.getExternalStorageDirectory() + "/qxzs/app/");
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        listview = (ListView) findViewById(R.id.versionhistory_list);
        mAdapter = new VersionHistoryListAdapter(this, rows);
        listview.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending error toast so it does not keep showing after this screen is left.
        if (myToast != null) {
            myToast.cancel();
        }

    }

    public void getVersionHistory() {
        if (myToast != null) {
            myToast.cancel();
        }
        // Created once and reused across resumes; it stays showing until the second request
        // finishes or any step fails.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        String url = "https://www.pgyer.com/apiv1/app/getAppKeyByShortcut";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shortcut", "YOUR_APP_SHORTCUT");
        params.addBodyParameter("_api_key", "YOUR_API_KEY");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("VersionHistoryActivity", "getVersionHistory result:" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing data object makes optJSONObject return null and the
                            // chained call throw, which the catch below reports as a version-info
                            // failure; otherwise the key starts the second request with the dialog
                            // still showing.
                            String appKey = jsonObject.optJSONObject("data").optString("appKey");
                            getVersionHistoryByApiKey(appKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            myToast = Toast.makeText(VersionHistoryActivity.this,
                                    R.string.get_version_info_fail, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(VersionHistoryActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Second request of the chain; it does not show the dialog itself but relies on the one
     * getVersionHistory opened, which both of its callbacks dismiss.
     */
    public void getVersionHistoryByApiKey(String appKey) {
        if (myToast != null) {
            myToast.cancel();
        }
        String url = "https://www.pgyer.com/apiv1/app/view";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("aKey", appKey);
        params.addBodyParameter("uKey", "YOUR_USER_KEY");
        params.addBodyParameter("_api_key", "YOUR_API_KEY");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("VersionHistoryActivity", "getVersionHistoryByApiKey result:" + responseInfo.result);
                        parseResponse(responseInfo.result);
                        // Dismissed after parsing, so the dialog also covers building the list; on
                        // a parse error parseResponse has already dismissed it.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(VersionHistoryActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 处理返回数据
     */
    private void parseResponse(String result) {
        // An empty or null body leaves the current rows and the list untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Cleared before parsing, so a failure partway leaves only the entries read so
                // far, and setListData below still publishes that partial list.
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                Log.i("VersionHistoryActivity", "updateWithDiscription:" + jsonObject.toString());
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                // Example: data with an appVersion and an otherapps array of three entries yields
                // four rows, the current build first and the others in array order.
                VersionInfoBean versionInfoBean = new VersionInfoBean();
                versionInfoBean.versioncode = jsonObjectData.optString("appVersion");
                versionInfoBean.time = jsonObjectData.optString("appCreated");
                versionInfoBean.description = jsonObjectData.optString("appUpdateDescription");
                rows.add(versionInfoBean);
                JSONArray jsonArray = jsonObjectData.optJSONArray("otherapps");
                // A missing otherapps array makes optJSONArray return null and length() throw; the
                // catch shows the failure toast and the rows keep just the first entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    VersionInfoBean itemVersionInfoBean = new VersionInfoBean();
                    itemVersionInfoBean.versioncode = itemObject.optString("appVersion");
                    itemVersionInfoBean.time = itemObject.optString("appCreated");
                    itemVersionInfoBean.description = itemObject.optString("appUpdateDescription");
                    rows.add(itemVersionInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                myToast = Toast.makeText(VersionHistoryActivity.this,
                        R.string.get_version_info_fail, Toast.LENGTH_SHORT);
                myToast.show();

            }
            mAdapter.setListData(rows);
        }
    }
}
