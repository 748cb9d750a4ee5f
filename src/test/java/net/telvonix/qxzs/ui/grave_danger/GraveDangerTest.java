/*
 * Logs in through the app's screens under Robolectric and checks the list of major hazard sources
 * and a source's detail. openListAs starts the list from the main screen with an explicit intent.
 * One test taps a row and checks that the detail receives the row's number and shows its data. The
 * other logs in as a user of another company and expects an empty list. tearDown stops the shared
 * driver after each test.
 */
package net.telvonix.qxzs.ui.grave_danger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.grave_danger.detail.GraveDangerDetailHomeActivity;
import net.telvonix.qxzs.ui.grave_danger.list.GraveDangerListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Major hazard sources: the company's list and a source's detail (no tile starts the list). */
@RunWith(RobolectricTestRunner.class)
public class GraveDangerTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openListAs(String user, String password) {
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        // No tile on the main screen leads to the list, so it is started directly from the current
        // activity. settle lets the new activity come up before any lookups.
        driver.current().startActivity(new Intent(driver.current(), GraveDangerListActivity.class));
        driver.settle();
    }

    @Test
    public void listOpensDetailOfTheTappedSource() {
        openListAs("lisi", "Ls@123456");
        driver.find("重大危险源列表");
        driver.find("液氨储罐区");
        driver.find("燃油罐区");
        driver.tap("燃油罐区");
        assertTrue(driver.current() instanceof GraveDangerDetailHomeActivity);
        // The detail gets the tapped source's number through the "dangerno" intent extra.
        assertEquals("WX002", driver.current().getIntent().getStringExtra("dangerno"));
        driver.find("重大危险源详情");
        driver.find("火灾爆炸");
        driver.find("2000.00");
        driver.tap("检查记录");
        driver.find("基本信息");
    }

    @Test
    public void listHoldsOnlyTheUsersCompany() {
        openListAs("wangwu", "Ww@123456");
        assertFalse(shows("液氨储罐区"));
        driver.find("暂无数据");
    }

    /**
     * find reports missing text by throwing IllegalArgumentException, and this helper turns that
     * into false so absence can be asserted.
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
