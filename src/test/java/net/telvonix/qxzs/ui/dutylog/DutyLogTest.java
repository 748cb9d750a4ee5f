/*
 * Exercises the duty-log tile. After login the tile shows a list when the user can see several
 * logs, or goes straight to a log's detail when only one is visible. The detail checks read the
 * shift title, the team, the number of entries, a category filter, and the previous and next
 * buttons that move between shifts. Each test gets a fresh driver pointed at the stub server, and
 * the login itself happens inside each test.
 */
package net.telvonix.qxzs.ui.dutylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The duty-log tile: the company's logs, one shift of a log, paging between shifts. */
@RunWith(RobolectricTestRunner.class)
public class DutyLogTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in and taps the duty-log tile. */
    private void openTile(String user, String password) {
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("值长日志");
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private int rows() {
        // Counts every adapter item, with no header or footer subtracted, unlike the document
        // test's row count.
        return ((ListView) driver.find("detail_listview")).getAdapter().getCount();
    }

    @Test
    public void listsLogsThenShowsLatestShiftAndPages() {
        openTile("zhangsan", "Zs@123456");
        assertTrue(driver.current() instanceof LogListActivity);
        driver.find("#2机组值长日志");
        driver.tap("#1机组值长日志");
        assertTrue(driver.current() instanceof LogDetailActivity);
        // The title joins the date and the shift with a tab and a space, so the expected strings
        // must match that spacing exactly.
        assertEquals("2024-06-03\t 早班", text("period_title"));
        assertEquals("运行一值", text("union_text"));
        assertEquals(2, rows());
        assertEquals("全部", text("switch_text"));
        // The switch opens a category picker; choosing one filters the two entries down to the
        // single matching row.
        driver.tap("switch_text");
        driver.tap("设备缺陷");
        assertEquals(1, rows());
        driver.find("#1磨煤机出口温度高");

        // Previous moves back one shift and shows a different team, and next returns to the shift
        // shown first, so the two buttons are checked as inverses.
        driver.tap("pre_btn");
        assertEquals("2024-06-02\t 夜班", text("period_title"));
        assertEquals("运行二值", text("union_text"));
        driver.find("#1给水泵振动偏大，已通知检修");
        driver.tap("next_btn");
        assertEquals("2024-06-03\t 早班", text("period_title"));
    }

    @Test
    public void singleLogOpensDirectly() {
        ((JSONObject) driver.server.store().data("role")).getJSONArray("staff").add("MBMEG00001");
        openTile("wangwu", "Ww@123456");
        assertTrue(driver.current() instanceof LogDetailActivity);
        assertEquals("供热一班", text("union_text"));
        driver.find("供热站正常运行");
    }
}
