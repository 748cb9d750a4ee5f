// Part of the stand-in of the app's backend: announcements, documents, credit records and duty logs.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Announcements: notelist {orgno, type, search, search_dept, page, limit} lists the "note" records of
 * the user's company (newest first) with the programmes ("noteProgram") as tabs; notedetail {tid}; a
 * note's seeded "files" are stored as its attachments (tabNam OA_NOTE).
 * Documents: getFileFolderList {orgno} gives the company's folders with their sub-folders;
 * the files seeded in "docFile" are stored as attachments (tabNam DOC_FILE, keyNo the folder), so
 * getFileSearchList {folderno, search, type, orgType, page, limit} lists them and "download" sends them;
 * getFileTypeList gives the file types and the companies. Credit: getAllRecordList sums the
 * "creditRecord" rows per person of the company (filtered by departid, searchuserid, date range);
 * getMyRecordList {userid, date} sums the user's of that day. Duty log: getLogOrgList {orgno} lists
 * "dutyLogOrg" of the company; getLogDetailList {orgNo, pgmId, oprlogdatestr, sft, lastsft|nextsft} gives
 * one shift of "dutyLog" (the latest logged shift when none is named), the shifts of that day and the log types.
 */
final class DocsActions {
    private static final String DOC = "DOC_FILE";

