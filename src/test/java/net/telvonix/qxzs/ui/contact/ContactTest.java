/*
 * Logs in as lisi before the test, then walks the contacts tile from the company's departments to
 * one department's screen and on to a person's details, where it checks the phone shown.
 */
package net.telvonix.qxzs.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contacts tile: the company's departments, a department's people, a person's details. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // setUp creates the driver and logs in before each test, and tearDown stops it afterwards.
        driver = new AppDriver();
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

    @Test
    public void departmentsThenPeopleThenDetails() {
        driver.tap("通讯录");
        assertTrue(driver.current() instanceof ContactActivity);
        // find only checks that 安全监察部 is listed, and it fails if the text is absent.
        driver.find("安全监察部");
        driver.tap("运行部");
        assertTrue(driver.current() instanceof OrgList);
        // 运行一值 must be shown on 运行部's screen before 张三 is tapped.
        driver.find("运行一值");
        driver.tap("张三");
        assertTrue(driver.current() instanceof FriendDetails);
        assertEquals("13800000001", ((android.widget.TextView) driver.find("friend_phone")).getText().toString());
    }
}
