// Part of the stand-in of the app's backend: the workflow engine of module records, the approval history,
// the work-contact sheets and the shared option lists (getFieldOption).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;

/**
 * Workflow engine. How a module's records go through it:
 * <ul>
 * <li>data.json "workflow" holds one entry a program id: {"name", "table" (store table of the records), "key"
 * (their key field), "tblNam" (the table name the app sends), "creator" (the records' creator field, for
 * records not made through draft), "fields" (editable in the draft), "steps": [{"code", "name", "handlers": [user ids] (absent: the user who moves
 * the record there picks them), "ops": any of "approve", "return", "end", "forceEnd", "stay", "opinion": "1" when an
 * opinion is required, "approveName" (default 同意), "stayName", "fields": [{"fldid", "not_null"}]}]}.</li>
 * <li>{@link #draft} when a module's add action stores a new record: the record waits at "00|编辑" and its
 * creator is offered 启动流程. A record without the engine's fields counts as a draft of its "creator".</li>
 * <li>The engine keeps on the record: status "code|name", statusCode, statusName, wfPgmId, wfCreator, wfStep
 * (-1 draft, i = steps[i], -2 ended), todoUsrId (ids of the users it waits on: the home badges count it), their
 * to-do number todoListNo, and doneUsrId (ids of the users who carried out a step).
 * status, statusNo, finished, waitsOn, handledBy and todoNo (a user's open to-do number, "-1" when none, for a
 * detail's toDoListNo) read that state for list filters and detail replies.</li>
 * <li>{@link #operations} and {@link #operate} are the two actions as static methods, keyed by the program id (or
 * the table name) and the key value the app sends.</li>
 * </ul>
 * Operation codes: 10/1 启动流程, 01/1 approve to the next step (ends the flow at the last one), 01/2 stay (the record
 * keeps its step and to-do, e.g. 延期), 04/100 回退 (to the
 * previous step's actors, from the first step back to the draft), 95 结束流程, 12 强制结束. Each operation adds a
 * history row (getRevopinionList, wfachNo = "tblNam@@pkValue") and gives the next handlers the record's new to-do
 * and a message (extras todoNo, nodeSht).
 */
public class WorkflowActions {

    static void register(StubServer s) {
        Store store = s.store();
        s.on("getWorkFlowOperationList", r -> operations(store, r.get("pgmId"), r.get("tblNam"), r.get("pkValue"), r.userId()));
        s.on("operateWorkFlow", r -> operate(store, r.get("pgmId"), r.get("tblNam"), r.get("pkValue"), r.userId(),
                r.get("operTyp"), r.get("operIdx"), r.get("comm"), r.get("nextUsers")));
        s.on("getRevopinionList", r -> obj("result", "success",
                "rows", store.list("wfHistory", h -> h.getString("wfachNo").equals(r.get("wfachNo")))));
        s.on("getFieldOption", r -> {
            JSONObject res = obj("result", "success");
            JSONObject options = (JSONObject) store.data("fieldOption");
            for (String pair : r.get("tblfields").split(",")) {
                if (!pair.isEmpty()) res.put(pair, options == null || !options.containsKey(pair) ? new JSONArray() : options.get(pair));
            }
            return res;
        });
        workWithActions(s, store);
    }

    // ---- Approval flows of module records ----

    /** The program of a record: by its program id, else by its table name. */
    static JSONObject program(Store store, String pgmId, String tblNam) {
        JSONObject all = (JSONObject) store.data("workflow");
        if (all.containsKey(pgmId)) return all.getJSONObject(pgmId).fluentPut("pgmId", pgmId);
        for (String id : all.keySet()) {
            if (all.getJSONObject(id).getString("tblNam").equals(tblNam)) return all.getJSONObject(id).fluentPut("pgmId", id);
        }
        return null;
    }

    /** The creator of a record: set by draft, else the program's "creator" field of the record. */
    static String creator(JSONObject prog, JSONObject rec) {
        String id = rec.containsKey("wfCreator") ? rec.getString("wfCreator") : rec.getString(prog.getString("creator"));
        return id == null ? "" : id;
    }

    static JSONObject record(Store store, JSONObject prog, String pkValue) {
        return prog == null ? null : store.find(prog.getString("table"), prog.getString("key"), pkValue);
    }

