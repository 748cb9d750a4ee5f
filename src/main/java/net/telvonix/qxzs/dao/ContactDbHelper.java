package net.telvonix.qxzs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local contacts database: saved person groups with their members, and how often each person
 * was picked.
 */
class ContactDbHelper extends SQLiteOpenHelper {
    private static ContactDbHelper instance;
    private final Context app;

    /** The helper of the running application (a new one when the application is new). */
    static synchronized ContactDbHelper get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new ContactDbHelper(app);
        }
        return instance;
    }

    private ContactDbHelper(Context app) {
        super(app, "contacts.db", null, 1);
        this.app = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE person_group (groupno INTEGER PRIMARY KEY AUTOINCREMENT, creator TEXT, "
                + "groupname TEXT, createtime TEXT)");
        db.execSQL("CREATE TABLE group_member (groupno TEXT, creator TEXT, userid TEXT, username TEXT, "
                + "position TEXT)");
        db.execSQL("CREATE TABLE contact_cache (orgno TEXT, userid TEXT, username TEXT, position TEXT, "
                + "cstno TEXT, dept TEXT, phone TEXT, selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
