/*
 * Drives the app through login and the leave workflow, checking the operations offered, status
 * changes and to-do owners in the driver's server store. record builds a draft by LISI and replays
 * operations directly on the store. loginAs signs in through the login screen. operations,
 * showOperations and open then reach the workflow as a detail screen would. Each test builds its
 * record before logging in, and tearDown stops the driver.
 */
package net.telvonix.qxzs.ui.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.workflow.OperationCmd;
import net.telvonix.qxzs.workflow.WorkflowImpl;
import net.telvonix.qxzs.workflow.WorkflowOprRes;
import net.telvonix.qxzs.workflow.WorkflowParseCallback;
import net.telvonix.qxzs.workflow.WorkflowReq;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.WorkflowActions;

/**
 * The workflow jobs on a leave record (program B1OAG09518) that the stand-in holds, through WorkFlowUtil and
 * ApprovalActivity as a module's detail screen calls them (hosted by the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    /**
     * These identify the record's program and table in every workflow request and store call here.
     */
    private static final String PGM = "B1OAG09518", TBL = "VACATEMST";

    private final AppDriver driver = new AppDriver();
    private JSONObject rec;
    private String user;

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A leave record created by LISI, at its draft or moved on by the given operations (user, operTyp, next). */
    private void record(String... steps) {
        rec = WorkflowActions.draft(driver.server.store().add("vacation", "vacateno",
                StubServer.obj("vacateno", "", "creator", "LISI")), PGM, "LISI");
        // i advances by three per step, so record("LISI","10","","ZHANGSAN","01","WANGFANG")
        // starts the flow as LISI and then has ZHANGSAN approve and pass it to WANGFANG.
        for (int i = 0; i < steps.length; i += 3) {
            WorkflowActions.operate(driver.server.store(), PGM, TBL, rec.getString("vacateno"), steps[i], steps[i + 1],
                    "同意", steps[i + 2]);
        }
    }

    private void loginAs(String user, String password) {
        this.user = user;
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        // Later steps use the screen reached here as the host for WorkFlowUtil.
        assertTrue(driver.current() instanceof MainActivity);
    }

    /** The user's operations on the record, as WorkFlowUtil.ShowCommandAndJump asks for them. */
    private List<OperationCmd> operations() {
        WorkflowReq req = new WorkflowReq();
        req.pgmId = PGM;
        req.tblNam = TBL;
        req.pkValue = rec.getString("vacateno");
        req.toDoListNo = "-1";
        final List<OperationCmd> ops = new ArrayList<>();
        new WorkflowImpl().getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception ex, WorkflowOprRes result) {
                // ex is not checked, so a failed request gives a null result and throws here,
                // failing the test.
                ops.addAll(result.arys);
            }
        });
        // The callback runs only as the driver settles, so ops is read after settle; read earlier
        // it would still be empty.
        driver.settle();
        return ops;
    }

    private List<String> names(List<OperationCmd> ops) {
        List<String> names = new ArrayList<>();
        for (OperationCmd cmd : ops) {
            names.add(cmd.operName);
        }
        return names;
    }

    /**
     * Shows the user's operations as a detail screen does through WorkFlowUtil: the draft's single 启动流程 opens
     * ApprovalActivity at once, a step's operations come up in a popup.
     */
    private void showOperations() {
        Activity host = driver.current();
        // "-1" means the user holds no to-do for the record, as for the creator's draft, and
        // selects the constructor without a to-do number.
        String todoNo = WorkflowActions.todoNo(driver.server.store(), TBL, rec, user);
        WorkFlowUtil util = "-1".equals(todoNo)
                ? new WorkFlowUtil(host, host.getWindow().getDecorView(), PGM, TBL, rec.getString("vacateno"), "", "")
                : new WorkFlowUtil(host, host.getWindow().getDecorView(), PGM, TBL, rec.getString("vacateno"), todoNo,
                "", "", null);
        util.fromDWeb = true;
        util.ShowCommandAndJump();
        driver.settle();
    }

    private void open(String operName) {
        showOperations();
        // Tapping only when not already on ApprovalActivity lets open serve both the draft and
        // later steps.
        if (!(driver.current() instanceof ApprovalActivity)) {
            driver.tap(operName);
        }
        assertTrue(driver.current() instanceof ApprovalActivity);
        assertEquals(operName, ((TextView) driver.find("header_title")).getText().toString());
    }

    private void submit(String opinion) {
        driver.type("approval_opinion", opinion);
        driver.tap("提交");
    }

    @Test
    public void creatorStartsTheFlowAndTheFirstHandlerGetsTheToDo() {
        record();
        loginAs("lisi", "Ls@123456");
        assertEquals(List.of("启动流程"), names(operations()));
        open("启动流程");
        // An empty opinion is accepted for 启动流程, unlike for 回退 in emptyRequiredOpinionIsRefused.
        submit("");
        assertEquals("启动流程成功", driver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals("01|部门审批", rec.getString("status"));
        assertEquals(1, driver.server.store().todoCount("vacation", "ZHANGSAN"));
        assertEquals(List.of(), names(operations()));
    }

    @Test
    public void approvalWithOpinionAndNextHandlerShowsInTheHistory() {
        record("LISI", "10", "");
        loginAs("zhangsan", "Zs@123456");
        open("同意");
        driver.type("approval_opinion", "同意休假");
        driver.tap("提交");
        // The first submit has no next handler yet and gets only this toast; the second, after 王芳
        // is chosen, goes through.
        assertEquals("请选择下一步处理人", driver.lastToast());
        driver.tap("approval_next_user");
        driver.tap("王芳");
        driver.find("王芳");
        driver.tap("提交");
        assertEquals("同意成功", driver.lastToast());
        assertEquals("02|领导审批", rec.getString("status"));
        assertEquals("WANGFANG", rec.getString("todoUsrId"));

        // Opens the history screen with only tblNam and pkValue; each step must show with its
        // user, e.g. 部门审批 同意 by 张三 with opinion 同意休假.
        Intent intent = new Intent(driver.current(), ApprovalDetailSPActivity.class);
        intent.putExtra("tblNam", TBL);
        intent.putExtra("pkValue", rec.getString("vacateno"));
        driver.current().startActivity(intent);
        driver.settle();
        driver.find("启动  启动流程");
        driver.find("李四");
        driver.find("部门审批  同意");
        driver.find("张三");
        driver.find("同意休假");
    }

    @Test
    public void returnAndForceEndAreCarriedOutAndEndIsNotOfferedWhereTheStepHasNone() {
        record("LISI", "10", "");
        loginAs("zhangsan", "Zs@123456");
        assertEquals(List.of("同意", "回退", "强制结束"), names(operations()));
        showOperations();
        driver.find("强制结束");
        // shows turns find's failure into false, so this checks that the popup lacks 结束流程.
        assertFalse(shows("结束流程"));
        driver.back();
        open("回退");
        submit("请补充病假证明");
        assertEquals("00|编辑", rec.getString("status"));
        assertEquals("LISI", rec.getString("todoUsrId"));

        // A new record is built while zhangsan is still logged in, so no second login is needed
        // before 强制结束.
        record("LISI", "10", "");
        open("强制结束");
        submit("");
        assertEquals("强制结束成功", driver.lastToast());
        assertEquals("98|强制结束", rec.getString("status"));
        assertTrue(WorkflowActions.finished(driver.server.store(), TBL, rec));
    }

    @Test
    public void endIsOfferedAtTheStepThatAllowsIt() {
        // ZHANGSAN approves at step 01 and hands the flow to WANGFANG, whose step offers 结束流程.
        record("LISI", "10", "", "ZHANGSAN", "01", "WANGFANG");
        loginAs("WANGFANG", "Wf@123456");
        assertEquals(List.of("同意", "回退", "结束流程"), names(operations()));
        open("结束流程");
        submit("");
        assertEquals("99|已完成", rec.getString("status"));
        assertEquals(List.of(), names(operations()));
    }

    @Test
    public void emptyRequiredOpinionIsRefused() {
        record("LISI", "10", "");
        loginAs("zhangsan", "Zs@123456");
        open("回退");
        // Blank spaces count as empty, so 回退 is refused: the screen stays, the status stays at 01,
        // and ZHANGSAN is not recorded as handling it.
        submit("  ");
        assertEquals("请填写审批意见", driver.lastToast());
        assertTrue(driver.current() instanceof ApprovalActivity);
        assertEquals("01|部门审批", rec.getString("status"));
        assertFalse(WorkflowActions.handledBy(driver.server.store(), TBL, rec, "ZHANGSAN"));
    }

    /**
     * Treats find's IllegalArgumentException as the text being absent.
     */
    private boolean shows(String text) {
        try {
            driver.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
