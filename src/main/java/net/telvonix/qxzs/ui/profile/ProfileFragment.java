/*
 * Shows the signed-in user's profile page: avatar, name, department and position, app version, and
 * a record count fetched from the server. It also routes its rows to settings, credit, help,
 * version history, log-sharing and password screens. onCreateView inflates the layout and binds
 * views, and onActivityCreated caches the activity and login user and applies config-driven
 * visibility. onResume calls refresh, which reloads the avatar, texts and count on every resume.
 * Changing the avatar goes through a camera/album popup, onActivityResult, a square crop, rounding
 * and an upload, and then another refresh. Scan results come in through onActivityResultScan and
 * are split on underscores into a type and a payload that choose where to go.
 */
package net.telvonix.qxzs.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.leancloud.chatkit.kit.KitUtil;

import com.alibaba.fastjson.JSON;
import com.elvishew.xlog.XLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.appupdate.AppUpdate;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.service.LongRunningService;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.credit.CreditStatisticsActivity;
import net.telvonix.qxzs.ui.credit.MyCreditActivity;
import net.telvonix.qxzs.ui.credit.MyCreditListBean;
import net.telvonix.qxzs.ui.device.DeviceLedgerDetailActivity;
import net.telvonix.qxzs.ui.log.LogshowActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.util.DateFormatUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.PathUtils;
import net.telvonix.qxzs.util.PhotoUtils;
import net.telvonix.qxzs.util.QRCodeUtil;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.json.JSONObject;

/**
 * headerLayout and ctx are not declared here; they are inherited from NewBaseFragment and must be
 * ready by onActivityCreated.
 */
public class ProfileFragment extends NewBaseFragment {

    /**
     * Request code given to the scanner started from the header button; onActivityResultScan acts
     * only on results carrying it.
     */
    public static final int REQUEST_SCAN = 570;
    @InjectView(R.id.profile_avatar_view)
    ImageView avatarView;
    @InjectView(R.id.profile_username_view)
    TextView userNameView;
    @InjectView(R.id.profile_position_view)
    TextView userPosition;
    @InjectView(R.id.msg_tongzhi)
    RelativeLayout msg;
    @InjectView(R.id.version_history)
    RelativeLayout version_history;
    @InjectView(R.id.app_update)
    RelativeLayout appUpdate;
    @InjectView(R.id.app_help)
    RelativeLayout app_help;
    @InjectView(R.id.tv_version)
    TextView tvVersion;
    @InjectView(R.id.about_telvonix)
    RelativeLayout telvonix;
    @InjectView(R.id.chageHeadPic)
    View chageHeadPic;
    @InjectView(R.id.fragment_profile_changePwdLyt)
    LinearLayout fragment_profile_changePwdLyt;
    @InjectView(R.id.log_share_layout)
    RelativeLayout logShareLayout;
    @InjectView(R.id.fragment_profile_scanDownloadLyt)
    RelativeLayout fragmentProfileScanDownloadLyt;
    @InjectView(R.id.tv_profile_credit_num)
    TextView tv_profile_credit_num;
    private KitUtil kitUtil = KitUtil.getInstance();
    private View view;
    /**
     * Replaced wholesale by the split in initData, so the initial 100 slots never matter for the
     * length check there.
     */
    String[] parts = new String[100];
    /**
     * codetype and mainstring hold the type and payload of the most recent scan.
     */
    private String codetype = "";
    private String mainstring = "";

    //popuWindow
    private PopupWindow popupWindow;

    /**
     * Request codes that onActivityResult dispatches on; they differ from REQUEST_SCAN (570) so
     * the flows can't be confused.
     */
    private final static int IMAGE_PICK_REQUEST = 1;
    private final static int CROP_REQUEST = 2;
    private final static int IMAGE_CAMERA = 3;

