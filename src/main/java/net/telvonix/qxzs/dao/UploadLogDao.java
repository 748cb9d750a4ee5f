/*
 * Keeps a record of log uploads in its own database, upload_log.db, apart from the contacts
 * database. One shared instance built on App.ctx writes a row per upload with insertUploadLog and
 * reads back the newest with getLatestUploadLog.
 */
package net.telvonix.qxzs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.UploadLog;

/**
 * The local record of uploaded log files.
 */
public class UploadLogDao extends SQLiteOpenHelper {
    private static UploadLogDao instance;

    public static synchronized UploadLogDao getInstance() {
        if (instance == null) {
            instance = new UploadLogDao();
        }
        return instance;
    }

    /**
     * Uses App.ctx, so the application must be created before the first getInstance.
     */
    private UploadLogDao() {
        super(App.ctx, "upload_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE upload_log (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, orgno TEXT, "
                + "logpath TEXT, modifytime TEXT, uploadtime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The last upload recorded, or null when none is. */
    public UploadLog getLatestUploadLog() {
        // The autoincrement id rises with each insert, so the highest id, limited to one row, is
        // the last record inserted.
        Cursor c = getReadableDatabase().query("upload_log", null, null, null, null, null, "id DESC", "1");
        // The finally closes the cursor on every exit, including the null return and a missing
        // column.
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UploadLog log = new UploadLog();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
            // rather than reading a wrong index.
            log.setUserid(c.getString(c.getColumnIndexOrThrow("userid")));
            log.setOrgno(c.getString(c.getColumnIndexOrThrow("orgno")));
            log.setLogpath(c.getString(c.getColumnIndexOrThrow("logpath")));
            log.setModifytime(c.getString(c.getColumnIndexOrThrow("modifytime")));
            log.setUploadtime(c.getString(c.getColumnIndexOrThrow("uploadtime")));
            return log;
        } finally {
            c.close();
        }
    }

    public void insertUploadLog(UploadLog log) {
        ContentValues values = new ContentValues();
        values.put("userid", log.getUserid());
        values.put("orgno", log.getOrgno());
        values.put("logpath", log.getLogpath());
        values.put("modifytime", log.getModifytime());
        values.put("uploadtime", log.getUploadtime());
        getWritableDatabase().insert("upload_log", null, values);
    }
}
