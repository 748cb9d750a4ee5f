/*
 * Shows one study file's details, lets the user open it, times how long it stayed open and submits
 * a written study note. Intent extras fill the header fields, and activity_type picks week-study
 * or general endpoints and the note rules. Opening the file stamps openFiletime and sets isopen;
 * the next onResume stamps returntime, posts the elapsed seconds through sendReadDuration and then
 * refetches the record through getDataFromService and dataParse. sendComm submits only once
 * opentime is non-empty, which happens when the server returned one or a duration post succeeded.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.kit.KitUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.DateFormatTools;
import net.telvonix.qxzs.util.DateUtil;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.NewFileOpenUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class StudyOnlineInfoActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private ImageView file_image, download_image;
    private TextView file_nameText, file_ownerTxet, modify_timeTxet, file_sizeTxet, ownerText, timeText, contentText;
    private RelativeLayout studynotelayout;
    private LinearLayout contentLyt;
    private ImageView owner_image;
    private TextView study_info_comment, study_info_reply;
    private String opentime = "";  //记录服务器返回的第一次文件打开时间
    private String openFiletime = "";   //记录打开文件时间
    private String returntime = "";     //记录关闭文件时间
    /**
     * True from the moment the file is opened until the next onResume reports the duration; it
     * keeps ordinary resumes, such as the first one, from reporting anything.
     */
    private boolean isopen = false;

    private String studychildno;
    private String fileno;
    private String filename;
    private String owername;
    private String fileext;
    private String modifytime;
    private String filesize;

    /**
     * Replaced from the intent in getIntentData; 1 means week study, and a missing extra gives -1,
     * which uses the general endpoints but skips the 8-character note rule that applies only to 2.
     */
    private int activity_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_online_info);

        // Must run before initView, which reads fileext, filename and activity_type to fill the
        // views and the hint.
        getIntentData();
        initView();
        initHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Coming back from the file viewer: the stop time is taken now, and isopen is cleared
            // so a later resume does not report the same session again.
            if (isopen) {
                returntime = DateFormatTools.getNowTimeString();
                sendReadDuration();
                isopen = false;
            }
            // Refetched on every resume, including the first, so the note views and opentime
            // follow the server after any duration post.
            getDataFromService();
    }

    private void getIntentData() {
        studychildno = getIntent().getStringExtra("studychildno");
        fileno = getIntent().getStringExtra("fileno");
        filename = getIntent().getStringExtra("filename");
        owername = getIntent().getStringExtra("owername");
        fileext = getIntent().getStringExtra("fileext");
        modifytime = getIntent().getStringExtra("modifytime");
        filesize = getIntent().getStringExtra("filesize");

        activity_type = getIntent().getIntExtra("activity_type", -1);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("文件详情");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {
        file_image = (ImageView) findViewById(R.id.study_online_info_file_image);
        file_nameText = (TextView) findViewById(R.id.study_online_info_file_name);
        file_ownerTxet = (TextView) findViewById(R.id.study_online_info_file_owner);
        modify_timeTxet = (TextView) findViewById(R.id.study_online_info_modify_time);
        file_sizeTxet = (TextView) findViewById(R.id.study_online_info_file_size);
        download_image = (ImageView) findViewById(R.id.study_online_info_download);

        owner_image = (ImageView) findViewById(R.id.dynamic_comment_icon);
        ownerText = (TextView) findViewById(R.id.study_online_info_owner);
        timeText = (TextView) findViewById(R.id.study_online_info_time);
        contentText = (TextView) findViewById(R.id.study_online_info_content);

        studynotelayout = (RelativeLayout) findViewById(R.id.study_online_info_studynote_layout);
        contentLyt = (LinearLayout) findViewById(R.id.study_online_info_comment_Lyt);

        studynotelayout.setVisibility(View.GONE);
        contentLyt.setVisibility(View.GONE);

        study_info_comment = (TextView) findViewById(R.id.study_info_comment);
        study_info_comment.setHint(activity_type == 1 ? "请输入学习记录" : "请输入学习记录（不得小于8个字）");
        study_info_reply = (TextView) findViewById(R.id.study_info_reply);

        file_image.setImageDrawable(getResources().getDrawable(FileExtUtil.getExtIcon(fileext)));
        file_nameText.setText(filename);
        file_ownerTxet.setText(owername);
        modify_timeTxet.setText(modifytime);
        file_sizeTxet.setText(filesize);

        download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewFileOpenUtil.openFileDialog(mActivity, toFileEntity(), "approvaldoc", -100);

                // The duration is measured from here to the next onResume, so all time spent away
                // from this screen, in the viewer or elsewhere, counts.
                openFiletime = DateFormatTools.getNowTimeString();
                isopen = true;
            }
        });

        study_info_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComm();
            }
        });
    }

    /**
     * Builds the entity handed to the file opener from the intent extras; check is fixed to "0"
     * and the owner and time extras are not copied.
     */
    public FileEntity toFileEntity() {
        FileEntity fileEntity = new FileEntity();
        fileEntity.fileno = fileno;
        fileEntity.filename = filename;
        fileEntity.fileext = fileext;
        fileEntity.filesize = filesize;
        fileEntity.check = "0";
        return fileEntity;
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromService() {

        showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("studychildno", studychildno);
        // activity_type 1 queries the week-study file info; any other value queries the general
        // file info.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl(activity_type == 1 ? "getWeekStudyFileInfo" : "getFileInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("abc", responseInfo.result);
                        closeProgressDialog();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * Fills the studier, time and note views and stores the server's opentime. JSON errors show
     * a failure toast and the views are left unchanged.
     */
    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString returns "" for missing keys, so absent fields blank the views instead of
            // throwing.
            if ("success".equals(jsonObject.optString("result"))) {
                String studyid = jsonObject.optString("studyerid");
                String studyer = jsonObject.optString("studyer");
                String studytime = jsonObject.optString("studytime");
                String studynote = jsonObject.optString("studynote");
                opentime = jsonObject.optString("opentime");

                KitUtil.getInstance().setAvatar(this, studyid, owner_image);
                ownerText.setText(studyer);
                timeText.setText(studytime);
                contentText.setText(studynote);

                // 有学习记录时显示记录，否则显示输入框
                if (TextUtils.isEmpty(studynote)) {
                    studynotelayout.setVisibility(View.GONE);
                    contentLyt.setVisibility(View.VISIBLE);
                } else {
                    studynotelayout.setVisibility(View.VISIBLE);
                    contentLyt.setVisibility(View.GONE);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("获取数据失败");
        }
    }


    /**
     * 发送学习记录
     */
    private void sendComm() {
        // opentime is non-empty only after the server reported an open or a duration post
        // succeeded, so a note cannot be sent before the file has been opened at least once.
        if (TextUtils.isEmpty(opentime)) {
            Utils.toast("请先打开文件进行学习！");
        } else {
            String content = study_info_comment.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Utils.toast("请输入学习记录！");
            } else if (activity_type == 2 && content.length() < 8) {
                Utils.toast("学习记录不得小于8个字！");
            } else {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", Utils.getUserId());
                params.addBodyParameter("orgno", Utils.getOrgNo());
                params.addBodyParameter("studychildno", studychildno);
                params.addBodyParameter("studynote", content);
                // The note's creation time comes from the device clock at minute precision.
                params.addBodyParameter("creattime", DateFormatTools.getNowTime4MinuteString());
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        Utils.getServiceUrl(activity_type == 1 ? "sendWeekStudyNote" : "sendStudyNote"),
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    if ("success".equals(jsonObject.optString("result"))) {
                                        String studyid = jsonObject.optString("studyerid");
                                        String studyer = jsonObject.optString("studyer");
                                        String studytime = jsonObject.optString("studytime");
                                        String studynote = jsonObject.optString("studynote");

                                        KitUtil.getInstance().setAvatar(StudyOnlineInfoActivity.this, studyid, owner_image);
                                        ownerText.setText(studyer);
                                        timeText.setText(studytime);
                                        contentText.setText(studynote);

                                        // On success the saved note replaces the input box, the
                                        // same state dataParse shows when a note already exists.
                                        studynotelayout.setVisibility(View.VISIBLE);
                                        contentLyt.setVisibility(View.GONE);

                                        Utils.toast("学习成功！");
                                    } else {
                                        Utils.toast("学习失败");

                                        // On a non-success reply the input box stays so the user
                                        // can retry; a JSON error is only logged and the views are
                                        // left as they were.
                                        studynotelayout.setVisibility(View.GONE);
                                        contentLyt.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Utils.toast("无法连接网络");
                            }
                        });
            }
        }
    }

    /**
     * 发送学习时长
     */
    private void sendReadDuration() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("studychildno", studychildno);
        params.addBodyParameter("opentime", openFiletime);
        // Seconds between openFiletime and returntime as computed by getTime, sent as text.
        params.addBodyParameter("duration", getTime(openFiletime, returntime));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl(activity_type == 1 ? "sendWeekStudyReadDuration" : "sendReadDuration"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("success".equals(jsonObject.optString("result"))) {
                                // A successful post adopts the local open time, which lets
                                // sendComm proceed even before the refetch returns.
                                opentime = openFiletime;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.toast("无法连接网络");
                    }
                });
    }

    /**
     * 根据时间转化获得学习时长
     *
     * @param StartTime 开始时间
     * @param EndTime   结束时间
     * @return 学习时长
     */
    private String getTime(String StartTime, String EndTime) {
        String time = "";
        try {
            Date startDate = DateUtil.parseDate(StartTime);
            Date endDate = DateUtil.parseDate(EndTime);
            // Example: dates 150,700 ms apart give 150 after the integer division, so partial
            // seconds are dropped.
            long difference = endDate.getTime() - startDate.getTime(); //这样得到的差值单位为毫秒
            difference = difference / 1000;
            time = Long.toString(difference);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
