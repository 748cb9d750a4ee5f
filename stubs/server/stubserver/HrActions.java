// Part of the stand-in of the app's backend: overtime, leave, violations, online study, week tests and
// hot-work permits.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Records live in the store tables "overwork", "vacation", "violation" and "trainBill", each a program of the
 * workflow engine (data.json "workflow"; its state, status "code|name" and to-do users are kept by
 * WorkflowActions), "studyonline" (todoUsrId: attendees still to study it) with its files
 * "studyChild" and the users' notes "studyRecord", and "practice" with the users' answers
 * "practiceAnswer" and results "practiceResult".
 */
final class HrActions {
    static final String OVW_TBL = "OAKQOVREWORKMST", OVW_PGM = "B1OAG00014";
    static final String VAC_TBL = "VACATEMST", VAC_PGM = "B1OAG09518";
    static final String WZ_TBL = "SFWZGLMST", WZ_PGM = "B1SFG10321";

    private final Store store;

    private HrActions(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        HrActions a = new HrActions(s.store());
        a.seedStudyFiles();
        a.overwork(s);
        a.vacation(s);
        a.violation(s);
        a.study(s);
        a.practice(s);
        a.trainBill(s);
    }

    // ---- shared ----

    private String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    private String userName(String id) {
        return str(store.user(id), "usrNam");
    }

    private String deptName(String cstNo) {
        return str(store.find("dept", "cstNo", cstNo), "cstName");
    }

