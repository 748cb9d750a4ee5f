// Part of the stand-in of the app's backend: external projects (外委工程), supervised tasks (任务督办) and task
// observations (任务观察).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Tables: "externalProject" (a program of the workflow engine: its three steps are the duty, biotech and safety
 * departments' evaluations, and a department's scores can be edited by the user the record waits on at its step),
 * "projectEval" (everyone's evaluations of a project), "task" (a program: 执行 then 验收) with its progress
 * reports "taskReport" and the projects a task may belong to "taskProject", "taskSurvey" (observations, their
 * observed items and advices kept inside the record) with the pickable items "taskObserve".
 */
final class ProjActions {
    static final String EP_PGM = "B1MEG00033", EP_TBL = "SFWWGCMST", TASK_PGM = "B1TSG20112", TASK_TBL = "TSTMFMST";
    static final String DOC_TBL = "TSTIMTSKLIN";
    private static final String[] DEGREES = {"一般", "紧急", "督办"};
    /** The score fields of each department, in the order of its rows on the detail screen. */
    private static final String[][] SCORES = {
            {"dutyprojectrecord", "dutyotherrecord", "dutytaskrecord", "dutysaferecord", "dutycivilrecord", "dutyenvrecord"},
            {"bioprojectrecord", "biootherrecord", "biotaskrecord", "biomachinerecord", "biomaterialrecord", "biocontrolrecord",
                    "biocoorrecord", "biotransferrecord"},
            {"ahsaferecord", "ahcivilrecord", "ahenvrecord"}};
    private static final String[] DEPTS = {"duty", "bio", "ah"};

    private final Store st;

    private ProjActions(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        ProjActions a = new ProjActions(s.store());
        a.externalProject(s);
        a.task(s);
        a.taskSurvey(s);
    }

    private static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    private static JSONObject page(List<JSONObject> rows, StubServer.Req r) {
        return Store.page(rows, r.num("page", 1), r.num("limit", 0));
    }

    private Predicate<JSONObject> inOrg(StubServer.Req r) {
        String org = ProdActions.orgOf(r);
        return rec -> org.equals(rec.getString("orgId"));
    }

    private boolean waitsOn(String tbl, JSONObject rec, String uid) {
        return WorkflowActions.waitsOn(st, tbl, rec, uid);
    }

    // ---- 外委工程 ----

    /** The department (0 duty, 1 biotech, 2 safety) whose evaluation the user may edit now, or -1. */
    private int editableDept(JSONObject rec, String uid) {
        return waitsOn(EP_TBL, rec, uid) ? rec.getIntValue("wfStep") : -1;
    }

    /** The average of the departments' totals that are scored (each out of 100), or "" when none is. */
    private static String score(JSONObject rec) {
        double sum = 0;
        int n = 0;
        for (String[] fields : SCORES) {
            double total = 0;
            boolean scored = false;
            for (String f : fields) {
                try {
                    total += Double.parseDouble(str(rec, f));
                    scored = true;
                } catch (NumberFormatException e) {
                    // not scored
                }
            }
            if (scored) {
                sum += total;
                n++;
            }
        }
        return n == 0 ? "" : String.format("%.1f", sum / n);
    }

    private List<JSONObject> evals(String pkvalue) {
        return Store.sort(st.list("projectEval", e -> pkvalue.equals(e.getString("pkvalue"))), "evaltime", true);
    }

    private void externalProject(StubServer s) {
        // The summary tabs: type "00" is every project, the others a kind; one row a year of the planned start.
        s.on("getExternalProjectData", r -> {
            String type = r.get("type");
            Map<String, Integer> years = new TreeMap<>(java.util.Comparator.reverseOrder());
            for (JSONObject rec : st.list("externalProject", inOrg(r).and(rec -> "00".equals(type) || type.equals(rec.getString("kind"))))) {
                if (str(rec, "planstarttime").length() >= 4) years.merge(str(rec, "planstarttime").substring(0, 4), 1, Integer::sum);
            }
            JSONArray rows = new JSONArray();
            years.forEach((y, n) -> rows.add(obj("year", y + "年", "num", String.valueOf(n), "pkvalue", type + "@" + y)));
            return obj("result", "success", "total", String.valueOf(rows.size()), "rows", rows);
        });
        StubServer.Action list = r -> {
            String uid = r.userId();
            String pk = r.get("pkvalue");
            Predicate<JSONObject> f = inOrg(r);
            if ("dwcl".equals(pk)) {
                f = f.and(rec -> waitsOn(EP_TBL, rec, uid));
            } else if (pk.contains("@")) {
                String type = pk.substring(0, pk.indexOf('@')), year = pk.substring(pk.indexOf('@') + 1);
                f = f.and(rec -> ("00".equals(type) || type.equals(rec.getString("kind"))) && str(rec, "planstarttime").startsWith(year));
            }
            String from = r.get("planstarttime"), to = r.get("planendtime");
            f = f.and(Store.contains("projectname", r.get("projectname"))).and(Store.contains("constructteamname", r.get("teamname")))
                    .and(rec -> from.isEmpty() || str(rec, "planstarttime").compareTo(from) >= 0)
                    .and(rec -> to.isEmpty() || str(rec, "planendtime").compareTo(to) <= 0);
            List<JSONObject> rows = ProdActions.pick(Store.sort(st.list("externalProject", f), "planstarttime", true), "pkvalue",
                    "projectname", "constructdutyusername", "constructteamname", "planstarttime", "planendtime", "creator");
            for (JSONObject row : rows) {
                JSONObject rec = st.find("externalProject", "pkvalue", row.getString("pkvalue"));
                row.put("status", WorkflowActions.statusNo(st, EP_TBL, rec) + "|" + WorkflowActions.status(st, EP_TBL, rec));
                row.put("iscreator", uid.equalsIgnoreCase(row.getString("creator")) ? "Y" : "N");
            }
            return page(rows, r);
        };
        s.on("getExternalProjectList", list);
        s.on("getNewExternalProjectList", list);
        s.on("deleteExternalProjectItem", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            if (rec == null || !r.userId().equalsIgnoreCase(str(rec, "creator")) || !"00".equals(WorkflowActions.statusNo(st, EP_TBL, rec))) {
                return obj("result", "error", "msg", "只能删除自己编辑中的单据");
            }
            st.delete("externalProject", "pkvalue", r.get("pkvalue"));
            return obj("result", "success", "msg", "");
        });
        s.on("getExternalProjectInfo", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            if (rec == null) return error("工程不存在");
            String uid = r.userId();
            JSONObject res = obj("result", "success");
            res.putAll(Store.copy(rec));
            res.put("dutymanagerusername", ProdActions.userName(st, str(rec, "dutymanageruserid")));
            res.put("biotechusername", ProdActions.userName(st, str(rec, "biotechuserid")));
            int dept = editableDept(rec, uid);
            for (int i = 0; i < DEPTS.length; i++) {
                res.put(DEPTS[i] + "evalusername", ProdActions.userName(st, str(rec, DEPTS[i] + "evaluserid")));
                res.put(i == 0 ? "dutycanedit" : DEPTS[i] + "evalcanedit", dept == i ? "Y" : "N");
            }
            List<JSONObject> evals = evals(rec.getString("pkvalue"));
            res.put("proevanum", String.valueOf(evals.size()));
            JSONObject last = evals.isEmpty() ? new JSONObject() : evals.get(0);
            res.put("proevaluserid", str(last, "evaluserid"));
            res.put("proevalusername", str(last, "evalusername"));
            res.put("proevaltime", str(last, "evaltime"));
            res.put("proevalcontent", str(last, "evalcontent"));
            res.put("record", score(rec));
            res.put("iscreater", uid.equalsIgnoreCase(str(rec, "creator")) ? "Y" : "N");
            res.put("pgmid", EP_PGM);
            res.put("tblnam", EP_TBL);
            res.put("todolistno", WorkflowActions.todoNo(st, EP_TBL, rec, uid));
            return res;
        });
        // Keeps only the evaluation of the department the record waits on the user for.
        s.on("submitConstructEvaluate", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            int dept = rec == null ? -1 : editableDept(rec, r.userId());
            if (dept < 0) return error("当前不能评价");
            for (String f : new String[]{"evaluserid", "evaltime", "evalcontent"}) rec.put(DEPTS[dept] + f, r.get(DEPTS[dept] + f));
            for (String f : SCORES[dept]) rec.put(f, r.get(f));
            return obj("result", "success");
        });
        s.on("replaceDutyManagerUser", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            if (rec == null || !r.userId().equalsIgnoreCase(str(rec, "dutymanageruserid"))) return error("只有项目管理员可以变更");
            if (st.user(r.get("replaceuserid")) == null) return error("用户不存在");
            rec.put("dutymanageruserid", st.user(r.get("replaceuserid")).getString("userId"));
            return obj("result", "success");
        });
        // type 0: the user's own evaluations, 1: everyone's. A project out of its draft can be evaluated.
        s.on("getProjectEvaluateList", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            if (rec == null) return error("工程不存在");
            List<JSONObject> rows = evals(r.get("pkvalue"));
            if ("0".equals(r.get("type"))) rows.removeIf(e -> !r.userId().equalsIgnoreCase(e.getString("evaluserid")));
            return obj("result", "success", "canevaluate", "00".equals(WorkflowActions.statusNo(st, EP_TBL, rec)) ? "N" : "Y",
                    "rows", rows);
        });
        s.on("submitEvaluate", r -> {
            JSONObject rec = st.find("externalProject", "pkvalue", r.get("pkvalue"));
            if (rec == null || r.user() == null) return error("工程不存在");
            if (r.get("evalcontent").trim().isEmpty()) return error("评价内容不能为空");
            st.add("projectEval", null, obj("pkvalue", rec.getString("pkvalue"), "evaluserid", r.user().getString("userId"),
                    "evalusername", r.user().getString("usrNam"), "evaltime", Store.now(), "evalcontent", r.get("evalcontent").trim()));
            return obj("result", "success");
        });
    }

    // ---- 任务督办 ----

    private boolean finished(JSONObject t) {
        return WorkflowActions.finished(st, TASK_TBL, t);
    }

    private boolean draftOf(JSONObject t, String uid) {
        return "00".equals(WorkflowActions.statusNo(st, TASK_TBL, t)) && uid.equalsIgnoreCase(str(t, "taskcreatorid"));
    }

    private static boolean listed(String ids, String uid) {
        return HrActions.listed(ids, uid);
    }

    private boolean relates(JSONObject t, String uid) {
        return uid.equalsIgnoreCase(str(t, "taskexecutorid")) || uid.equalsIgnoreCase(str(t, "taskcheckerid"))
                || listed(str(t, "participants"), uid);
    }

    /**
     * The tasks of a list: "wait" waiting on the user (or the user's drafts), "create" created by the user,
     * "relate" where the user executes, checks or takes part, "all" the org's (drafts only their creator's).
     */
    private Predicate<JSONObject> kind(StubServer.Req r, String kind) {
        String uid = r.userId();
        switch (kind) {
            case "wait":
                return t -> waitsOn(TASK_TBL, t, uid) || draftOf(t, uid);
            case "create":
                return t -> uid.equalsIgnoreCase(str(t, "taskcreatorid"));
            case "relate":
                return t -> relates(t, uid) && !"00".equals(WorkflowActions.statusNo(st, TASK_TBL, t));
            default:
                return inOrg(r).and(t -> !"00".equals(WorkflowActions.statusNo(st, TASK_TBL, t)) || draftOf(t, uid));
        }
    }

    private String taskStatus(JSONObject t) {
        if (finished(t)) return "完成";
        return str(t, "taskplanendtime").compareTo(LocalDate.now().toString()) < 0 ? "延期" : "正常";
    }

    private String degree(JSONObject t) {
        try {
            return DEGREES[Integer.parseInt(str(t, "taskdegreeno"))];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private JSONObject taskRow(JSONObject t, String uid) {
        return obj("taskno", str(t, "taskno"), "taskcontent", str(t, "taskcontent"), "taskplanstarttime", str(t, "taskplanstarttime"),
                "taskplanendtime", str(t, "taskplanendtime"), "taskcreator", ProdActions.userName(st, str(t, "taskcreatorid")),
                "taskcreatorid", str(t, "taskcreatorid"), "taskexecutor", ProdActions.userName(st, str(t, "taskexecutorid")),
                "taskexecutorid", str(t, "taskexecutorid"), "taskdegree", degree(t), "taskprogress", str(t, "taskprogress"),
                "taskstatus", taskStatus(t), "groupid", str(t, "groupid"), "candelete", draftOf(t, uid) ? "Y" : "N",
                "taskapprovestatus", WorkflowActions.status(st, TASK_TBL, t), "todolistno", WorkflowActions.todoNo(st, TASK_TBL, t, uid));
    }

    private JSONObject taskPage(StubServer.Req r, Predicate<JSONObject> f) {
        f = f.and(Store.contains("taskcontent", r.get("search")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : Store.sort(st.list("task", f), "taskplanstarttime", true)) rows.add(taskRow(t, r.userId()));
        return page(rows, r);
    }

    private boolean canAdd(StubServer.Req r) {
        return r.user() != null && "0".equals(r.user().getString("taskFlg"));
    }

    private JSONArray files(String tbl, String key) {
        return new JSONArray(new ArrayList<>(st.files(tbl, key)));
    }

    private void task(StubServer s) {
        s.on("getTaskTree", r -> obj("result", "success", "msg", "", "canadd", canAdd(r) ? "Y" : "N",
                "rows", ProdActions.tree(st, st.list("task", inOrg(r).and(t -> !"00".equals(WorkflowActions.statusNo(st, TASK_TBL, t)))),
                        "taskplanstarttime", "cstno")));
        // type 0 overview of a month and department, 1 waiting on me, 2 related to me, 3 created by me;
        // subtype 0 not finished, 1 finished (the waiting list has no subtype).
        s.on("getNewTaskList", r -> {
            String type = r.get("type");
            Predicate<JSONObject> f = kind(r, "0".equals(type) ? "all" : "1".equals(type) ? "wait" : "2".equals(type) ? "relate" : "create");
            if ("0".equals(type)) {
                f = f.and(t -> str(t, "taskplanstarttime").startsWith(r.get("date")) && r.get("cstno").equals(str(t, "cstno")));
            }
            if (!"1".equals(type)) f = f.and(t -> finished(t) == "1".equals(r.get("subtype")));
            return taskPage(r, f);
        });
        // type 0 waiting on me, 1 created by me, 2 related to me, 3 all; handlesta 0 going on, 1 done, 2 force-ended.
        s.on("getTaskList", r -> {
            String type = r.get("type");
            Predicate<JSONObject> f = kind(r, "0".equals(type) ? "wait" : "1".equals(type) ? "create" : "2".equals(type) ? "relate" : "all");
            if (!"0".equals(type)) {
                String sta = r.get("handlesta");
                f = f.and(t -> "1".equals(sta) ? "99".equals(WorkflowActions.statusNo(st, TASK_TBL, t))
                        : "2".equals(sta) ? "98".equals(WorkflowActions.statusNo(st, TASK_TBL, t)) : !finished(t));
            }
            return taskPage(r, f).fluentPut("canadd", canAdd(r) ? "Y" : "N");
        });
        s.on("deleteTaskItem", r -> {
            JSONObject t = st.find("task", "taskno", r.get("pkvalue"));
            if (t == null || !draftOf(t, r.userId())) return obj("result", "error", "msg", "只能删除自己未启动的任务");
            st.delete("task", "taskno", r.get("pkvalue"));
            st.delete("taskReport", "taskno", r.get("pkvalue"));
            return obj("result", "success", "msg", "");
        });
        s.on("addNewTask", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            for (String f : new String[]{"taskcontent", "taskstarttime", "taskendtime", "execuserid", "taskcheckerid"}) {
                if (r.get(f).trim().isEmpty()) return error("请填写完整任务信息");
            }
            if (r.get("taskendtime").compareTo(r.get("taskstarttime")) < 0) return error("结束时间不能早于开始时间");
            JSONObject t = st.add("task", "taskno", obj("taskno", "", "orgId", u.getString("orgId"), "cstno", u.getString("cstNo"),
                    "taskcontent", r.get("taskcontent").trim(), "taskplanstarttime", r.get("taskstarttime"),
                    "taskplanendtime", r.get("taskendtime"), "taskplanhours", r.get("taskhours"), "taskdegreeno", r.get("taskdegree"),
                    "projectno", r.get("projectno"), "taskquality", r.get("taskquality"), "taskresult", r.get("taskresult"),
                    "taskcreatorid", u.getString("userId"), "taskexecutorid", r.get("execuserid"), "taskcheckerid", r.get("taskcheckerid"),
                    "participants", r.get("participants"), "groupid", r.get("groupid"), "plandetailno", r.get("plandetailno"),
                    "taskprogress", "0", "taskactualstarttime", "", "taskactualendtime", "", "taskactualhours", "",
                    "evaluserid", "", "evaltime", "", "evalcontent", ""));
            WorkflowActions.draft(t, TASK_PGM, u.getString("userId"));
            return obj("result", "success", "pkValue", t.getString("taskno"), "tblname", TASK_TBL, "pgmid", TASK_PGM);
        });
        // type 0: "no" is the task number, 1: the task's chat group.
        s.on("getTaskSurvey", r -> {
            JSONObject t = st.find("task", "1".equals(r.get("type")) ? "groupid" : "taskno", r.get("no"));
            if (t == null) return error("任务不存在");
            String uid = r.userId();
            JSONArray parts = new JSONArray();
            for (String id : str(t, "participants").split(",")) {
                if (st.user(id) != null) parts.add(obj("id", st.user(id).getString("userId"), "name", st.user(id).getString("usrNam")));
            }
            JSONObject project = st.find("taskProject", "projectno", str(t, "projectno"));
            boolean checking = "02".equals(WorkflowActions.statusNo(st, TASK_TBL, t)) && waitsOn(TASK_TBL, t, uid);
            boolean takesPart = uid.equalsIgnoreCase(str(t, "taskexecutorid")) || listed(str(t, "participants"), uid);
            JSONObject res = taskRow(t, uid);
            res.put("result", "success");
            for (String f : new String[]{"taskplanhours", "taskactualstarttime", "taskactualendtime", "taskactualhours", "taskquality",
                    "taskresult", "taskcheckerid", "evaluserid", "evaltime", "evalcontent"}) res.put(f, str(t, f));
            res.put("taskprogress", str(t, "taskprogress") + "%");
            res.put("taskchecker", ProdActions.userName(st, str(t, "taskcheckerid")));
            res.put("evalusername", ProdActions.userName(st, str(t, "evaluserid")));
            res.put("projectname", str(project, "projectname"));
            res.put("cannull", checking ? "N" : "Y");
            res.put("isshow", takesPart && !finished(t) ? "Y" : "N");
            res.put("participants", parts);
            res.put("attachments", files(TASK_TBL, str(t, "taskno")));
            res.put("pgmid", TASK_PGM);
            res.put("tblname", TASK_TBL);
            res.put("taskapprove", WorkflowActions.status(st, TASK_TBL, t));
            return res;
        });
        s.on("getTaskReportProgressList", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject rep : Store.sort(st.list("taskReport", x -> r.get("taskno").equals(x.getString("taskno"))), "reporttime", true)) {
                JSONObject row = Store.copy(rep);
                row.put("reportname", ProdActions.userName(st, str(rep, "reportid")));
                row.put("reportprogress", str(rep, "reportprogress") + "%");
                JSONArray atts = new JSONArray();
                for (String no : str(rep, "filenos").split(",")) {
                    if (st.find("attach", "fileno", no) != null) atts.add(st.find("attach", "fileno", no));
                }
                row.put("attachments", atts);
                rows.add(row);
            }
            return obj("result", "success", "rows", rows);
        });
        // A new report (or a change of the user's own one) by the executor or a participant of a going task;
        // the task takes its progress, its actual start (the first report), end (at 100%) and hours (their sum).
        s.on("addTaskReport", r -> {
            JSONObject t = st.find("task", "taskno", r.get("taskno"));
            String uid = r.userId();
            if (t == null || finished(t) || !(uid.equalsIgnoreCase(str(t, "taskexecutorid")) || listed(str(t, "participants"), uid))) {
                return error("只有执行人和参与人可以汇报进行中任务的进展");
            }
            int progress = r.num("reportprogress", -1);
            if (progress < 0 || progress > 100 || r.get("reportcontent").trim().isEmpty()) return error("请填写汇报内容和0-100的进度");
            JSONObject rep = st.find("taskReport", "reportno", r.get("reportno"));
            if (rep == null) {
                rep = st.add("taskReport", "reportno", obj("reportno", "", "taskno", t.getString("taskno"), "reportid", st.user(uid).getString("userId"),
                        "reporttime", Store.now(), "filenos", ""));
            } else if (!uid.equalsIgnoreCase(rep.getString("reportid"))) {
                return error("只能修改自己的汇报");
            }
            rep.put("reportcontent", r.get("reportcontent").trim());
            rep.put("reporthour", r.get("reporthour"));
            rep.put("reportprogress", String.valueOf(progress));
            LinkedHashSet<String> nos = new LinkedHashSet<>(Arrays.asList(str(rep, "filenos").split(",")));
            nos.addAll(Arrays.asList(r.get("filenos").split(",")));
            nos.remove("");
            rep.put("filenos", String.join(",", nos));
            double hours = 0;
            String first = Store.now();
            for (JSONObject x : st.list("taskReport", x -> t.getString("taskno").equals(x.getString("taskno")))) {
                try {
                    hours += Double.parseDouble(str(x, "reporthour"));
                } catch (NumberFormatException e) {
                    // no hours given
                }
                if (str(x, "reporttime").compareTo(first) < 0) first = str(x, "reporttime");
            }
            t.put("taskprogress", String.valueOf(progress));
            t.put("taskactualstarttime", first.substring(0, 10));
            t.put("taskactualendtime", progress == 100 ? Store.now().substring(0, 10) : "");
            t.put("taskactualhours", hours == 0 ? "" : String.format("%.1f", hours).replace(".0", ""));
            return obj("result", "success");
        });
        s.on("setTaskGroupid", r -> {
            JSONObject t = st.find("task", "taskno", r.get("taskno"));
            if (t == null || r.get("groupid").isEmpty()) return error("任务不存在");
            t.put("groupid", r.get("groupid"));
            return obj("result", "success");
        });
        s.on("getTaskProjectList", r -> obj("result", "success", "rows",
                st.list("taskProject", inOrg(r).and(p -> r.get("sublogTyp").equals(p.getString("sublogTyp"))))));
    }

    // ---- 任务观察 ----

    /** Observations are written by the org's leaders; everyone else reads them. */
    private boolean writer(StubServer.Req r) {
        return r.user() != null && "leader".equals(r.user().getString("role"));
    }

    private void taskSurvey(StubServer s) {
        s.on("getTaskSurveyList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : Store.sort(st.list("taskSurvey", inOrg(r)), "date", true)) {
                String content = str(st.find("grave", "graveno", str(rec, "graveno")), "content");
                if (!content.contains(r.get("search"))) continue;
                rows.add(obj("taskno", rec.getString("taskno"), "content", content, "date", str(rec, "date"),
                        "creator", ProdActions.userName(st, str(rec, "creator"))));
            }
            return page(rows, r).fluentPut("write", writer(r) ? "1" : "0");
        });
        s.on("getTaskSurveyDetail", r -> {
            JSONObject rec = st.find("taskSurvey", "taskno", r.get("taskno"));
            if (rec == null) return error("记录不存在");
            JSONObject grave = st.find("grave", "graveno", str(rec, "graveno"));
            return obj("result", "success", "content", str(grave, "content"), "tasktype", ProdActions.option(st, "SFTASKMST@@TASK_TYP",
                    str(rec, "tasktypeno")), "tasktypeno", str(rec, "tasktypeno"), "date", str(rec, "date"), "observer", str(rec, "observer"),
                    "presents", presents(str(rec, "graveno")), "applyname", ProdActions.userName(st, str(rec, "creator")),
                    "applytime", str(rec, "applytime"), "graveno", str(rec, "graveno"), "surveys", rec.get("surveys"), "advices", rec.get("advices"));
        });
        // A new observation (pkvalue empty) or a change of one: rows without a pkvalue are added, the others
        // replaced, and the ones listed in surveyDels / adviceDels removed.
        s.on("addTaskSurvey", r -> {
            if (!writer(r)) return error("没有填写任务观察的权限");
            if (st.find("grave", "graveno", r.get("graveno")) == null || r.get("tasktypeno").isEmpty() || r.get("date").isEmpty()) {
                return error("请选择重大事项、观察类别和时间");
            }
            JSONObject rec = st.find("taskSurvey", "taskno", r.get("pkvalue"));
            if (rec == null) {
                rec = st.add("taskSurvey", "taskno", obj("taskno", "", "orgId", r.user().getString("orgId"), "creator", r.user().getString("userId"),
                        "applytime", Store.now(), "surveys", new JSONArray(), "advices", new JSONArray()));
            }
            rec.put("graveno", r.get("graveno"));
            rec.put("tasktypeno", r.get("tasktypeno"));
            rec.put("date", r.get("date"));
            rec.put("observer", r.get("observer"));
            rec.put("surveys", rows(rec.getJSONArray("surveys"), r.get("surveys"), r.get("surveyDels")));
            rec.put("advices", rows(rec.getJSONArray("advices"), r.get("advices"), r.get("adviceDels")));
            return obj("result", "success");
        });
        // The grave events of the org to observe, with the names of those signed in at them.
        s.on("getTaskNameAndValue", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : Store.sort(st.list("grave", inOrg(r)), "date", true)) {
                rows.add(obj("value", g.getString("graveno"), "name", str(g, "content"), "presents", presents(g.getString("graveno")),
                        "applyname", str(g, "applyname"), "applytime", str(g, "applydate")));
            }
            return page(rows, r);
        });
        s.on("getTaskObserveAndProblemList", r -> page(st.list("taskObserve", o -> r.get("type").equals(o.getString("type"))), r));
    }

    private String presents(String graveno) {
        List<String> names = new ArrayList<>();
        for (JSONObject sign : st.list("graveSign", x -> graveno.equals(x.getString("graveno")))) names.add(str(sign, "username"));
        return String.join("、", names);
    }

    private JSONArray rows(JSONArray old, String sent, String dels) {
        List<String> gone = Arrays.asList(dels.split(","));
        JSONArray out = new JSONArray();
        for (Object o : old) {
            if (!gone.contains(((JSONObject) o).getString("pkvalue"))) out.add(o);
        }
        for (Object o : sent.isEmpty() ? new JSONArray() : JSON.parseArray(sent)) {
            JSONObject row = (JSONObject) o;
            int at = -1;
            for (int i = 0; i < out.size(); i++) {
                if (str(row, "pkvalue").equals(out.getJSONObject(i).getString("pkvalue"))) at = i;
            }
            if (at >= 0) {
                out.set(at, row);
            } else {
                out.add(row.fluentPut("pkvalue", st.nextNo()));
            }
        }
        return out;
    }
}
