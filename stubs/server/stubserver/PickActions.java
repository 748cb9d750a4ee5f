// Part of the stand-in of the app's backend: the org tree for the pickers and the contacts, and avatars.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * orgnaizinfo {currNo, level}: one level of the org tree. currNo is a company (orgId) or a
 * department (cstNo). The reply lists the level's departments ("depts": deptNo, deptName, leafage
 * "0" when it has sub-departments, else "1") and its people ("users"): for a department everyone in
 * it or below it; for a company nobody, except with level "3", which asks for all its people.
 * uploadAvatar {userid, file} keeps the user's picture; avatar {userid} sends it back.
 */
final class PickActions {
    private static final String AVATAR = "USER_AVATAR";

    private PickActions() {
    }

    static void register(StubServer s) {
        s.on("orgnaizinfo", r -> {
            Store st = r.store;
            String currNo = r.get("currNo");
            JSONObject company = st.find("company", "orgId", currNo);
            JSONObject dept = st.find("dept", "cstNo", currNo);
            if (company == null && dept == null) return StubServer.error("no such company or department: " + currNo);
            JSONArray depts = new JSONArray();
            for (JSONObject d : st.list("dept", d -> company != null
                    ? currNo.equals(d.getString("orgId")) && d.getString("parent").isEmpty()
                    : currNo.equals(d.getString("parent")))) {
                boolean hasChildren = st.find("dept", "parent", d.getString("cstNo")) != null;
                depts.add(StubServer.obj("deptNo", d.getString("cstNo"), "deptName", d.getString("cstName"),
                        "leafage", hasChildren ? "0" : "1"));
            }
            JSONArray users = new JSONArray();
            if (dept != null || "3".equals(r.get("level"))) {
                for (JSONObject u : st.table("user")) {
                    JSONObject ud = st.find("dept", "cstNo", u.getString("cstNo"));
                    if (ud != null && (dept != null ? under(st, ud, currNo) : currNo.equals(ud.getString("orgId")))) {
                        users.add(person(st, u, ud));
                    }
                }
            }
            return StubServer.obj("result", "success", "depts", depts, "users", users);
        });
        s.on("uploadAvatar", r -> {
            JSONObject u = r.user();
            if (u == null || r.files.isEmpty()) return StubServer.error("userid and file are required");
            StubServer.Upload f = r.files.values().iterator().next();
            r.store.table("attach").removeIf(a -> AVATAR.equals(a.getString("tabNam")) && u.getString("userId").equals(a.getString("keyNo")));
            r.store.addFile(AVATAR, u.getString("userId"), f.fileName, f.bytes, u.getString("userId"));
            return StubServer.obj("result", "success");
        });
        s.on("avatar", r -> {
            JSONObject u = r.user();
            List<JSONObject> files = u == null ? new ArrayList<>() : r.store.files(AVATAR, u.getString("userId"));
            if (files.isEmpty()) return StubServer.error("no avatar");
            JSONObject f = files.get(0);
            return new StubServer.FileReply(f.getString("filename"), r.store.fileBytes(f.getString("fileno")));
        });
    }

    /** Whether the department is the one numbered cstNo or lies below it. */
    private static boolean under(Store st, JSONObject dept, String cstNo) {
        for (JSONObject d = dept; d != null; d = st.find("dept", "cstNo", d.getString("parent"))) {
            if (cstNo.equals(d.getString("cstNo"))) return true;
        }
        return false;
    }

    private static JSONObject person(Store st, JSONObject u, JSONObject dept) {
        JSONObject org = st.find("company", "orgId", dept.getString("orgId"));
        return StubServer.obj("userId", u.getString("userId"), "userName", u.getString("usrNam"),
                "position", u.getString("position"), "cstNo", u.getString("cstNo"), "dept", dept.getString("cstName"),
                "orgName", org == null ? "" : org.getString("orgNam"), "phone", u.getString("phone"),
                "email", u.getString("email"), "cloudSta", "0");
    }
}
