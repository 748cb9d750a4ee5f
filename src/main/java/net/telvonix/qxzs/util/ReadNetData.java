package net.telvonix.qxzs.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.Organize;
import net.telvonix.qxzs.entity.SortUser;

/**
 * Reads the org replies: orginfo (the user's companies) and orgnaizinfo (one level of the org
 * tree: "depts" [{deptNo, deptName, leafage}] and "users" [SortUser fields]). A reply that is
 * not of that shape gives empty lists.
 */
public class ReadNetData {

    /** orginfo: [{orgId, orgNam}]. */
    public static List<Company> parseJsonToCom(String json) {
        List<Company> list = new ArrayList<Company>();
        try {
            JSONArray rows = JSON.parseArray(json);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject o = rows.getJSONObject(i);
                list.add(new Company(o.getString("orgId"), o.getString("orgNam")));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Organize parseJsonToOrg(String json) {
        Organize organize = new Organize();
        try {
            JSONObject reply = JSON.parseObject(json);
            JSONArray depts = reply.getJSONArray("depts");
            for (int i = 0; depts != null && i < depts.size(); i++) {
                JSONObject o = depts.getJSONObject(i);
                Company dept = new Company(o.getString("deptNo"), o.getString("deptName"));
                dept.setLeafage(o.getString("leafage"));
                organize.getCompanyList().add(dept);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        organize.setSortUserList(parseJsonToList(json, "users"));
        return organize;
    }

    /** The people listed under key. */
    public static List<SortUser> parseJsonToList(String json, String key) {
        try {
            List<SortUser> users = JSON.parseObject(json).getJSONArray(key).toJavaList(SortUser.class);
            if (users != null) return users;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new ArrayList<SortUser>();
    }
}
