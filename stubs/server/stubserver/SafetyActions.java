// Part of the stand-in of the app's backend: the safety-check actions (check plans and ranges,
// notices, records, rectification orders, the check tree and its files).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Plans ("checkPlan"), ranges ("checkRange"), notices ("checkNotice"), records ("checkRecord") and
 * rectification orders ("checkChange", one per problem of a record) live in the store. A check
 * record is also a node of the safety-check tree; its plan files are attachments of it. Lists are
 * filtered by the company sent (orgno) and paged by page/limit. New notices, records and their
 * orders start as drafts of the workflow engine (WorkflowActions, programs in data.json
 * "workflow"), whose state gives the statuses and the to-do ("1") and handled ("2") list tabs.
 * Option names (levels, types, check roles) come from data.json "fieldOption".
 */
final class SafetyActions {
    static final String NOTICE_TBL = "SFAQJCTZ", NOTICE_PGM = "B1SFG61037";
    static final String RECORD_TBL = "SFJCJL", RECORD_PGM = "B1SFM61007";
    static final String CHANGE_TBL = "SFJCZGD", CHANGE_PGM = "B1SFG61039";
    /** Attachment tables of a check record's plan files: 检查方案 (type "0") and 整改计划 (type "1"). */
    static final String PLAN_FILES = "SFJCFA", CHANGE_PLAN_FILES = "SFZGJH";

    private SafetyActions() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        for (JSONObject f : st.table("checkFile")) {
            st.addFile(f.getString("tabNam"), f.getString("keyNo"), f.getString("filename"),
                    f.getString("text").getBytes(StandardCharsets.UTF_8), "LISI");
        }
        for (JSONObject c : st.table("checkChange")) {
            c.put("attachno", st.nextNo());
            c.put("checkattachno", st.nextNo());
        }

        // ---- plans and ranges ----
        s.on("getCheckPlanList", r -> {
            boolean done = "1".equals(r.get("type"));
            List<JSONObject> rows = st.list("checkPlan", inOrg(r).and(p -> executed(st, p) == done));
            Store.sort(rows, "dtm", true);
            return page(r, rows, p -> pick(p, "pkvalue", "dtm", "content", "dutyuser"));
        });
        s.on("getCheckPlanDetail", r -> {
            JSONObject p = st.find("checkPlan", "pkvalue", r.get("pkvalue"));
            if (p == null) return error("未找到该检查计划");
            return withResult(pick(p, "level", "type", "dtm", "unit", "dutydept", "dutyuser", "content", "note"));
        });
        s.on("getCheckRangeList", r -> page(r, st.list("checkRange", inOrg(r).and(Store.contains("name", r.get("search")))),
                g -> pick(g, "pkvalue", "name", "id", "note")));

        // ---- notices ----
        s.on("getCheckNoticeList", r -> {
            List<JSONObject> rows = st.list("checkNotice", inOrg(r).and(Store.contains("name", r.get("search")))
                    .and(mine(st, NOTICE_TBL, r)));
            Store.sort(rows, "createtm", true);
            return page(r, rows, n -> {
                String status = WorkflowActions.status(st, NOTICE_TBL, n);
                return obj("pkvalue", n.getString("pkvalue"), "name", n.getString("name"), "state", status,
                        "builddtm", n.getString("createtm").substring(0, 10), "title", n.getString("name"),
                        "creater", userName(st, n.getString("createrid")), "createtime", n.getString("createtm"), "status", status);
            });
        });
        s.on("getCheckNoticeDetail", r -> {
            JSONObject n = st.find("checkNotice", "pkvalue", r.get("pkvalue"));
            if (n == null) return error("未找到该通知");
            JSONArray persons = new JSONArray();
            for (JSONObject p : n.getJSONArray("persons").toJavaList(JSONObject.class)) {
                persons.add(obj("username", userName(st, p.getString("userid")),
                        "character", option(st, "SFAQJCTZLIN@@CHARACTER_ID", p.getString("character")),
                        "range", rangeName(st, p.getString("range"))));
            }
            return obj("result", "success", "plan", planName(st, n.getString("plan")), "name", n.getString("name"),
                    "place", n.getString("place"), "startdtm", n.getString("startdtm"), "enddtm", n.getString("enddtm"),
                    "goal", n.getString("goal"), "require", n.getString("require"), "range", n.getString("range"),
                    "persions", persons, "checkid", n.getString("checkid"), "title", n.getString("name"),
                    "creater", userName(st, n.getString("createrid")), "createtm", n.getString("createtm"),
                    "attachnum", String.valueOf(st.files(NOTICE_TBL, n.getString("pkvalue")).size()),
                    "tblnam", NOTICE_TBL, "pgmid", NOTICE_PGM, "todolistno", WorkflowActions.todoNo(st, NOTICE_TBL, n, r.userId()));
        });
        s.on("addCheckNotice", r -> {
            JSONObject plan = st.find("checkPlan", "pkvalue", r.get("plan"));
            if (plan == null) return error("请选择检查计划");
            JSONArray persons = JSON.parseArray(r.get("jsonData").isEmpty() ? "[]" : r.get("jsonData"));
            if (r.get("name").isEmpty() || persons.isEmpty()) return error("通知名称和人员分工不能为空");
            JSONObject n = st.add("checkNotice", "pkvalue", fields(r, "name", "place", "startdtm", "enddtm", "goal", "require", "range", "plan"));
            n.put("checkid", "AQJCTZ-" + Store.now().substring(0, 4) + "-" + n.getString("pkvalue"));
            n.put("orgno", org(r));
            n.put("createrid", r.userId().toUpperCase());
            n.put("createtm", Store.now());
            n.put("persons", persons);
            WorkflowActions.draft(n, NOTICE_PGM, n.getString("createrid"));
            return obj("result", "success", "pkvalue", n.getString("pkvalue"), "tblnam", NOTICE_TBL, "pgmid", NOTICE_PGM);
        });

