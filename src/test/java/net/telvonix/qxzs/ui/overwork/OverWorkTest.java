/*
 * Drives the overtime module through its screens under Robolectric, as a user of the app would.
 * setUp logs in, opens the staff self-service group and then the overtime tile, so the test starts
 * on the overtime list. The test fills a new request and checks each validation toast in the order
 * the form raises it. It then passes the approval screen to start the flow, checks the record the
 * server store now holds, and reopens that record from the list to compare its detail screen.
 */
package net.telvonix.qxzs.ui.overwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Overtime (tile "jbsq"): the list, a new request into the flow and its detail, as LISI. */
@RunWith(RobolectricTestRunner.class)
public class OverWorkTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so no screen or server state carries over from
     * one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("员工自助");
        driver.tap("加班申请");
        assertTrue(driver.current() instanceof OverWorkListActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Reads the shown text of the view with this id; the cast throws ClassCastException if the id
     * names a view that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void newRequestIsCheckedStartedAndListed() {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof NewOverWorkActivity);
        assertEquals("李四", text("applyuserid"));
        assertEquals("否", text("isfv"));
        // Submitting the empty form first shows that the missing-duration check runs before any
        // date check.
        driver.tap("提交");
        assertEquals("请输入加班时长", driver.lastToast());
        driver.type("ovwamt", "3");
        driver.type("startdtm", "2024-06-01 21:00");
        // The end is three hours before the start on the same day, so the next submit must fail on
        // the date-order check; the end at 00:00 on the following day then passes it.
        driver.type("enddtm", "2024-06-01 18:00");
        driver.type("appdec", "1号机组抢修");
        driver.tap("提交");
        assertEquals("结束日期应大于开始日期", driver.lastToast());
        driver.type("enddtm", "2024-06-02 00:00");
        driver.tap("ll_caltyp");
        driver.tap("加班费");
        driver.tap("提交");

        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        assertTrue(driver.current() instanceof OverWorkListActivity);
        // The record is looked up by its description, the one field this test sets to a unique
        // value.
        JSONObject rec = driver.server.store().find("overwork", "appdec", "1号机组抢修");
        // The option tapped as overtime pay is stored as the code "2", and the flow's first step
        // is waiting on the ZHANGSAN account.
        assertEquals("2", rec.getString("caltyp"));
        assertEquals("ZHANGSAN", rec.getString("todoUsrId"));

        // The list row is found by its description text, which opens the detail screen for that
        // record.
        driver.tap("1号机组抢修");
        assertTrue(driver.current() instanceof OverWorkDetailActivity);
        assertEquals("部门审批", text("business_zhuangtai"));
        assertEquals("3小时", text("jbsc"));
        assertEquals("加班费", text("hsfs"));
        assertEquals("安全监察部", text("ssbm"));
    }
}
