/*
 * Exercises the stub server's approval workflow for one leave program by calling WorkflowActions
 * on its Store directly, and the work-contact sheet WW0001 over HTTP. setUp starts a fresh server
 * and drafts a new record created by LISI, so no state carries over between tests, and tearDown
 * stops the server. ops and operate reduce replies to operation names or a result string so
 * assertions stay short. post and commands send form bodies to the server's port and read the JSON
 * that comes back.
 */
package net.telvonix.qxzs.ui.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WorkflowActions;

/** The stand-in's workflow engine: who may do what at which step, return and end (leave program B1OAG09518). */
public class WorkflowEngineTest {
    private static final String PGM = "B1OAG09518", TBL = "VACATEMST";

    private StubServer server;
    private Store store;
    private JSONObject rec;

    @Before
    public void setUp() {
        server = StubServer.start();
        store = server.store();
        rec = newRecord();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Also called a second time in endAndForceEndCloseTheFlow to get an independent record that is
     * not the shared rec.
     */
    private JSONObject newRecord() {
        JSONObject r = store.add("vacation", "vacateno", StubServer.obj("vacateno", "", "creator", "LISI"));
        return WorkflowActions.draft(r, PGM, "LISI");
    }

    /**
     * Keeps only the operName of each entry in arys, in server order, so tests compare exact label
     * lists; an empty list means the user may do nothing at this step.
     */
    private List<String> ops(JSONObject r, String user) {
        List<String> names = new ArrayList<>();
        for (Object o : WorkflowActions.operations(store, PGM, TBL, r.getString("vacateno"), user).getJSONArray("arys")) {
            names.add(((JSONObject) o).getString("operName"));
        }
        return names;
    }

    /**
     * Success collapses to "true" and any refusal to the server's message, so a rejected operation
     * is asserted by its error text.
     */
    private String operate(JSONObject r, String user, String operTyp, String comm, String next) {
        JSONObject res = WorkflowActions.operate(store, PGM, TBL, r.getString("vacateno"), user, operTyp, comm, next);
        return "true".equals(res.getString("result")) ? "true" : res.getString("message");
    }

    @Test
    public void onlyTheCreatorStartsAndTheFirstHandlerGetsTheToDo() {
        // Before the start, only the creator LISI is offered the start operation; ZHANGSAN is
        // refused code 10 with the not-allowed message.
        assertEquals(List.of(), ops(rec, "ZHANGSAN"));
        assertEquals(List.of("启动流程"), ops(rec, "LISI"));
        assertEquals("当前节点不允许此操作", operate(rec, "ZHANGSAN", "10", "", ""));

        assertEquals("true", operate(rec, "LISI", "10", "", ""));
        assertEquals("01|部门审批", rec.getString("status"));
        assertTrue(WorkflowActions.waitsOn(store, TBL, rec, "ZHANGSAN"));
        assertEquals(rec.getString("todoListNo"), WorkflowActions.todoNo(store, TBL, rec, "ZHANGSAN"));
        assertEquals("-1", WorkflowActions.todoNo(store, TBL, rec, "LISI"));
        assertEquals(1, store.todoCount("vacation", "ZHANGSAN"));
        assertEquals(List.of(), ops(rec, "LISI"));
        assertTrue(store.list("message", m -> m.getString("acceptUsrId").equals("ZHANGSAN")
                && rec.getString("vacateno").equals(m.getString("pkValue"))).size() == 1);
    }

    @Test
    public void aStepOffersOnlyItsOperationsAndChecksOpinionAndNextHandler() {
        operate(rec, "LISI", "10", "", "");
        // Code 95 is not among step 01's operations. Agreeing needs a non-blank comment, and a
        // single space counts as blank. It also needs a next handler, and the comment is checked
        // first, since the blank one fails even with WANGFANG given.
        assertEquals(List.of("同意", "回退", "强制结束"), ops(rec, "ZHANGSAN"));
        assertEquals("当前节点不允许此操作", operate(rec, "ZHANGSAN", "95", "", ""));
        assertEquals("请填写审批意见", operate(rec, "ZHANGSAN", "01", " ", "WANGFANG"));
        assertEquals("请选择下一步处理人", operate(rec, "ZHANGSAN", "01", "同意休假", ""));

        assertEquals("true", operate(rec, "ZHANGSAN", "01", "同意休假", "WANGFANG"));
        assertEquals("02|领导审批", rec.getString("status"));
        assertEquals("WANGFANG", rec.getString("todoUsrId"));
        assertTrue(WorkflowActions.handledBy(store, TBL, rec, "ZHANGSAN"));
        // Step 02 offers a plain end where step 01 offered a force end.
        assertEquals(List.of("同意", "回退", "结束流程"), ops(rec, "WANGFANG"));
    }

    @Test
    public void returnGoesBackToThePreviousActorsThenToTheDraft() {
        operate(rec, "LISI", "10", "", "");
        operate(rec, "ZHANGSAN", "01", "同意", "WANGFANG");
        // A return from step 02 needs no comment, but from step 01 it does. The first return goes
        // back to ZHANGSAN, and the second drops the record to 00, where LISI can start again.
        assertEquals("true", operate(rec, "WANGFANG", "04", "", ""));
        assertEquals("01|部门审批", rec.getString("status"));
        assertEquals("ZHANGSAN", rec.getString("todoUsrId"));

        assertEquals("请填写审批意见", operate(rec, "ZHANGSAN", "04", "", ""));
        assertEquals("true", operate(rec, "ZHANGSAN", "04", "请补充材料", ""));
        assertEquals("00|编辑", rec.getString("status"));
        assertEquals(List.of("启动流程"), ops(rec, "LISI"));
    }

    @Test
    public void endAndForceEndCloseTheFlow() {
        operate(rec, "LISI", "10", "", "");
        operate(rec, "ZHANGSAN", "01", "同意", "WANGFANG");
        // Code 95 at the last step sets 99 and leaves nobody any operation, the creator included.
        assertEquals("true", operate(rec, "WANGFANG", "95", "", ""));
        assertEquals("99|已完成", rec.getString("status"));
        assertTrue(WorkflowActions.finished(store, TBL, rec));
        assertEquals(List.of(), ops(rec, "WANGFANG"));
        assertEquals(List.of(), ops(rec, "LISI"));

        JSONObject other = newRecord();
        operate(other, "LISI", "10", "", "");
        assertEquals("true", operate(other, "ZHANGSAN", "12", "", ""));
        assertEquals("98|强制结束", other.getString("status"));
        assertEquals("", other.getString("todoUsrId"));
        assertFalse(WorkflowActions.waitsOn(store, TBL, other, "ZHANGSAN"));
    }

    /** Posts a form to an action of the stand-in and returns the reply text. */
    private String post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // kv must hold key and value pairs; only values are URL-encoded, so keys must already
            // be plain.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Liems/webservice/" + action).openConnection();
        // Asking for the output stream with doOutput set turns the default GET into a POST.
        // getInputStream throws on an error status, so a failing action surfaces as an exception.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private List<String> commands(String user) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object o : JSON.parseObject(post("getWorkWithOperationList", "pkValue", "WW0001", "userId", user,
                "toDoListNo", "-1")).getJSONArray("arys")) {
            names.add(((JSONObject) o).getString("operName"));
        }
        return names;
    }

    @Test
    public void workContactCommandsFollowTheSheetsToDos() throws Exception {
        // At first LISI holds the handling set, WANGFANG only stop, and ZHANGSAN nothing; his
        // execute is refused, and a transfer with an empty person is rejected.
        assertEquals(List.of("协同处理", "加签", "会签", "知会", "转发", "回退"), commands("LISI"));
        assertEquals(List.of("终止"), commands("WANGFANG"));
        assertEquals(List.of(), commands("ZHANGSAN"));
        assertTrue(post("excuteWorkWith", "userId", "ZHANGSAN", "pkValue", "WW0001", "text", "x").contains("当前不能执行此操作"));
        assertTrue(post("transWorkWith", "userId", "LISI", "pkValue", "WW0001", "text", "请处理", "cpteUser", "").contains("请选择人员"));

        assertEquals("{\"result\":\"success\"}", post("notifyWorkWith", "userId", "LISI", "pkValue", "WW0001",
                "text", "请知悉", "cpteUser", "WANGWU"));
        // Notifying WANGWU gives him only the read operation, while transferring with excType 1
        // moves the whole set from LISI to ZHANGSAN.
        assertEquals(List.of("已阅"), commands("WANGWU"));
        assertEquals("{\"result\":\"success\"}", post("transWorkWith", "userId", "LISI", "pkValue", "WW0001",
                "text", "请张三处理", "cpteUser", "ZHANGSAN", "excType", "1"));
        assertEquals(List.of(), commands("LISI"));
        assertEquals(List.of("协同处理", "加签", "会签", "知会", "转发", "回退"), commands("ZHANGSAN"));

        // Once WANGFANG stops the sheet, ZHANGSAN loses his commands and the detail reports it as
        // terminated.
        post("stopWorkWith", "userId", "WANGFANG", "pkValue", "WW0001", "text", "不再需要");
        assertEquals(List.of(), commands("ZHANGSAN"));
        assertTrue(post("getWorkWithDetail", "pkValue", "WW0001", "userId", "WANGFANG").contains("已终止"));
    }
}
