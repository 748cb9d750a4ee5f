/*
 * setUp logs in as lisi and opens the 一级动火票 list under 现场管控, and each test then works from that
 * list. One test ticks measures on a draft, saves it and starts its approval flow. It checks the
 * stored bill, then checks that the very same list activity comes back still set to this kind of
 * bill. The other test checks that a new permit's required fields are refused one at a time.
 */
package net.telvonix.qxzs.ui.trainbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.workbill.util.SafeOptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hot-work permits (tile "dh_billst"): a draft's safety measures, saved and started; a new permit's checks. */
@RunWith(RobolectricTestRunner.class)
public class TrainBillTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("现场管控");
        driver.tap("一级动火票");
        assertTrue(driver.current() instanceof TrainBillListActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void draftMeasuresAreTickedThenThePermitIsStartedAndTheListKeepsItsTile() {
        // Kept so the test can later check that the same list instance, not a new one, is on top.
        Activity list = driver.current();
        driver.tap("我新建的");
        driver.tap("1号炉给水管道焊接");
        assertTrue(driver.current() instanceof TrainBillStActivity);
        driver.tap("动火前安全措施（已执行 0/3）");
        assertTrue(driver.current() instanceof SafeOptActivity);
        driver.tap("清除动火点周围易燃物");
        driver.tap("设专人监护");
        driver.tap("确定");
        // The counter in the heading now reads 2 of 3 after two measures were ticked and
        // confirmed.
        driver.find("动火前安全措施（已执行 2/3）");

        driver.tap("保存");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        JSONObject bill = driver.server.store().find("trainBill", "FIR_NO", "DH0001");
        assertEquals("02|审批", bill.getString("status"));
        assertEquals("ZHANGSAN", bill.getString("todoUsrId"));
        // Reads the third item of the first safety-measure group on the stored bill.
        assertEquals("Y", bill.getJSONArray("SAFE_OPT").getJSONObject(0).getJSONArray("safeOptItems").getJSONObject(2).getString("EXEC_FLG"));

        // back on the tile's list that was open, which keeps its title, tabs and kind of bill
        assertTrue(driver.current() == list);
        assertEquals("一级动火票", ((TextView) driver.find("header_title")).getText().toString());
        driver.tap("我新建的");
        driver.tap("1号炉给水管道焊接");
        assertTrue(driver.current() instanceof TrainBillStActivity);
        // Going back and pressing add must still open a hot-work permit form, which shows the
        // returned list kept its kind of bill.
        driver.back();
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof TrainBillStActivity);
        driver.find("运行隔离措施（已执行 0/2）");
    }

    @Test
    public void newPermitNeedsItsFields() {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof TrainBillStActivity);
        driver.find("运行隔离措施（已执行 0/2）");
        // Saving checks the work content before the location, so each toast appears only once the
        // field before it is filled.
        driver.tap("保存");
        assertEquals("请输入工作内容", driver.lastToast());
        driver.type("trainbill_fir_dsc", "2号炉省煤器补焊");
        driver.tap("保存");
        assertEquals("请输入动火地点", driver.lastToast());
    }
}
