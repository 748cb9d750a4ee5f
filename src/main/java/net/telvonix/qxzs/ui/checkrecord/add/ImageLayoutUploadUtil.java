/*
 * Uploads photos for a list of UploadParam entries one at a time through the same ImageLayout,
 * then calls the listener with null once the end of the list is reached. A progress dialog covers
 * the run. Each entry that succeeds is marked and skipped on later passes, so a retry after a
 * failure sends only the entries that have not yet gone through. On a failure the user chooses
 * between retrying from the start of the list and going on to the listener anyway.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.ImageLayout;

public class ImageLayoutUploadUtil {
    private Context context;
    private List<UploadParam> params;
    private ImageLayout imageLayout;
    private View.OnClickListener listener;
    private CustomProgressDialog progressDialog;

    public ImageLayoutUploadUtil(Context context, List<UploadParam> params, ImageLayout imageLayout, View.OnClickListener listener) {
        this.context = context;
        this.params = params;
        this.imageLayout = imageLayout;
        this.listener = listener;
        progressDialog = new CustomProgressDialog(context);
    }

    public void upload() {
        upload(0);
    }

    /**
     * Each success calls this method again with the next index, so entries are sent strictly in
     * order and never in parallel.
     */
    private void upload(final int pos) {
        // The dialog is shown only at index 0, which is also where a retry restarts.
        if (pos == 0) {
            progressDialog.show("正在上传图片...");
        }
        if (pos == params.size()) {
            progressDialog.dismiss();
            // An empty params list arrives here straight away, so the listener still fires.
            listener.onClick(null);
        } else {
            final UploadParam param = params.get(pos);
            // Skip entries that are missing, already uploaded or have no images
            if (param == null || param.isUpload || param.paths.size() == 0) {
                upload(pos + 1);
                return;
            }
            imageLayout.upLoadImage(App.ctx.getUserId_2(), param.pkValue, param.tblNam, param.paths, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    // Only a non-null result containing "success" counts as uploaded; anything
                    // else stops the run at this entry.
                    if (result != null && result.contains("success")) {
                        param.isUpload = true;
                        upload(pos + 1);
                    } else {
                        progressDialog.dismiss();
                        ImageUploadDialog();
                    }
                }
            });
        }

    }

    /**
     * Both buttons end the prompt: "否" calls the listener as if the run had finished, and "是"
     * restarts at index 0 with earlier successes skipped.
     */
    private void ImageUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upload();
            }
        });
        builder.create().show();
    }

    public static class UploadParam {
        public String pkValue;
        public String tblNam;
        public List<String> paths;
        /**
         * False from the constructor and set true once this entry's upload reports success.
         */
        public boolean isUpload;

        public UploadParam() {
            isUpload = false;
        }
    }
}