        // ---- records and their rectification orders ----
        s.on("getCheckRecordList", r -> {
            List<JSONObject> rows = st.list("checkRecord", inOrg(r).and(Store.where(r.fields, "plan")));
            Store.sort(rows, "createtm", true);
            return page(r, rows, c -> obj("pkvalue", c.getString("pkvalue"), "leader", userName(st, c.getString("leader")),
                    "startdtm", c.getString("startdtm"), "enddtm", c.getString("enddtm"), "members", c.getString("member"),
                    "title", planName(st, c.getString("plan")), "creater", userName(st, c.getString("createrid")),
                    "createtm", c.getString("createtm")));
        });
        s.on("getCheckRecordDetail", r -> {
            JSONObject c = st.find("checkRecord", "pkvalue", r.get("pkvalue"));
            if (c == null) return error("未找到该检查记录");
            JSONArray rows = new JSONArray();
            for (JSONObject z : changes(st, c)) rows.add(changeView(st, z));
            JSONObject res = obj("result", "success", "tblnam", RECORD_TBL, "pgmid", RECORD_PGM,
                    "todolistno", WorkflowActions.todoNo(st, RECORD_TBL, c, r.userId()), "plan", planName(st, c.getString("plan")),
                    "startdtm", c.getString("startdtm"), "enddtm", c.getString("enddtm"), "leader", userName(st, c.getString("leader")),
                    "member", c.getString("member"), "goal", c.getString("goal"), "require", c.getString("require"),
                    "range", rangeName(st, c.getString("range")), "attach", st.files(RECORD_TBL, c.getString("pkvalue")),
                    "checkid", c.getString("checkid"), "title", planName(st, c.getString("plan")),
                    "creater", userName(st, c.getString("createrid")), "createtm", c.getString("createtm"));
            res.put("rows", rows);
            return res;
        });
        s.on("addCheckRecord", r -> {
            JSONObject plan = st.find("checkPlan", "pkvalue", r.get("plan"));
            if (plan == null) return error("请选择安全检查计划");
            JSONArray items = JSON.parseArray(r.get("jsonData").isEmpty() ? "[]" : r.get("jsonData"));
            JSONObject c = st.add("checkRecord", "pkvalue", fields(r, "plan", "startdtm", "enddtm", "leader", "member", "goal", "require", "range"));
            c.put("checkid", "AQJCJL-" + Store.now().substring(0, 4) + "-" + c.getString("pkvalue"));
            c.put("orgno", org(r));
            c.put("createrid", r.userId().toUpperCase());
            c.put("createtm", Store.now());
            WorkflowActions.draft(c, RECORD_PGM, c.getString("createrid"));
            JSONArray subs = new JSONArray();
            for (JSONObject item : items.toJavaList(JSONObject.class)) {
                JSONObject z = st.add("checkChange", "pkvalue", obj("orgno", org(r), "recordno", c.getString("pkvalue"),
                        "place", item.getString("place"), "level", item.getString("level"), "type", item.getString("type"),
                        "checkproblem", item.getString("desc"), "discoverer", userName(st, c.getString("leader")),
                        "changemeasure", "", "temporarymeasure", "", "dutyperson", "", "checkperson", "",
                        "dutydept", item.getString("dutydept"), "checkdept", item.getString("checkdept"),
                        "limittm", item.getString("dtm"), "dealway", "限期整改", "penalizeamount", item.getString("fee"),
                        "changedesc", "", "createrid", c.getString("createrid"), "createtm", c.getString("createtm"),
                        "attachno", st.nextNo(), "checkattachno", st.nextNo()));
                z.put("checkid", "ZGD-" + Store.now().substring(0, 4) + "-" + z.getString("pkvalue"));
                WorkflowActions.draft(z, CHANGE_PGM, c.getString("createrid"));
                subs.add(z.getString("pkvalue"));
            }
            return obj("result", "success", "pkvalue", c.getString("pkvalue"), "tblnam", RECORD_TBL, "pgmid", RECORD_PGM,
                    "subtblnam", CHANGE_TBL, "subpkvalues", subs);
        });
        s.on("getCheckChangeList", r -> {
            Predicate<JSONObject> filter = inOrg(r).and(mine(st, CHANGE_TBL, r)).and(Store.contains("checkproblem", r.get("search")))
                    .and(Store.contains("checkid", r.get("checkdsc"))).and(Store.contains("checkproblem", r.get("question")))
                    .and(Store.where(rename(r.fields, "cstno", "dutydept"), "dutydept"));
            if (!r.get("state").isEmpty()) filter = filter.and(z -> WorkflowActions.finished(st, CHANGE_TBL, z) == "1".equals(r.get("state")));
            List<JSONObject> rows = st.list("checkChange", filter);
            Store.sort(rows, "createtm", true);
            return page(r, rows, z -> changeRow(st, z));
        });
        s.on("getCheckChangeDetail", r -> {
            JSONObject z = st.find("checkChange", "pkvalue", r.get("pkvalue"));
            if (z == null) return error("未找到该整改单");
            JSONObject res = changeView(st, z);
            res.put("result", "success");
            res.put("checkid", z.getString("checkid"));
            res.put("checklevel", res.getString("level"));
            res.put("changedesc", z.getString("changedesc"));
            res.put("attachno", z.getString("attachno"));
            res.put("checkattachno", z.getString("checkattachno"));
            res.put("attach1", res.remove("attach"));
            res.put("attach2", st.files(CHANGE_TBL, z.getString("attachno")));
            res.put("attach3", st.files(CHANGE_TBL, z.getString("checkattachno")));
            res.put("tblnam", CHANGE_TBL);
            res.put("pgmid", CHANGE_PGM);
            res.put("todolistno", WorkflowActions.todoNo(st, CHANGE_TBL, z, r.userId()));
            return res;
        });
        s.on("saveChangeDesc", r -> {
            JSONObject z = st.find("checkChange", "pkvalue", r.get("pkvalue"));
            if (z == null) return error("未找到该整改单");
            z.put("changedesc", r.get("changedesc"));
            return obj("result", "success");
        });

