/*
 * Runs the violation screens as LISI against the stub server, whose Store the tests both seed and
 * read back. setUp logs in before each test and tearDown stops the driver. The sheet helper writes
 * records straight into the store and moves them through WorkflowActions, so the list, review,
 * print and delete screens have data without using the form. The first test instead creates a
 * sheet through the form and then checks what reached the store.
 */
package net.telvonix.qxzs.ui.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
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
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WorkflowActions;

/** Violations (tile "Break rules"): a new sheet into the flow, a review step, the print, delete; as LISI. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    private AppDriver driver;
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
        driver.tap("违章管理");
        assertTrue(driver.current() instanceof ViolationActivity);
    }

    /** A violation sheet of LISI as addBreakRules stores it, started when asked. */
    private JSONObject sheet(String name, boolean started) {
        // The record goes into the violation table keyed by PK_VALUE, numbered by store.nextNo(),
        // and is created and checked by LISI in org C01.
        JSONObject rec = store.add("violation", "PK_VALUE", StubServer.obj("FJ_NO", store.nextNo(), "createid", "LISI",
                "orgno", "C01", "WZGL_NAM", name, "FS_DTM", "2024-06-01 10:00", "FSDD_DSC", "1号炉", "JCUSR_ID", "LISI",
                "SJ_DSC", "检查发现"));
        // Every sheet is drafted in flow B1SFG10321, but only started ones are also operated on
        // table SFWZGLMST; the delete test relies on that difference.
        WorkflowActions.draft(rec, "B1SFG10321", "LISI");
        if (started) {
            WorkflowActions.operate(store, "B1SFG10321", "SFWZGLMST", rec.getString("PK_VALUE"), "LISI", "10", "", "");
        }
        return rec;
    }

    @Test
    public void newSheetWithAPickedNameGoesIntoTheFlow() {
        openList();
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof ViolationInfoActivity);
        // The inspector field is filled in with the logged-in user's name.
        assertEquals("李四", ((TextView) driver.find("text_JCUSR_ID")).getText().toString());
        // Submitting with no name is refused with a toast.
        driver.tap("提交");
        assertEquals("违章名称不能为空", driver.lastToast());

        // The name is picked in ViolationSelectActivity, by category and then item, rather than
        // typed.
        driver.tap("text_WZGL_NAM_LABEL");
        assertTrue(driver.current() instanceof ViolationSelectActivity);
        driver.tap("装置性违章");
        driver.tap("脚手架未经验收使用");
        // The date is typed, then the picker is opened and confirmed; the FS_DTM stored below
        // shows that confirming keeps the typed value.
        driver.type("text_FS_DTM", "2024-06-01 10:00");
        driver.tap("text_FS_DTM");
        driver.tap("btn_confirm");
        driver.type("text_FSDD_DSC", "2号炉12米");
        driver.tap("提交");
        assertEquals("违章描述不能为空", driver.lastToast());
        driver.type("text_SJ_DSC", "脚手架无验收牌");
        driver.tap("提交");

        // Submitting opens ApprovalActivity, and submitting there returns to the list with the
        // record's status moved to "01|安监部门审核".
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertTrue(driver.current() instanceof ViolationActivity);
        JSONObject rec = store.find("violation", "FSDD_DSC", "2号炉12米");
        assertEquals("01|安监部门审核", rec.getString("status"));
        assertEquals("2024-06-01 10:00", rec.getString("FS_DTM"));
        driver.find("脚手架未经验收使用");
    }

    @Test
    public void reviewStepAsksForItsFieldsAndThePrintShowsTheSheet() {
        sheet("高处作业未系安全带", true);
        openList();
        driver.tap("高处作业未系安全带");
        assertTrue(driver.current() instanceof ViolationInfoActivity);
        driver.tap("操作");
        driver.tap("同意");
        // Agreeing at the review step requires the violation level to be filled in first.
        assertEquals("违章等级不能为空", driver.lastToast());

        driver.tap("违章单打印");
        assertTrue(driver.current() instanceof ViolationPrintActivity);
        ImageView image = (ImageView) driver.find("print_img");
        // Gives up after 40 rounds, after which the assertion below fails.
        for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
            driver.settle(); // the image is fetched and decoded off the main thread
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void onlyOwnSheetsNotStartedCanBeDeleted() {
        sheet("草拟的违章", false);
        sheet("已提交的违章", true);
        openList();
        driver.tap("我发起的");
        ListView list = (ListView) driver.find("violation_list");
        // A started sheet gets no delete dialog on a long press, while the draft does.
        longPress(list, "已提交的违章");
        assertNull(driver.dialog());
        longPress(list, "草拟的违章");
        driver.tap("确定");
        assertEquals("删除成功！", driver.lastToast());
        assertNull(store.find("violation", "WZGL_NAM", "草拟的违章"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void moreAddsPageTwoUnderPageOneThenASearchListsOnlyItsMatchesAndMoreWorksAgain() {
        openList();
        driver.tap("我发起的");
        ListView list = (ListView) driver.find("violation_list");
        // With the seeded data, the first page shows 15 rows and more adds 3; dates from both
        // pages are then on screen.
        assertEquals(15, rows(list));
        driver.tap("查看更多");
        assertEquals(18, rows(list));
        driver.find("2024-05-20 09:30");
        driver.find("2024-05-03 09:30");
        driver.type("search_content", "动火");
        driver.tap("search_img");
        // A search lists only its 3 matches. Clearing it and searching again returns to page one,
        // and more again adds page two, which shows paging restarts after a search.
        assertEquals(3, rows(list));
        assertEquals("动火作业无人监护", ((TextView) driver.find("break_nam")).getText().toString());
        driver.type("search_content", "");
        driver.tap("search_img");
        assertEquals(15, rows(list));
        driver.tap("查看更多");
        assertEquals(18, rows(list));
    }

    private int rows(ListView list) {
        // Counts rows only, by subtracting the list's header and footer views from its count.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void longPress(ListView list, String text) {
        // The row's position is found from the view holding the text. Its child is looked up
        // relative to the first visible position, because a ListView's children are only the rows
        // laid out. The listener is called directly, and settling lets any dialog appear.
        int position = list.getPositionForView(driver.find(text));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        driver.settle();
    }
}
