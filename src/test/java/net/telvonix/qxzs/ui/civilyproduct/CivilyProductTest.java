/*
 * Drives the 文明生产管理 screens through AppDriver, and every test logs in with openAs before it
 * starts. The tests check what the screens show and what the server's store holds afterwards. The
 * helpers find the tab page on show by calling the pager adapter's getItem through reflection,
 * collect row texts by walking view trees for the text_dec id, and click list rows by their text.
 * answer finishes a picker with a result Intent, the way a user's choice would. The last test
 * edits record WM0001 in the store before logging in, so the lists already show it at the rectify
 * step.
 */
package net.telvonix.qxzs.ui.civilyproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.civilyproduct.list.CivilyProductListActivity;
import net.telvonix.qxzs.ui.civilyproduct.list.CivilyProductTotalSecondActivity;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 现场e速拍: the count tree, the lists, a new report through the workflow, and workflow steps. */
@RunWith(RobolectricTestRunner.class)
public class CivilyProductTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets a fresh driver,
     * which tearDown stops.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // @After runs even when the test fails, so a driver is never left running into the next
        // test.
        driver.stop();
    }

    /**
     * The two instanceof checks stop the test at the step that went wrong, such as a failed login
     * or a tile landing on another screen, instead of letting it fail later on a missing view.
     */
    private void openAs(String user, String password) {
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("文明生产管理");
        assertTrue(driver.current() instanceof CivilyProductListActivity);
    }

    /**
     * Reads one row of the store's civilyProduct table by PK_VALUE. The delete test expects null
     * once the record is gone.
     */
    private JSONObject record(String pk) {
        return driver.server.store().find("civilyProduct", "PK_VALUE", pk);
    }

    /** The view of the tab page on show (the pager keeps the other pages laid out beside it). */
    private View page() {
        ViewPager pager = driver.current().findViewById(R.id.viewPager);
        try {
            // getItem is looked up on the adapter's runtime class, so any adapter with a public
            // getItem(int) works. Its result must be a Fragment or the cast fails, and a missing
            // method or a failing call is rethrown as a RuntimeException that wraps the cause.
            Object f = pager.getAdapter().getClass().getMethod("getItem", int.class).invoke(pager.getAdapter(), pager.getCurrentItem());
            return ((Fragment) f).getView();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The descriptions of the rows the page lists. */
    private List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        // Depth-first and parent before children, so the texts come out in layout order. For
        // example, a list laid out as A then B yields [A, B], and a view tree with no text_dec
        // gives an empty list.
        if (root.getId() == R.id.text_dec) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(rows(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private void search(String text) {
        ((TextView) page().findViewById(R.id.search_content)).setText(text);
        // page() is looked up again for the click. settle lets the search finish and the list
        // refresh before any rows are read.
        page().findViewById(R.id.search_img).performClick();
        driver.settle();
    }

    /** The list row of the page that shows the text, as the list's child. */
    private View row(ListView list, String text) {
        // Only the children the list has laid out are checked, so a row scrolled out of view is
        // not found and the method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rows(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalArgumentException("no row " + text);
    }

    private void openRow(String text) {
        ListView list = page().findViewById(R.id.listView);
        View row = row(list, text);
        // getPositionForView turns the child into its adapter position, which differs from the
        // child index once the list has scrolled.
        int position = list.getPositionForView(row);
        // The same number is passed as both the position and the id, as the list's item-click
        // listener receives them.
        list.performItemClick(row, position, position);
        driver.settle();
    }

    private void longPress(String text) {
        ListView list = page().findViewById(R.id.listView);
        View row = row(list, text);
        int position = list.getPositionForView(row);
        // The long-click listener is called directly with the row, its position and the same
        // number as the id, instead of simulating a press.
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, row, position, position);
        driver.settle();
    }

    /** The picker on top hands back its answer as the user's choice would. */
    private void answer(Intent data) {
        // The result is set before finish, so the screen under the picker receives RESULT_OK with
        // this data once settle has run.
        Activity picker = driver.current();
        picker.setResult(Activity.RESULT_OK, data);
        picker.finish();
        driver.settle();
    }

    /**
     * Builds the four parallel lists a person picker returns, each holding one entry at index 0
     * for the same person.
     */
    private Intent person(String id, String name, String cst, String cstName) {
        return new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList(id)))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList(name)))
                .putStringArrayListExtra("cstnos", new ArrayList<>(Arrays.asList(cst)))
                .putStringArrayListExtra("cstnames", new ArrayList<>(Arrays.asList(cstName)));
    }

    /**
     * Accepts whatever the field's picker shows, without changing it.
     */
    private void pickNow(String field) {
        driver.tap(field);
        driver.tap("btn_confirm");
    }

    /** A row of the count tree: the row itself takes the tap (it expands or opens its list). */
    private void tapTreeRow(String text) {
        View v = driver.find(text);
        // Climbs from the text to the ancestor whose parent is the ListView, that is, the row
        // itself, because the row carries the click and the text view inside it does not.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        driver.settle();
    }

    /** Takes one photo with the picker that the add button of the photos opens. */
    private void takePhoto() {
        // The done label carries the count of chosen photos, here one of eight, so tapping 完成(1/8)
        // also confirms that exactly one photo was taken.
        driver.tap("take_photo");
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        driver.tap("拍照");
        driver.tap("完成(1/8)");
    }

    @Test
    public void treeCountsOpenTheLeafListAndTheWaitingList() {
        // lisi's tree shows the waiting-documents row with a count of 1条 under tv_num.
        openAs("lisi", "Ls@123456");
        driver.find("待分配的单据");
        assertEquals("1条", ((TextView) driver.find("tv_num")).getText().toString());
        // The month row must expand first, because only then is the department row under it laid
        // out and tappable.
        tapTreeRow("2024-06");
        tapTreeRow("运行部");
        assertTrue(driver.current() instanceof CivilyProductTotalSecondActivity);
        // The leaf list receives the month it was opened from as its date extra.
        assertEquals("2024-06", driver.current().getIntent().getStringExtra("date"));
        assertEquals(Arrays.asList("地面油污未清理"), rows(driver.find("listView")));
        driver.tap("已处理");
        assertEquals(Arrays.asList(), rows(driver.find("listView")));
        // Goes back to the tree for the second path, the waiting row, which opens its list with
        // type 4.
        driver.back();
        tapTreeRow("待分配的单据");
        assertEquals("4", driver.current().getIntent().getStringExtra("type"));
        assertEquals(Arrays.asList("地面油污未清理"), rows(driver.find("listView")));
    }

    @Test
    public void listsFilterByTabAndSearch() {
        openAs("lisi", "Ls@123456");
        driver.tap("我的待办");
        assertEquals(Arrays.asList("地面油污未清理"), rows(page()));
        search("消防");
        // The term 消防 matches none of 我的待办's rows, so the list empties.
        assertEquals(Arrays.asList(), rows(page()));
        driver.tap("我的已办");
        assertEquals(Arrays.asList("消防通道堆放杂物"), rows(page()));
        driver.tap("未完成");
        // 未完成 then lists a row without 消防, so the search did not carry over to this tab.
        assertEquals(Arrays.asList("地面油污未清理"), rows(page()));
    }

    @Test
    public void newReportIsCheckedSavedAndStartsItsWorkflow() {
        openAs("lisi", "Ls@123456");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof CivilyProductInfoActivity);
        // The area field starts with 生产区域 before the user touches anything.
        assertEquals("生产区域", ((TextView) driver.find("text_INCIVY_AREA")).getText().toString());
        driver.tap("提交");
        // With nothing filled, the department field is the one the first check names.
        assertEquals("部门不能为空", driver.lastToast());
        driver.tap("text_INCIVY_CST");
        assertTrue(driver.current() instanceof OrgSelectList);
        // OrgSelectList answers with deptname and deptno. The name is stored later under
        // INCIVY_CST_NAM.
        answer(new Intent().putExtra("deptname", "运行部").putExtra("deptno", "C01D01"));
        pickNow("text_INCIVY_DAT");
        driver.type("text_INCIVY_LOC", "2号机汽机房");
        driver.type("text_INCIVY_DEC", "保温层破损");
        takePhoto();
        driver.tap("提交");
        // Every other field and the photo are set by now, so the unit is the one still missing.
        assertEquals("机组不能为空", driver.lastToast());
        driver.tap("text_INCIVY_UNIT");
        // Choosing 2号机组 stores the code 2 in INCIVY_UNIT, as checked below.
        driver.tap("2号机组");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // This 提交 is on ApprovalActivity and starts the workflow.
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        JSONObject rec = driver.server.store().find("civilyProduct", "INCIVY_DEC", "保温层破损");
        // The status holds the code and the name as code|name.
        assertEquals("01|待分配", rec.getString("status"));
        assertEquals("2", rec.getString("INCIVY_UNIT"));
        assertEquals("运行部", rec.getString("INCIVY_CST_NAM"));
        assertEquals("LISI", rec.getString("todoUsrId"));
        // The single photo taken above is filed under table SFINCIVYMST, keyed by the new record's
        // PK_VALUE.
        assertEquals(1, driver.server.store().files("SFINCIVYMST", rec.getString("PK_VALUE")).size());
    }

    @Test
    public void ownDraftIsDeletedByLongPressOthersAreNot() {
        // zhangsan's 未完成 tab lists his draft 垃圾桶未加盖, which is stored as WM0003, and also 地面油污未清理.
        openAs("zhangsan", "Zs@123456");
        driver.tap("未完成");
        assertTrue(rows(page()).contains("垃圾桶未加盖"));
        longPress("垃圾桶未加盖");
        driver.tap("确定");
        assertEquals("删除成功！", driver.lastToast());
        // The record is gone from the store, and the list refreshed without its row.
        assertNull(record("WM0003"));
        assertFalse(rows(page()).contains("垃圾桶未加盖"));
        longPress("地面油污未清理");
        // A long press on the other row opens no confirm dialog.
        assertNull(driver.dialog());
    }

    @Test
    public void assigningAStepChecksItsFieldsThenMovesTheRecord() {
        openAs("lisi", "Ls@123456");
        driver.tap("我的待办");
        openRow("地面油污未清理");
        assertTrue(driver.current() instanceof CivilyProductInfoActivity);
        // An existing record opens with its report fields disabled.
        assertFalse(driver.find("text_INCIVY_LOC").isEnabled());
        driver.tap("操作");
        driver.tap("分配整改");
        // Nothing is filled yet, so the assignee is the first field the check names.
        assertEquals("整改人不能为空", driver.lastToast());
        driver.tap("text_CHANGE_USR");
        assertTrue(driver.current() instanceof SelectPersonActivity);
        answer(person("WANGFANG", "王芳", "C01D03", "综合办公室"));
        pickNow("text_CHANGE_DAT");
        driver.tap("text_ZGYSUSR_ID");
        answer(person("LISI", "李四", "C01D02", "安全监察部"));
        driver.tap("操作");
        driver.tap("分配整改");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("approval_next_layout");
        answer(person("WANGFANG", "王芳", "C01D03", "综合办公室"));
        driver.tap("提交");
        assertEquals("分配整改成功", driver.lastToast());
        JSONObject rec = record("WM0001");
        // The record moves from 01 to 02|整改 and stores the assignee's id and the name of his
        // department.
        assertEquals("02|整改", rec.getString("status"));
        assertEquals("WANGFANG", rec.getString("CHANGE_USR"));
        assertEquals("综合办公室", rec.getString("CHANGE_CST_NAM"));
        assertEquals("WANGFANG", rec.getString("todoUsrId"));
    }

    @Test
    public void rectifyingNeedsItsTimeAndAPhoto() {
        // Puts WM0001 at step 1 with status 02|整改 and WANGFANG as the handler before login, so it
        // shows in her 我的待办. The status must agree with statusCode|statusName.
        JSONObject rec = driver.server.store().find("civilyProduct", "PK_VALUE", "WM0001");
        rec.fluentPut("wfStep", 1).fluentPut("statusCode", "02").fluentPut("statusName", "整改")
                .fluentPut("status", "02|整改").put("todoUsrId", "WANGFANG");
        openAs("wangfang", "Wf@123456");
        driver.tap("我的待办");
        openRow("地面油污未清理");
        driver.tap("操作");
        driver.tap("整改完成");
        // The rectify time is checked first, before the description and the photo.
        assertEquals("整改时间不能为空", driver.lastToast());
        pickNow("text_ZGSJ");
        driver.type("text_ZGQK_DSC", "油污已清理");
        driver.tap("操作");
        driver.tap("整改完成");
        // With the time and the description set, the missing photo is what the check names.
        assertEquals("请添加整改图片！", driver.lastToast());
    }
}
