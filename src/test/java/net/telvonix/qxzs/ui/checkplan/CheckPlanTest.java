/*
 * Checks the plan list reached through the notices' header button, where plans are split into a
 * pending and an executed tab, along with an executed plan's detail and its records. setUp logs in
 * as lisi with a fresh AppDriver, and tearDown stops it. plans reads each tab's list through the
 * ViewPager's children and the adapter's beans rather than the screen text. The second test edits
 * a record in the store before the list loads to show when a plan counts as executed.
 */
package net.telvonix.qxzs.ui.checkplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.checkplan.detail.CheckPlanDetailActivity;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListBean;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 安全检查计划: pending and executed plans, a plan's detail and its records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CheckPlanTest {

    private AppDriver driver;

    @Before
    public void setUp() {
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

    /** Opens the plan list in browse mode, from the notices' header button. */
    private void open() {
        driver.tap("安全检查管理");
        driver.tap("安全检查通知");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof CheckPlanListActivity);
    }

    /** The plans shown by the tab's list (the first list on the screen is the first tab's). */
    private List<String> plans(int tab) {
        ListView list = ((ViewGroup) driver.find("viewPager")).getChildAt(tab).findViewById(R.id.listView);
        // The adapter wraps the real one, so counting and reading items through getWrappedAdapter
        // leaves header rows out; content holds the plan name.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
            names.add(((CheckPlanListBean) rows.getWrappedAdapter().getItem(i)).content);
        }
        return names;
    }

    @Test
    public void anExecutedPlanShowsOnlyItsRecords() {
        open();
        // The seed data gives two pending and two executed plans.
        assertEquals(List.of("升压站月度巡查", "迎峰度夏安全大检查"), plans(0));
        assertEquals(List.of("动火作业专项检查", "冬季安全生产检查"), plans(1));
        driver.tap("已执行");
        driver.tap("动火作业专项检查");
        assertTrue(driver.current() instanceof CheckPlanDetailActivity);
        assertEquals("张三", ((TextView) driver.find("text_dutyuser")).getText().toString());
        // An executed plan's detail offers neither new notice nor new record, only viewing its
        // records, where the one led by 张三 shows one problem and its place.
        assertTrue(!driver.describe().contains("新建通知") && !driver.describe().contains("新建记录"));
        driver.tap("查看记录");
        assertTrue(driver.current() instanceof CheckRecordListActivity);
        driver.tap("检查组长：张三");
        assertTrue(driver.current() instanceof CheckRecordDetailActivity);
        assertEquals("安全检查记录详情", ((TextView) driver.find("header_title")).getText().toString());
        assertEquals("动火作业专项检查", ((TextView) driver.find("text_plan")).getText().toString());
        driver.find("问题隐患（1）");
        driver.find("1号机汽机房0米");
    }

    @Test
    public void aPlanIsExecutedOnceARecordOfItHasEndedItsFlow() {
        // Setting wfStep to -2 on record JL0003 before open moves 迎峰度夏安全大检查 from the pending tab
        // to the executed one. The change must precede open because the list reads the store when
        // it loads.
        driver.server.store().find("checkRecord", "pkvalue", "JL0003").put("wfStep", -2);
        open();
        assertEquals(List.of("升压站月度巡查"), plans(0));
        assertTrue(plans(1).contains("迎峰度夏安全大检查"));
    }
}
