/*
 * Counts how often each person is picked, per company, in the contact_cache table of the shared
 * contacts database, and reads back the top picks. increaseSelected adds or bumps one row keyed by
 * company and user id, and getShortcutUsers reads one company's rows ordered by that count. Each
 * call opens the database through ContactDbHelper for App.ctx, so the application must have been
 * created first.
 */
package net.telvonix.qxzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.util.Utils;

/**
 * How often the user picked each person, per company; the most picked are offered as shortcuts.
 */
public class CacheContactDao {
    /**
     * Cap on the rows getShortcutUsers returns, passed to the query as its LIMIT.
     */
    private static final int SHORTCUTS = 10;
    private static CacheContactDao instance;

    public static synchronized CacheContactDao getInstance(Context context) {
        if (instance == null) {
            instance = new CacheContactDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return ContactDbHelper.get(App.ctx).getWritableDatabase();
    }

    /** The most picked people of the company, most picked first. */
    public List<SortUser> getShortcutUsers(String orgNo) {
        List<SortUser> list = new ArrayList<SortUser>();
        // Ties in the count fall back to rowid, so among people picked equally often the one
        // recorded first comes first.
        Cursor c = db().query("contact_cache", new String[]{"userid", "username", "position", "cstno", "dept", "phone"},
                "orgno = ?", new String[]{orgNo}, null, null, "selected DESC, rowid", String.valueOf(SHORTCUTS));
        while (c.moveToNext()) {
            SortUser u = new SortUser();
            u.setUserId(c.getString(0));
            u.setUserName(c.getString(1));
            u.setPosition(c.getString(2));
            u.setCstNo(c.getString(3));
            u.setDept(c.getString(4));
            u.setPhone(c.getString(5));
            list.add(u);
        }
        c.close();
        return list;
    }

    /** Counts one more pick of the person in the logged-in user's company. */
    public void increaseSelected(SortUser user) {
        String orgNo = Utils.getOrgNo();
        String[] key = new String[]{orgNo, user.getUserId()};
        Cursor c = db().query("contact_cache", new String[]{"selected"}, "orgno = ? AND userid = ?", key,
                null, null, null);
        // -1 marks that the person has no row yet, which picks the insert branch below.
        int selected = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        ContentValues v = new ContentValues();
        v.put("username", user.getUserName());
        v.put("position", user.getPosition());
        v.put("cstno", user.getCstNo());
        v.put("dept", user.getDept());
        v.put("phone", user.getPhone());
        // Gives 1 for a new row (-1 + 1 = 0, raised to 1) and otherwise the stored count plus one,
        // e.g. 3 becomes 4.
        v.put("selected", selected + 1 < 1 ? 1 : selected + 1);
        // Only a new row needs the key columns; an update keeps them and refreshes the person's
        // details.
        if (selected < 0) {
            v.put("orgno", orgNo);
            v.put("userid", user.getUserId());
            db().insert("contact_cache", null, v);
        } else {
            db().update("contact_cache", v, "orgno = ? AND userid = ?", key);
        }
    }
}