        // ---- the safety-check tree: records by year, with their plan files and orders ----
        s.on("getSafeCheckTree", r -> {
            List<JSONObject> records = Store.sort(st.list("checkRecord", inOrg(r)), "startdtm", true);
            Map<String, JSONArray> years = new LinkedHashMap<>();
            for (JSONObject c : records) {
                years.computeIfAbsent(c.getString("startdtm").substring(0, 4) + "年", k -> new JSONArray())
                        .add(obj("pkvalue", c.getString("pkvalue"), "title", planName(st, c.getString("plan")),
                                "status", WorkflowActions.status(st, RECORD_TBL, c), "creater", userName(st, c.getString("createrid")),
                                "limittm", c.getString("enddtm"), "createrid", c.getString("createrid"),
                                "statusno", WorkflowActions.statusNo(st, RECORD_TBL, c)));
            }
            JSONArray rows = new JSONArray();
            years.forEach((year, items) -> rows.add(obj("name", year, "num", String.valueOf(items.size()), "rows", items)));
            return obj("result", "success", "msg", "", "rows", rows);
        });
        s.on("deleteSafeCheckItem", r -> {
            JSONObject c = st.find("checkRecord", "pkvalue", r.get("pkvalue"));
            if (c == null) return obj("result", "error", "msg", "单据不存在");
            if (!c.getString("createrid").equalsIgnoreCase(r.userId()) || !"00".equals(WorkflowActions.statusNo(st, RECORD_TBL, c))) {
                return obj("result", "error", "msg", "只能删除本人待提交的单据");
            }
            st.delete("checkChange", "recordno", c.getString("pkvalue"));
            st.delete("checkRecord", "pkvalue", c.getString("pkvalue"));
            return obj("result", "success", "msg", "删除成功");
        });
        s.on("getCheckPlanData", r -> {
            JSONObject res = page(r, st.files("1".equals(r.get("type")) ? CHANGE_PLAN_FILES : PLAN_FILES, r.get("pkvalue")),
                    f -> pick(f, "fileno", "filename", "fileext", "filesize"));
            res.put("msg", "");
            return res;
        });
        s.on("getCorrectCondition", r -> {
            boolean done = "0".equals(r.get("type"));
            JSONObject res = page(r, st.list("checkChange", z -> z.getString("recordno").equals(r.get("pkvalue"))
                    && WorkflowActions.finished(st, CHANGE_TBL, z) == done), z -> changeRow(st, z));
            res.put("msg", "");
            return res;
        });
    }

    // ---- helpers ----

    private static String org(StubServer.Req r) {
        String org = r.get("orgno", "orgNo");
        return org.isEmpty() && r.user() != null ? r.user().getString("orgId") : org;
    }

    private static Predicate<JSONObject> inOrg(StubServer.Req r) {
        String org = org(r);
        return x -> org.equals(x.getString("orgno"));
    }

    /** type "1": waiting on the caller ; "2": handled by the caller; other types: all. */
    private static Predicate<JSONObject> mine(Store st, String tbl, StubServer.Req r) {
        String type = r.get("type");
        return x -> "1".equals(type) ? WorkflowActions.waitsOn(st, tbl, x, r.userId())
                : !"2".equals(type) || WorkflowActions.handledBy(st, tbl, x, r.userId());
    }

    private interface View {
        JSONObject of(JSONObject row);
    }

    private static JSONObject page(StubServer.Req r, List<JSONObject> rows, View view) {
        JSONObject res = Store.page(rows, r.num("page", 1), r.num("limit", 0));
        List<JSONObject> shown = new ArrayList<>();
        for (Object o : res.getJSONArray("rows")) shown.add(view.of((JSONObject) o));
        res.put("rows", shown);
        return res;
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject p = new JSONObject(true);
        for (String k : keys) p.put(k, o.getString(k) == null ? "" : o.getString(k));
        return p;
    }

    private static JSONObject withResult(JSONObject o) {
        JSONObject res = obj("result", "success");
        res.putAll(o);
        return res;
    }

    private static Map<String, String> fields(StubServer.Req r, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, r.get(n));
        return m;
    }

    private static Map<String, String> rename(Map<String, String> sent, String from, String to) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(to, sent.get(from));
        return m;
    }

    /** A plan is executed once a check record of it has been through its flow. */
    private static boolean executed(Store st, JSONObject plan) {
        return !st.list("checkRecord", c -> plan.getString("pkvalue").equals(c.getString("plan")) && WorkflowActions.finished(st, RECORD_TBL, c)).isEmpty();
    }

    private static List<JSONObject> changes(Store st, JSONObject record) {
        return st.list("checkChange", z -> record.getString("pkvalue").equals(z.getString("recordno")));
    }

    private static String userName(Store st, String id) {
        JSONObject u = st.user(id);
        return u == null ? (id == null ? "" : id) : u.getString("usrNam");
    }

    private static String deptName(Store st, String no) {
        JSONObject d = st.find("dept", "cstNo", no);
        return d == null ? (no == null ? "" : no) : d.getString("cstName");
    }

    private static String planName(Store st, String no) {
        JSONObject p = st.find("checkPlan", "pkvalue", no);
        return p == null ? "" : p.getString("content");
    }

    private static String rangeName(Store st, String no) {
        JSONObject g = st.find("checkRange", "pkvalue", no);
        return g == null ? (no == null ? "" : no) : g.getString("name");
    }

    private static String option(Store st, String key, String value) {
        for (Object o : ((JSONObject) st.data("fieldOption")).getJSONArray(key)) {
            if (((JSONObject) o).getString("value").equals(value)) return ((JSONObject) o).getString("name");
        }
        return value == null ? "" : value;
    }

    private static JSONObject changeRow(Store st, JSONObject z) {
        return obj("pkvalue", z.getString("pkvalue"), "title", z.getString("checkproblem"), "status", WorkflowActions.status(st, CHANGE_TBL, z),
                "creater", userName(st, z.getString("createrid")), "limittm", z.getString("limittm"));
    }

    /** An order as a row of a record's detail: the old and the new reader's names together. */
    private static JSONObject changeView(Store st, JSONObject z) {
        String level = option(st, "SFJCJLLIN@@AQJL_LVL", z.getString("level"));
        return obj("place", z.getString("place"), "level", level, "type", option(st, "SFJCJLLIN@@AQJL_TYP", z.getString("type")),
                "desc", z.getString("checkproblem"), "dtm", z.getString("limittm"), "fee", z.getString("penalizeamount"),
                "dutydept", deptName(st, z.getString("dutydept")), "checkdept", deptName(st, z.getString("checkdept")),
                "checkproblem", z.getString("checkproblem"), "discoverer", z.getString("discoverer"),
                "changemeasure", z.getString("changemeasure"), "temporarymeasure", z.getString("temporarymeasure"),
                "dutyperson", z.getString("dutyperson"), "checkperson", z.getString("checkperson"),
                "limittm", z.getString("limittm"), "dealway", z.getString("dealway"), "penalizeamount", z.getString("penalizeamount"),
                "attach", st.files(CHANGE_TBL, z.getString("pkvalue")));
    }
}
