/*
 * Shows a violation print image and lets the user download the matching document. onCreate reads
 * brno from the intent, sets up the header and posts brno to getPrintPic. A "success" reply parsed
 * into ViolationPrintBean supplies the image path that UploadDownloadUtil loads into print_img.
 * The header's right button posts brno to downloadBreak. It then checks that the returned file
 * name stays inside the download directory, deletes any old copy and starts BreakFileDownLoad.
 */
package net.telvonix.qxzs.ui.violation;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.BreakFileDownLoad;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.UploadDownloadUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * 违章单打印页面
 **/

public class ViolationPrintActivity extends BaseActivity{

    private HeaderLayout mHeaderLayout;
    /**
     * Created lazily on the first getViolationPrint call and reused after that. The download flow
     * uses BaseActivity's showProgressDialog instead.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Replaced in initIntent by the "brno" extra, which is sent as the record key to both server
     * calls.
     */
    private String brno = "";
    private ImageView print_img;
    /**
     * Starts as an empty bean so the field is non-null before the first reply replaces it.
     */
    private ViolationPrintBean violationPrintBean = new ViolationPrintBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_print);
        initIntent();
        initView();
        getViolationPrint();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initIntent() {
        brno = getIntent().getStringExtra("brno");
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
        print_img = (ImageView) findViewById(R.id.print_img);
    }

    private void getViolationPrint() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        // This request builds HttpUtils with the argument 1000 * 120 = 120000, whereas
        // downloadData uses the no-argument constructor.
        HttpUtils httpUtils = new HttpUtils(1000 * 120);
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("brno", brno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPrintPic"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result","result = "+responseInfo.result);
                try {
                    // fastjson maps the whole reply onto ViolationPrintBean. A non-"success"
                    // result and a parse exception both end in the same 数据错误 toast.
                    violationPrintBean = JSON.parseObject(responseInfo.result, ViolationPrintBean.class);
                    if ("success".equals(violationPrintBean.getResult())) {
                        // The image address is getNewUrlPath() followed by the url field from the
                        // reply.
                        UploadDownloadUtil.loadImage(ViolationPrintActivity.this, print_img, App.ctx.getNewUrlPath() + violationPrintBean.getUrl());
                    } else {
                        Toast.makeText(ViolationPrintActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ViolationPrintActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                }
            }

            // Connection failures get their own message, separate from the data-error toast.
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast("无法连接网络");
            }
        });
    }

    private String breakname;
    private String breakurl;
    private String breaksize;

    private String filePath;

    /**
     * Same download flow as in ViolationModuleActivity, keyed by brno. A "success" reply gives
     * breakname and breakurl, the target path is built under external storage, and an error reply
     * shows its errormsg.
     */
    private void downloadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("brno", brno);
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
                        // Canonical check against the download directory. A breakname that
                        // resolves outside it, such as "../x", stops the download with
                        // request_failed.
                        File downloadDir = new File(Environment.getExternalStorageDirectory() + "/qxzs/app/download/");
                        filePath = Environment.getExternalStorageDirectory() + "/qxzs/app/download/" + breakname + ".doc";
                        File file = new File(filePath);
                        if (!isInsideDir(downloadDir, file)) {
                            Utils.toast(R.string.request_failed);
                            return;
                        }
                        // Deletes an earlier file of the same name before the new download starts.
                        if (file.exists()) {
                            file.delete();
                        }
                        BreakFileDownLoad fileDownLoad = new BreakFileDownLoad(ViolationPrintActivity.this,"违章管理", App.ctx.getNewUrlPath()+breakurl, filePath);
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
     * True only when the file's canonical path starts with the directory's canonical path plus a
     * separator. An IOException from resolution is caught by the caller's catch and shown as
     * request_failed.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