    /** Puts a new record of the program at its draft, created by userId. */
    public static JSONObject draft(JSONObject rec, String pgmId, String userId) {
        rec.put("wfPgmId", pgmId);
        rec.put("wfCreator", userId);
        rec.put("todoUsrId", "");
        rec.put("todoListNo", "");
        rec.put("doneUsrId", "");
        return state(rec, -1, "00", "编辑");
    }

    private static JSONObject state(JSONObject rec, int step, String code, String name) {
        rec.put("wfStep", step);
        rec.put("statusCode", code);
        rec.put("statusName", name);
        rec.put("status", code + "|" + name);
        return rec;
    }

    // Record-state queries for module actions (tblNam: the table name the app sends).

    /** The name of the record's state (编辑 while a draft). */
    public static String status(Store store, String tblNam, JSONObject rec) {
        return rec.containsKey("statusName") ? rec.getString("statusName") : "编辑";
    }

    /** The code of the record's state ("00" while a draft, "99" done, "98" force-ended, else its step's code). */
    public static String statusNo(Store store, String tblNam, JSONObject rec) {
        return rec.containsKey("statusCode") ? rec.getString("statusCode") : "00";
    }

    public static boolean finished(Store store, String tblNam, JSONObject rec) {
        return rec.getIntValue("wfStep") == -2;
    }

    /** Whether the record waits on the user (a current handler). */
    public static boolean waitsOn(Store store, String tblNam, JSONObject rec, String userId) {
        return listed(rec.getString("todoUsrId"), userId);
    }

    /** Whether the user has carried out a step of the record. */
    public static boolean handledBy(Store store, String tblNam, JSONObject rec, String userId) {
        return listed(rec.getString("doneUsrId"), userId);
    }

    /** The record's open to-do number when it waits on the user, else "-1". */
    public static String todoNo(Store store, String tblNam, JSONObject rec, String userId) {
        return waitsOn(store, tblNam, rec, userId) ? rec.getString("todoListNo") : "-1";
    }

