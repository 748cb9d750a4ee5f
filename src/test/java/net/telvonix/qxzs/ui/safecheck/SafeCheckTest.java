/*
 * Covers the safety-check module: the year tree, a check's plan files and orders, the orders
 * waiting on or handled by a user, deleting a draft, and the search form. Each test calls open
 * with the user it needs, and open builds the driver, logs in and lands on the module's home
 * screen. The click and longPress helpers climb from the view that shows a text up to the first
 * ancestor that takes the gesture, and they let the driver settle afterwards. pullToRefresh
 * imitates a finger drag on an XListView and reports whether the refresh is still running after
 * settling.
 */
package net.telvonix.qxzs.ui.safecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import launch.AppDriver;

import net.telvonix.qxzs.netfile.NetFilePath;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.safecheck.safecheckplan.CheckPlanListActivity;
import net.telvonix.qxzs.ui.view.XListViewTest;
import net.telvonix.qxzs.ui.view.xlist.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 安全检查 (tile "safecheck"): the check tree, the user's orders, the search and a check's files and orders. */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in and taps the module's tile. */
    private void open(String user, String password) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("安全检查");
        assertTrue(driver.current() instanceof SafeCheckHomeActivity);
    }

    /** A click on the row (or view) that holds the text, as a finger on it. */
    private void click(String text) {
        View v = driver.find(text);
        // Climbs one parent at a time until a view has a click listener; if none does, the climb
        // reaches the window's non-View root and the cast throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        driver.settle();
    }

    /** A long press on the row that holds the text. */
    private void longPress(String text) {
        View v = driver.find(text);
        // Same climb as click, but it stops at the first view that accepts long clicks.
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        driver.settle();
    }

    /** A finger pulling the list down 200 dp and letting go; true while the list still refreshes. */
    private boolean pullToRefresh(String list) {
        XListView v = (XListView) driver.find(list);
        // 200 dp is turned into pixels with the display density, so on a density of 2.0 the pull
        // covers 400 px.
        XListViewTest.pull(v, 200 * v.getResources().getDisplayMetrics().density);
        driver.settle();
        // false means the refresh started by the pull finished while the driver settled.
        return v.isRefreshing();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void treeOpensAYearThenACheckWithItsFilesAndOrders() {
        open("lisi", "Ls@123456");
        // The 2023 row is shown before anything is expanded, so the tree lists its years at the
        // top level.
        driver.find("2023年");
        click("2024年");
        click("动火作业专项检查");
        assertTrue(driver.current() instanceof CheckPlanListActivity);
        driver.tap("动火作业专项检查方案.txt");
        driver.tap("打开");
        driver.back();
        // The plan file is stored under the key "SFJCFA" for record JL0001, and its fileno gives
        // the download folder the app writes to.
        String fileno = driver.server.store().files("SFJCFA", "JL0001").get(0).getString("fileno");
        // A non-empty file in that folder shows that tapping "打开" downloaded the file.
        assertTrue(new File(NetFilePath.getDownloadDir(fileno), "动火作业专项检查方案.txt").length() > 0);
        driver.tap("整改计划");
        // The list loads and finishes refreshing after a pull, so stale data would be replaced
        // here.
        assertFalse(pullToRefresh("listView"));
        driver.find("动火作业隐患整改计划.txt");
        driver.tap("整改情况");
        driver.tap("未完成");
        assertFalse(pullToRefresh("xlistview_correct_condition"));
        driver.find("栈桥消防喷淋阀门损坏");
        driver.tap("动火点未配备灭火器");
        assertTrue(driver.current() instanceof CheckChangeDetailActivity);
        assertEquals("整改情况", text("header_title"));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnDraft() {
        open("lisi", "Ls@123456");
        click("2024年");
        // The year row shows two records before the delete.
        driver.find("2条");
        longPress("动火作业专项检查");
        // A check that is not the user's own draft shows no dialog on a long press.
        assertNull(driver.dialog());
        longPress("迎峰度夏安全大检查");
        driver.find("确定删除该单据？");
        driver.tap("是");
        assertNull(driver.server.store().find("checkRecord", "pkvalue", "JL0003"));
        // The screen dump is the failure message, and the row count must drop from 2 to 1.
        assertTrue(driver.describe(), !driver.describe().contains("2条") && driver.describe().contains("1条"));
    }

    @Test
    public void mineTabsHoldTheOrdersWaitingOnAndHandledByTheUser() {
        open("zhangsan", "Zs@123456");
        driver.tap("待办整改单");
        driver.find("动火点未配备灭火器");
        driver.tap("已办整改单");
        driver.find("栈桥消防喷淋阀门损坏");
        driver.tap("栈桥消防喷淋阀门损坏");
        assertTrue(driver.current() instanceof CheckChangeDetailActivity);
        // The order number on the detail screen shows that the handled tab opened the right order.
        assertEquals("ZGD-2024-002", text("activity_check_notice_detail_idText"));
    }

    @Test
    public void searchFiltersByDescriptionAndStateAndClearEmptiesTheForm() {
        open("lisi", "Ls@123456");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof SafeCheckSearchActivity);
        driver.type("tv_question", "伴热");
        driver.tap("tv_state");
        driver.tap("已完成");
        driver.tap("tv_search_btn");
        assertTrue(driver.current() instanceof SafeCheckSearchResultActivity);
        driver.find("伴热带破损");
        driver.back();
        driver.tap("tv_state");
        driver.tap("未完成");
        driver.tap("tv_search_btn");
        assertTrue(driver.current() instanceof SafeCheckSearchResultActivity);
        // After the state is switched to unfinished, the finished item must not appear in the
        // results.
        assertTrue(driver.describe(), !driver.describe().contains("伴热带破损"));
        driver.back();
        driver.tap("清空");
        // "清空" clears both the description and the state field.
        assertEquals("", text("tv_question"));
        assertEquals("", text("tv_state"));
    }
}