    /**
     * Set just before the camera starts and read back on the IMAGE_CAMERA result, because the
     * camera writes the photo to this file instead of returning it in the result intent.
     */
    private String cameraPath;
    /**
     * Captured once in onActivityCreated and read by every refresh, so a later change to App's
     * login user is not seen by this instance.
     */
    private LoginUser loginUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because config looks up the notification row in it and showPopupWindow
        // anchors the popup to it.
        view = inflater.inflate(R.layout.profile_fragment, container, false);
            // Binding must happen here, before onActivityCreated and onResume touch the bound
            // fields.
            ButterKnife.inject(this, view);
        XLog.d("set");
        return view;
    }


    private Activity mActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for getVersion, the popups, AppUpdate and the crop and camera steps.
        mActivity = this.getActivity();
        loginUser=App.ctx.getLoginUser();
        headerLayout.showTitle(getString(R.string.profile));
        // The scan icon in the header opens the QR scanner with REQUEST_SCAN.
        headerLayout.showRightImageButton(R.drawable.scan_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZXingScanActivity.goMyActivity(getActivity(), REQUEST_SCAN);
            }
        });
        // tvVersion shows versionName, or an empty string if the package lookup failed.
        tvVersion.setText(getVersion());

        // Runs last, after binding and after mActivity is set, because it checks the activity type
        // and hides bound views.
        config();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the profile pick up an avatar or credit change made on
        // another screen.
        refresh();
    }

    private void refresh() {

        // The avatar is looked up by the user id from App.
        NetFileUtil.loadAvatar(getActivity(), avatarView, App.ctx.getUserId_2());

        String name = loginUser.getUserName();
        // An empty or null name shows the not-logged-in placeholder.
        if (TextUtils.isEmpty(name))
            name = "未登录";
        userNameView.setText(name);

        // For example, dept Ops and position Lead give "Ops-Lead"; string concatenation turns a
        // null part into the text null.
        String positionstr = loginUser.getDeptName() + "-" + loginUser.getPosition();
        userPosition.setText(positionstr);

        getMyRecordList();

    }

    @OnClick(R.id.app_credit)
    public void onCreditClick() {
        startActivity(new Intent(getActivity(),MyCreditActivity.class));
    }

    @OnLongClick(R.id.app_credit)
    public boolean onCreditLongClick() {
        startActivity(new Intent(getActivity(), CreditStatisticsActivity.class));
        return true;
    }

    @OnClick(R.id.app_update)
    public void onCheckUpdateClick() {
        // A fresh AppUpdate is built on each tap, and update() starts the check.
        AppUpdate appUpdate=new AppUpdate(mActivity,false);
        appUpdate.update();

    }

    @OnClick(R.id.app_help)
    public void onHelpClick() {
        Intent intent = new Intent(ctx, GestureSettingActivity.class);
        ctx.startActivity(intent);
    }

    @OnClick(R.id.msg_tongzhi)
    public void onNotifySettingClick() {
        Intent intent = new Intent(ctx, ProfileNotifySettingActivity.class);
        ctx.startActivity(intent);
    }

    @OnClick(R.id.version_history)
    public void onVersionHistoryClick() {
        Intent intent = new Intent(ctx, VersionHistoryActivity.class);
        ctx.startActivity(intent);
    }


    @OnClick(R.id.about_telvonix)
    public void aboutLu() {
        Intent intent = new Intent(mActivity, TelvonixActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.login_out)
    public void onLogoutClick() {
        // Marks the next login as a first login, then signs out of the chat kit only if it holds a
        // current id. It posts LoginOutEvent for subscribers to act on, and stops the statistics
        // service when online statistics are enabled.
        App.firstLogin = true;
        if(kitUtil.getCurrentId()!=null){
            kitUtil.loginOut(getActivity(),null);
        }
        EventBus.getDefault().post(new LoginOutEvent());
        if(AppConfig.onlineStatistics){
            Intent i = new Intent(getActivity(),LongRunningService.class);
            getActivity().stopService(i);
        }
    }

    @OnClick(R.id.profile_avatar_layout)
    public void onAvatarClick() {
        showPopupWindow();
    }

    /**
     * Posts the user id, org number, today's date, page 1 and limit 20, then shows the response's
     * totalrecord as the credit count.
     */
    private void getMyRecordList() {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid",Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("date", DateFormatUtil.getYMD(new Date())); //当前日期
        params.addBodyParameter("page","1");
        params.addBodyParameter("limit","20");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getMyRecordList",false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null field means reset ran because the view was destroyed before the response
                // arrived, so nothing is written.
                if (tv_profile_credit_num == null) {
                    return;
                }
                MyCreditListBean bean = null;
                try {
                    // A parse failure leaves bean null, which falls into the else branch and
                    // blanks the count.
                    bean = JSON.parseObject(responseInfo.result,MyCreditListBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                }
                // Any result other than "success" also blanks the count rather than leaving the
                // old value.
                if(bean != null && bean.result.equals("success")){
                    tv_profile_credit_num.setText(bean.totalrecord);
                }else {
                    tv_profile_credit_num.setText("");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (tv_profile_credit_num != null) {
                    tv_profile_credit_num.setText("");
                }
            }
        });
    }

    //获取databases文件夹下所有数据库名称，并导入到SD卡中
    private void cacheDatabases() {
        String path = mActivity.getFilesDir().getParent() + "/databases";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash/";
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                copyFile(files[i].getAbsolutePath(), filePath + files[i].getName());
            }
        }
    }

    /**
     * Copies one byte at a time, creating the target file if absent and overwriting it otherwise.
     * IO errors are printed and swallowed, and the two streams are closed in separate try blocks
     * so a failure closing one doesn't skip the other.
     */
    public static void copyFile(String from, String to) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            int r;
            fis = new FileInputStream(from);
            File f = new File(to);
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            r = fis.read();
            while (r != -1) {
                fos.write(r);
                r = fis.read();
            }
        } catch (IOException e) {
            System.out.println(e);
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                System.out.println(e);
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选图或拍照后进入裁剪，裁剪完成后上传头像
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_PICK_REQUEST) {
                Uri uri = data.getData();
                // Both sources are cropped to a 200 by 200 square before upload.
                startImageCrop(uri, 200, 200, CROP_REQUEST);
            } else if (requestCode == IMAGE_CAMERA) {
                // The camera result carries no data, so the photo's location comes from
                // cameraPath.
                Uri uri = Uri.fromFile(new File(cameraPath));
                startImageCrop(uri, 200, 200, CROP_REQUEST);
            } else if (requestCode == CROP_REQUEST) {
                // saveCropAvatar returns null when the cropped file could not be decoded, which
                // ends the flow without uploading.
                String path = saveCropAvatar(data);
                if (path == null) {
                    return;
                }
                NetFileUtil.uploadAvatar(new File(path), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The fragment's view is gone, so no toast or refresh is attempted.
                        if (avatarView == null) return;
                        Log.d("abc","uploadAvatar=="+responseInfo.result);
                        try {
                            if(new JSONObject(responseInfo.result).optString("result").equals("success")) {
                                Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                                // The stored head icon for this user is cleared, and refresh then
                                // reloads the avatar and profile texts.
                                NetFileUtil.clearHeadIcon(App.ctx.getUserId_2());
                                refresh();
                            } else{
                                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Without an attached activity there is no context for the toast.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Set by startImageCrop when the crop is requested and read by saveCropAvatar when the result
     * returns; it is the only link between the two.
     */
    private String outputPath = null;

    /**
     * 截取图片
     */
    public Uri startImageCrop(Uri uri, int outputX, int outputY,
                              int requestCode) {
        // Asks a system cropper for a 1:1 crop scaled to outputX by outputY and written as JPEG to
        // a temp file. The returned Uri is ignored by the callers here, which read outputPath
        // instead.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 使图片处于可裁剪状态
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // 裁剪后图片的大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // 让裁剪框支持缩放
        intent.putExtra("scale", true);
        outputPath = PathUtils.getAvatarTmpPath();
        Uri outputUri = Uri.fromFile(new File(outputPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);// 裁剪结果保存到文件，不直接返回Bitmap
        intent.putExtra("return-data", false);
        // 图片格式
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, requestCode);
        return outputUri;
    }

    private String saveCropAvatar(Intent data) {
        String path = null;
        if (outputPath != null) {
            // decodeFile returns null for a missing or unreadable file, so path stays null and the
            // upload is skipped.
            Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
            if (bitmap != null) {
                // 圆角处理
                bitmap = PhotoUtils.toRoundCorner(bitmap, 10);
                path = PathUtils.getAvatarCropPath();
                PhotoUtils.saveBitmap(path, bitmap);
                // Recycled after saving to release the pixel memory at once; the saved file is
                // what gets uploaded.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        return path;
    }

    /***
     * 弹出拍照或者相册选择对话框
     */
    private void showPopupWindow() {


        // A new content view is inflated on every call, while the PopupWindow itself is created
        // once and reused. setContentView and the listeners below are therefore reapplied each
        // time.
        View pView = View.inflate(mActivity, R.layout.popup_camera, null);
        RelativeLayout paizhao = (RelativeLayout) pView.findViewById(R.id.paizhao);
        RelativeLayout album = (RelativeLayout) pView.findViewById(R.id.xiangce);
        Button btnCancle = (Button) pView.findViewById(R.id.bt_cancle);
        pView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) pView
                .findViewById(R.id.parent_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_in));
        if (popupWindow == null) {
            popupWindow = new PopupWindow(pView);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);


        }
        popupWindow.setContentView(pView);
        // Shown at the bottom of the fragment's root view, with the content sliding up through the
        // push_bottom_in animation.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the camera or album is started, so it is not left
                // open on return.
                popupWindow.dismiss();
                getImageFromCamera();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                getImageFromAlbum();
            }
        });
    }

    /**
     * Opens a screen-sized popup showing a QR code for the app download page. A tap on the image
     * or its layout dismisses it.
     */
    public void showScanPopupWindow(final Activity context, View parentView) {
        View view = context.getLayoutInflater().inflate(R.layout.shareunifypopwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        //获取屏幕尺寸
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //使用是设置popwindow的宽高
        pop.setWidth(dm.widthPixels);
        pop.setHeight(dm.heightPixels);

        // 显示可视化的PopuWindow布局
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        final ImageView sharepop_img = (ImageView)view.findViewById(R.id.sharepop_img);
        sharepop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        RelativeLayout sharepop_layout = (RelativeLayout)view.findViewById(R.id.sharepop_layout);
        sharepop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        final String filePath = PathUtils.getAvailableCacheDir() + File.separator + "qxzss.jpg";
        // Encoding an 800 by 800 QR image with the logo and writing it to the cache file runs off
        // the main thread. The finished file is then decoded and shown through runOnUiThread,
        // since views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = QRCodeUtil.createQRImage("https://www.pgyer.com/qxzss", 800, 800,
                        BitmapFactory.decodeResource(getResources(), R.drawable.jyqx_logo),filePath);
                // If generation fails, the image view keeps its layout default.
                if(success){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sharepop_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    private String getVersion() {
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 从相册选取图片
    private void getImageFromAlbum() {
        // Picks from external images; the chosen content Uri comes back under IMAGE_PICK_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, IMAGE_PICK_REQUEST);
    }

    private void getImageFromCamera() {
        // The photo file lives on external storage, so without mounted storage only a toast is
        // shown and no camera is started.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String temppath = Environment.getExternalStorageDirectory()
                    + "/fhdl/photo/";
            File file = new File(temppath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A millisecond timestamp gives each capture its own file name.
            cameraPath = temppath + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(cameraPath)));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, IMAGE_CAMERA);
        }
        else {
            Toast.makeText(mActivity, "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void config() {
        // The back button appears only when this fragment is hosted by ProfileActivity.
        if (mActivity instanceof ProfileActivity) {
            headerLayout.showLeftBackButton();
        }

        //是否显示leancloud
        if (!AppConfig.leancloud) {
            chageHeadPic.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tongzhi).setVisibility(View.GONE);
        }

        //是否显示日志分享入口
        logShareLayout.setVisibility(AppConfig.uploadLog ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which the network callbacks test to know the view is gone.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.log_share_layout, R.id.fragment_profile_scanDownloadLyt, R.id.fragment_profile_changePwdLyt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_share_layout:
                startActivity(new Intent(getActivity(), LogshowActivity.class));
                break;
            case R.id.fragment_profile_scanDownloadLyt:
                // The download QR popup is anchored to the scan-download row.
                showScanPopupWindow(getActivity(),fragmentProfileScanDownloadLyt);
                break;
            case R.id.fragment_profile_changePwdLyt:
                startActivity(new Intent(mActivity, ChangePwdActivity.class));
                break;
        }
    }

    /**
     * Public so the host can forward scan results here; the result must carry REQUEST_SCAN and
     * RESULT_OK, with the text in the return_result extra.
     */
    public void onActivityResultScan(int requestCode, int resultCode, Intent data) {
        Log.e("000001", "str[0]:" + requestCode + "---str[1]:" + resultCode);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            String qrcode = data.getExtras().getString("return_result");
            Log.e("000002", "str[0]:" + qrcode);
            if (TextUtils.isEmpty(qrcode)) {
                Utils.toast("二维码内容为空！");
                return;
            }
            initData(qrcode);
        }
    }

    private void initData(String result) {
        // For example "SGRY_123" splits into ["SGRY", "123"] and opens "staff/123". In "A_B_C"
        // only "B" is used as the payload, and input without an underscore is rejected.
        parts = result.split("_");
        if (parts.length < 2) {
            Utils.toast("二维码类型不符合");
            return;
        }
        mainstring = parts[1];
        codetype = parts[0].trim();
        Log.e("000000", "str[0]:" + parts[0] + "---str[1]:" + parts[1]);
        // JZLZ, SGRY and TZSB each URL-encode the payload and open NoticeActivity under their own
        // path prefix. SBTZ passes the raw payload to the device ledger, and any other type goes
        // to Utils.getDataFromService.
        if ("JZLZ".equals(codetype)) {


            try {
                // Encoding keeps payload characters from breaking the path; for example "a b/c"
                // becomes "a+b%2Fc".
                mainstring = URLEncoder.encode(mainstring, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            NoticeActivity.jumpNoticeActivity(getActivity(), "duty/" + mainstring);
        } else if ("SGRY".equals(codetype)) {
            try {
                mainstring = URLEncoder.encode(mainstring, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            NoticeActivity.jumpNoticeActivity(getActivity(), "staff/" + mainstring);
        } else if ("TZSB".equals(codetype)) {
            try {
                mainstring = URLEncoder.encode(mainstring, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            NoticeActivity.jumpNoticeActivity(getActivity(), "device/" + mainstring);
        } else if ("SBTZ".equals(codetype)) {
            DeviceLedgerDetailActivity.jumpDeviceLedgerDetailActivity(getActivity(), mainstring);
        } else {

            // Unknown types are handed on with both the trimmed type and the unencoded payload.
            Utils.getDataFromService(codetype, mainstring);
        }

    }
}
