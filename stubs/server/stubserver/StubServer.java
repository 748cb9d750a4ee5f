// The stand-in of the app's backend: a small HTTP server (JDK only) that answers the app's form posts
// with JSON computed from an in-memory store (Store, seeded from data.json).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Answers GET and POST of any path; the action is the last path segment (".../Liems/webservice/login",
 * ".../Liems/MobileFileUploadServlet"). Fields come from the query string and from url-encoded or
 * multipart bodies. Each action is an {@link Action} in a map: add one with {@link #on}.
 */
public class StubServer {

    /** One server action. Returns a JSONObject, JSONArray or String (sent as JSON text) or a FileReply. */
    public interface Action {
        Object handle(Req r) throws Exception;
    }

    /** A stored file sent back as bytes. */
    public static final class FileReply {
        final String name;
        final byte[] bytes;

        public FileReply(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** What the app sent: fields (the first value of each name), uploaded files by field name, and the store. */
    public static final class Req {
        public final String action;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final Store store;

        Req(String action, Store store) {
            this.action = action;
            this.store = store;
        }

        /** The first of the named fields that was sent non-empty, else "". */
        public String get(String... names) {
            for (String n : names) {
                String v = fields.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }

        public int num(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The calling user's id, whichever spelling the app used. */
        public String userId() {
            return get("userid", "usrId", "userId");
        }

        /** The calling user's record, or null. */
        public JSONObject user() {
            return store.user(userId());
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Map<String, Action> actions = new HashMap<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        entryActions();
        homeActions();
        fileActions();
        PickActions.register(this);
        HrActions.register(this);
        WorkflowActions.register(this);
        SafetyActions.register(this);
        ProdActions.register(this);
        ProjActions.register(this);
        DocsActions.register(this);
    }

    /** Binds 127.0.0.1 on a free port, with a store freshly seeded from data.json, and starts serving. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Registers (or replaces) the action of that name. */
    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public static void main(String[] args) {
        System.out.println(start().port());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        Req r = new Req(path.substring(path.lastIndexOf('/') + 1), store);
        try {
            parseForm(ex.getRequestURI().getRawQuery(), r.fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
            }
            Action a = actions.get(r.action);
            Object out;
            if (a == null) {
                System.err.println("[stubserver] unknown action " + path + " fields " + r.fields.keySet());
                out = error("unknown action: " + r.action);
            } else {
                synchronized (store) {
                    out = a.handle(r);
                }
            }
            reply(ex, out);
        } catch (Exception e) {
            System.err.println("[stubserver] " + path + " failed");
            e.printStackTrace();
            try {
                reply(ex, error(e.toString()));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, Object out) throws IOException {
        byte[] b;
        if (out instanceof FileReply) {
            FileReply f = (FileReply) out;
            b = f.bytes;
            String type = URLConnection.guessContentTypeFromName(f.name);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''"
                    + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20"));
        } else {
            b = (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!name.isEmpty()) fields.putIfAbsent(name, value);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = NAME.matcher(head);
            Matcher f = FILENAME.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    String fileName = f.group(1).substring(Math.max(f.group(1).lastIndexOf('/'), f.group(1).lastIndexOf('\\')) + 1);
                    r.files.put(n.group(1), new Upload(fileName, content));
                } else {
                    r.fields.putIfAbsent(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** An ordered JSON object from name, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    public static JSONObject error(String message) {
        return obj("result", "error", "message", message);
    }

    // ---- Entry: login, companies, address, gesture, password ----

    private void entryActions() {
        on("login", r -> {
            List<JSONObject> ok = store.usersByLogin(r.get("userName")).stream()
                    .filter(u -> u.getString("password").equals(r.get("password"))).collect(Collectors.toList());
            if (ok.isEmpty()) return error("用户名或密码错误");
            if (ok.size() > 1) return obj("result", "multiuser", "message", "存在同名用户，请用工号登录");
            JSONObject u = ok.get(0);
            JSONObject org = store.find("company", "orgId", u.getString("orgId"));
            JSONObject dept = store.find("dept", "cstNo", u.getString("cstNo"));
            return obj("result", "success", "orgNo", u.getString("orgId"), "userId", u.getString("userId"),
                    "positionNo", u.getString("positionNo"), "usrNam", u.getString("usrNam"),
                    "cstName", dept == null ? "" : dept.getString("cstName"), "position", u.getString("position"),
                    "photo", u.getString("photo"), "cstNo", u.getString("cstNo"),
                    "orgVerNo", org == null ? "" : org.getString("orgVerNo"),
                    "orgName", org == null ? "" : org.getString("orgNam"), "orgId", u.getString("orgId"),
                    "imageId", u.getString("imageId"));
        });
        on("orginfo", r -> {
            Set<String> ids = new LinkedHashSet<>();
            // Without a user (the pickers post nothing) every user's companies are listed.
            for (JSONObject u : r.get("userid").isEmpty() ? store.table("user") : store.usersByLogin(r.get("userid"))) ids.addAll(u.getJSONArray("orgs").toJavaList(String.class));
            JSONArray a = new JSONArray();
            for (String id : ids) {
                JSONObject c = store.find("company", "orgId", id);
                if (c != null) a.add(obj("orgNam", c.getString("orgNam"), "orgId", id));
            }
            return a;
        });
        on("getBackupHost", r -> obj("result", "success",
                "host", http.getAddress().getAddress().getHostAddress() + ":" + port(), "message", ""));
        on("imageLogin", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            String g = u.getString("imageId");
            return obj("result", "success", "flg", g.isEmpty() ? "2" : g.equals(r.get("gestureStr")) ? "0" : "1");
        });
        on("reDrawImgPwd", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            boolean ok = r.get("oldImgPwd").isEmpty() || u.getString("imageId").isEmpty() || u.getString("imageId").equals(r.get("oldImgPwd"));
            if (ok) u.put("imageId", r.get("newImgPwd"));
            return obj("result", "success", "flg", ok ? "0" : "1");
        });
        on("modifyUserPwd", r -> {
            JSONObject u = r.user();
            if (u == null || !u.getString("password").equals(r.get("userPwd"))) return obj("result", "error", "msg", "原密码错误");
            u.put("password", r.get("newUserPwd"));
            return obj("result", "success");
        });
    }

    // ---- Home: menu, badges, flags, messages, production overview, grave sign-in, push ----

    private int badge(String key, String userId) {
        String table = ((JSONObject) store.data("badge")).getString(key);
        return table == null ? 0 : store.todoCount(table, userId);
    }

    private JSONObject menuRow(String nodeId, String userId) {
        JSONObject m = store.find("module", "nodeId", nodeId);
        if (m == null) return null;
        JSONArray subs = new JSONArray();
        int count = 0;
        if (m.containsKey("subNodes")) {
            for (String id : m.getJSONArray("subNodes").toJavaList(String.class)) {
                JSONObject sub = menuRow(id, userId);
                if (sub == null) continue;
                subs.add(sub);
                count += sub.getIntValue("badgeCount");
            }
        } else if (m.containsKey("badge")) {
            count = badge(m.getString("badge"), userId);
        }
        return obj("nodeId", nodeId, "isMenu", m.containsKey("subNodes") ? "Y" : "N", "nodeNam", m.getString("nodeNam"),
                "badgeCount", String.valueOf(count), "rtNum", m.containsKey("rtNum") ? m.getString("rtNum") : "3",
                "modId", m.containsKey("modId") ? m.getString("modId") : nodeId, "subNodes", subs);
    }

    private static String camel(String field) {
        StringBuilder b = new StringBuilder();
        for (String part : field.toLowerCase().split("_")) {
            b.append(b.length() == 0 || part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return b.toString();
    }

    private static String f2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private void homeActions() {
        on("getMobileMenu", r -> {
            JSONArray rows = new JSONArray();
            JSONObject u = r.user();
            JSONArray granted = u == null ? null : ((JSONObject) store.data("role")).getJSONArray(u.getString("role"));
            if (granted != null) {
                for (String id : granted.toJavaList(String.class)) {
                    JSONObject row = menuRow(id, u.getString("userId"));
                    if (row != null) rows.add(row);
                }
            }
            return rows;
        });
        on("getEveryBadgeOfBS", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            JSONObject items = new JSONObject(true);
            for (String key : ((JSONObject) store.data("badge")).keySet()) {
                items.put(key, String.valueOf(badge(key, u.getString("userId"))));
            }
            return obj("result", "success", "items", items);
        });
        on("getTaskFlg", r -> r.user() == null ? error("用户不存在") : obj("result", "success", "flg", r.user().getString("taskFlg")));
        on("getGraveFlg", r -> r.user() == null ? error("用户不存在") : obj("result", "success", "flg", r.user().getString("graveFlg")));
        on("getNoticeMsg", r -> {
            String uid = r.userId();
            String flag = r.get("noticeFlag");
            List<JSONObject> rows = store.list("message", m -> m.getString("acceptUsrId").equalsIgnoreCase(uid)
                    && (!flag.equals("unread") || "0".equals(m.getString("sendSta")))
                    && (!flag.equals("read") || "1".equals(m.getString("sendSta"))));
            rows.removeIf(Store.contains("title", r.get("noticeTitle")).negate()
                    .or(Store.contains("sendInfo", r.get("noticeContent")).negate()));
            Store.sort(rows, camel(r.get("orderFld").isEmpty() ? "SEND_DTM" : r.get("orderFld")),
                    !"asc".equalsIgnoreCase(r.get("orderTyp")));
            return Store.page(rows, r.num("page", 1), r.num("limit", 0));
        });
        on("readAllNoticeMsg", r -> {
            List<JSONObject> rows = store.list("message", m -> m.getString("acceptUsrId").equalsIgnoreCase(r.userId())
                    && "0".equals(m.getString("sendSta")));
            rows.forEach(m -> m.put("sendSta", "1"));
            return obj("result", "success", "count", String.valueOf(rows.size()));
        });
        on("readNoticeMsg", r -> {
            int n = 0;
            JSONArray nos = r.get("sendNoArr").isEmpty() ? new JSONArray() : JSON.parseArray(r.get("sendNoArr"));
            for (String no : nos.toJavaList(String.class)) {
                JSONObject m = store.find("message", "sendNo", no);
                if (m != null && m.getString("acceptUsrId").equalsIgnoreCase(r.userId())) {
                    m.put("sendSta", "1");
                    n++;
                }
            }
            return obj("result", "success", "count", String.valueOf(n));
        });
        on("getTargetsData", this::targetsData);
        on("updateUserSign", r -> {
            JSONObject u = r.user();
            if (u == null) return error("用户不存在");
            u.put("signTime", Store.now());
            return obj("result", "success", "signtime", u.getString("signTime"));
        });
        on("signGrave", r -> {
            JSONObject g = store.find("grave", "graveno", r.get("graveno"));
            JSONObject u = r.user();
            if (g == null || u == null || !r.get("qrcode").equals(g.getString("qrcode"))) return error("二维码不匹配");
            JSONObject s = store.list("graveSign", x -> x.getString("graveno").equals(g.getString("graveno"))
                    && x.getString("userid").equals(u.getString("userId"))).stream().findFirst().orElse(null);
            if (s == null) {
                JSONObject dept = store.find("dept", "cstNo", u.getString("cstNo"));
                String leaders = g.getString("leaders") == null ? "" : g.getString("leaders");
                s = store.add("graveSign", null, obj("graveno", g.getString("graveno"), "userid", u.getString("userId"),
                        "username", u.getString("usrNam"), "signdept", dept == null ? "" : dept.getString("cstName"),
                        "signtime", r.get("signtime").isEmpty() ? Store.now() : r.get("signtime"),
                        "type", leaders.contains(u.getString("usrNam")) ? "1" : "0"));
            }
            return obj("result", "success", "signtime", s.getString("signtime"));
        });
        on("admetGrave", r -> {
            JSONObject g = store.find("grave", "graveno", r.get("graveno"));
            JSONObject u = r.user();
            if (g == null || u == null) return error("未找到该事项");
            store.add("graveAdmet", null, obj("graveno", g.getString("graveno"), "userid", u.getString("userId"),
                    "username", u.getString("usrNam"), "admet", r.get("admet"), "admettime", Store.now()));
            return obj("result", "success");
        });
        on("pushnoandtype", r -> {
            String uid = r.get("usrId", "userid", "userId");
            if (uid.isEmpty()) return error("usrId is required");
            store.delete("pushDevice", "usrId", uid);
            store.add("pushDevice", null, obj("usrId", uid, "iosDeviceToken", r.get("iosDeviceToken"),
                    "platform", r.get("platform"), "time", Store.now()));
            return obj("result", "success");
        });
    }

    /** Production overview of the user's company for the sent date ("yyyy-MM-dd HH" or its digits). */
    private Object targetsData(Req r) {
        String org = r.get("orgno", "orgNo");
        if (org.isEmpty() && r.user() != null) org = r.user().getString("orgId");
        JSONObject prod = ((JSONObject) store.data("production")).getJSONObject(org);
        if (prod == null) return error("no production data for company " + org);
        String d = r.get("date").replaceAll("\\D", "");
        LocalDateTime at = d.length() < 8 ? LocalDateTime.now()
                : LocalDate.parse(d.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE)
                .atTime(d.length() >= 10 ? Math.min(Integer.parseInt(d.substring(8, 10)), 23) : 23, 0);
        LocalDate day = at.toLocalDate();
        double loadMw = 0;
        Map<String, List<String>> styles = new LinkedHashMap<>();
        for (JSONObject unit : prod.getJSONArray("units").toJavaList(JSONObject.class)) {
            if (unit.getString("style").contains("运行")) loadMw += unit.getDoubleValue("mw") * unit.getDoubleValue("loadRate");
            styles.computeIfAbsent(unit.getString("style"), k -> new ArrayList<>()).add(unit.getString("name"));
        }
        double daily = loadMw * 24 / 10; // MWh a day in 10^4 kWh
        double mth = daily * (day.getDayOfMonth() - 1), yr = daily * (day.getDayOfYear() - 1);
        double plan = prod.getDoubleValue("yearPlan"), net = 1 - prod.getDoubleValue("auxRate");
        long safeDays = ChronoUnit.DAYS.between(LocalDate.parse(prod.getString("safeStart")), day);
        JSONArray targets = new JSONArray();
        JSONArray profile = (JSONArray) store.data("loadProfile");
        for (int h = 0; h <= at.getHour(); h++) {
            targets.add(obj("targetKey", String.format(Locale.ROOT, "%02d", h), "targetVal",
                    String.format(Locale.ROOT, "%.1f", loadMw * profile.getDoubleValue(h))));
        }
        JSONArray runStyles = new JSONArray();
        styles.forEach((style, names) -> runStyles.add(obj("name", String.join("、", names), "style", style)));
        JSONArray rows = new JSONArray();
        for (JSONObject w : prod.getJSONArray("safework").toJavaList(JSONObject.class)) rows.add(Store.copy(w));
        return obj("result", "success", "safetyProductionDay", String.valueOf(safeDays),
                "FDL_ZJH", f2(plan),
                "FDL_YTD", f2(daily), "FDL_MTH", f2(mth), "FDL_YR", f2(yr),
                "FDL_YTD_LOW", f2(daily * net), "FDL_MTH_LOW", f2(mth * net), "FDL_YR_LOW", f2(yr * net),
                "FDL_YTD_Z", f2(plan == 0 ? 0 : daily * 100 / plan), "FDL_MTH_Z", f2(plan == 0 ? 0 : mth * 100 / plan),
                "FDL_YR_Z", f2(plan == 0 ? 0 : yr * 100 / plan),
                "targetValues", targets, "runStyles", runStyles,
                "safework", obj("title", "安全工作要点", "remark", "截至" + day + "，安全生产" + safeDays + "天", "contentrows", rows));
    }

    // ---- Files: upload against a record, attachment list, download ----

    private void fileActions() {
        on("MobileFileUploadServlet", r -> {
            String key = r.get("keyNo", "pkValue", "pkvalue");
            String table = r.get("tabNam", "tblName", "tblnam");
            if (key.isEmpty() || table.isEmpty()) return error("keyNo and tabNam are required");
            JSONArray files = new JSONArray();
            for (Upload f : r.files.values()) files.add(store.addFile(table, key, f.fileName, f.bytes, r.userId()));
            return obj("result", "success", "files", files);
        });
        on("getAttachList", r -> obj("result", "success",
                "rows", store.files(r.get("tblName", "tabNam", "tblnam"), r.get("pkValue", "keyNo", "pkvalue"))));
        on("download", r -> {
            JSONObject f = store.find("attach", "fileno", r.get("fileno", "fileNo"));
            return f == null ? error("no such file") : new FileReply(f.getString("filename"), store.fileBytes(f.getString("fileno")));
        });
    }
}
