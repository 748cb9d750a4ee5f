/*
 * Exercises the 外委工程 tile: overview tabs grouped by year, the per-year lists, search, long-press
 * delete, and the project detail with its locked or editable evaluation blocks. It also covers the
 * department evaluation forms that move a record through the approval workflow, the manager change
 * and the project evaluation list. Each test calls open() itself, which builds the driver, logs in
 * and opens the tile, so tearDown checks for null in case a test stopped before that. Results are
 * checked both on screen, through helpers that gather the texts of list rows and of fields inside
 * included layouts, and in the stub store's externalProject records.
 */
package net.telvonix.qxzs.ui.externalproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 外委工程: the overview tabs, the lists, search, delete, the detail, the department evaluations, the manager change and the project evaluations. */
@RunWith(RobolectricTestRunner.class)
public class ExternalProjectTest {

    private AppDriver driver;

    /** Logs in as 张三 and opens the 外委工程项目 tile. */
    private void open() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("外委工程项目");
        assertTrue(driver.current() instanceof ExternalProjectHomeActivity);
    }

    /** Opens a project's detail from the home screen through its year's list. */
    private void detail(String year, String name) {
        driver.tap(year);
        // List rows are tapped by their label text, which always carries the 项目名称： prefix.
        driver.tap("项目名称：" + name);
        assertTrue(driver.current() instanceof ExternalProjectDetailActivity);
    }

    @After
    public void tearDown() {
        // The driver is still null if a test failed before open() built it.
        if (driver != null) driver.stop();
    }

    /**
     * Looks a project up in the stub store by its pkvalue; a null result means the record has been
     * deleted.
     */
    private JSONObject record(String pk) {
        return driver.server.store().find("externalProject", "pkvalue", pk);
    }

    /**
     * Collects non-empty texts depth first in child order, so a row's texts come out in layout
     * order; text views with empty text are skipped.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the rows a list shows (header and footer left out). */
    private List<String> rows(int listId) {
        ListView list = driver.current().findViewById(listId);
        List<String> out = new ArrayList<>();
        // The loop starts after the header views and stops before the footer views, so only data
        // positions are visited.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (list.getAdapter().getItem(i) != null) out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /**
     * Calls the long-click listener directly with the row index shifted past the headers, passing
     * no view, so only the position and id reach the listener.
     */
    private void longPress(int listId, int row) {
        ListView list = driver.current().findViewById(listId);
        int position = row + list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        driver.settle();
    }

    /**
     * The same field ids appear in every evaluation block, so the included layout is found first
     * and the field is looked up inside it.
     */
    private View block(int includeId, int viewId) {
        return driver.current().findViewById(includeId).findViewById(viewId);
    }

    /**
     * Sets the text directly instead of typing through the driver, which fills fields that the
     * driver finds by id alone only ambiguously.
     */
    private void typeIn(int includeId, int viewId, String text) {
        ((TextView) block(includeId, viewId)).setText(text);
    }

    @Test
    public void overviewTabsCountByYearAndOpenTheirLists() {
        open();
        // The first tab counts projects per year; the temporary tab and the #1 filter then narrow
        // what the year rows count and list.
        assertEquals(List.of("2024年 2 条", "2023年 1 条"), rows(R.id.xlistview_external_project_home));
        driver.tap("临时外委");
        assertEquals(List.of("2023年 1 条"), rows(R.id.xlistview_external_project_home));
        driver.tap("#1");
        driver.tap("2024年");
        assertTrue(driver.current() instanceof ExternalProjectListActivity);
        assertEquals("#1记录", ((TextView) driver.find("header_title")).getText().toString());
        assertEquals(2, rows(R.id.xlistview_external_project_list).size());
        assertTrue(rows(R.id.xlistview_external_project_list).get(0).startsWith("项目名称：厂区道路维修 施工队名称：市政工程二公司 吴刚"));
        driver.back();
        driver.tap("待我处理");
        assertEquals(2, rows(R.id.xlistview_external_project_home).size());
        driver.tap("项目名称：1号机组脱硫改造");
        assertTrue(driver.current() instanceof ExternalProjectDetailActivity);
        assertEquals("1号机组脱硫改造", ((TextView) driver.find("tv_projectname")).getText().toString());
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnDraft() {
        open();
        driver.tap("2024年");
        // The second 2024 row is not a draft of this user, so a long press opens no dialog; the
        // 2023 row is the user's own draft and is deleted once the deletion is confirmed.
        longPress(R.id.xlistview_external_project_list, 1);
        assertNull(driver.dialog());
        driver.back();
        driver.tap("2023年");
        longPress(R.id.xlistview_external_project_list, 0);
        driver.tap("是");
        assertNull(record("WW0002"));
        assertEquals(List.of(), rows(R.id.xlistview_external_project_list));
    }

    @Test
    public void searchFiltersByNameAndDatesAndClears() {
        open();
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof ExternalProjectSearchActivity);
        driver.type("tv_search_projectname", "道路");
        driver.tap("tv_search_btn");
        assertEquals("查询记录", ((TextView) driver.find("header_title")).getText().toString());
        assertEquals(1, rows(R.id.xlistview_external_project_list).size());
        assertTrue(rows(R.id.xlistview_external_project_list).get(0).contains("厂区道路维修"));
        driver.back();
        driver.type("tv_search_projectname", "");
        ((TextView) driver.find("tv_search_endtime")).setText("2024-01-01");
        driver.tap("tv_search_btn");
        assertEquals(1, rows(R.id.xlistview_external_project_list).size());
        assertTrue(rows(R.id.xlistview_external_project_list).get(0).contains("2号冷却塔防腐"));
        driver.back();
        // Clearing must empty the date field as well as the name.
        driver.tap("清空");
        assertEquals("", ((TextView) driver.find("tv_search_endtime")).getText().toString());
    }

    @Test
    public void detailShowsTheProjectItsScoresAndDialsOnlyKnownNumbers() {
        open();
        detail("2024年", "厂区道路维修");
        assertEquals("厂区道路维修", ((TextView) driver.find("tv_projectname")).getText().toString());
        // The score is shown with one decimal place, so a stored 91 reads as 91.0.
        assertEquals("91.0", ((TextView) driver.find("tv_evaluatescore")).getText().toString());
        assertEquals("2024-06-01 至 2030-06-30", ((TextView) driver.find("tv_planstarttime")).getText().toString());
        assertEquals("李四", ((TextView) block(R.id.layout_evaluate_duty_department, R.id.tv_evaluate_user)).getText().toString());
        assertEquals("28", ((TextView) block(R.id.layout_evaluate_duty_department, R.id.et_record_1)).getText().toString());
        // The duty block is already filled and locked while the bio block is still editable,
        // matching the record's stage; the project evaluation content is hidden and the left
        // header button is gone.
        assertFalse(block(R.id.layout_evaluate_duty_department, R.id.tv_evaluate_content).isEnabled());
        assertTrue(block(R.id.layout_evaluate_biotech_department, R.id.tv_evaluate_content).isEnabled());
        assertEquals(View.GONE, block(R.id.layout_evaluate_project, R.id.ll_container_content).getVisibility());
        assertEquals(View.GONE, driver.current().findViewById(R.id.tv_left_header).getVisibility());
        driver.back();
        driver.tap("项目名称：1号机组脱硫改造");
        driver.tap("ll_constructmanagerphone");
        assertEquals("施工管理员号码为空", driver.lastToast());
    }

    @Test
    public void dutyEvaluationChecksTheFormThenGoesOnInTheWorkflow() {
        open();
        detail("2024年", "1号机组脱硫改造");
        int duty = R.id.layout_evaluate_duty_department;
        assertTrue(block(duty, R.id.tv_evaluate_content).isEnabled());
        // The action checks the form in order: the evaluator first, then each score against its
        // range, so 31 in the first field gives the 0-30 message.
        driver.tap("操作");
        driver.tap("责任部门评价");
        assertEquals("责任部门评价人不能为空", driver.lastToast());
        block(duty, R.id.tv_evaluate_user).performClick();
        assertEquals("张三", ((TextView) block(duty, R.id.tv_evaluate_user)).getText().toString());
        typeIn(duty, R.id.tv_evaluate_content, "施工有序");
        String[] scores = {"31", "18", "14", "13", "9", "9"};
        for (int i = 0; i < 6; i++) typeIn(duty, new int[]{R.id.et_record_1, R.id.et_record_2, R.id.et_record_3, R.id.et_record_4, R.id.et_record_5, R.id.et_record_6}[i], scores[i]);
        driver.tap("操作");
        driver.tap("责任部门评价");
        assertEquals("责任部门评价细则，项目经理：分值为0-30", driver.lastToast());
        // A lone "." is not a valid score, and only one toast is expected, the same range message,
        // so the unparsable value is reported like an out-of-range one and only once.
        typeIn(duty, R.id.et_record_1, ".");
        int toasts = driver.toastTexts.size();
        driver.tap("操作");
        driver.tap("责任部门评价");
        assertEquals(Arrays.asList("责任部门评价细则，项目经理：分值为0-30"), driver.toastTexts.subList(toasts, driver.toastTexts.size()));
        // 29.5 is within 0-30, so the form passes and the approval screen opens; submitting moves
        // the status to the next department and stores the score, the content and the evaluator's
        // id.
        typeIn(duty, R.id.et_record_1, "29.5");
        driver.tap("操作");
        driver.tap("责任部门评价");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        JSONObject rec = record("WW0001");
        assertEquals("02|生技部门评价", rec.getString("status"));
        assertEquals("29.5", rec.getString("dutyprojectrecord"));
        assertEquals("施工有序", rec.getString("dutyevalcontent"));
        assertEquals("ZHANGSAN", rec.getString("dutyevaluserid"));
        assertTrue(driver.current() instanceof ExternalProjectHomeActivity);
    }

    @Test
    public void theDutyManagerHandsTheProjectToAnotherUser() {
        open();
        detail("2024年", "1号机组脱硫改造");
        // The change goes through the person picker and then a confirm on the detail; both the
        // store and the detail must show the new manager afterwards.
        driver.tap("变更");
        assertTrue(driver.current() instanceof SelectPersonActivity);
        driver.tap("李四");
        assertTrue(driver.current() instanceof ExternalProjectDetailActivity);
        driver.tap("确认");
        assertEquals("LISI", record("WW0001").getString("dutymanageruserid"));
        assertEquals("李四", ((TextView) driver.find("tv_dutymanagerusername")).getText().toString());
        assertEquals(View.GONE, driver.current().findViewById(R.id.tv_left_header).getVisibility());
    }

    @Test
    public void projectEvaluationsListMineAndAllAndTakeANewOneShownAfterCancelledChanges() {
        open();
        detail("2024年", "1号机组脱硫改造");
        assertEquals("李四", ((TextView) block(R.id.layout_evaluate_project, R.id.tv_evaluate_user)).getText().toString());
        // The first change is cancelled and the second is left with back, so neither one changes
        // the evaluator shown before the evaluation list is opened.
        driver.tap("变更");
        driver.tap("李四");
        driver.tap("取消");
        driver.tap("变更");
        driver.tap("李四");
        driver.back();
        driver.tap("tv_evaluate_more");
        assertTrue(driver.current() instanceof ProjectEvaluateActivity);
        // The mine filter is empty for this user while the all filter holds one evaluation. A
        // blank submission is refused, a filled one adds a second WW0001 record, and going back
        // shows its text in the detail's project block.
        assertEquals(List.of(), rows(R.id.xlistview_evaluate));
        driver.tap("全部评价");
        assertEquals(1, rows(R.id.xlistview_evaluate).size());
        driver.tap("我要评价");
        driver.tap("提交");
        assertEquals("评价内容不能为空", driver.lastToast());
        driver.type("et_evaluate_content", "进度符合计划");
        driver.tap("提交");
        assertEquals("提交成功", driver.lastToast());
        assertEquals(2, rows(R.id.xlistview_evaluate).size());
        assertEquals(2, driver.server.store().list("projectEval", e -> "WW0001".equals(e.getString("pkvalue"))).size());
        driver.back();
        assertEquals("进度符合计划", ((TextView) block(R.id.layout_evaluate_project, R.id.tv_evaluate_content)).getText().toString());
    }

    @Test
    public void anEndedProjectTakesNoNewEvaluation() {
        open();
        // An earlier plan end date makes the new-evaluation button refuse with a toast and open no
        // dialog.
        record("WW0003").put("planendtime", "2024-08-31");
        detail("2024年", "厂区道路维修");
        driver.tap("tv_evaluate_more");
        driver.tap("我要评价");
        assertEquals("超过项目竣工日期，不能再评价！", driver.lastToast());
        assertNull(driver.dialog());
    }

    @Test
    public void onlyTheDepartmentTheRecordWaitsOnIsSaved() {
        open();
        detail("2024年", "厂区道路维修");
        int bio = R.id.layout_evaluate_biotech_department;
        block(bio, R.id.tv_evaluate_user).performClick();
        typeIn(bio, R.id.tv_evaluate_content, "质量合格");
        // The bio block has eight score fields where the duty block has six, and the last bio
        // field is limited to 0-5, so 5.5 is refused and 4 is accepted.
        int[] rows = {R.id.et_record_1, R.id.et_record_2, R.id.et_record_3, R.id.et_record_4, R.id.et_record_5, R.id.et_record_6,
                R.id.et_record_7, R.id.et_record_8};
        String[] scores = {"27", "18", "9", "9", "9", "8", "5", "5.5"};
        for (int i = 0; i < rows.length; i++) typeIn(bio, rows[i], scores[i]);
        // A value typed into the locked duty block is not saved, because only the block the record
        // waits on is written; the stored duty score stays 28.
        typeIn(R.id.layout_evaluate_duty_department, R.id.et_record_1, "1");
        driver.tap("操作");
        driver.tap("生技部门评价");
        assertEquals("生技部评价细则，竣工移交：分值为0-5", driver.lastToast());
        typeIn(bio, R.id.et_record_8, "4");
        driver.tap("操作");
        driver.tap("生技部门评价");
        JSONObject rec = record("WW0003");
        assertEquals("4", rec.getString("biotransferrecord"));
        assertEquals("ZHANGSAN", rec.getString("bioevaluserid"));
        assertEquals("28", rec.getString("dutyprojectrecord"));
        // Submitting moves the record to the next department's status and sets its to-do user.
        driver.tap("提交");
        assertEquals("03|安环部门评价", record("WW0003").getString("status"));
        assertEquals("LISI", record("WW0003").getString("todoUsrId"));
    }
}
