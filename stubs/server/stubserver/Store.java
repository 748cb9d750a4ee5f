// Part of the stand-in of the app's backend: the in-memory store, seeded from data.json on the class path.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Tables of records (JSON objects) by name. Every array of objects at the top of data.json becomes a
 * table; other top-level values stay readable through {@link #data(String)}. Uploaded file bytes are
 * kept by file number.
 */
public class Store {
    private final JSONObject data;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private long seq = 100000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/data.json not found on the class path", e);
        }
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof JSONArray && !((JSONArray) e.getValue()).isEmpty()
                    && ((JSONArray) e.getValue()).get(0) instanceof JSONObject) {
                List<JSONObject> rows = table(e.getKey());
                for (Object o : (JSONArray) e.getValue()) rows.add(copy((JSONObject) o));
            }
        }
    }

    /** A top-level object or array of data.json that is not a table (e.g. "role", "production"). */
    public Object data(String key) {
        return data.get(key);
    }

    /** The live rows of a table, created empty on first use. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A new unique number, for record keys. */
    public String nextNo() {
        return String.valueOf(++seq);
    }

    /** Adds a copy of the fields as a record; keyField gets a new number when it is empty. */
    public JSONObject add(String table, String keyField, Map<String, ?> fields) {
        JSONObject rec = new JSONObject(true);
        rec.putAll(fields);
        if (keyField != null && (rec.getString(keyField) == null || rec.getString(keyField).isEmpty())) {
            rec.put(keyField, nextNo());
        }
        table(table).add(rec);
        return rec;
    }

    /** The first record whose field equals value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (JSONObject r : table(table)) {
            if (value != null && value.equals(r.getString(field))) return r;
        }
        return null;
    }

    public List<JSONObject> list(String table, Predicate<JSONObject> filter) {
        return table(table).stream().filter(filter).collect(Collectors.toList());
    }

    /** Removes the records whose field equals value; tells whether any was removed. */
    public boolean delete(String table, String field, String value) {
        return value != null && table(table).removeIf(r -> value.equals(r.getString(field)));
    }

    /** Records whose named fields equal the sent values; a field sent empty or not sent filters nothing. */
    public static Predicate<JSONObject> where(Map<String, String> sent, String... fields) {
        return r -> {
            for (String f : fields) {
                String v = sent.get(f);
                if (v != null && !v.isEmpty() && !v.equals(r.getString(f))) return false;
            }
            return true;
        };
    }

    /** Records whose field contains the text (ignoring case); empty text filters nothing. */
    public static Predicate<JSONObject> contains(String field, String text) {
        return r -> text == null || text.isEmpty()
                || (r.getString(field) != null && r.getString(field).toLowerCase().contains(text.toLowerCase()));
    }

    /** Sorts rows by a field (as text), descending when desc. */
    public static List<JSONObject> sort(List<JSONObject> rows, String field, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparing(r -> r.getString(field) == null ? "" : r.getString(field));
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    /** {result, total, rows} with page (from 1) of limit rows; limit 0 or less gives every row. */
    public static JSONObject page(List<JSONObject> rows, int page, int limit) {
        JSONObject res = new JSONObject(true);
        res.put("result", "success");
        res.put("total", String.valueOf(rows.size()));
        int from = limit > 0 ? Math.max(page - 1, 0) * limit : 0;
        int to = limit > 0 ? Math.min(from + limit, rows.size()) : rows.size();
        res.put("rows", from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>());
        return res;
    }

    /** The user whose id equals the text, ignoring case; null when none. */
    public JSONObject user(String userId) {
        for (JSONObject u : table("user")) {
            if (u.getString("userId").equalsIgnoreCase(userId == null ? "" : userId.trim())) return u;
        }
        return null;
    }

    /** Users a login name stands for: the one whose id it is (ignoring case), else those of that name. */
    public List<JSONObject> usersByLogin(String login) {
        JSONObject u = user(login);
        if (u != null) return List.of(u);
        return list("user", r -> r.getString("usrNam").equals(login == null ? "" : login.trim()));
    }

    /** How many records of the table wait on the user: its todoUsrId field lists the user id (comma separated). */
    public int todoCount(String table, String userId) {
        int n = 0;
        for (JSONObject r : table(table)) {
            String todo = r.getString("todoUsrId");
            if (todo == null) continue;
            for (String id : todo.split(",")) {
                if (id.trim().equalsIgnoreCase(userId)) { n++; break; }
            }
        }
        return n;
    }

    /** Stores an uploaded file against a record (tabNam, keyNo) and returns its attachment row. */
    public JSONObject addFile(String tabNam, String keyNo, String fileName, byte[] bytes, String ownerId) {
        JSONObject owner = user(ownerId);
        int dot = fileName.lastIndexOf('.');
        JSONObject f = new JSONObject(true);
        f.put("fileno", nextNo());
        f.put("filename", fileName);
        f.put("fileext", dot >= 0 ? fileName.substring(dot + 1) : "");
        f.put("filesize", String.valueOf(bytes.length));
        f.put("uploadtime", now());
        f.put("modifytime", f.get("uploadtime"));
        f.put("ownerid", owner == null ? ownerId : owner.getString("userId"));
        f.put("ownername", owner == null ? "" : owner.getString("usrNam"));
        f.put("iscopy", "N");
        f.put("filetype", f.get("fileext"));
        f.put("tabNam", tabNam);
        f.put("keyNo", keyNo);
        table("attach").add(f);
        fileBytes.put(f.getString("fileno"), bytes);
        return f;
    }

    /** Attachment rows of a record. */
    public List<JSONObject> files(String tabNam, String keyNo) {
        return list("attach", r -> r.getString("tabNam").equals(tabNam) && r.getString("keyNo").equals(keyNo));
    }

    public byte[] fileBytes(String fileno) {
        return fileBytes.get(fileno);
    }

    /**
     * Adds a message for a user, as getNoticeMsg lists it. Compound fields are "id|name" (the
     * app's SplitUtil pair): sender "ID|name", module "MBxxx|name", program "PGMID|name".
     */
    public JSONObject message(String toUserId, String fromUserId, String title, String info,
                              String mbProgramID, String programID, String pkValue, String dictblId) {
        JSONObject from = user(fromUserId);
        JSONObject m = new JSONObject(true);
        m.put("acceptUsrId", toUserId);
        m.put("sendUsrId", from == null ? fromUserId + "|" + fromUserId : from.getString("userId") + "|" + from.getString("usrNam"));
        m.put("title", title);
        m.put("sendInfo", info);
        m.put("sendDtm", now());
        m.put("sendSta", "0");
        m.put("msgTyp", "1|通知消息");
        m.put("programID", programID);
        m.put("mbProgramID", mbProgramID);
        m.put("pkValue", pkValue);
        m.put("dictblId", dictblId);
        m.put("extras", "{}");
        m.put("testStatus", "");
        return add("message", "sendNo", m);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString(), Feature.OrderedField);
    }
}
