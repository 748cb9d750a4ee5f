// Part of the stand-in of the app's backend: civil production reports, scaffolds, hazard
// rectification forms, the device ledger, phone devices, major hazard sources and the grave
// event sign-in ("三重一特").
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;

final class ProdActions {

    private ProdActions() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        civilyActions(s, st);
        scaffoldActions(s, st);
        dngActions(s, st);
        deviceActions(s, st);
        dangerActions(s, st);
        graveActions(s, st);
    }

    // ---- helpers ----

    /** "id|name" of a user id, or "" for none. */
    static String userPair(Store st, String id) {
        JSONObject u = st.user(id);
        return u == null ? "" : u.getString("userId") + "|" + u.getString("usrNam");
    }

    static String userName(Store st, String id) {
        JSONObject u = st.user(id);
        return u == null ? "" : u.getString("usrNam");
    }

    static String deptName(Store st, String cstNo) {
        JSONObject d = st.find("dept", "cstNo", cstNo);
        return d == null ? "" : d.getString("cstName");
    }

    static String orgOf(StubServer.Req r) {
        String org = r.get("orgno", "orgNo", "orgId");
        return org.isEmpty() && r.user() != null ? r.user().getString("orgId") : org;
    }

    static String name(String pair) {
        return pair == null ? "" : pair.substring(pair.indexOf('|') + 1);
    }

    static String id(String pair) {
        return pair == null || pair.indexOf('|') < 0 ? pair == null ? "" : pair : pair.substring(0, pair.indexOf('|'));
    }

    /** Copies of rows, each reduced to the named fields ("to=from" renames). */
    static List<JSONObject> pick(List<JSONObject> rows, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            JSONObject o = new JSONObject(true);
            for (String f : fields) {
                String[] p = f.split("=");
                o.put(p[0], r.get(p[p.length - 1]) == null ? "" : r.get(p[p.length - 1]));
            }
            out.add(o);
        }
        return out;
    }

    // ---- records that go through the workflow engine (WorkflowActions) ----

    static final String CP_PGM = "B1MEG00022", CP_TBL = "SFINCIVYMST", SC_PGM = "B1MEG00030", SC_TBL = "SFJSJMST",
            DNG_PGM = "B1MEG00017", DNG_TBL = "SFDNGMST";

    /** The name of a value of a "table@@field" option list (data.json "fieldOption"). */
    static String option(Store st, String tblField, String value) {
        JSONObject all = (JSONObject) st.data("fieldOption");
        for (Object o : all.getJSONArray(tblField)) {
            if (((JSONObject) o).getString("value").equals(value)) return ((JSONObject) o).getString("name");
        }
        return "";
    }

    /** A new record (key empty or unknown) or the stored one, with the sent fields copied in. */
    static JSONObject save(Store st, StubServer.Req r, String table, String key, String sentKey, String pgmId, String... fields) {
        JSONObject rec = st.find(table, key, r.get(sentKey));
        if (rec == null) {
            JSONObject u = r.user();
            rec = st.add(table, key, obj(key, ""));
            rec.put("orgId", u.getString("orgId"));
            rec.put("CREATE_ID", u.getString("userId"));
            rec.put("USR_NAM", u.getString("usrNam"));
            rec.put("APPLY_ID", u.getString("userId"));
            rec.put("CREATE_DTM", Store.now());
            rec.put("FJ_NO", st.nextNo());
            WorkflowActions.draft(rec, pgmId, u.getString("userId"));
        }
        for (String f : fields) {
            if (r.fields.containsKey(f)) rec.put(f, r.get(f));
        }
        return rec;
    }

    /** The detail reply of a record: its fields, workflow keys and both photo sets. */
    static JSONObject detail(Store st, JSONObject rec, String tblNam, String pgmId, String userId) {
        JSONObject res = obj("result", "success");
        res.putAll(Store.copy(rec));
        res.put("STATUS", rec.getString("status"));
        res.put("attach", st.files(tblNam, rec.getString("PK_VALUE")));
        res.put("attach2", st.files(tblNam, rec.getString("FJ_NO")));
        String todo = WorkflowActions.todoNo(st, tblNam, rec, userId);
        for (String k : new String[]{"todoListNo", "toDoListNo", "todolistno"}) res.put(k, todo);
        for (String k : new String[]{"tabnam", "tblnam"}) res.put(k, tblNam);
        res.put("pgmid", pgmId);
        return res;
    }

    /** Groups rows by month of a date field, then by department: the overview tree of a module. */
    static List<JSONObject> tree(Store st, List<JSONObject> rows, String dateField, String cstField) {
        Map<String, Map<String, Integer>> months = new TreeMap<>(Comparator.reverseOrder());
        for (JSONObject rec : rows) {
            String d = rec.getString(dateField) == null ? "" : rec.getString(dateField);
            if (d.length() < 7) continue;
            months.computeIfAbsent(d.substring(0, 7), k -> new LinkedHashMap<>()).merge(rec.getString(cstField), 1, Integer::sum);
        }
        List<JSONObject> out = new ArrayList<>();
        months.forEach((month, depts) -> {
            List<JSONObject> leaves = new ArrayList<>();
            depts.forEach((cst, n) -> leaves.add(obj("name", month + "|" + deptName(st, cst), "pkvalue", cst, "num", String.valueOf(n),
                    "rows", new JSONArray())));
            out.add(obj("name", month + "|" + month, "pkvalue", "", "num",
                    String.valueOf(depts.values().stream().mapToInt(Integer::intValue).sum()), "rows", leaves));
        });
        return out;
    }

    /** The list types the three modules share: 1 my to-dos, 2 handled by me, the org's others. */
    static Predicate<JSONObject> listType(Store st, StubServer.Req r, String tblNam) {
        String uid = r.userId();
        String org = orgOf(r);
        switch (r.get("type")) {
            case "1":
                return rec -> WorkflowActions.waitsOn(st, tblNam, rec, uid);
            case "2":
                return rec -> WorkflowActions.handledBy(st, tblNam, rec, uid);
            default:
                return rec -> org.equals(rec.getString("orgId"))
                        && (!"00".equals(rec.getString("statusCode")) || uid.equalsIgnoreCase(rec.getString("CREATE_ID")));
        }
    }

    // ---- 现场e速拍 (civil production reports) ----

    private static void civilyActions(StubServer s, Store st) {
        s.on("getCivilyProductTree", r -> {
            List<JSONObject> rows = st.list("civilyProduct", rec -> orgOf(r).equals(rec.getString("orgId")) && !"00".equals(rec.getString("statusCode")));
            return obj("result", "success", "msg", "", "rows", tree(st, rows, "INCIVY_DAT", "INCIVY_CST"),
                    "waitallotnum", String.valueOf(rows.stream().filter(rec -> "01".equals(rec.getString("statusCode"))).count()));
        });
        s.on("getNewCivilyProductList", r -> {
            Predicate<JSONObject> f = listType(st, r, CP_TBL);
            String type = r.get("type");
            if ("0".equals(type)) {
                f = f.and(rec -> (rec.getString("INCIVY_DAT") == null ? "" : rec.getString("INCIVY_DAT")).startsWith(r.get("date")))
                        .and(Store.where(Map.of("INCIVY_CST", r.get("cstno")), "INCIVY_CST"))
                        .and(rec -> !"00".equals(rec.getString("statusCode")) && WorkflowActions.finished(st, CP_TBL, rec) == "1".equals(r.get("subtype")));
            } else if ("3".equals(type)) {
                f = f.and(rec -> !WorkflowActions.finished(st, CP_TBL, rec));
            } else if ("4".equals(type)) {
                f = f.and(rec -> "01".equals(rec.getString("statusCode")));
            }
            f = f.and(Store.contains("INCIVY_DEC", r.get("search")).or(Store.contains("INCIVY_LOC", r.get("search"))));
            List<JSONObject> rows = Store.sort(st.list("civilyProduct", f), "INCIVY_DAT", true);
            List<JSONObject> out = pick(rows, "PK_VALUE", "WF_STA=statusName", "CREATE_ID", "INCIVY_DEC", "USR_NAM", "INCIVY_LOC",
                    "CHANGE_DAT", "INCIVY_DAT", "isnew=statusCode");
            out.forEach(o -> o.put("isnew", "00".equals(o.getString("isnew")) ? "0" : "1"));
            return Store.page(out, r.num("page", 1), r.num("limit", 0));
        });
        s.on("deleteCivilyProduct", r -> {
            JSONObject rec = st.find("civilyProduct", "PK_VALUE", r.get("pkvalue"));
            if (rec == null || !r.userId().equalsIgnoreCase(rec.getString("CREATE_ID")) || !"00".equals(rec.getString("statusCode"))) {
                return error("只能删除自己新建的单据");
            }
            st.delete("civilyProduct", "PK_VALUE", r.get("pkvalue"));
            return obj("result", "success");
        });
        s.on("getCivilyProductDetail", r -> {
            JSONObject rec = st.find("civilyProduct", "PK_VALUE", r.get("pkvalue"));
            return rec == null ? error("单据不存在") : detail(st, rec, CP_TBL, CP_PGM, r.userId());
        });
        s.on("addCivilyProduct", r -> {
            if (r.user() == null) return error("用户不存在");
            JSONObject rec = save(st, r, "civilyProduct", "PK_VALUE", "PK_VALUE", CP_PGM, "INCIVY_TYPNO", "INCIVY_USR_ID", "INCIVY_CST",
                    "INCIVY_DAT", "INCIVY_LOC", "INCIVY_DEC", "CHANGE_DAT", "CHANGE_CST", "CHECK_CST", "INCIVY_AREA", "INCIVY_UNIT",
                    "CHANGE_USR", "ZGYSUSR_ID", "ZGSJ", "ZGQK_DSC", "YSSJ_DTM", "CL_FLG");
            rec.put("INCIVY_CST_NAM", deptName(st, rec.getString("INCIVY_CST")));
            rec.put("CHANGE_CST_NAM", deptName(st, rec.getString("CHANGE_CST")));
            rec.put("CHECK_CST_NAM", deptName(st, rec.getString("CHECK_CST")));
            rec.put("CHANGE_USR_NAM", userName(st, rec.getString("CHANGE_USR")));
            rec.put("ZGYSUSR_NAM", userName(st, rec.getString("ZGYSUSR_ID")));
            rec.put("INCIVY_AREA_NAM", option(st, CP_TBL + "@@INCIVY_AREA", rec.getString("INCIVY_AREA")));
            rec.put("INCIVY_UNIT_NAM", option(st, CP_TBL + "@@INCIVY_UNIT", rec.getString("INCIVY_UNIT")));
            rec.put("CL_FLG_NAM", option(st, CP_TBL + "@@CL_FLG", rec.getString("CL_FLG")));
            return obj("result", "success", "pgmid", CP_PGM, "tabnam", CP_TBL, "PK_VALUE", rec.getString("PK_VALUE"));
        });
    }

    // ---- 脚手架 (scaffolds) ----

    /** A scaffold's deadline: its extension when there is one, else its use-by date. */
    static String deadline(JSONObject rec) {
        String ext = rec.getString("EXTEND_DTM");
        return ext == null || ext.isEmpty() ? rec.getString("USE_DTM") : ext;
    }

    private static void scaffoldActions(StubServer s, Store st) {
        s.on("getScaffoldTree", r -> obj("result", "success", "msg", "", "rows", tree(st, st.list("scaffold",
                rec -> orgOf(r).equals(rec.getString("orgId")) && !"00".equals(rec.getString("statusCode"))), "SETUP_DTM", "JSJ_CST")));
        s.on("getNewScaffoldingList", r -> {
            String uid = r.userId();
            String today = LocalDate.now().toString();
            Predicate<JSONObject> f = listType(st, r, SC_TBL);
            switch (r.get("type")) {
                case "0":
                    f = f.and(rec -> (rec.getString("SETUP_DTM") == null ? "" : rec.getString("SETUP_DTM")).startsWith(r.get("date")))
                            .and(Store.where(Map.of("JSJ_CST", r.get("cstno")), "JSJ_CST")).and(rec -> !"00".equals(rec.getString("statusCode")));
                    break;
                case "3":
                    f = rec -> uid.equalsIgnoreCase(rec.getString("CREATE_ID"));
                    break;
                case "4":
                    f = f.and(rec -> "07".equals(rec.getString("statusCode")) && deadline(rec).compareTo(today) < 0);
                    break;
                default:
            }
            f = f.and(Store.contains("JSJ_CONTENT", r.get("search")).or(Store.contains("JSJ_LOCALTION", r.get("search"))));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : Store.sort(st.list("scaffold", f), "SETUP_DTM", true)) {
                rows.add(obj("content", rec.getString("JSJ_CONTENT"), "date", rec.getString("USE_DTM"), "user", rec.getString("JSJ_USRNAM"),
                        "pkvalue", rec.getString("PK_VALUE"), "isEnd", WorkflowActions.finished(st, SC_TBL, rec) ? "1" : "0", "statusname", rec.getString("statusName"),
                        "extensiondate", rec.getString("EXTEND_DTM") == null ? "" : rec.getString("EXTEND_DTM"),
                        "candelete", uid.equalsIgnoreCase(rec.getString("CREATE_ID")) && "00".equals(rec.getString("statusCode")) ? "Y" : "N"));
            }
            return Store.page(rows, r.num("page", 1), r.num("limit", 0));
        });
        s.on("deleteScaffoldItem", r -> {
            JSONObject rec = st.find("scaffold", "PK_VALUE", r.get("pkvalue"));
            if (rec == null || !r.userId().equalsIgnoreCase(rec.getString("CREATE_ID")) || !"00".equals(rec.getString("statusCode"))) {
                return error("只能删除自己新建的申请");
            }
            st.delete("scaffold", "PK_VALUE", r.get("pkvalue"));
            return obj("result", "success", "msg", "删除成功");
        });
        s.on("getScaffoldingDetail", r -> {
            JSONObject rec = st.find("scaffold", "PK_VALUE", r.get("pkvalue"));
            if (rec == null) return error("单据不存在");
            JSONObject res = detail(st, rec, SC_TBL, SC_PGM, r.userId());
            List<JSONObject> accept = st.list("wfHistory", h -> h.getString("wfachNo").equals(SC_TBL + "@@" + rec.getString("PK_VALUE"))
                    && "验收".equals(h.getString("nodeName")));
            res.put("ACCEPTORNAM", accept.isEmpty() ? "" : accept.get(accept.size() - 1).getString("userName"));
            return res;
        });
        s.on("addScaffolding", r -> {
            if (r.user() == null) return error("用户不存在");
            JSONObject rec = save(st, r, "scaffold", "PK_VALUE", "pkvalue", SC_PGM, "JSJ_CONTENT", "JSJ_LOCALTION", "JSJ_LONG",
                    "JSJ_WIDTH", "JSJ_HEIGHT", "JSJ_ALTITUDE", "JSJ_CST", "JSJ_USR", "SETUP_DTM", "USE_DTM", "EXTEND_DTM", "evaltime", "evalcontent");
            rec.put("JSJ_CSTNAM", deptName(st, rec.getString("JSJ_CST")));
            rec.put("JSJ_USRNAM", userName(st, rec.getString("JSJ_USR")));
            if (r.fields.containsKey("evaluserid")) rec.put("evaluser", userPair(st, r.get("evaluserid")));
            return obj("result", "success", "pkvalue", rec.getString("PK_VALUE"), "tblnam", SC_TBL, "pgmid", SC_PGM);
        });
    }

    // ---- 隐患整改单 (hazard rectification forms) ----

    private static void dngActions(StubServer s, Store st) {
        s.on("getDNGList", r -> {
            Predicate<JSONObject> f = listType(st, r, DNG_TBL)
                    .and(Store.contains("DNG_NAM", r.get("search")).or(Store.contains("DNG_CST", r.get("search"))));
            return Store.page(pick(Store.sort(st.list("dng", f), "FIND_DTM", true), "PK_VALUE", "WF_STA=statusName", "DNG_NAM", "DNG_CST",
                    "FIND_DTM", "CHUSR_NAM"), r.num("page", 1), r.num("limit", 0));
        });
        s.on("getDNGDetail", r -> {
            JSONObject rec = st.find("dng", "PK_VALUE", r.get("PK_VALUE"));
            return rec == null ? error("单据不存在") : detail(st, rec, DNG_TBL, DNG_PGM, r.userId());
        });
        s.on("addDNG", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            boolean created = st.find("dng", "PK_VALUE", r.get("PK_VALUE")) == null;
            JSONObject rec = save(st, r, "dng", "PK_VALUE", "PK_VALUE", DNG_PGM, "CHECK_LEV", "ORG_NO", "CHUSR_ID", "CHCST_NO", "DNG_NAM",
                    "CHG_SHT", "LSCHG_SHT", "FIND_DTM", "DNG_CST", "DNG_CONT", "DNG_LEV", "DNG_TYPE", "XQZG_DTM", "PUNISH_NUM", "CHANGE_CST",
                    "ACCEPT_CST", "CHANGE_USR", "DNG_CAUSE", "ZGQK_DSC", "DEAL_PRO", "ZGYSUSR_ID", "YSSJ_DTM", "YSYJ_DSC", "YS_FLG", "YS_DSC",
                    "ACCEPT_DTM", "FEEDBACK_DTM");
            if (created) {
                rec.put("DNG_ID", "YHZG-" + Year.now() + "-" + rec.getString("PK_VALUE"));
                rec.put("FSTUSR_NAM", u.getString("usrNam"));
                rec.put("FSTUSR_DTM", Store.now());
            }
            JSONObject org = st.find("company", "orgId", rec.getString("ORG_NO"));
            rec.put("ORG_NAM", org == null ? "" : org.getString("orgNam"));
            rec.put("CHUSR_NAM", userName(st, rec.getString("CHUSR_ID")));
            rec.put("CHANGE_USR_NAM", userName(st, rec.getString("CHANGE_USR")));
            rec.put("ZGYSUSR_NAM", userName(st, rec.getString("ZGYSUSR_ID")));
            for (String f : new String[]{"CHCST_NO", "CHANGE_CST", "ACCEPT_CST"}) rec.put(f + "_NAM", deptName(st, rec.getString(f)));
            for (String f : new String[]{"CHECK_LEV", "DNG_LEV", "DNG_TYPE", "YS_FLG"}) {
                rec.put(f + "_NAM", option(st, DNG_TBL + "@@" + f, rec.getString(f)));
            }
            return obj("result", "success", "pgmid", DNG_PGM, "tblnam", DNG_TBL, "pkvalue", rec.getString("PK_VALUE"));
        });
    }

    // ---- device ledger (设备台账) and phone devices (手机设备管理) ----

    private static void deviceActions(StubServer s, Store st) {
        s.on("getDeviceLedgerUnits", r -> {
            String org = orgOf(r);
            return obj("result", "success", "rows", pick(st.list("deviceUnit", u -> org.equals(u.getString("orgId"))), "no", "name"));
        });
        s.on("getDeviceLedgerProfession", r -> {
            String unit = r.get("unitno");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : st.table("deviceProfession")) {
                long n = st.list("deviceLedger", d -> unit.equals(d.getString("unitno"))
                        && p.getString("no").equals(d.getString("professionno"))).size();
                rows.add(obj("no", p.getString("no"), "name", p.getString("name"), "num", String.valueOf(n)));
            }
            return obj("result", "success", "rows", rows);
        });
        s.on("getNewDeviceLedgerList", r -> {
            List<JSONObject> rows = st.list("deviceLedger", Store.where(r.fields, "unitno", "professionno")
                    .and(Store.contains("name", r.get("search"))).and(d -> orgOf(r).equals(d.getString("orgId"))));
            return Store.page(pick(rows, "pkvalue", "name", "model", "status", "type", "user"), r.num("page", 1), r.num("limit", 0));
        });
        s.on("getDeviceLedgerList", r -> {
            List<JSONObject> rows = st.list("deviceLedger", Store.contains("name", r.get("search"))
                    .and(d -> orgOf(r).equals(d.getString("orgId"))));
            List<JSONObject> out = pick(rows, "name", "model", "statusname=status", "type", "user");
            for (JSONObject o : out) {
                o.put("statusname", name(o.getString("statusname")));
                o.put("type", name(o.getString("type")));
                o.put("user", name(o.getString("user")));
            }
            return Store.page(out, r.num("page", 1), r.num("limit", 0));
        });
        s.on("getDeviceLedgerDetail", r -> {
            JSONObject d = st.find("deviceLedger", "pkvalue", r.get("pkvalue"));
            if (d == null) return error("未找到该设备");
            JSONObject res = obj("result", "success");
            res.putAll(Store.copy(d));
            res.put("type", name(d.getString("type")));
            res.put("statusName", name(d.getString("status")));
            res.put("user", name(d.getString("user")));
            return res;
        });
        s.on("getDeviceList", r -> {
            String org = orgOf(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : st.table("mobileDevice")) {
                JSONObject u = st.user(m.getString("usrId"));
                if (u == null || !org.equals(u.getString("orgId")) || !u.getString("usrNam").contains(r.get("search"))) continue;
                JSONObject o = Store.copy(m);
                JSONObject c = st.find("company", "orgId", org);
                o.put("usrname", u.getString("usrNam"));
                o.put("orgname", c == null ? "" : c.getString("orgNam"));
                rows.add(o);
            }
            return Store.page(rows, r.num("page", 1), r.num("limit", 0));
        });
    }

    // ---- major hazard sources (重大危险源) ----

    private static void dangerActions(StubServer s, Store st) {
        s.on("getGraveDangerList", r -> Store.page(pick(st.list("graveDanger", d -> orgOf(r).equals(d.getString("orgId"))),
                "dangerno", "dangername", "location", "date", "dangerate", "deptname", "dutyer", "nextdate"),
                r.num("page", 1), r.num("limit", 0)));
        s.on("getGraveDangerInfo", r -> {
            JSONObject d = st.find("graveDanger", "dangerno", r.get("dangerno"));
            if (d == null) return error("未找到该危险源");
            JSONObject res = obj("result", "success");
            res.putAll(Store.copy(d));
            return res;
        });
    }

    // ---- grave events (三重一特): the "grave" table, per-user replies, sign-ins and instructions ----

    /** The people of a grave's "id|name,id|name" list. */
    static List<String> people(JSONObject g, String field) {
        List<String> ids = new ArrayList<>();
        String v = g.getString(field);
        if (v != null) {
            for (String p : v.split(",")) if (!p.trim().isEmpty()) ids.add(id(p.trim()));
        }
        return ids;
    }

    static JSONObject reply(Store st, String graveno, String userId) {
        return st.list("graveReply", x -> graveno.equals(x.getString("graveno")) && x.getString("userid").equalsIgnoreCase(userId))
                .stream().findFirst().orElse(null);
    }

    static JSONObject sign(Store st, String graveno, String userId) {
        return st.list("graveSign", x -> graveno.equals(x.getString("graveno")) && x.getString("userid").equalsIgnoreCase(userId))
                .stream().findFirst().orElse(null);
    }

    /** Stored status, except that a created event with a sign-in is under way. */
    static String status(Store st, JSONObject g) {
        String sta = g.getString("status");
        boolean signed = !st.list("graveSign", x -> g.getString("graveno").equals(x.getString("graveno"))).isEmpty();
        return sta.startsWith("00") && signed ? "01|进行中" : sta;
    }

    /** The user's reply state: 0 未阅, 1 已阅, 2 已指派, 3 已签到, 5 已交代 ("4|无需到场" when not called). */
    static String replyState(Store st, JSONObject g, String userId) {
        String no = g.getString("graveno");
        boolean called = people(g, "noticers").stream().anyMatch(userId::equalsIgnoreCase)
                || people(g, "leaders").stream().anyMatch(userId::equalsIgnoreCase) || userId.equalsIgnoreCase(g.getString("appointerid"));
        if (!st.list("graveAdmet", x -> no.equals(x.getString("graveno")) && x.getString("userid").equalsIgnoreCase(userId)).isEmpty()) {
            return "5|已交代";
        }
        if (sign(st, no, userId) != null) return "3|已签到";
        JSONObject rep = reply(st, no, userId);
        if (rep != null) return rep.getString("replystate");
        return called ? "0|未阅" : "4|无需到场";
    }

    /** Takes the user off the grave's waiting list (todoUsrId, counted by the home badge). */
    static void untodo(JSONObject g, String userId) {
        List<String> ids = new ArrayList<>();
        for (String id : g.getString("todoUsrId") == null ? new String[0] : g.getString("todoUsrId").split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equalsIgnoreCase(userId)) ids.add(id.trim());
        }
        g.put("todoUsrId", String.join(",", ids));
    }

    private static void graveActions(StubServer s, Store st) {
        s.on("getGraveList", r -> {
            String uid = r.userId();
            String type = r.get("type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : st.list("grave", g -> orgOf(r).equals(g.getString("orgId")))) {
                String sta = status(st, g);
                String rep = replyState(st, g, uid);
                boolean keep = "1".equals(type) ? uid.equalsIgnoreCase(g.getString("applyid"))
                        : "2".equals(type) || ("3".equals(type) ? sta.startsWith("01")
                        : (sta.startsWith("00") || sta.startsWith("01")) && (rep.startsWith("0") || rep.startsWith("1")));
                if (!keep || !Store.contains("content", r.get("search")).test(g)) continue;
                rows.add(obj("graveno", g.getString("graveno"), "content", g.getString("content"), "replystate", rep,
                        "status", sta, "date", g.getString("date"), "creator", g.getString("applyname")));
            }
            Store.sort(rows, "date", true);
            return Store.page(rows, r.num("page", 1), r.num("limit", 0));
        });
        s.on("addGrave", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            Map<String, String> g = new LinkedHashMap<>();
            for (String f : new String[]{"content", "date", "location", "note"}) g.put(f, r.get(f));
            for (String f : new String[]{"noticers", "leaders"}) {
                List<String> pairs = new ArrayList<>();
                for (String id : r.get(f).split(",")) if (!userPair(st, id).isEmpty()) pairs.add(userPair(st, id));
                g.put(f, String.join(",", pairs));
            }
            g.put("orgId", u.getString("orgId"));
            g.put("applyid", u.getString("userId"));
            g.put("applyname", u.getString("usrNam"));
            g.put("applydate", Store.now());
            g.put("enddate", "");
            g.put("appointer", "");
            g.put("appointerid", "");
            g.put("status", "00|未开始");
            g.put("qrcode", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
            g.put("todoUsrId", r.get("noticers") + "," + r.get("leaders"));
            return obj("result", "success", "graveno", st.add("grave", "graveno", g).getString("graveno"));
        });
        s.on("getGraveDetail", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null) return error("未找到该事项");
            String uid = r.userId();
            JSONObject res = obj("result", "success");
            res.putAll(Store.copy(g));
            String rep = replyState(st, g, uid);
            JSONObject reply = reply(st, g.getString("graveno"), uid);
            JSONObject sign = sign(st, g.getString("graveno"), uid);
            res.put("status", status(st, g));
            res.put("replystate", rep);
            res.put("replytime", reply == null ? "" : reply.getString("replytime"));
            res.put("signtime", sign == null ? "" : sign.getString("signtime"));
            res.put("canend", uid.equalsIgnoreCase(g.getString("appointerid")) ? "1" : "0");
            for (String group : new String[]{"n:noticers", "l:leaders"}) {
                List<String> ids = people(g, group.substring(2));
                long read = ids.stream().filter(id -> !replyState(st, g, id).startsWith("0")).count();
                res.put(group.charAt(0) + "totalnum", String.valueOf(ids.size()));
                res.put(group.charAt(0) + "joinnum", String.valueOf(read));
                res.put(group.charAt(0) + "unjoinnum", String.valueOf(ids.size() - read));
            }
            res.put("rows", pick(st.list("graveAdmet", x -> g.getString("graveno").equals(x.getString("graveno"))),
                    "username", "admet", "admettime"));
            return res;
        });
        s.on("replyGrave", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null || r.user() == null) return error("未找到该事项");
            String state = "1".equals(r.get("replystate")) ? "1|已阅" : r.get("replystate");
            st.table("graveReply").removeIf(x -> g.getString("graveno").equals(x.getString("graveno"))
                    && x.getString("userid").equalsIgnoreCase(r.userId()));
            untodo(g, r.userId());
            JSONObject rep = st.add("graveReply", null, obj("graveno", g.getString("graveno"), "userid", r.user().getString("userId"),
                    "replystate", state, "replytime", Store.now()));
            return obj("result", "success", "replystate", state, "replytime", rep.getString("replytime"));
        });
        s.on("appointGrave", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null || r.user() == null || st.user(r.get("appointer")) == null) return error("指派失败");
            g.put("appointerid", st.user(r.get("appointer")).getString("userId"));
            g.put("appointer", userName(st, r.get("appointer")));
            g.put("reason", r.get("reason"));
            st.table("graveReply").removeIf(x -> g.getString("graveno").equals(x.getString("graveno"))
                    && x.getString("userid").equalsIgnoreCase(r.userId()));
            untodo(g, r.userId());
            st.add("graveReply", null, obj("graveno", g.getString("graveno"), "userid", r.user().getString("userId"),
                    "replystate", "2|已指派", "replytime", Store.now()));
            return obj("result", "success");
        });
        s.on("backoutGrave", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null || !r.userId().equalsIgnoreCase(g.getString("applyid")) || !status(st, g).startsWith("00")) {
                return error("撤销失败");
            }
            g.put("status", "03|已撤销");
            return obj("result", "success");
        });
        s.on("endGrave", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null || !status(st, g).startsWith("01") || !(r.userId().equalsIgnoreCase(g.getString("applyid"))
                    || r.userId().equalsIgnoreCase(g.getString("appointerid")))) {
                return error("结束失败");
            }
            g.put("status", "02|已结束");
            g.put("enddate", r.get("endtime").isEmpty() ? Store.now() : r.get("endtime"));
            return obj("result", "success");
        });
        s.on("getGraveSignDetail", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null) return error("未找到该事项");
            List<JSONObject> rows = new ArrayList<>();
            for (String type : new String[]{"0", "1"}) {
                for (String id : people(g, "0".equals(type) ? "noticers" : "leaders")) {
                    JSONObject u = st.user(id);
                    JSONObject sign = sign(st, g.getString("graveno"), id);
                    if (u == null || !u.getString("usrNam").contains(r.get("search"))) continue;
                    rows.add(obj("userid", u.getString("userId"), "username", u.getString("usrNam"),
                            "signdept", deptName(st, u.getString("cstNo")), "signtime", sign == null ? "" : sign.getString("signtime"), "type", type));
                }
            }
            return obj("result", "success", "rows", rows);
        });
        s.on("getGraveJoinPerson", r -> {
            JSONObject g = st.find("grave", "graveno", r.get("graveno"));
            if (g == null) return error("未找到该事项");
            List<JSONObject> rows = new ArrayList<>();
            for (String id : people(g, "1".equals(r.get("type")) ? "leaders" : "noticers")) {
                JSONObject u = st.user(id);
                if (u == null) continue;
                String rep = replyState(st, g, id);
                JSONObject reply = reply(st, g.getString("graveno"), id);
                rows.add(obj("userid", u.getString("userId"), "username", u.getString("usrNam"), "dept", deptName(st, u.getString("cstNo")),
                        "replystate", rep.startsWith("0") ? "0|未阅" : "1|已阅", "replytime", reply == null ? "" : reply.getString("replytime")));
            }
            return obj("result", "success", "rows", rows);
        });
        s.on("getGraveNameAndValue", r -> Store.page(pick(st.list("graveName", Store.contains("name", r.get("search"))), "name", "value"),
                r.num("page", 1), r.num("limit", 0)));
    }
}