    private DocsActions() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        for (JSONObject d : st.table("docFile")) {
            JSONObject f = st.addFile(DOC, d.getString("folderno"), d.getString("filename"),
                    d.getString("content").getBytes(StandardCharsets.UTF_8), "");
            f.put("type", d.getString("type"));
            f.put("orgType", d.getString("orgId"));
            JSONObject org = st.find("company", "orgId", d.getString("orgId"));
            f.put("orgname", org == null ? "" : org.getString("orgNam"));
        }
        for (JSONObject n : st.list("note", n -> n.containsKey("files"))) {
            for (JSONObject f : n.getJSONArray("files").toJavaList(JSONObject.class)) {
                st.addFile("OA_NOTE", n.getString("id"), f.getString("filename"), f.getString("text").getBytes(StandardCharsets.UTF_8), "");
            }
            n.remove("files");
        }
        s.on("notelist", r -> {
            String org = r.get("orgno", "orgNo");
            List<JSONObject> rows = Store.sort(r.store.list("note", n -> org.equals(n.getString("orgId"))
                    && Store.where(Map.of("type", r.get("type"), "dept", r.get("search_dept")), "type", "dept").test(n)
                    && Store.contains("title", r.get("search")).test(n)), "date", true);
            JSONObject res = Store.page(rows, r.num("page", 1), r.num("limit", 15));
            res.put("total", rows.size());
            res.put("newprograms", r.store.table("noteProgram"));
            return res;
        });
        s.on("notedetail", r -> {
            JSONObject n = r.store.find("note", "id", r.get("tid"));
            if (n == null) return StubServer.error("no such announcement");
            return StubServer.obj("result", "success", "ncontent", n.getString("ncontent"),
                    "attnum", String.valueOf(r.store.files("OA_NOTE", n.getString("id")).size()), "tblnam", "OA_NOTE");
        });
        s.on("getFileFolderList", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject f : r.store.list("fileFolder", f -> r.get("orgno").equals(f.getString("orgId")) && f.getString("parent").isEmpty())) {
                JSONArray sub = new JSONArray();
                for (JSONObject c : r.store.list("fileFolder", c -> f.getString("folderno").equals(c.getString("parent")))) {
                    sub.add(StubServer.obj("foldername", c.getString("foldername"), "folderno", c.getString("folderno")));
                }
                rows.add(StubServer.obj("foldername", f.getString("foldername"), "folderno", f.getString("folderno"), "subdirectory", sub));
            }
            return StubServer.obj("result", "success", "rows", rows);
        });
        s.on("getFileSearchList", r -> {
            List<JSONObject> rows = r.store.list("attach", f -> DOC.equals(f.getString("tabNam"))
                    && (r.get("folderno").isEmpty() || r.get("folderno").equals(f.getString("keyNo")))
                    && Store.where(r.fields, "type", "orgType").test(f) && Store.contains("filename", r.get("search")).test(f));
            return Store.page(rows, r.num("page", 1), r.num("limit", 20));
        });
        s.on("getFileTypeList", r -> {
            JSONArray orgs = new JSONArray();
            for (JSONObject c : r.store.table("company")) orgs.add(StubServer.obj("name", c.getString("orgNam"), "no", c.getString("orgId")));
            return StubServer.obj("result", "success", "types", r.store.table("fileType"), "orgs", orgs);
        });
        s.on("getAllRecordList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : r.store.table("user")) {
                JSONObject dept = r.store.find("dept", "cstNo", u.getString("cstNo"));
                if (dept == null || !r.get("orgno").equals(dept.getString("orgId"))
                        || !r.get("searchuserid").isEmpty() && !r.get("searchuserid").equals(u.getString("userId"))
                        || !r.get("departid").isEmpty() && !under(r.store, dept, r.get("departid"))) continue;
                JSONObject sum = sum(records(r, u.getString("userId")));
                sum.put("username", u.getString("usrNam"));
                sum.put("userid", u.getString("userId"));
                sum.put("departname", dept.getString("cstName"));
                sum.put("departid", dept.getString("cstNo"));
                rows.add(sum);
            }
            rows.sort((a, b) -> b.getIntValue("totalrecord") - a.getIntValue("totalrecord"));
            return Store.page(rows, r.num("page", 1), r.num("limit", 20));
        });
        s.on("getMyRecordList", r -> {
            JSONObject sum = sum(records(r, r.userId()));
            sum.put("result", "success");
            return sum;
        });
        s.on("getLogOrgList", r -> StubServer.obj("result", "success",
                "rows", r.store.list("dutyLogOrg", o -> r.get("orgno").equals(o.getString("ORG_NO")))));
        s.on("getLogDetailList", DocsActions::logDetail);
    }

    /** The user's credit rows within starttime..endtime, or on date (any may be empty). */
    private static List<JSONObject> records(StubServer.Req r, String userId) {
        String from = r.get("starttime", "date"), to = r.get("endtime", "date");
        return r.store.list("creditRecord", c -> c.getString("userid").equalsIgnoreCase(userId)
                && (from.isEmpty() || c.getString("date").compareTo(from) >= 0)
                && (to.isEmpty() || c.getString("date").compareTo(to) <= 0));
    }

    /** Sums of login, study and test points; rates are the mean of the rows' rates. */
    private static JSONObject sum(List<JSONObject> recs) {
        int login = 0, study = 0, test = 0;
        double studyRate = 0, testRate = 0;
        for (JSONObject c : recs) {
            login += c.getIntValue("login");
            study += c.getIntValue("study");
            test += c.getIntValue("test");
            studyRate += c.getDoubleValue("studyrate");
            testRate += c.getDoubleValue("practicerate");
        }
        int n = Math.max(recs.size(), 1);
        return StubServer.obj("totalrecord", String.valueOf(login + study + test), "loginrecord", String.valueOf(login),
                "studyrecord", String.valueOf(study), "practicerecord", String.valueOf(test),
                "studyrate", Math.round(studyRate / n) + "%", "practicerate", Math.round(testRate / n) + "%");
    }

    private static boolean under(Store st, JSONObject dept, String cstNo) {
        for (JSONObject d = dept; d != null; d = st.find("dept", "cstNo", d.getString("parent"))) {
            if (cstNo.equals(d.getString("cstNo"))) return true;
        }
        return false;
    }

    private static Object logDetail(StubServer.Req r) {
        String org = r.get("orgNo"), pgm = r.get("pgmId");
        JSONObject pgmRec = null;
        for (JSONObject o : r.store.table("dutyLogOrg")) {
            if (org.equals(o.getString("ORG_NO")) && pgm.equals(o.getString("PGM_ID"))) pgmRec = o;
        }
        if (pgmRec == null) return StubServer.error("no such duty log");
        List<String> shifts = pgmRec.getJSONArray("shifts").toJavaList(String.class);
        List<JSONObject> logs = r.store.list("dutyLog", l -> org.equals(l.getString("orgNo")) && pgm.equals(l.getString("pgmId")));
        String date = r.get("oprlogdatestr"), sft = r.get("sft");
        if (date.isEmpty() || !shifts.contains(sft)) {
            // The latest logged shift, else today's first.
            date = "";
            sft = shifts.get(0);
            for (JSONObject l : logs) {
                String key = l.getString("logdate") + shifts.indexOf(l.getString("sft"));
                if (key.compareTo(date + shifts.indexOf(sft)) > 0) {
                    date = l.getString("logdate");
                    sft = l.getString("sft");
                }
            }
            if (date.isEmpty()) date = java.time.LocalDate.now().toString();
        }
        int i = shifts.indexOf(sft) + ("1".equals(r.get("lastsft")) ? -1 : "1".equals(r.get("nextsft")) ? 1 : 0);
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        if (i < 0) {
            day = day.minusDays(1);
            i = shifts.size() - 1;
        } else if (i >= shifts.size()) {
            day = day.plusDays(1);
            i = 0;
        }
        String d = day.toString(), cur = shifts.get(i);
        Set<String> types = new LinkedHashSet<>();
        types.add("全部");
        JSONArray sftcrw = new JSONArray(), log = new JSONArray();
        for (JSONObject l : logs) types.add(l.getString("type"));
        for (String sh : shifts) {
            String crw = "";
            for (JSONObject l : logs) {
                if (d.equals(l.getString("logdate")) && sh.equals(l.getString("sft"))) crw = l.getString("crw");
            }
            sftcrw.add(StubServer.obj("sft", sh, "crw", crw, "flag", String.valueOf(sh.equals(cur)), "logdate", d));
        }
        for (JSONObject l : Store.sort(new ArrayList<>(logs), "time", false)) {
            if (d.equals(l.getString("logdate")) && cur.equals(l.getString("sft"))) {
                log.add(StubServer.obj("time", l.getString("time"), "type", l.getString("type"), "content", l.getString("content")));
            }
        }
        return StubServer.obj("result", "success", "ltyp", new ArrayList<>(types), "sftcrw", sftcrw, "log", log);
    }
}