    /** Names of comma-separated user ids, joined with "、". */
    private String userNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) names.add(userName(id.trim()));
        }
        return String.join("、", names);
    }

    /** The name of an option value of a "TABLE@@FIELD" list (data.json fieldOption). */
    private String optionName(String tblField, String value) {
        JSONArray opts = ((JSONObject) store.data("fieldOption")).getJSONArray(tblField);
        for (int i = 0; opts != null && i < opts.size(); i++) {
            if (opts.getJSONObject(i).getString("value").equals(value)) return opts.getJSONObject(i).getString("name");
        }
        return "";
    }

    static boolean listed(String ids, String userId) {
        if (ids == null) return false;
        for (String id : ids.split(",")) {
            if (id.trim().equalsIgnoreCase(userId)) return true;
        }
        return false;
    }

    // State of a flow record, kept by the workflow engine.

    private boolean draft(String tblNam, JSONObject rec) {
        return "00".equals(WorkflowActions.statusNo(store, tblNam, rec));
    }

    private Predicate<JSONObject> waitsOn(String tblNam, String userId) {
        return rec -> WorkflowActions.waitsOn(store, tblNam, rec, userId);
    }

    private Predicate<JSONObject> handledBy(String tblNam, String userId) {
        return rec -> WorkflowActions.handledBy(store, tblNam, rec, userId);
    }

    private static JSONObject page(List<JSONObject> rows, StubServer.Req r) {
        return Store.page(rows, r.num("page", 1), r.num("limit", 0));
    }

    // ---- overtime ----

    private void overwork(StubServer s) {
        s.on("addNewOVW", r -> {
            JSONObject u = store.user(r.get("appusr"));
            if (u == null) return obj("result", "error", "msginfo", "申请人不存在");
            if (r.get("begindtm").isEmpty() || r.get("enddtm").isEmpty() || r.get("ovwamt").isEmpty() || r.get("appdec").isEmpty()) {
                return obj("result", "error", "msginfo", "加班时长、起止时间和加班原因不能为空");
            }
            JSONObject rec = store.add("overwork", "ovwno", obj("appusr", u.getString("userId"),
                    "appcst", r.get("appcst").isEmpty() ? u.getString("cstNo") : r.get("appcst"),
                    "begindtm", r.get("begindtm"), "enddtm", r.get("enddtm"), "ovwamt", r.get("ovwamt"),
                    "isfv", r.get("isfv"), "caltyp", r.get("caltyp"),
                    "appdtm", r.get("appdtm").isEmpty() ? Store.now() : r.get("appdtm"), "appdec", r.get("appdec"),
                    "creator", r.userId().toUpperCase(), "orgno", r.get("orgno")));
            WorkflowActions.draft(rec, OVW_PGM, rec.getString("creator"));
            return obj("result", "success", "msginfo", "", "pgmId", OVW_PGM, "tblNam", OVW_TBL, "pkValue", rec.getString("ovwno"));
        });
        s.on("getMyOVWAppList", r -> {
            String me = r.userId();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : Store.sort(store.list("overwork", x -> x.getString("creator").equalsIgnoreCase(me)
                    || x.getString("appusr").equalsIgnoreCase(me) || waitsOn(OVW_TBL, me).test(x) || handledBy(OVW_TBL, me).test(x)), "appdtm", true)) {
                rows.add(obj("ovwno", rec.getString("ovwno"), "appusr", userName(rec.getString("appusr")),
                        "begindtm", rec.getString("begindtm"), "enddtm", rec.getString("enddtm"), "ovwamt", rec.getString("ovwamt"),
                        "appdec", rec.getString("appdec"), "wfsta", WorkflowActions.status(store, OVW_TBL, rec), "appdtm", rec.getString("appdtm")));
            }
            return page(rows, r);
        });
        s.on("getOVWInfo", r -> {
            JSONObject rec = store.find("overwork", "ovwno", r.get("ovwno"));
            if (rec == null) return error("未找到该加班申请");
            return obj("result", "success", "wfsta", WorkflowActions.status(store, OVW_TBL, rec), "appusr", userName(rec.getString("appusr")),
                    "appcstnam", deptName(rec.getString("appcst")), "begindtm", rec.getString("begindtm"),
                    "enddtm", rec.getString("enddtm"), "ovwamt", rec.getString("ovwamt"), "appdtm", rec.getString("appdtm"),
                    "isfv", optionName("OAKQOVREWORKMST@@IS_FV", rec.getString("isfv")),
                    "caltyp", optionName("HRKQOVERWORKTYPE@@SETTLE_RULE", rec.getString("caltyp")),
                    "appdec", rec.getString("appdec"), "tblNam", OVW_TBL, "pgmId", OVW_PGM);
        });
    }

    // ---- leave ----

    private void vacation(StubServer s) {
        s.on("addNewVacation", r -> {
            JSONObject u = store.user(r.get("applyuserid"));
            if (u == null) return obj("result", "error", "message", "申请人不存在");
            if (r.get("startdtm").isEmpty() || r.get("enddtm").isEmpty() || r.get("vactype").isEmpty()) {
                return obj("result", "error", "message", "请假日期和假期类型不能为空");
            }
            if (r.get("startdtm").compareTo(r.get("enddtm")) > 0) {
                return obj("result", "error", "message", "开始日期不能晚于结束日期");
            }
            JSONObject rec = store.add("vacation", "vacateno", obj("applyuserid", u.getString("userId"),
                    "deptno", r.get("deptno").isEmpty() ? u.getString("cstNo") : r.get("deptno"),
                    "applydtm", r.get("applydtm").isEmpty() ? Store.now() : r.get("applydtm"), "daynum", r.get("daynum"),
                    "startdtm", r.get("startdtm"), "enddtm", r.get("enddtm"), "vactype", r.get("vactype"),
                    "emernum", r.get("emernum"), "chargeid", r.get("chargeid"), "detailexplain", r.get("detailexplain"),
                    "note", r.get("note"), "creator", r.userId().toUpperCase(), "orgno", r.get("orgno")));
            WorkflowActions.draft(rec, VAC_PGM, rec.getString("creator"));
            return obj("result", "success", "message", "", "pgmId", VAC_PGM, "tblNam", VAC_TBL, "pkValue", rec.getString("vacateno"));
        });
        s.on("getVacationList", r -> {
            String me = r.userId();
            Predicate<JSONObject> mine = x -> x.getString("creator").equalsIgnoreCase(me) || x.getString("applyuserid").equalsIgnoreCase(me);
            Predicate<JSONObject> filter;
            switch (r.get("type")) {
                case "1": filter = waitsOn(VAC_TBL, me); break;
                case "2": filter = handledBy(VAC_TBL, me); break;
                case "0": filter = mine; break;
                default: filter = mine.or(waitsOn(VAC_TBL, me)).or(handledBy(VAC_TBL, me));
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : Store.sort(store.list("vacation", filter), "applydtm", true)) {
                rows.add(obj("vacateno", rec.getString("vacateno"), "status", rec.getString("status"),
                        "iscreator", rec.getString("creator").equalsIgnoreCase(me) ? "Y" : "N",
                        "detailexplain", rec.getString("detailexplain"), "appdtm", rec.getString("applydtm"),
                        "vactypename", optionName("VACATEMST@@VAC_TYPE", rec.getString("vactype"))));
            }
            return page(rows, r);
        });
        s.on("getVacationInfo", r -> {
            JSONObject rec = store.find("vacation", "vacateno", r.get("vacationno"));
            if (rec == null) return error("未找到该请假申请");
            return obj("result", "success", "vacid", rec.getString("vacateno"), "status", WorkflowActions.status(store, VAC_TBL, rec),
                    "username", userName(rec.getString("applyuserid")), "deptname", deptName(rec.getString("deptno")),
                    "applydtm", rec.getString("applydtm"), "startdtm", rec.getString("startdtm"), "enddtm", rec.getString("enddtm"),
                    "vacname", optionName("VACATEMST@@VAC_TYPE", rec.getString("vactype")), "emernum", rec.getString("emernum"),
                    "chargename", userName(rec.getString("chargeid")), "detailexplain", rec.getString("detailexplain"),
                    "note", rec.getString("note"), "tblNam", VAC_TBL, "pgmId", VAC_PGM, "todoListNo", WorkflowActions.todoNo(store, VAC_TBL, rec, r.userId()));
        });
        s.on("deleteVacationItem", r -> {
            JSONObject rec = store.find("vacation", "vacateno", r.get("pkvalue"));
            if (rec == null) return obj("result", "error", "msg", "未找到该请假申请");
            if (!rec.getString("creator").equalsIgnoreCase(r.userId()) || !draft(VAC_TBL, rec)) {
                return obj("result", "error", "msg", "只能删除本人草拟的请假申请");
            }
            store.delete("vacation", "vacateno", rec.getString("vacateno"));
            return obj("result", "success", "msg", "");
        });
    }

    // ---- violations ----

    static final List<String> WZ_FIELDS = Arrays.asList("WZGL_NAM", "WZUSR_NAM", "WZDW_NAM", "FS_DTM", "FSDD_DSC", "SJ_DSC",
            "GRD_TYP", "CF_AMT", "JCUSR_ID", "WZBZ_DSC", "WZYY_DSC", "WZKF_NUM", "WZBG_FLG", "ZGQK_DSC", "ZGSJ", "ZGYSUSR_ID", "YSSJ_DTM");

    private void violation(StubServer s) {
        s.on("getBreakRulesList", r -> {
            String me = r.userId();
            JSONObject u = r.user();
            String org = u == null ? r.get("orgno") : u.getString("orgId");
            Predicate<JSONObject> filter;
            switch (r.get("type")) {
                case "0": filter = waitsOn(WZ_TBL, me); break;
                case "1": filter = x -> x.getString("createid").equalsIgnoreCase(me); break;
                case "2": filter = handledBy(WZ_TBL, me); break;
                default: filter = x -> org.equals(x.getString("orgno")) && !draft(WZ_TBL, x) && !WorkflowActions.finished(store, WZ_TBL, x);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : Store.sort(store.list("violation", filter.and(Store.contains("WZGL_NAM", r.get("search")))), "FS_DTM", true)) {
                rows.add(obj("brno", rec.getString("PK_VALUE"), "status", rec.getString("status"), "createid", rec.getString("createid"),
                        "isnew", draft(WZ_TBL, rec) ? "0" : "1", "name", rec.getString("WZGL_NAM"),
                        "company", rec.getString("WZDW_NAM"), "time", rec.getString("FS_DTM"), "people", rec.getString("WZUSR_NAM"),
                        "money", rec.getString("CF_AMT")));
            }
            return page(rows, r);
        });
        s.on("getBreakRulesDetail", r -> {
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("PK_VALUE"));
            if (rec == null) return error("未找到该违章单");
            JSONObject res = obj("result", "success");
            for (String f : WZ_FIELDS) res.put(f, str(rec, f));
            res.put("GRD_TYP_NAM", optionName("SFWZGLMST@@GRD_TYP", str(rec, "GRD_TYP")));
            res.put("WZBG_FLG_NAM", optionName("SFWZGLMST@@WZBG_FLG", str(rec, "WZBG_FLG")));
            res.put("JCUSR_NAM", userName(str(rec, "JCUSR_ID")));
            res.put("ZGYSUSR_NAM", userName(str(rec, "ZGYSUSR_ID")));
            res.put("FJ_NO", rec.getString("FJ_NO"));
            res.put("status", rec.getString("status"));
            res.put("pgmid", WZ_PGM);
            res.put("tblnam", WZ_TBL);
            res.put("toDoListNo", WorkflowActions.todoNo(store, WZ_TBL, rec, r.userId()));
            res.put("attach", store.files(WZ_TBL, rec.getString("PK_VALUE")));
            res.put("attach2", store.files(WZ_TBL, rec.getString("FJ_NO")));
            return res;
        });
        s.on("addBreakRules", r -> {
            for (String f : Arrays.asList("WZGL_NAM", "FS_DTM", "FSDD_DSC", "JCUSR_ID", "SJ_DSC")) {
                if (r.get(f).isEmpty()) return error(f + " is required");
            }
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("PK_VALUE"));
            if (rec == null) {
                JSONObject u = r.user();
                rec = store.add("violation", "PK_VALUE", obj("FJ_NO", store.nextNo(), "createid", r.userId().toUpperCase(),
                        "orgno", u == null ? r.get("orgno") : u.getString("orgId")));
                WorkflowActions.draft(rec, WZ_PGM, rec.getString("createid"));
            }
            for (String f : WZ_FIELDS) rec.put(f, r.get(f));
            return obj("result", "success", "tblnam", WZ_TBL, "pgmid", WZ_PGM, "PK_VALUE", rec.getString("PK_VALUE"));
        });
        s.on("deleteBreakRule", r -> {
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("pkvalue"));
            if (rec == null || !rec.getString("createid").equalsIgnoreCase(r.userId()) || !draft(WZ_TBL, rec)) {
                return error("只能删除本人草拟的违章单");
            }
            store.delete("violation", "PK_VALUE", rec.getString("PK_VALUE"));
            return obj("result", "success");
        });
        s.on("getBreakNameAndValue", r -> {
            String type = r.get("type");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : (JSONArray) store.data("breakName")) {
                JSONObject n = (JSONObject) o;
                if ((type.isEmpty() || "4".equals(type) || type.equals(n.getString("type")))
                        && Store.contains("name", r.get("search")).test(n)) {
                    rows.add(obj("name", n.getString("name"), "value", n.getString("value")));
                }
            }
            return page(rows, r);
        });
        s.on("getPrintPic", r -> {
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("brno"));
            if (rec == null) return error("未找到该违章单");
            // drawn now and kept as a file, so the image itself is only sent when the app fetches it
            store.table("attach").removeIf(f -> f.getString("tabNam").equals(WZ_TBL + "_PRINT") && f.getString("keyNo").equals(r.get("brno")));
            JSONObject f = store.addFile(WZ_TBL + "_PRINT", r.get("brno"), "违章单" + r.get("brno") + ".png", sheetPng(rec), r.userId());
            return obj("result", "success", "url", "/Liems/webservice/download?fileno=" + f.getString("fileno"));
        });
        s.on("downloadBreak", r -> {
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("brno"));
            if (rec == null) return obj("result", "error", "errormsg", "未找到该违章单");
            byte[] doc = sheetHtml(rec);
            return obj("result", "success", "breakname", "违章单" + rec.getString("PK_VALUE"),
                    "breakurl", "/Liems/webservice/breakSheet?brno=" + r.get("brno"), "breaksize", String.valueOf(doc.length));
        });
        s.on("breakSheet", r -> {
            JSONObject rec = store.find("violation", "PK_VALUE", r.get("brno"));
            if (rec == null) return error("未找到该违章单");
            return new StubServer.FileReply("违章单" + rec.getString("PK_VALUE") + ".doc", sheetHtml(rec));
        });
    }

    /** The violation sheet as label / value lines. */
    private List<String[]> sheet(JSONObject rec) {
        return Arrays.asList(new String[]{"违章单号", rec.getString("PK_VALUE")}, new String[]{"违章名称", str(rec, "WZGL_NAM")},
                new String[]{"违章时间", str(rec, "FS_DTM")}, new String[]{"违章地点", str(rec, "FSDD_DSC")},
                new String[]{"检查人员", userName(str(rec, "JCUSR_ID"))}, new String[]{"违章描述", str(rec, "SJ_DSC")},
                new String[]{"违章单位", str(rec, "WZDW_NAM")}, new String[]{"违章人员", str(rec, "WZUSR_NAM")},
                new String[]{"违章等级", optionName("SFWZGLMST@@GRD_TYP", str(rec, "GRD_TYP"))},
                new String[]{"处罚金额", str(rec, "CF_AMT")}, new String[]{"整改情况", str(rec, "ZGQK_DSC")},
                new String[]{"状态", WorkflowActions.status(store, WZ_TBL, rec)});
    }

    private byte[] sheetHtml(JSONObject rec) {
        StringBuilder b = new StringBuilder("<html><meta charset=\"utf-8\"><body><h2>违章单</h2><table border=\"1\">");
        for (String[] line : sheet(rec)) b.append("<tr><td>").append(line[0]).append("</td><td>").append(line[1]).append("</td></tr>");
        return b.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] sheetPng(JSONObject rec) throws Exception {
        List<String[]> lines = sheet(rec);
        BufferedImage img = new BufferedImage(720, 40 + 36 * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        for (int i = 0; i < lines.size(); i++) {
            int y = 20 + 36 * i;
            g.drawRect(10, y, 700, 36);
            g.drawLine(170, y, 170, y + 36);
            g.drawString(lines.get(i)[0], 20, y + 25);
            g.drawString(lines.get(i)[1], 180, y + 25);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- online study: week study (kind 1) and file study (kind 2) ----

    /** Stores each seeded study file's text as an attachment, and lists its users as still to study it. */
    private void seedStudyFiles() {
        for (JSONObject item : store.table("studyonline")) {
            JSONArray files = item.getJSONArray("files");
            for (int i = 0; files != null && i < files.size(); i++) {
                JSONObject f = files.getJSONObject(i);
                JSONObject file = store.addFile("STUDYONLINE", item.getString("studyonlineno"), f.getString("filename"),
                        f.getString("text").getBytes(StandardCharsets.UTF_8), item.getString("createuserid"));
                store.add("studyChild", "studychildno", obj("studyonlineno", item.getString("studyonlineno"),
                        "fileno", file.getString("fileno"), "filename", file.getString("filename"),
                        "ownername", file.getString("ownername"), "modifytime", item.getString("createtime"),
                        "filesize", file.getString("filesize"), "fileext", file.getString("fileext")));
            }
            item.remove("files");
            item.put("todoUsrId", item.getString("attenduser"));
        }
    }

    private JSONObject note(String childNo, String userId) {
        return store.list("studyRecord", x -> x.getString("studychildno").equals(childNo)
                && x.getString("userid").equalsIgnoreCase(userId)).stream().findFirst().orElse(null);
    }

    private boolean studied(String childNo, String userId) {
        return !str(note(childNo, userId), "studynote").isEmpty();
    }

    private List<JSONObject> studyItems(String kind, StubServer.Req r) {
        String me = r.userId();
        return store.list("studyonline", x -> kind.equals(x.getString("kind")) && listed(x.getString("attenduser"), me));
    }

    private void study(StubServer s) {
        s.on("getEducationalTrainingData", r -> {
            String me = r.userId();
            JSONArray rows = new JSONArray();
            rows.add(obj("name", "每周一学", "badgenum", String.valueOf(studyItems("1", r).stream().filter(x -> listed(x.getString("todoUsrId"), me)).count())));
            rows.add(obj("name", "每周一考", "badgenum", String.valueOf(practices(r, false).size())));
            rows.add(obj("name", "文件学习", "badgenum", String.valueOf(studyItems("2", r).stream().filter(x -> listed(x.getString("todoUsrId"), me)).count())));
            return obj("result", "success", "rows", rows);
        });
        StubServer.Action list = r -> {
            String kind = "getWeekStudyList".equals(r.action) ? "1" : "2";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : Store.sort(studyItems(kind, r), "createtime", true)) {
                if (("0".equals(r.get("type")) && !listed(x.getString("todoUsrId"), r.userId())) || !Store.contains("studyonlinename", r.get("search")).test(x)) continue;
                rows.add(obj("studyonlineno", x.getString("studyonlineno"), "studyonlinename", x.getString("studyonlinename"),
                        "createtime", x.getString("createtime"), "createuser", x.getString("createuser")));
            }
            return page(rows, r);
        };
        s.on("getWeekStudyList", list);
        s.on("getStudyOnlineNoticeList", list);
        StubServer.Action detail = r -> {
            JSONObject x = store.find("studyonline", "studyonlineno", r.get("studyonlineno"));
            if (x == null) return error("未找到该学习");
            JSONArray rows = new JSONArray();
            for (JSONObject c : store.list("studyChild", c -> c.getString("studyonlineno").equals(x.getString("studyonlineno")))) {
                JSONObject row = Store.copy(c);
                row.put("status", studied(c.getString("studychildno"), r.userId()) ? "已学" : "待学");
                rows.add(row);
            }
            return obj("result", "success", "studyonlineid", x.getString("studyonlineid"), "studyonlinename", x.getString("studyonlinename"),
                    "createuser", x.getString("createuser"), "createtime", x.getString("createtime"), "remark", x.getString("remark"),
                    "partname", x.getString("partname"), "attenduser", userNames(x.getString("attenduser")), "rows", rows);
        };
        s.on("getWeekStudyDetail", detail);
        s.on("getStudyOnlineDetail", detail);
        StubServer.Action info = r -> {
            if (store.find("studyChild", "studychildno", r.get("studychildno")) == null) return error("未找到该学习文件");
            JSONObject n = note(r.get("studychildno"), r.userId());
            return obj("result", "success", "studyerid", n == null ? "" : n.getString("userid"),
                    "studyer", n == null ? "" : userName(n.getString("userid")), "studytime", str(n, "studytime"),
                    "studynote", str(n, "studynote"), "opentime", str(n, "opentime"));
        };
        s.on("getWeekStudyFileInfo", info);
        s.on("getFileInfo", info);
        StubServer.Action duration = r -> {
            if (store.find("studyChild", "studychildno", r.get("studychildno")) == null) return error("未找到该学习文件");
            JSONObject n = note(r.get("studychildno"), r.userId());
            if (n == null) {
                n = store.add("studyRecord", null, obj("studychildno", r.get("studychildno"), "userid", r.userId().toUpperCase(),
                        "opentime", r.get("opentime"), "duration", "0", "studynote", "", "studytime", ""));
            }
            if (str(n, "opentime").isEmpty()) n.put("opentime", r.get("opentime"));
            n.put("duration", String.valueOf(Long.parseLong(n.getString("duration")) + Math.max(0, r.num("duration", 0))));
            return obj("result", "success");
        };
        s.on("sendWeekStudyReadDuration", duration);
        s.on("sendReadDuration", duration);
        StubServer.Action sendNote = r -> {
            JSONObject c = store.find("studyChild", "studychildno", r.get("studychildno"));
            JSONObject n = note(r.get("studychildno"), r.userId());
            if (c == null || n == null || str(n, "opentime").isEmpty()) return error("请先打开文件进行学习");
            if (r.get("studynote").trim().isEmpty()) return error("学习记录不能为空");
            n.put("studynote", r.get("studynote"));
            n.put("studytime", r.get("creattime").isEmpty() ? Store.now() : r.get("creattime"));
            JSONObject item = store.find("studyonline", "studyonlineno", c.getString("studyonlineno"));
            boolean all = store.list("studyChild", x -> x.getString("studyonlineno").equals(c.getString("studyonlineno")))
                    .stream().allMatch(x -> studied(x.getString("studychildno"), r.userId()));
            if (all) {
                List<String> left = new ArrayList<>();
                for (String id : str(item, "todoUsrId").split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equalsIgnoreCase(r.userId())) left.add(id.trim());
                }
                item.put("todoUsrId", String.join(",", left));
            }
            return obj("result", "success", "studyerid", n.getString("userid"), "studyer", userName(n.getString("userid")),
                    "studytime", n.getString("studytime"), "studynote", n.getString("studynote"));
        };
        s.on("sendWeekStudyNote", sendNote);
        s.on("sendStudyNote", sendNote);
    }

    // ---- week tests ----

    private JSONObject result(String practiceno, String userId) {
        return store.list("practiceResult", x -> x.getString("practiceno").equals(practiceno)
                && x.getString("userid").equalsIgnoreCase(userId)).stream().findFirst().orElse(null);
    }

    /** The user's tests: the done ones (submitted) or the ones still to take. */
    private List<JSONObject> practices(StubServer.Req r, boolean done) {
        return store.list("practice", x -> listed(x.getString("attenduser"), r.userId())
                && (result(x.getString("practiceno"), r.userId()) != null) == done);
    }

    private String answer(String practiceno, String qno, String userId) {
        return str(store.list("practiceAnswer", x -> x.getString("practiceno").equals(practiceno) && x.getString("no").equals(qno)
                && x.getString("userid").equalsIgnoreCase(userId)).stream().findFirst().orElse(null), "answer");
    }

    /** Option ids given as "a|b" in the order of the question's options, comma-joined. */
    private static String ordered(JSONObject q, String ids) {
        List<String> picked = Arrays.asList(ids.split("[|,]"));
        List<String> out = new ArrayList<>();
        for (Object o : q.getJSONArray("chooseanswer")) {
            String id = ((JSONObject) o).getString("content").split("\\|")[0];
            if (picked.contains(id)) out.add(id);
        }
        return String.join(",", out);
    }

    private void practice(StubServer s) {
        s.on("getWeekPracticeList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : Store.sort(practices(r, "1".equals(r.get("type"))), "createtime", true)) {
                if (!Store.contains("practicename", r.get("search")).test(x)) continue;
                rows.add(obj("practiceno", x.getString("practiceno"), "practicename", x.getString("practicename"),
                        "createusername", x.getString("createusername"), "createtime", x.getString("createtime"),
                        "mark", str(result(x.getString("practiceno"), r.userId()), "mark")));
            }
            return page(rows, r);
        });
        s.on("getWeekPracticeDetail", r -> {
            JSONObject x = store.find("practice", "practiceno", r.get("practiceno"));
            if (x == null) return error("未找到该考试");
            JSONArray rows = new JSONArray();
            for (Object o : x.getJSONArray("questions")) {
                JSONObject q = Store.copy((JSONObject) o);
                q.put("useranswerid", answer(x.getString("practiceno"), q.getString("practiceno"), r.userId()));
                rows.add(q);
            }
            return obj("result", "success", "rows", rows);
        });
        s.on("submitPractice", r -> {
            JSONObject x = store.find("practice", "practiceno", r.get("practiceno"));
            if (x == null) return error("未找到该考试");
            if (result(x.getString("practiceno"), r.userId()) != null) return error("已交卷");
            String me = r.userId().toUpperCase();
            if (!r.get("practices").isEmpty()) {
                JSONObject p = JSON.parseObject(r.get("practices"));
                JSONObject q = null;
                for (Object o : x.getJSONArray("questions")) {
                    if (((JSONObject) o).getString("practiceno").equals(p.getString("no"))) q = (JSONObject) o;
                }
                if (q == null) return error("题目不存在");
                String no = q.getString("practiceno");
                store.table("practiceAnswer").removeIf(a -> a.getString("practiceno").equals(x.getString("practiceno"))
                        && a.getString("no").equals(no) && a.getString("userid").equals(me));
                store.add("practiceAnswer", null, obj("practiceno", x.getString("practiceno"), "no", no, "userid", me,
                        "answer", ordered(q, str(p, "answer"))));
            }
            if (!"Y".equals(r.get("issubmit"))) return obj("result", "success", "mark", "", "time", r.get("usetime"));
            int mark = 0;
            for (Object o : x.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                String a = answer(x.getString("practiceno"), q.getString("practiceno"), me);
                if (!a.isEmpty() && a.equals(q.getString("correctanswerid"))) mark += q.getIntValue("mark");
            }
            store.add("practiceResult", null, obj("practiceno", x.getString("practiceno"), "userid", me,
                    "mark", String.valueOf(mark), "time", r.get("usetime"), "submittime", Store.now()));
            return obj("result", "success", "mark", String.valueOf(mark), "time", r.get("usetime"));
        });
    }

    // ---- hot-work permits (table "trainBill"; both programs share the flow of table WOFIRMST) ----

    static final String FIR_TBL = "WOFIRMST";
    static final List<String> FIR_FIELDS = Arrays.asList("FIR_DSC", "FIR_ADR", "FIRPER_ID", "PLANBEG_DTM", "PLANEND_DTM",
            "AGREE_CL_ID", "AUDIT_CL_ID");

    /** The app's bill state: "01" while a draft, else the flow step's code. */
    private String firSta(JSONObject rec) {
        return draft(FIR_TBL, rec) ? "01" : WorkflowActions.statusNo(store, FIR_TBL, rec);
    }

    /** The kinds of safety measures of a permit type, none done yet. */
    private JSONArray safeOptTemplate(String tkpId) {
        JSONArray opts = new JSONArray();
        JSONArray kinds = ((JSONObject) store.data("trainBillOpt")).getJSONArray(tkpId);
        for (int i = 0; kinds != null && i < kinds.size(); i++) {
            JSONObject k = kinds.getJSONObject(i);
            JSONArray items = new JSONArray();
            for (int j = 0; j < k.getJSONArray("items").size(); j++) {
                items.add(obj("OPT_NO", k.getString("TTKTYP_NO") + "-" + (j + 1), "OPT_DSC", k.getJSONArray("items").getString(j), "EXEC_FLG", "N"));
            }
            opts.add(obj("TTK_SHT", k.getString("TTK_SHT"), "TTKTYP_NO", k.getString("TTKTYP_NO"), "safeOptItems", items));
        }
        return opts;
    }

    private void trainBill(StubServer s) {
        for (JSONObject x : store.table("trainBill")) {
            if (!x.containsKey("SAFE_OPT")) x.put("SAFE_OPT", safeOptTemplate(x.getString("tkpId")));
        }
        s.on("getTrainBillList", r -> {
            String me = r.userId();
            Predicate<JSONObject> filter;
            switch (r.get("queryTyp")) {
                case "02": filter = waitsOn(FIR_TBL, me); break;
                case "03": filter = x -> str(x, "FIRPER_ID").equalsIgnoreCase(me); break;
                default: filter = x -> str(x, "creator").equalsIgnoreCase(me);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : Store.sort(store.list("trainBill", filter.and(Store.where(r.fields, "typNo"))), "FIR_NO", true)) {
                rows.add(obj("FIR_NO", x.getString("FIR_NO"), "FIR_DSC", x.getString("FIR_DSC"), "FIR_STA", firSta(x),
                        "FIR_STANAM", WorkflowActions.status(store, FIR_TBL, x), "FIR_ADR", x.getString("FIR_ADR"),
                        "FIRPER_NAM", userName(str(x, "FIRPER_ID")), "PLANEND_DTM", x.getString("PLANEND_DTM"),
                        "TODONO", WorkflowActions.todoNo(store, FIR_TBL, x, me)));
            }
            return page(rows, r);
        });
        s.on("getTrainBillInfo", r -> {
            if (r.get("FIR_NO").isEmpty()) {
                return obj("result", "success", "tblNam", FIR_TBL, "FIR_STA", "01", "FIR_STANAM", "编辑",
                        "SAFE_OPT", safeOptTemplate(r.get("tkpId")));
            }
            JSONObject x = store.find("trainBill", "FIR_NO", r.get("FIR_NO"));
            if (x == null) return error("未找到该动火票");
            JSONObject res = obj("result", "success", "tblNam", FIR_TBL, "FIR_NO", x.getString("FIR_NO"));
            for (String f : FIR_FIELDS) res.put(f, str(x, f));
            for (String f : Arrays.asList("FIRPER", "AGREE_CL", "AUDIT_CL")) res.put(f + "_NAM", userName(str(x, f + "_ID")));
            res.put("FIR_STA", firSta(x));
            res.put("FIR_STANAM", WorkflowActions.status(store, FIR_TBL, x));
            res.put("SAFE_OPT", x.getJSONArray("SAFE_OPT"));
            return res;
        });
        s.on("saveTrainBill", r -> {
            for (String f : Arrays.asList("FIR_DSC", "FIR_ADR", "FIRPER_ID", "PLANBEG_DTM", "PLANEND_DTM")) {
                if (r.get(f).isEmpty()) return error(f + " is required");
            }
            if (r.get("PLANBEG_DTM").compareTo(r.get("PLANEND_DTM")) >= 0) return error("计划结束时间应晚于开始时间");
            JSONObject x = store.find("trainBill", "FIR_NO", r.get("FIR_NO"));
            if (x == null) {
                String pgm = r.get("pgmId").isEmpty() ? "B1WOM51030" : r.get("pgmId");
                x = store.add("trainBill", "FIR_NO", obj("tkpId", r.get("tkpId"), "typNo", "", "creator", r.userId().toUpperCase(),
                        "SAFE_OPT", safeOptTemplate(r.get("tkpId"))));
                WorkflowActions.draft(x, pgm, x.getString("creator"));
            } else if (!draft(FIR_TBL, x) || !str(x, "creator").equalsIgnoreCase(r.userId())) {
                return error("只能修改本人草拟的动火票");
            }
            for (String f : FIR_FIELDS) x.put(f, r.get(f));
            if (!r.get("SAFE_OPT").isEmpty()) x.put("SAFE_OPT", JSON.parseArray(r.get("SAFE_OPT")));
            return obj("result", "success", "FIR_NO", x.getString("FIR_NO"), "tblNam", FIR_TBL);
        });
    }
}
