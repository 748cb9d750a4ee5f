/*
 * Covers task supervision: the count tree and the filtered lists, deleting an unstarted draft, the
 * issue form and its permission, finishing a task through its workflow, progress reports, the task
 * chat group and report files. open builds the driver, logs in with the given user and lands on
 * the task list screen. The helpers read the pager's current list and turn each row into its
 * visible texts joined by spaces, so rows can be found and compared by text. openTask starts the
 * detail screen with the same extras a task notice uses, and most checks then compare the screen
 * with the record in the server store.
 */
package net.telvonix.qxzs.ui.task;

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
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.task.list.TaskSuperviseListActivity;
import net.telvonix.qxzs.ui.task.list.TaskTotalSecondActivity;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 任务督办: the tree and the lists, deleting a draft, issuing a task, the detail with its workflow, reports and chat. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Assigned only in open, so it stays null if open never ran or failed before assigning it,
     * which is why tearDown checks for null.
     */
    private AppDriver driver;

    /** Logs in and opens the 任务管理 tile. */
    private void open(String user, String password) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("任务管理");
        assertTrue(driver.current() instanceof TaskSuperviseListActivity);
    }

    @After
    public void tearDown() {
        if (driver != null) driver.stop();
    }

    private JSONObject task(String no) {
        return driver.server.store().find("task", "taskno", no);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so the texts of a hidden child are never
        // read.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Texts are collected depth-first and empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The list of the pager's current page. */
    private ListView pageList(int id) {
        ViewPager pager = driver.current().findViewById(R.id.viewpager);
        // The adapter is cast to FragmentPagerAdapter and asked for the fragment of the page that
        // is showing.
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return f.getView().findViewById(id);
    }

    private List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child indexes count from the first visible row, so adding getFirstVisiblePosition
            // gives the adapter position.
            int p = list.getFirstVisiblePosition() + i;
            // Header and footer rows are skipped; with one header, the child at position 0 is
            // dropped.
            if (p < list.getHeaderViewsCount() || p >= list.getCount() - list.getFooterViewsCount()) continue;
            // A list whose only data item is null and whose row shows no text is treated as empty,
            // so rows returns an empty list for it.
            if (list.getAdapter().getItem(p) == null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1
                    && texts(list.getChildAt(i)).isEmpty()) continue;
            out.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return out;
    }

    private View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on a substring of the row's joined text, and only among rows that are laid
            // out.
            if (String.join(" ", texts(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalArgumentException("no row " + text + " in " + rows(list));
    }

    private void click(ListView list, String text) {
        View v = row(list, text);
        // A row with its own click listener takes the tap itself; otherwise the click goes to the
        // list's item listener at the row's position.
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            int p = list.getPositionForView(v);
            list.performItemClick(v, p, p);
        }
        driver.settle();
    }

    private void longPress(ListView list, String text) {
        View v = row(list, text);
        int p = list.getPositionForView(v);
        list.getOnItemLongClickListener().onItemLongClick(list, v, p, p);
        driver.settle();
    }

    /** Opens a task the way a task notice does. */
    private void openTask(String no) {
        // Type "0" is the value a task notice sends with the task number.
        driver.current().startActivity(new Intent(driver.current(), TaskDetailActivity.class).putExtra("no", no).putExtra("type", "0"));
        driver.settle();
    }

    @Test
    public void theTreeOpensAMonthsDepartmentList() {
        open("zhangsan", "Zs@123456");
        ListView tree = pageList(R.id.listview);
        assertEquals(List.of("2024-06 1条", "2024-05 1条"), rows(tree));
        click(tree, "2024-06");
        // Tapping a month expands it in place, and its department row is inserted directly below.
        assertEquals(List.of("2024-06 1条", "运行一值 1条", "2024-05 1条"), rows(tree));
        click(tree, "运行一值");
        assertTrue(driver.current() instanceof TaskTotalSecondActivity);
        ListView list = driver.current().findViewById(R.id.xlistview);
        assertEquals(1, rows(list).size());
        // A list row begins with the task's progress, followed by its title.
        assertTrue(rows(list).get(0).startsWith("40% 编制2号机组检修计划"));
        click(list, "编制2号机组检修计划");
        assertTrue(driver.current() instanceof TaskDetailActivity);
        assertEquals("编制2号机组检修计划", ((TextView) driver.find("task_title")).getText().toString());
    }

    @Test
    public void myListsFilterAndOnlyAnUnstartedOwnTaskIsDeleted() {
        open("zhangsan", "Zs@123456");
        driver.tap("由我发起");
        ListView list = pageList(R.id.xlistview);
        assertEquals(2, rows(list).size());
        longPress(list, "编制2号机组检修计划");
        // The started task has no delete dialog; only the unstarted draft offers one.
        assertNull(driver.dialog());
        longPress(list, "整理安全检查台账");
        driver.tap("确定");
        assertNull(task("RW0002"));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void onlyUsersAllowedToIssueTasksOpenTheForm() {
        open("lisi", "Ls@123456");
        driver.tap("header_right_image");
        assertEquals("您暂无发起任务督办的权限！", driver.lastToast());
        assertTrue(driver.current() instanceof TaskSuperviseListActivity);
    }

    @Test
    public void issuingATaskChecksTheFormSavesItAndStartsItsWorkflow() {
        open("zhangsan", "Zs@123456");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof TaskCreateActivity);
        driver.tap("提交");
        assertEquals("请输入任务内容", driver.lastToast());
        driver.type("taskcreate_content", "更换1号炉吹灰器");
        driver.tap("taskcreate_projectname_layout");
        // The project picker is refused until a task type has been chosen.
        assertEquals("请先选择任务类型", driver.lastToast());
        driver.tap("taskcreate_category_layout");
        driver.tap("项目实施");
        driver.tap("taskcreate_projectname_layout");
        assertTrue(driver.current() instanceof ProjectDetailSelectActivity);
        driver.tap("2号机组A级检修");
        driver.tap("taskcreate_eventdegree_layout");
        driver.tap("紧急");
        driver.tap("提交");
        assertEquals("请选择执行人", driver.lastToast());
        driver.tap("taskcreate_eventmanager_layout");
        assertTrue(driver.current() instanceof SelectPersonActivity);
        driver.tap("李四");
        driver.tap("taskcreate_checker_layout");
        driver.tap("张三");
        driver.tap("＋添加");
        driver.tap("王芳");
        // The label counts the extra participants picked, here one.
        driver.tap("确定(1)");
        assertEquals("李四", ((TextView) driver.find("taskcreate_eventmanager")).getText().toString());
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        JSONObject t = driver.server.store().find("task", "taskcontent", "更换1号炉吹灰器");
        assertEquals("00|编辑", t.getString("status"));
        assertEquals("1", t.getString("taskdegreeno"));
        assertEquals("XM0001", t.getString("projectno"));
        assertEquals("LISI", t.getString("taskexecutorid"));
        // Participants are stored comma-joined: executor, checker, then the added person.
        assertEquals("LISI,ZHANGSAN,WANGFANG", t.getString("participants"));
        driver.tap("approval_next_layout");
        driver.tap("李四");
        driver.tap("提交");
        // t is not looked up again, so this only passes if the store updates the same object in
        // place.
        assertEquals("01|执行", t.getString("status"));
        assertEquals("LISI", t.getString("todoUsrId"));
    }

    @Test
    public void theExecutorFinishesATaskAndTheLegacyListShowsIt() {
        open("lisi", "Ls@123456");
        driver.tap("待我处理");
        ListView list = pageList(R.id.xlistview);
        click(list, "编制2号机组检修计划");
        assertTrue(driver.current() instanceof TaskDetailActivity);
        assertEquals("李四", ((TextView) driver.find("task_excutor")).getText().toString());
        assertEquals("2024-06-01至2024-06-30", ((TextView) driver.find("task_plandate")).getText().toString());
        assertEquals("参与人： （共1人）", ((TextView) driver.find("task_participant")).getText().toString());
        driver.tap("操作");
        driver.tap("执行完成");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("approval_next_layout");
        driver.tap("张三");
        driver.tap("提交");
        assertEquals("02|验收", task("RW0001").getString("status"));
        assertTrue(driver.current() instanceof TaskHomeActivity);
        // The empty list gives an empty result because rows skips the placeholder row.
        assertEquals(List.of(), rows(driver.current().findViewById(R.id.taskhome_list)));
        driver.tap("待我处理的任务");
        driver.tap("我参与的任务");
        assertEquals(1, rows(driver.current().findViewById(R.id.taskhome_list)).size());
    }

    @Test
    public void aQuickReportMovesTheProgressAndCanBeChangedByItsAuthor() {
        open("lisi", "Ls@123456");
        openTask("RW0001");
        assertEquals("40%", ((TextView) driver.find("task_circle_number")).getText().toString());
        driver.tap("快速报工");
        assertTrue(driver.current() instanceof TaskProgressReportActivity);
        assertEquals("40", ((TextView) driver.find("report_progress")).getText().toString());
        driver.type("report_progress", "120");
        driver.type("report_content", "完成检修项目清单");
        driver.tap("提交");
        // 120 is outside the range 0 to 100.
        assertEquals("进度应为0-100的整数", driver.lastToast());
        driver.type("report_progress", "70");
        driver.type("report_hour", "4");
        driver.tap("提交");
        assertTrue(driver.current() instanceof TaskDetailActivity);
        assertEquals("70%", ((TextView) driver.find("task_circle_number")).getText().toString());
        // Actual hours add up over the reports: the earlier report's 6 plus this one's 4 gives 10.
        assertEquals("10", task("RW0001").getString("taskactualhours"));
        driver.tap("进展");
        ListView reports = driver.current().findViewById(R.id.task_report_list_view);
        // The first row of the report list is its header with the count of reports.
        assertEquals("进展汇报（共2条）", rows(reports).get(0));
        click(reports, "完成检修项目清单");
        assertTrue(driver.current() instanceof ProgressReportActivity);
        assertEquals("修改进展", ((TextView) driver.find("header_title")).getText().toString());
        driver.type("report_content", "完成检修项目清单及备件计划");
        driver.tap("提交");
        // Editing a report changes it in place, so the task still has two reports and the new text
        // shows once.
        assertEquals(2, driver.server.store().list("taskReport", r -> "RW0001".equals(r.getString("taskno"))).size());
        assertEquals(1, rows(reports).stream().filter(s -> s.contains("完成检修项目清单及备件计划")).count());
    }

    @Test
    public void theChatButtonMakesTheTaskGroupOnce() {
        open("lisi", "Ls@123456");
        openTask("RW0001");
        driver.tap("任务群聊");
        String group = task("RW0001").getString("groupid");
        // The first tap creates the group and stores its id on the task.
        assertFalse(group.isEmpty());
        assertTrue(driver.current() instanceof TaskDetailActivity);
        driver.tap("任务群聊");
        // A second tap keeps the same group id, so no second group is made.
        assertEquals(group, task("RW0001").getString("groupid"));
    }

    @Test
    public void reportingIsForTheExecutorAndParticipantsOfAnUnfinishedTask() {
        open("zhangsan", "Zs@123456");
        openTask("RW0001");
        // ZHANGSAN is not allowed to report on RW0001, so the report tools are hidden.
        assertEquals(View.GONE, driver.current().findViewById(R.id.task_tools).getVisibility());
        openTask("RW0003");
        assertEquals("已完成", ((TextView) driver.find("task_approvestatus")).getText().toString());
        driver.tap("快速报工");
        // The finished task is at 100%, so a quick report is refused and the detail screen stays
        // open.
        assertEquals("进展已到100%", driver.lastToast());
        assertTrue(driver.current() instanceof TaskDetailActivity);
    }

    @Test
    public void reportFilesShowUnderTheirReportAndInTheDocumentsTab() {
        open("lisi", "Ls@123456");
        JSONObject file = driver.server.store().addFile("TSTIMTSKLIN", "RW0001", "清单.txt", "设备清单".getBytes(), "LISI");
        // The file is tied to report HB0001 through that report's filenos field.
        driver.server.store().find("taskReport", "reportno", "HB0001").put("filenos", file.getString("fileno"));
        openTask("RW0001");
        driver.tap("进展");
        ListView reports = driver.current().findViewById(R.id.task_report_list_view);
        // The report list shows its header row, the column titles, the report line and then the
        // attachment line.
        assertEquals(List.of("进展汇报（共1条）", "汇报人 汇报时间 进度 工时", "李四 2024-06-05 40% 6 完成设备清单梳理", "附件：清单.txt"), rows(reports));
        click(reports, "附件：清单.txt");
        assertTrue(driver.dialog() != null);
        driver.back();
        driver.tap("文档");
        assertTrue(texts(driver.current().findViewById(R.id.task_fragment_container)).contains("清单.txt"));
    }
}
