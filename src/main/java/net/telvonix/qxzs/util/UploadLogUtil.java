/*
 * Picks a log file to upload and records uploads in a database so the same file is not sent twice.
 * isNeedUpload calls getLatestLogFile, stores the result in mLatestFile and compares its path with
 * the last record from UploadLogDao. addUploadRecord writes a record for that same mLatestFile, so
 * it must follow an isNeedUpload call that returned true. Files in the log directory are sorted
 * newest first by the date in their names, and the second one is taken. If that file lacks a
 * ".txt" suffix, it is renamed to add one.
 */
package net.telvonix.qxzs.util;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.base.Constant;
import net.telvonix.qxzs.dao.UploadLogDao;
import net.telvonix.qxzs.entity.UploadLog;

/**
 * describe:XLog上传工具类
 */
public class UploadLogUtil {

    private static final String TAG = "UploadLogUtil";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UploadLogUtil sInstance;
    /**
     * Set only by isNeedUpload; addUploadRecord reads it.
     */
    private File mLatestFile;

    public static UploadLogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UploadLogUtil();
        }
        return sInstance;
    }

    private UploadLogUtil() {
    }

    public File getLatestFile() {
        return mLatestFile;
    }

    /**
     * 功能：取得最新的xlog文件
     */
    public File getLatestLogFile() {
        File file = null;
        File logDir = new File(Constant.ROOT_DIR + "/log");
        if (logDir != null && logDir.exists()) {
            File[] files = logDir.listFiles();

            // At least two files are needed because the second newest is the one chosen; otherwise
            // null is returned.
            if (files.length < 2) {
                Log.i(TAG, "no file to upload");
            } else {
                // Arrays.asList is a view over the array, so sorting it reorders files as well.
                List<File> fileList = Arrays.asList(files);
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        //时间降序
                        Date o1Date = DateUtil.parseDate(getDateFileName(o1));
                        Date o2Date = DateUtil.parseDate(getDateFileName(o2));
                        // Arguments are reversed to sort in descending order: files named for day
                        // 3 and day 1 put day 3 first.
                        return Long.compare(o2Date.getTime(), o1Date.getTime());
                    }
                });
                // With files dated 1, 2 and 3, this picks the one dated 2.
                File originFile = fileList.get(1);//取第二新的文件
                // 为xlog文件添加上后缀名
                file = xlogFileAddSuffix(originFile);
            }
        } else {
            Log.i(TAG, "fileDir is no exist");
        }
        return file;
    }

    /**
     * 功能：是否需要上传
     */
    public boolean isNeedUpload() {
        boolean needUpload = false;
        mLatestFile = getLatestLogFile();

        if (mLatestFile != null) {
            UploadLog uploadLog = UploadLogDao.getInstance().getLatestUploadLog();

            if (uploadLog == null) {
                Log.i(TAG, "uploadLog is null");
                needUpload = true;
            } else {
                // Recorded paths include the ".txt" suffix. On the next call the renamed file
                // keeps that path, so the same file is not reported again.
                if (uploadLog.getLogpath().equals(mLatestFile.getAbsolutePath())) {
                    Log.i(TAG, "same filePath");
                } else {
                    needUpload = true;
                }
            }
        }

        return needUpload;
    }

    /**
     * 功能：添加上传记录
     */
    public void addUploadRecord() {
        UploadLog uploadLog = new UploadLog();
        uploadLog.setUserid(App.ctx.getUserId_2());
        uploadLog.setOrgno(App.ctx.getOrgNo());
        uploadLog.setLogpath(mLatestFile.getAbsolutePath());
        // Both times are stored as millisecond values turned into strings.
        uploadLog.setModifytime(String.valueOf(mLatestFile.lastModified()));
        uploadLog.setUploadtime(String.valueOf(System.currentTimeMillis()));
        UploadLogDao.getInstance().insertUploadLog(uploadLog);
    }

    /**
     * 功能：为xlog文件添加上后缀名
     */
    private File xlogFileAddSuffix(File file) {
        String xlogSuffix = ".txt";

        // A file that already ends in ".txt" is returned unchanged. If the rename fails, the
        // original file is returned.
        if (!file.getName().endsWith(xlogSuffix)) {
            File newFile = new File(file.getParent(), file.getName() + xlogSuffix);
            boolean renameRlt = file.renameTo(newFile);

            if (renameRlt) {
                file.delete();
                return newFile;
            }
        }

        return file;
    }

    /**
     * 功能：取得文件名
     */
    private String getDateFileName(File file) {
        String fileName = file.getName();

        if (fileName.endsWith(".txt")) {
            // Cuts at the last dot, so "name.txt" becomes "name" before the date is parsed.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        return fileName;
    }

}
