/*
 * Stores person groups and their members in the person_group and group_member tables of the shared
 * contacts database, each scoped to a creator. insertGroup and updateGroup both write the group
 * row and then go through addMembers. addMembers reads the members already stored and inserts only
 * those not among them. Group numbers come from person_group's autoincrement key and are handled
 * as strings throughout, matching group_member's text column. Every method reaches the database
 * through ContactDbHelper for App.ctx.
 */
package net.telvonix.qxzs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.contact.GroupBean;

/**
 * Each user's saved person groups, kept on the device: a group has a number, a name and members.
 */
public class GroupDao {
    private static GroupDao instance;

    public static synchronized GroupDao getInstance() {
        if (instance == null) {
            instance = new GroupDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return ContactDbHelper.get(App.ctx).getWritableDatabase();
    }

    /** The creator's groups, oldest first. */
    public List<GroupBean> getGroupList(String creator) {
        List<GroupBean> list = new ArrayList<GroupBean>();
        // groupno grows with each insert and is not reused, so ordering by it lists groups in
        // creation order.
        Cursor c = db().query("person_group", new String[]{"groupno", "groupname"}, "creator = ?",
                new String[]{creator}, null, null, "groupno");
        while (c.moveToNext()) {
            GroupBean g = new GroupBean();
            g.setCreator(creator);
            g.setGroupno(c.getString(0));
            g.setGroupname(c.getString(1));
            list.add(g);
        }
        c.close();
        return list;
    }

    public List<SortUser> getGroupMemberList(String creator, String groupno) {
        List<SortUser> list = new ArrayList<SortUser>();
        Cursor c = db().query("group_member", new String[]{"userid", "username", "position"},
                "creator = ? AND groupno = ?", new String[]{creator, groupno}, null, null, "rowid");
        while (c.moveToNext()) {
            SortUser u = new SortUser();
            u.setUserId(c.getString(0));
            u.setUserName(c.getString(1));
            u.setPosition(c.getString(2));
            list.add(u);
        }
        c.close();
        return list;
    }

    /** Saves a new group of the people (each once) and tells its number. */
    public String insertGroup(String creator, String time, String groupname, List<SortUser> members) {
        ContentValues v = new ContentValues();
        v.put("creator", creator);
        v.put("groupname", groupname);
        v.put("createtime", time);
        // The id that insert returns is the new row's groupno, since that column is the table's
        // integer primary key.
        String groupno = String.valueOf(db().insert("person_group", null, v));
        addMembers(creator, groupno, members);
        return groupno;
    }

    /** Renames the group and adds the people not yet in it. */
    public void updateGroup(String creator, String groupno, String groupname, List<SortUser> members) {
        ContentValues v = new ContentValues();
        v.put("groupname", groupname);
        // The creator is part of the match, so a group number that belongs to another creator
        // changes nothing.
        db().update("person_group", v, "creator = ? AND groupno = ?", new String[]{creator, groupno});
        addMembers(creator, groupno, members);
    }

    private void addMembers(String creator, String groupno, List<SortUser> members) {
        // Holds the stored members plus those added in this call. Comparisons go through
        // SortUser's equals, and adding each new one here also skips repeats within the given
        // list.
        List<SortUser> have = getGroupMemberList(creator, groupno);
        for (SortUser u : members) {
            if (have.contains(u)) continue;
            have.add(u);
            ContentValues v = new ContentValues();
            v.put("groupno", groupno);
            v.put("creator", creator);
            v.put("userid", u.getUserId());
            v.put("username", u.getUserName());
            v.put("position", u.getPosition());
            db().insert("group_member", null, v);
        }
    }

    public void deleteGroup(String creator, String groupno) {
        // Members are removed first, then the group row; both matches include the creator.
        db().delete("group_member", "creator = ? AND groupno = ?", new String[]{creator, groupno});
        db().delete("person_group", "creator = ? AND groupno = ?", new String[]{creator, groupno});
    }

    public void deleteGroupMember(String creator, String groupno, String userId) {
        // Removes every row of that user in the group, should the user appear more than once.
        db().delete("group_member", "creator = ? AND groupno = ? AND userid = ?", new String[]{creator, groupno, userId});
    }
}
