/*
 * Lets the user write a progress report on a task, or the task's closing summary, and posts it to
 * addTaskReport. onCreate reads the task number and mode flags from the intent and fills the form.
 * The header's submit text calls submit, which validates the form, uploads any picked images
 * through ImageLayout and then calls postReport with the comma-joined file numbers. On a success
 * response it sets the static refresh fields of TaskDetailActivity and TaskProgressFragment and
 * closes.
 */
package net.telvonix.qxzs.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务进展汇报（isSummary 时为任务总结，进度 100%），isModify 时修改 reportText 这条汇报。
 * 图片先按任务上传到任务文档（TSTIMTSKLIN），再随汇报提交其文件编号。
 */
public class ProgressReportActivity extends BaseActivity {
    /**
     * Table name under which uploaded images are stored against the task number.
     */
    private static final String DOC_TABLE = "TSTIMTSKLIN";
    private EditText contentEdit, hourEdit, progressEdit;
    private ImageLayout imageLayout;
    private String taskNo;
    private boolean isSummary;
    /**
     * Set only in modify mode; it fills the form and supplies the reportno sent with the post.
     */
    private TaskReportText reportText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);
        Intent intent = getIntent();
        taskNo = intent.getStringExtra("taskNo");
        isSummary = intent.getBooleanExtra("isSummary", false);
        // The report is read only when isModify is true, so a reportText extra is ignored for a
        // new report.
        if (intent.getBooleanExtra("isModify", false)) {
            reportText = (TaskReportText) intent.getSerializableExtra("reportText");
        }
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // Summary mode takes priority over modify mode for the title.
        headerLayout.showTitle(isSummary ? "任务总结" : reportText != null ? "修改进展" : "进展汇报");
        headerLayout.setRightText("提交");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        contentEdit = (EditText) findViewById(R.id.report_content);
        hourEdit = (EditText) findViewById(R.id.report_hour);
        progressEdit = (EditText) findViewById(R.id.report_progress);
        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);
        String percent = intent.getStringExtra("percent");
        // Progress is filled in three steps that overwrite each other: first the caller's percent
        // (for example "60%" becomes "60"), then the edited report's own progress, then "100" in
        // summary mode, where the field is also locked.
        progressEdit.setText(percent == null ? "" : percent.replace("%", ""));
        if (reportText != null) {
            contentEdit.setText(reportText.reportcontent);
            hourEdit.setText(reportText.reporthour);
            progressEdit.setText(reportText.reportprogress.replace("%", ""));
        }
        if (isSummary) {
            progressEdit.setText("100");
            progressEdit.setEnabled(false);
        }
        ArrayList<AttachEntity> attachments = intent.getParcelableArrayListExtra("attachment");
        if (attachments != null) {
            imageLayout.setDocs(attachments);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picks come back here and are passed on so that ImageLayout can add the chosen
        // images.
        imageLayout.onActivityResult(requestCode, resultCode, data);
    }

    private void submit() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            toast("请输入汇报内容");
            return;
        }
        int progress;
        // Blank or non-numeric input becomes -1, so the single range check below rejects it; for
        // example "abc" and "150" fail, while "0" and "100" pass.
        try {
            progress = Integer.parseInt(progressEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            progress = -1;
        }
        if (progress < 0 || progress > 100) {
            toast("进度应为0-100的整数");
            return;
        }
        // With no images, the report is posted at once with an empty file list.
        if (imageLayout.getImagePaths().isEmpty()) {
            postReport(progress, "");
            return;
        }
        // Copied to a final local because the upload callback is an anonymous class.
        final int reportProgress = progress;
        showProgressDialog("正在上传图片...");
        imageLayout.upLoadImage(App.ctx.getUserId_2(), taskNo, DOC_TABLE, new ImageLayout.UploadResultListener() {
            @Override
            public void onResult(String result) {
                closeProgressDialog();
                ArrayList<String> filenos = new ArrayList<>();
                try {
                    // The upload result must be JSON with a files array; for example, two entries
                    // with fileno F1 and F2 are sent as "F1,F2". Any parse error shows a failure
                    // toast and posts nothing.
                    JSONArray files = new JSONObject(result).getJSONArray("files");
                    for (int i = 0; i < files.length(); i++) {
                        filenos.add(files.getJSONObject(i).getString("fileno"));
                    }
                } catch (Exception e) {
                    toast("图片上传失败");
                    return;
                }
                postReport(reportProgress, TextUtils.join(",", filenos));
            }
        });
    }

    private void postReport(int progress, String filenos) {
        showProgressDialog("正在提交...");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("taskno", taskNo);
        // Empty for a new report, and the edited report's number in modify mode.
        params.addBodyParameter("reportno", reportText == null ? "" : reportText.reportno);
        params.addBodyParameter("reportcontent", contentEdit.getText().toString().trim());
        params.addBodyParameter("reporthour", hourEdit.getText().toString().trim());
        params.addBodyParameter("reportprogress", String.valueOf(progress));
        params.addBodyParameter("issummary", isSummary ? "Y" : "N");
        params.addBodyParameter("filenos", filenos);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addTaskReport"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                String message = "";
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only a result of "success" counts; otherwise the server's message is shown,
                    // or a generic failure text when there is no message or the body is not JSON.
                    if ("success".equals(json.optString("result"))) {
                        toast("提交成功");
                        // Marks TaskDetailActivity and TaskProgressFragment stale through their
                        // static fields before this screen closes.
                        TaskDetailActivity.fresh = true;
                        TaskProgressFragment.refresh = true;
                        finish();
                        return;
                    }
                    message = json.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toast(TextUtils.isEmpty(message) ? "提交失败" : message);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }
}
