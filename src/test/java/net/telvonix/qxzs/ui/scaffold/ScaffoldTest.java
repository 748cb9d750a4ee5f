/*
 * Tests the scaffold module from its list screen, which setUp reaches as ZHANGSAN through the
 * site-control group. The helpers read the pager's current fragment and the rows of its listView
 * by the text_name views inside them, and they can call the list's long-press listener directly.
 * Several tests check the result in the server store rather than on screen, and one test sets a
 * record's workflow fields in the store before opening it. openDetail starts the detail screen
 * through its static jump method with a record key, without tapping through the list.
 */
package net.telvonix.qxzs.ui.scaffold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.photoselector.ui.PhotoSelectorActivity;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.qxzs.ui.scaffold.add.ScaffoldAddActivity;
import net.telvonix.qxzs.ui.scaffold.detail.ScaffoldDetailActivity;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldListActivity;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldTotalSecondActivity;
import net.telvonix.qxzs.ui.view.xlist.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 脚手架: the tree, the lists, deleting a draft, applying, and the detail's workflow steps. */
@RunWith(RobolectricTestRunner.class)
public class ScaffoldTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver even
     * though the field is built at construction.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("现场管控");
        // The group's popup shows a waiting count beside the module's name.
        int waiting = driver.server.store().todoCount("scaffold", "ZHANGSAN");
        // With, for example, two waiting records, the tile reads "脚手架(2)".
        driver.tap(waiting == 0 ? "脚手架" : "脚手架(" + waiting + ")");
        assertTrue(driver.current() instanceof ScaffoldListActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private JSONObject record(String pk) {
        return driver.server.store().find("scaffold", "PK_VALUE", pk);
    }

    /**
     * getItem is looked up on the adapter's runtime class because the declared type PagerAdapter
     * has no such method; it returns the fragment for the page that is showing.
     */
    private Fragment fragment() {
        ViewPager pager = driver.current().findViewById(R.id.viewPager);
        try {
            return (Fragment) pager.getAdapter().getClass().getMethod("getItem", int.class).invoke(pager.getAdapter(), pager.getCurrentItem());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private View page() {
        return fragment().getView();
    }

    /**
     * Walks the view tree depth-first and keeps the text of every text_name view, so on a list
     * this gives the row titles in screen order.
     */
    private List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        if (root.getId() == R.id.text_name) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(rows(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Only the rows that are laid out are searched, so a row scrolled out of view ends in
     * IllegalArgumentException.
     */
    private View row(String text) {
        ListView list = page().findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rows(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalArgumentException("no row " + text);
    }

    private void longPress(String text) {
        ListView list = page().findViewById(R.id.listView);
        View row = row(text);
        int position = list.getPositionForView(row);
        // Calls the long-press listener itself and passes the row's position as its id too.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        driver.settle();
    }

    private void openDetail(String pk) {
        ScaffoldDetailActivity.jumpCheckChangeDetailActivity(driver.current(), pk);
        driver.settle();
    }

    /** A row of the count tree: the row itself takes the tap (it expands or opens its list). */
    private void tapTreeRow(String text) {
        View v = driver.find(text);
        // Climbs to the direct child of the ListView, which is the row that owns the tap.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        driver.settle();
    }

    /** Takes one photo with the picker that the add button of the photos opens. */
    private void takePhoto() {
        driver.tap("take_photo");
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        driver.tap("拍照");
        // The done button's label shows the count of chosen photos, so one photo gives "完成(1/8)".
        driver.tap("完成(1/8)");
    }

    @Test
    public void treeLeafOpensItsList() {
        tapTreeRow("2024-05");
        tapTreeRow("运行部");
        assertTrue(driver.current() instanceof ScaffoldTotalSecondActivity);
        // The month row expands first, and the department row then opens a second list with that
        // month's single record.
        assertEquals(Arrays.asList("1号炉水冷壁检修"), rows(driver.find("listView")));
    }

    @Test
    public void listsFilterAndColourOverdueRed() {
        driver.tap("超期拆除");
        assertEquals(Arrays.asList("1号炉水冷壁检修"), rows(page()));
        TextView state = row("1号炉水冷壁检修").findViewById(R.id.text_state);
        assertEquals("使用中", state.getText().toString());
        // The overdue row shows "使用中" in the red colour resource.
        assertEquals(driver.current().getResources().getColor(R.color.red), state.getCurrentTextColor());
        driver.tap("我发起的");
        assertEquals(2, rows(page()).size());
        ((TextView) page().findViewById(R.id.foreign_content)).setText("凝汽器");
        page().findViewById(R.id.foreign_search).performClick();
        driver.settle();
        assertEquals(Arrays.asList("2号机凝汽器清洗"), rows(page()));
    }

    private int listed() {
        ListView list = page().findViewById(R.id.listView);
        // Header and footer views are taken off the adapter's count, so only the data rows are
        // counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void comingBackAfterLoadingMoreShowsEachRowOnce() {
        // Twenty new drafts fill the first page; the two records in the fixture come in with the
        // next page, so the list holds 20 + 2 = 22.
        for (int i = 0; i < 20; i++) {
            driver.server.store().add("scaffold", "PK_VALUE", new JSONObject().fluentPut("orgId", "C01").fluentPut("CREATE_ID", "ZHANGSAN")
                    .fluentPut("JSJ_CONTENT", "检修平台" + i).fluentPut("USE_DTM", "2024-04-30").fluentPut("statusCode", "00"));
        }
        driver.tap("我发起的");
        assertEquals(20, listed());
        ((XListView.IXListViewListener) fragment()).onLoadMore();
        driver.settle();
        assertEquals(22, listed());
        openDetail("JSJ0001");
        driver.back();
        // Returning from the detail must show the first page again, with 20 rows, and not the 22
        // with any of them repeated.
        assertEquals(20, listed());
    }

    @Test
    public void longPressDeletesOnlyADeletableDraft() {
        driver.tap("我发起的");
        longPress("1号炉水冷壁检修");
        // The record in use is not a draft that can be deleted, so the long press opens no dialog.
        assertNull(driver.dialog());
        longPress("2号机凝汽器清洗");
        driver.tap("确定");
        assertNull(record("JSJ0002"));
        assertEquals(Arrays.asList("1号炉水冷壁检修"), rows(page()));
    }

    @Test
    public void applyingChecksTheFormAndStartsTheWorkflow() {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof ScaffoldAddActivity);
        driver.tap("提交");
        assertEquals("请输入工作内容！", driver.lastToast());
        driver.type("text_content", "3号炉检修平台");
        driver.type("text_location", "3号炉0米");
        driver.type("text_long", "5");
        driver.type("text_width", "2");
        driver.type("text_height", "8");
        driver.type("text_altitude", "6");
        driver.type("text_deaddate", "2024-07-01");
        driver.type("text_builddate", "2024-07-10");
        // A build date later than the deadline is refused as soon as it is typed, and the field is
        // cleared, as the next line checks.
        assertEquals("搭设日期不能晚于使用截止日期", driver.lastToast());
        assertEquals("", ((TextView) driver.find("text_builddate")).getText().toString());
        driver.tap("提交");
        assertEquals("请选择搭建日期！", driver.lastToast());
        driver.type("text_builddate", "2024-06-20");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        JSONObject rec = driver.server.store().find("scaffold", "JSJ_CONTENT", "3号炉检修平台");
        // Status is stored as "code|name", and a started flow goes to the "01" review step.
        assertEquals("01|审核", rec.getString("status"));
        assertEquals("运行一值", rec.getString("JSJ_CSTNAM"));
        assertEquals("张三", rec.getString("JSJ_USRNAM"));
    }

    @Test
    public void dismantlingNeedsTheEvaluationAndEndsTheFlow() {
        openDetail("JSJ0001");
        // The model label shows the three size fields of the record joined by "X".
        assertEquals("6X2X12", ((TextView) driver.find("text_model")).getText().toString());
        driver.tap("操作");
        driver.tap("拆除");
        assertEquals("评价人不能为空", driver.lastToast());
        // Tapping the evaluator and time fields fills them before the second try at dismantling.
        driver.tap("tv_evaluserid");
        driver.tap("tv_evaltime");
        driver.type("et_evalcontent", "搭设规范");
        driver.tap("操作");
        driver.tap("拆除");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("拆除成功", driver.lastToast());
        JSONObject rec = record("JSJ0001");
        // Dismantling ends the flow with the "99" status, and the evaluator is stored as
        // "ID|name".
        assertEquals("99|已完成", rec.getString("status"));
        assertEquals("ZHANGSAN|张三", rec.getString("evaluser"));
        assertEquals("搭设规范", rec.getString("evalcontent"));
    }

    @Test
    public void extendingNeedsADateAndKeepsTheScaffoldInUse() {
        openDetail("JSJ0001");
        driver.tap("操作");
        driver.tap("延期");
        assertEquals("请选择延长期限！", driver.lastToast());
        driver.tap("text_EXTEND_DTM");
        driver.tap("确定");
        // The chosen date is read back from the field, so the test does not depend on which day
        // the date dialog offers.
        String date = ((TextView) driver.find("text_EXTEND_DTM")).getText().toString();
        driver.tap("操作");
        driver.tap("延期");
        driver.tap("提交");
        assertEquals("延期成功", driver.lastToast());
        // An extension keeps the "07" in-use status.
        assertEquals("07|使用中", record("JSJ0001").getString("status"));
        driver.tap("我的待办");
        driver.tap("1号炉水冷壁检修");
        assertEquals(date, ((TextView) driver.find("text_EXTEND_DTM")).getText().toString());
        assertEquals(date, record("JSJ0001").getString("EXTEND_DTM"));
    }

    @Test
    public void buildingStepNeedsAPhotoAndHistoryOpens() {
        // The record is moved to the build step in the store and assigned to this user, so the
        // detail offers "搭设完成".
        record("JSJ0002").fluentPut("wfStep", 1).fluentPut("statusCode", "03").fluentPut("statusName", "搭设")
                .fluentPut("status", "03|搭设").put("todoUsrId", "ZHANGSAN");
        openDetail("JSJ0002");
        driver.tap("操作");
        driver.tap("搭设完成");
        assertEquals("请选择图片！", driver.lastToast());
        // The refused step leaves the status unchanged.
        assertEquals("03|搭设", record("JSJ0002").getString("status"));
        driver.tap("approval_rightcontainer_approval");
        assertTrue(driver.current() instanceof ApprovalDetailSPActivity);
        driver.back();
        takePhoto();
        driver.tap("操作");
        driver.tap("搭设完成");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // After the photo, the step stores exactly one image under "SFJSJMST" for this record.
        assertEquals(1, driver.server.store().files("SFJSJMST", "JSJ0002").size());
    }
}
