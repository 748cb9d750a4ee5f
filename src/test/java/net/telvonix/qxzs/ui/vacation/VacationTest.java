/*
 * setUp logs in as LISI and keeps the server's store so tests can seed leave records and inspect
 * them directly. leave builds a record the way the app saves one, and it optionally starts the
 * record's workflow. The tests walk a new request from form to flow and a draft being deleted by
 * long press. They also follow an approver's step opened from the list, checking the views, toasts
 * and stored status after each stage.
 */
package net.telvonix.qxzs.ui.vacation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WorkflowActions;

/** Leave (tile "leave"): new request into the flow, drafts deleted, an approver's detail and step, as LISI. */
@RunWith(RobolectricTestRunner.class)
public class VacationTest {

    private AppDriver driver;
    /**
     * Taken from the server before launch and shared by leave and the assertions, so seeded and
     * checked records are the same store's.
     */
    private Store store;

    @Before
    public void setUp() {
        driver = new AppDriver();
        store = driver.server.store();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openList() {
        driver.tap("员工自助");
        driver.tap("请假申请");
        assertTrue(driver.current() instanceof VacationListActivity);
    }

    /** A leave request of LISI, as addNewVacation stores it, started when asked. */
    private JSONObject leave(String explain, boolean started) {
        // The vacateno key field is read back from the returned record for the workflow call
        // below.
        JSONObject rec = store.add("vacation", "vacateno", StubServer.obj("applyuserid", "LISI", "deptno", "C01D02",
                "applydtm", "2024-06-01 09:00:00", "startdtm", "2024-06-03", "enddtm", "2024-06-04", "vactype", "02",
                "detailexplain", explain, "creator", "LISI"));
        WorkflowActions.draft(rec, "B1OAG09518", "LISI");
        // Without this step the record stays a draft, which is what makes it deletable in the
        // long-press test.
        if (started) {
            WorkflowActions.operate(store, "B1OAG09518", "VACATEMST", rec.getString("vacateno"), "LISI", "10", "", "");
        }
        return rec;
    }

    @Test
    public void newLeaveGoesToTheDepartmentApproverAndShowsInMineOnReturn() {
        openList();
        driver.tap("我发起的");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof NewVacationActivity);
        // Validation runs in order: the start date is reported first, then the leave type once
        // both dates are typed.
        driver.tap("提交");
        assertEquals("请输入请假开始日期", driver.lastToast());
        driver.type("startdtm", "2024-06-10");
        driver.type("enddtm", "2024-06-12");
        driver.tap("提交");
        assertEquals("请输入假期类型", driver.lastToast());
        driver.tap("ll_vactype");
        driver.tap("事假");
        driver.type("detailexplain", "家中有事");
        driver.tap("提交");

        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        assertTrue(driver.current() instanceof VacationListActivity);
        JSONObject rec = store.find("vacation", "detailexplain", "家中有事");
        assertEquals("01|部门审批", rec.getString("status"));
        assertEquals("ZHANGSAN", rec.getString("todoUsrId"));
        assertEquals("02", rec.getString("vactype"));
        driver.tap("我发起的");
        driver.find("家中有事");
        driver.find("部门审批");
        ListView list = (ListView) driver.find("businesstrip_list");
        // The wrapped adapter excludes header and footer views, so the count is the number of real
        // rows: exactly the one new request.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // a request saved but not started: back from its first step
        driver.tap("header_right_image");
        driver.type("startdtm", "2024-07-01");
        driver.type("enddtm", "2024-07-02");
        driver.tap("ll_vactype");
        driver.tap("事假");
        driver.type("detailexplain", "暂存的请假");
        driver.tap("提交");
        // Leaving the approval step without submitting still returns to the list, where the saved
        // but unstarted request shows up.
        driver.back();
        assertTrue(driver.current() instanceof VacationListActivity);
        driver.find("暂存的请假");
    }

    @Test
    public void onlyOwnDraftsCanBeDeletedByLongPress() {
        leave("草拟的请假", false);
        leave("已提交的请假", true);
        openList();
        driver.tap("我发起的");
        ListView list = (ListView) driver.find("businesstrip_list");

        // A started request is not deletable, so the long press opens no dialog.
        longPress(list, "已提交的请假");
        assertNull(driver.dialog());

        longPress(list, "草拟的请假");
        driver.find("确定删除该单据？");
        driver.tap("是");
        assertNull(store.find("vacation", "detailexplain", "草拟的请假"));
        driver.find("已提交的请假");
    }

    /**
     * Calls the list's long-click listener directly with the row's adapter position. getChildAt
     * needs the index among visible rows, hence subtracting the first visible position.
     */
    private void longPress(ListView list, String text) {
        TextView row = (TextView) driver.find(text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        driver.settle();
    }

    @Test
    public void approverOpensTheRequestFromToDoAndApprovesItAndItLeavesToDo() {
        JSONObject rec = leave("回老家探亲", true);
        // ZHANGSAN's approval, naming LISI as the next handler, puts the request at 领导审批 in LISI's
        // hands before the list is opened.
        WorkflowActions.operate(store, "B1OAG09518", "VACATEMST", rec.getString("vacateno"), "ZHANGSAN", "01", "同意", "LISI");
        openList();
        driver.tap("回老家探亲");
        assertTrue(driver.current() instanceof VacationDetailActivity);
        assertEquals("领导审批", ((TextView) driver.find("business_zhuangtai")).getText().toString());
        assertEquals("事假", ((TextView) driver.find("jqlx")).getText().toString());

        driver.tap("操作");
        driver.tap("同意");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("同意成功", driver.lastToast());
        // The status is checked on the object leave returned rather than on a fresh lookup from
        // the store.
        assertEquals("99|已完成", rec.getString("status"));
        assertTrue(driver.current() instanceof VacationListActivity);
        // With the only pending request approved, the list shows its empty view.
        driver.find("rl_empty_view");
    }
}
