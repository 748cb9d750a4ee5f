/*
 * Downloads a file from url to FILE_PATH with xUtils HttpUtils, showing progress in an ongoing
 * notification with id 0, then offers the file through a share chooser. The three download methods
 * run the same flow and differ only in the MIME type put on the share intent: Word, Excel, or any
 * type. Each one deletes any existing file at FILE_PATH before requesting, and cancels the
 * notification on success or failure. On failure, a non-cancelable dialog offers a retry that
 * rebuilds the notification and calls the same method again. The manager and builder fields are
 * shared by all callbacks, so initNotify must run before any download, which the constructor
 * ensures.
 */
package net.telvonix.qxzs.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.qxzs.R;

public class BreakFileDownLoad {
    /**
     * Every notify and cancel call in this class uses id 0, so the downloads share one
     * notification slot.
     */
    private  NotificationManager manager;
    NotificationCompat.Builder mBuilder;
    private  Context context;
    private  String url;
    private  String FILE_PATH ;
    private String title;
    public BreakFileDownLoad(Context context, String title, String url, String FILE_PATH){
        this.context = context;
        this.url = url;
        this.FILE_PATH = FILE_PATH;
        this.title = title;
        initNotify();
    }

    /**
     * The builder is recreated on each call, which resets the timestamp; the title and progress
     * are filled in only once onLoading runs.
     */
    private void initNotify(){
        manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Ongoing keeps the notification from being swiped away while the download runs; it is
        // removed by the cancel calls in onSuccess and onFailure.
        mBuilder.setOngoing(true).setSmallIcon(R.drawable.icon);
        mBuilder.setTicker("安全e行下载开始...");

    }

    public void downloadword(){
        final File file = new File(FILE_PATH);
        // Removing the old file means a repeated or retried download always writes a fresh copy.
        if (file.exists()){
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        // Target path, true and false are passed to xUtils' download, followed by the callback
        // that drives the notification and the share step.
        httpUtils.download(url, FILE_PATH, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //通知将被取消
                manager.cancel(0);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // If FILE_PATH is empty the intent is plain text with no attachment. If the path
                // is set but no regular file exists there, the intent carries neither a type nor a
                // stream.
                if ( FILE_PATH != null && !FILE_PATH.equals("") ) {
                    File f = new File(FILE_PATH);
                    if ( f != null && f.exists() && f.isFile() ) {
                        intent.setType("application/msword");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                } else {
                    intent.setType("text/plain");
                }
                // NEW_TASK lets the chooser start even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity( Intent.createChooser(intent, "分享到"));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //通知下载失败时,取消通知
                manager.cancel(0);
                // The dialog cannot be dismissed by back or outside taps, so the user must choose;
                // the negative button only closes it.
                new AlertDialog.Builder(context)
                        .setTitle("安全e行")
                        .setMessage("下载失败，是否重试？")
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // initNotify is called again before retrying so the progress
                                // notification starts over with a fresh builder.
                                initNotify();
                                downloadword();
                            }
                        }).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Example: total 2,000,000 and current 500,000 give 500,000*100/2,000,000 = 25.
                // The product is computed in long, and an unknown or zero total shows 0.
                int progress = total > 0 ? (int) (current*100/total) : 0;
                mBuilder.setContentTitle(title);
                mBuilder.setContentText("已下载"+progress+"%");
                mBuilder.setProgress(100, progress, false);
                // Reusing id 0 replaces the existing notification instead of stacking new ones.
                manager.notify(0,mBuilder.build());
            }
        });

    }

    /**
     * Same flow as downloadword; only the shared MIME type differs, application/x-xls.
     */
    public void downloadexcel(){
        final File file = new File(FILE_PATH);
        if (file.exists()){
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, FILE_PATH,  true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //通知将被取消
                manager.cancel(0);
                Intent intent=new Intent(Intent.ACTION_SEND);
                if ( FILE_PATH != null && !FILE_PATH.equals("") ) {
                    File f = new File(FILE_PATH);
                    if ( f != null && f.exists() && f.isFile() ) {
                        // Only set when the downloaded file exists as a regular file, as in
                        // downloadword.
                        intent.setType("application/x-xls");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                } else {
                    intent.setType("text/plain");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent,"分享到"));
            }
            @Override
            public void onFailure(HttpException e, String s) {
                //通知下载失败时,取消通知
                manager.cancel(0);
                new AlertDialog.Builder(context)
                        .setTitle("安全e行")
                        .setMessage("下载失败，是否重试？")
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initNotify();
                                // Retry re-enters this same method, so the Excel MIME type is
                                // kept.
                                downloadexcel();
                            }
                        }).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                int progress = total > 0 ? (int) (current*100/total) : 0;
                mBuilder.setContentTitle(title);
                mBuilder.setContentText("已下载"+progress+"%");
                mBuilder.setProgress(100, progress, false);
                manager.notify(0,mBuilder.build());
            }
        });
    }

    public void downloadFileWithSuffix(){
        final File file = new File(FILE_PATH);
        if (file.exists()){
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, FILE_PATH, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //通知将被取消
                manager.cancel(0);

                Intent intent = new Intent(Intent.ACTION_SEND);
                if ( FILE_PATH != null && !FILE_PATH.equals("") ) {
                    File f = new File(FILE_PATH);
                    if ( f != null && f.exists() && f.isFile() ) {
                        intent.setType("*/*");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                } else {
                    intent.setType("text/plain");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity( Intent.createChooser(intent, "分享到"));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //通知下载失败时,取消通知
                manager.cancel(0);
                new AlertDialog.Builder(context)
                        .setTitle("安全e行")
                        .setMessage("下载失败，是否重试？")
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initNotify();
                                downloadFileWithSuffix();
                            }
                        }).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                int progress = total > 0 ? (int) (current*100/total) : 0;
                mBuilder.setContentTitle(title);
                mBuilder.setContentText("已下载"+progress+"%");
                mBuilder.setProgress(100, progress, false);
                manager.notify(0,mBuilder.build());
            }
        });

    }



}
