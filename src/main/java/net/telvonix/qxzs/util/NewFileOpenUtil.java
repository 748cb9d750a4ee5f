/*
 * Offers a server file in a confirmation dialog and, on "打开", opens it with a viewer app,
 * downloading it first unless a non-empty copy is already at its target path. openFileDialog
 * derives the URL and target file from the file number, downloadAndOpen chooses between opening at
 * once and downloading behind a progress dialog, and open hands the file to the system through a
 * FileProvider content URI. The optional listener hears onSuccess once the file has been passed to
 * a viewer, or onNetworkFail after a failed download. activity_title is shared static state, read
 * each time a dialog is built.
 */
package net.telvonix.qxzs.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Locale;

import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.netfile.NetFilePath;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.util.AttachmentUtil.OnNetAttachSyncListener;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * Offers a server file in a dialog; "打开" downloads it into its folder (once) and opens it with
 * an app for its type.
 */
public class NewFileOpenUtil {

    /** Title of the dialog; a caller may set it before openFileDialog, else "附件". */
    public static String activity_title;

    public static void openFileDialog(Context context, FileEntity file, String moduleid, int position) {
        openFileDialog(context, file, moduleid, position, null);
    }

    public static void openFileDialog(final Context context, final FileEntity file, String moduleid, int position,
                                      final OnNetAttachSyncListener listener) {
        // The title falls back to "附件" when activity_title is null or empty, and "取消" has no
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(activity_title) ? "附件" : activity_title)
                .setMessage(file.filename)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the URL and the folder come from file.fileno, so the same file
                        // always maps to the same path; this is what lets downloadAndOpen reuse an
                        // earlier download.
                        downloadAndOpen(context, NetFileUtil.getUrlForNormalDownload(file.fileno),
                                new File(NetFilePath.getDownloadDir(file.fileno), file.filename), listener);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens target, downloading it from url first when it is not here yet. */
    public static void downloadAndOpen(final Context context, String url, final File target,
                                       final OnNetAttachSyncListener listener) {
        // A zero-length file counts as missing and is downloaded again, while an existing copy
        // opens with no network call, and the listener hears onSuccess at once.
        if (target.exists() && target.length() > 0) {
            open(context, target);
            if (listener != null) listener.onSuccess();
            return;
        }
        final CustomProgressDialog progress = new CustomProgressDialog(context);
        progress.show("正在下载...");
        // The download is asynchronous, so this method returns before the file exists and the
        // callbacks below finish the work.
        new HttpUtils().download(url, target.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progress.dismiss();
                open(context, responseInfo.result);
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progress.dismiss();
                // Deleting the partial file keeps the exists-and-non-empty check above from later
                // treating it as a complete copy.
                target.delete();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                if (listener != null) listener.onNetworkFail();
            }
        });
    }

    /** Asks the system for an app that shows the file's type. */
    public static void open(Context context, File file) {
        // Lower-casing with Locale.ROOT makes "PDF" and "pdf" look up the same MIME type, whatever
        // the device locale.
        String ext = FileUtil.getfileext(file.getName()).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The authority is the package name plus ".fileprovider", so it has to match the provider
        // the app declares, or FileProvider cannot build the URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the viewer open the content URI, and NEW_TASK allows starting from a
        // context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