    private static boolean listed(String ids, String userId) {
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.isEmpty() && id.equalsIgnoreCase(userId)) return true;
        }
        return false;
    }

    private static JSONObject op(String name, String typ, String idx, String comm, String selUser) {
        return obj("operName", name, "operTyp", typ, "operIdx", idx, "isHascomm", comm, "isSelUser", selUser);
    }

    private static boolean picked(JSONArray steps, int i) {
        return i < steps.size() && !steps.getJSONObject(i).containsKey("handlers");
    }

    /** The operations and the editable fields the user has at the record's current step. */
    public static JSONObject operations(Store store, String pgmId, String tblNam, String pkValue, String userId) {
        JSONObject prog = program(store, pgmId, tblNam);
        JSONObject rec = record(store, prog, pkValue);
        if (rec == null) return error("单据不存在");
        JSONArray steps = prog.getJSONArray("steps");
        int step = rec.containsKey("wfStep") ? rec.getIntValue("wfStep") : -1;
        JSONArray arys = new JSONArray();
        Object flds = new JSONArray();
        if (step == -1 && creator(prog, rec).equalsIgnoreCase(userId)) {
            arys.add(op("启动流程", "10", "1", "0", picked(steps, 0) ? "1" : "0"));
            if (prog.containsKey("fields")) flds = prog.get("fields");
        } else if (step >= 0 && waitsOn(store, tblNam, rec, userId)) {
            JSONObject s = steps.getJSONObject(step);
            String comm = "1".equals(s.getString("opinion")) ? "1" : "0";
            List<String> ops = s.getJSONArray("ops").toJavaList(String.class);
            if (ops.contains("approve")) {
                arys.add(op(s.containsKey("approveName") ? s.getString("approveName") : "同意", "01", "1", comm,
                        picked(steps, step + 1) ? "1" : "0"));
            }
            if (ops.contains("stay")) arys.add(op(s.getString("stayName"), "01", "2", comm, "0"));
            if (ops.contains("return")) arys.add(op("回退", "04", "100", comm, "0"));
            if (ops.contains("end")) arys.add(op("结束流程", "95", "1", "0", "0"));
            if (ops.contains("forceEnd")) arys.add(op("强制结束", "12", "1", "0", "0"));
            if (s.containsKey("fields")) flds = s.get("fields");
        }
        return obj("result", "success", "arys", arys, "flds", flds);
    }

    private static JSONObject fail(String message) {
        return obj("result", "false", "message", message);
    }

    /** Carries out an operation of the user on the record; {"result":"true"} or {"result":"false","message"}. */
    public static JSONObject operate(Store store, String pgmId, String tblNam, String pkValue, String userId,
                                     String operTyp, String comm, String nextUsers) {
        return operate(store, pgmId, tblNam, pkValue, userId, operTyp, "", comm, nextUsers);
    }

    /** As above; a non-empty operIdx picks among operations of the same operTyp. */
    public static JSONObject operate(Store store, String pgmId, String tblNam, String pkValue, String userId,
                                     String operTyp, String operIdx, String comm, String nextUsers) {
        JSONObject prog = program(store, pgmId, tblNam);
        JSONObject rec = record(store, prog, pkValue);
        if (rec == null) return fail("单据不存在");
        JSONObject cmd = null;
        for (Object o : operations(store, pgmId, tblNam, pkValue, userId).getJSONArray("arys")) {
            if (((JSONObject) o).getString("operTyp").equals(operTyp)
                    && (operIdx.isEmpty() || ((JSONObject) o).getString("operIdx").equals(operIdx))) cmd = (JSONObject) o;
        }
        if (cmd == null) return fail("当前节点不允许此操作");
        if ("1".equals(cmd.getString("isHascomm")) && comm.trim().isEmpty()) return fail("请填写审批意见");
        JSONArray steps = prog.getJSONArray("steps");
        int step = rec.containsKey("wfStep") ? rec.getIntValue("wfStep") : -1;
        String node = step < 0 ? "启动" : steps.getJSONObject(step).getString("name");
        int to;
        List<String> handlers = new ArrayList<>();
        if ("04".equals(operTyp)) {
            to = step - 1;
            if (to < 0) {
                handlers.add(creator(prog, rec));
            } else {
                for (JSONObject h : history(store, prog, pkValue)) {
                    if (h.getIntValue("step") == to && !handlers.contains(h.getString("userId"))) handlers.add(h.getString("userId"));
                }
            }
        } else if ("10".equals(operTyp) || "01".equals(operTyp)) {
            to = "2".equals(cmd.getString("operIdx")) ? step : step + 1;
        } else {
            to = -2;
        }
        if (to == steps.size()) to = -2;
        if (to >= 0 && to != step && handlers.isEmpty()) {
            JSONObject s = steps.getJSONObject(to);
            List<String> ids = s.containsKey("handlers") ? s.getJSONArray("handlers").toJavaList(String.class)
                    : List.of(nextUsers.split("[;,]"));
            for (String id : ids) {
                if (store.user(id) != null) handlers.add(store.user(id).getString("userId"));
            }
            if (handlers.isEmpty()) return fail("请选择下一步处理人");
        }
        JSONObject user = store.user(userId);
        store.add("wfHistory", null, obj("wfachNo", prog.getString("tblNam") + "@@" + pkValue, "step", step,
                "nodeName", node, "userId", user.getString("userId"), "userName", user.getString("usrNam"),
                "oprTime", Store.now(), "operName", cmd.getString("operName"), "opinion", comm.trim()));
        if (to == step) return obj("result", "true");
        if (to == -1) {
            state(rec, -1, "00", "编辑");
        } else if (to == -2) {
            if ("12".equals(operTyp)) state(rec, -2, "98", "强制结束");
            else state(rec, -2, "99", "已完成");
        } else {
            JSONObject s = steps.getJSONObject(to);
            state(rec, to, s.getString("code"), s.getString("name"));
        }
        String todoNo = handlers.isEmpty() ? "" : store.nextNo();
        rec.put("todoUsrId", String.join(",", handlers));
        rec.put("todoListNo", todoNo);
        String done = rec.getString("doneUsrId");
        if (!listed(done, user.getString("userId"))) {
            rec.put("doneUsrId", (done == null || done.isEmpty() ? "" : done + ",") + user.getString("userId"));
        }
        String nodeName = rec.getString("statusName");
        for (String id : handlers) {
            JSONObject m = store.message(id, userId, prog.getString("name") + "待办：" + nodeName,
                    user.getString("usrNam") + cmd.getString("operName") + "，请处理。", "MBOAG00001|流程待办",
                    prog.getString("pgmId") + "|" + prog.getString("name"), pkValue, prog.getString("tblNam"));
            m.put("extras", obj("todoNo", todoNo, "nodeSht", nodeName).toJSONString());
        }
        return obj("result", "true");
    }

    private static List<JSONObject> history(Store store, JSONObject prog, String pkValue) {
        String no = prog.getString("tblNam") + "@@" + pkValue;
        return store.list("wfHistory", h -> h.getString("wfachNo").equals(no));
    }

    // ---- Work-contact sheets (table "workWith"; to-dos "wwTodo" of kind handle or read; history "wwHistory") ----

    private static final String[][] WW = {
            {"14", "协同处理", "excuteWorkWith"}, {"05", "加签", "addSignWorkWith"}, {"11", "会签", "counterSignWorkWith"},
            {"10", "知会", "notifyWorkWith"}, {"09", "转发", "transWorkWith"}, {"04", "回退", "backWorkWith"},
            {"06", "已阅", "excuteWorkWith"}, {"12", "终止", "stopWorkWith"}};

    private static JSONObject wwTodo(Store store, String pkValue, String userId, String todoNo) {
        JSONObject mine = null;
        for (JSONObject t : store.table("wwTodo")) {
            if (t.getString("pkValue").equals(pkValue) && t.getString("userId").equalsIgnoreCase(userId)
                    && "0".equals(t.getString("state")) && (mine == null || t.getString("todoNo").equals(todoNo))) mine = t;
        }
        return mine;
    }

    /** The command codes the user has on the sheet now. */
    static List<String> wwCommands(Store store, JSONObject sheet, String userId, String todoNo) {
        List<String> codes = new ArrayList<>();
        if (sheet == null || !"01".equals(sheet.getString("statusCode"))) return codes;
        JSONObject todo = wwTodo(store, sheet.getString("pkValue"), userId, todoNo);
        if (todo != null && "read".equals(todo.getString("kind"))) codes.add("06");
        if (todo != null && "handle".equals(todo.getString("kind"))) {
            codes.addAll(List.of("14", "05", "11", "10", "09"));
            if (!todo.getString("fromUserId").isEmpty()) codes.add("04");
        }
        if (sheet.getString("creator").equalsIgnoreCase(userId)) codes.add("12");
        return codes;
    }

    private static void wwGive(Store store, JSONObject sheet, String userId, String fromUserId, String kind) {
        JSONObject to = store.user(userId);
        if (to == null) return;
        wwMessage(store, sheet, store.add("wwTodo", "todoNo", obj("todoNo", "", "pkValue", sheet.getString("pkValue"),
                "userId", to.getString("userId"), "fromUserId", fromUserId, "kind", kind, "state", "0")));
    }

    /** The message that tells a to-do's user of the sheet (opened from the message list or a push). */
    private static void wwMessage(Store store, JSONObject sheet, JSONObject todo) {
        boolean read = "read".equals(todo.getString("kind"));
        JSONObject m = store.message(todo.getString("userId"), todo.getString("fromUserId"), "工作联系单：" + sheet.getString("title"),
                read ? "请阅知。" : "请处理。", "MBOAG00001|流程待办", "B1OAG10000|工作联系单", sheet.getString("pkValue"), "OAWORKWITH");
        m.put("extras", obj("todoNo", todo.getString("todoNo"), "nodeSht", read ? "阅知" : "处理").toJSONString());
    }

    private static void wwRefresh(Store store, JSONObject sheet) {
        Set<String> ids = new LinkedHashSet<>();
        boolean handling = false;
        for (JSONObject t : store.list("wwTodo", x -> x.getString("pkValue").equals(sheet.getString("pkValue")) && "0".equals(x.getString("state")))) {
            ids.add(t.getString("userId"));
            handling |= "handle".equals(t.getString("kind"));
        }
        sheet.put("todoUsrId", String.join(",", ids));
        if (!handling && "01".equals(sheet.getString("statusCode"))) sheet.fluentPut("statusCode", "02").put("statusName", "已办结");
    }

    private static void workWithActions(StubServer s, Store store) {
        for (JSONObject t : store.list("wwTodo", t -> "0".equals(t.getString("state")))) {
            wwMessage(store, store.find("workWith", "pkValue", t.getString("pkValue")), t);
        }
        s.on("getWorkWithDetail", r -> {
            JSONObject sheet = store.find("workWith", "pkValue", r.get("pkValue"));
            if (sheet == null) return error("联系单不存在");
            JSONObject creator = store.user(sheet.getString("creator"));
            return obj("result", "success", "title", sheet.getString("title"), "content", sheet.getString("content"),
                    "creatorName", creator == null ? "" : creator.getString("usrNam"), "createDtm", sheet.getString("createDtm"),
                    "status", sheet.getString("statusName"),
                    "rows", store.list("wwHistory", h -> h.getString("pkValue").equals(sheet.getString("pkValue"))));
        });
        s.on("getWorkWithOperationList", r -> {
            JSONObject sheet = store.find("workWith", "pkValue", r.get("pkValue"));
            if (sheet == null) return error("联系单不存在");
            JSONObject todo = wwTodo(store, sheet.getString("pkValue"), r.userId(), r.get("toDoListNo"));
            JSONArray arys = new JSONArray();
            List<String> codes = wwCommands(store, sheet, r.userId(), r.get("toDoListNo"));
            for (String[] c : WW) {
                if (codes.contains(c[0])) arys.add(obj("operName", c[1], "operTyp", c[0]));
            }
            String no = todo == null ? "-1" : todo.getString("todoNo");
            return obj("result", "success", "instNo", sheet.getString("instNo"), "cpteNo", no, "toDoListNo", no, "arys", arys);
        });
        for (String[] c : WW) {
            if (!"06".equals(c[0])) s.on(c[2], r -> workWith(store, r, c[2]));
        }
    }

    private static Object workWith(Store store, StubServer.Req r, String action) {
        JSONObject sheet = store.find("workWith", "pkValue", r.get("pkValue"));
        String uid = r.userId();
        JSONObject user = store.user(uid);
        if (sheet == null || user == null) return error("联系单不存在");
        String todoNo = r.get("toDoListNo", "cpteNo");
        JSONObject todo = wwTodo(store, sheet.getString("pkValue"), uid, todoNo);
        List<String> codes = wwCommands(store, sheet, uid, todoNo);
        String code = null;
        for (String[] c : WW) {
            if (c[2].equals(action) && codes.contains(c[0])) code = c[0];
        }
        if (code == null) return error("当前不能执行此操作");
        String text = r.get("text").trim();
        List<String> users = r.get("cpteUser").isEmpty() ? List.of() : List.of(r.get("cpteUser").split(";"));
        boolean needsUsers = List.of("05", "11", "10", "09").contains(code);
        if (needsUsers && users.isEmpty()) return error("请选择人员");
        if (!List.of("05", "11").contains(code) && text.isEmpty()) return error("请填写处理意见");
        String cmd = r.get("commandId");
        String name = code.equals("14") ? "协同处理（" + ("07".equals(cmd) ? "不同意" : "08".equals(cmd) ? "其他意见" : "同意") + "）" : null;
        for (String[] c : WW) {
            if (c[0].equals(code) && name == null) name = c[1];
        }
        if (needsUsers) {
            List<String> names = new ArrayList<>();
            for (String id : users) {
                if (store.user(id) == null) continue;
                names.add(store.user(id).getString("usrNam"));
                wwGive(store, sheet, id, user.getString("userId"), code.equals("10") ? "read" : "handle");
            }
            name += "：" + String.join("、", names);
        }
        boolean closeOwn = List.of("14", "06", "04").contains(code) || (code.equals("09") && "1".equals(r.get("excType")));
        if (closeOwn && todo != null) todo.put("state", "1");
        if (code.equals("04")) wwGive(store, sheet, todo.getString("fromUserId"), user.getString("userId"), "handle");
        if (code.equals("12")) {
            store.table("wwTodo").stream().filter(t -> t.getString("pkValue").equals(sheet.getString("pkValue"))).forEach(t -> t.put("state", "1"));
            sheet.fluentPut("statusCode", "03").put("statusName", "已终止");
        }
        store.add("wwHistory", null, obj("pkValue", sheet.getString("pkValue"), "userName", user.getString("usrNam"),
                "operName", name, "opinion", text, "oprTime", Store.now()));
        wwRefresh(store, sheet);
        return JSON.toJSONString(obj("result", "success"));
    }
}
