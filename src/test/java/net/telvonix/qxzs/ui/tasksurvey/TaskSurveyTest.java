/*
 * Each test logs in through AppDriver, a Robolectric-run app wired to a stub server, then writes a
 * role onto the server's user record and opens the 任务观察 tile. It then taps through the screens and
 * checks both what they show and the records the server ends up holding. Staff tapping a row reach
 * the read-only detail, while leaders reach the add form in edit mode. texts and rows flatten list
 * rows into single strings, item reaches into a RecyclerView row, and record reads the stored
 * observation back by task number.
 */
package net.telvonix.qxzs.ui.tasksurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.tasksurvey.add.GraveEventSignSelectActivity;
import net.telvonix.qxzs.ui.tasksurvey.add.TaskSurveyAddActivity;
import net.telvonix.qxzs.ui.tasksurvey.add.TaskTypeSelectActivity;
import net.telvonix.qxzs.ui.tasksurvey.detail.TaskSurveyDetailActivity;
import net.telvonix.qxzs.ui.tasksurvey.list.TaskSurveyListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 任务观察: the list, the read-only detail, adding an observation and editing one. */
@RunWith(RobolectricTestRunner.class)
public class TaskSurveyTest {

    /**
     * Set only inside open, so it stays null if a test fails before open creates it; tearDown
     * checks for that.
     */
    private AppDriver driver;

    /** Logs in as 张三, gives him the role (leaders write observations) and opens the 任务观察 tile. */
    private void open(String role) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        // The role is written after login but before the tile is tapped, and the tests depend on
        // it: "staff" tapping a row opens TaskSurveyDetailActivity, while "leader" tapping the
        // same row opens TaskSurveyAddActivity.
        driver.server.store().user("ZHANGSAN").put("role", role);
        driver.tap("任务观察");
        assertTrue(driver.current() instanceof TaskSurveyListActivity);
    }

    @After
    public void tearDown() {
        // Guards against a test that failed before open assigned the driver.
        if (driver != null) driver.stop();
    }

    /**
     * Walks the view tree depth-first in pre-order and collects the non-empty text of every
     * TextView, buttons included since they extend TextView. Skipping empty texts keeps the later
     * space-join free of double spaces.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private List<String> rows(int listId) {
        ListView list = driver.current().findViewById(listId);
        List<String> out = new ArrayList<>();
        // Only adapter positions between the headers and the footers are read; for example, with 1
        // header, 3 items and 1 footer the count is 5 and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, so its text is read
            // even if the row is not laid out; the pieces are joined with one space, giving
            // strings like the one asserted below.
            if (list.getAdapter().getItem(i) != null) out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private TextView text(String id) {
        return (TextView) driver.find(id);
    }

    /** A view of the n-th row (from 0) of an editable list. */
    private View item(int recyclerId, int n, int viewId) {
        RecyclerView list = driver.current().findViewById(recyclerId);
        // getChildAt counts only the rows currently laid out, so n matches the n-th row only while
        // every row is on screen.
        return list.getChildAt(n).findViewById(viewId);
    }

    private JSONObject record(String no) {
        return driver.server.store().find("taskSurvey", "taskno", no);
    }

    @Test
    public void readersSeeTheDetailOfAnObservation() {
        open("staff");
        // The store seeds a single observation, shown as its content, applicant and time.
        assertEquals(List.of("2号机组非计划停运 张三 2024-06-03 09:00"), rows(R.id.task_survey_list));
        driver.tap("2号机组非计划停运");
        assertTrue(driver.current() instanceof TaskSurveyDetailActivity);
        assertEquals("安全观察", text("activity_task_detail_typeText").getText().toString());
        assertEquals("张三", text("activity_task_detail_applyText").getText().toString());
        assertEquals(List.of("观察内容(1) 观察内容： 现场隔离措施 描述： 已设置围栏和警示牌"), rows(R.id.activity_task_detail_surveyslistView));
        assertEquals(List.of("发现问题及建议(1) 发现问题： 部分人员未戴安全帽 建议： 加强现场监护"), rows(R.id.activity_task_detail_adviceslistView));
    }

    @Test
    public void addingAnObservationChecksEveryRowAndSavesIt() {
        open("leader");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof TaskSurveyAddActivity);
        assertEquals("安全观察", text("activity_task_survey_add_type").getText().toString());
        // Submitting an empty form fails first on the missing 重大事项 content, before any row is
        // checked.
        driver.tap("提交");
        assertEquals("请选择重大事项内容！", driver.lastToast());
        driver.tap("activity_task_survey_add_content");
        assertTrue(driver.current() instanceof GraveEventSignSelectActivity);
        driver.tap("2号机组非计划停运");
        assertEquals("2号机组非计划停运", text("activity_task_survey_add_content").getText().toString());
        driver.tap("activity_task_survey_add_type");
        driver.tap("质量观察");
        // The click goes straight to the label inside row 0, and settle lets the selection
        // activity start before it is checked.
        item(R.id.task_survey_add_observe_recyclerview, 0, R.id.activity_task_observe_contentLabel).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof TaskTypeSelectActivity);
        driver.tap("个人防护用品");
        assertEquals("检查安全帽、安全带佩戴情况",
                ((TextView) item(R.id.task_survey_add_observe_recyclerview, 0, R.id.activity_task_observe_decText)).getText().toString());
        driver.tap("＋ 添加观察内容");
        driver.tap("提交");
        // The freshly added second row is empty, and the message numbers rows from 1.
        assertEquals("请填写第2条观察内容", driver.lastToast());
        // Deleting the empty row asks for confirmation, which 确定 accepts.
        item(R.id.task_survey_add_observe_recyclerview, 1, R.id.task_observe_delete).performClick();
        driver.settle();
        driver.tap("确定");
        driver.tap("提交");
        // With the observations valid, the default empty advice row is what blocks submission now.
        assertEquals("请填写第1条总结", driver.lastToast());
        ((TextView) item(R.id.task_survey_add_advice_recyclerview, 0, R.id.activity_task_advice_summaryText)).setText("通道堆放杂物");
        ((TextView) item(R.id.task_survey_add_advice_recyclerview, 0, R.id.activity_task_adviceText)).setText("当班清理");
        driver.tap("提交");
        assertTrue(driver.current() instanceof TaskSurveyListActivity);
        assertEquals(2, rows(R.id.task_survey_list).size());
        // The new record is found as the one whose taskno is not the seeded GC0001.
        JSONObject rec = driver.server.store().list("taskSurvey", r -> !"GC0001".equals(r.getString("taskno"))).get(0);
        // "02" is what the record stores after 质量观察 was picked on the type field.
        assertEquals("02", rec.getString("tasktypeno"));
        assertEquals("个人防护用品", rec.getJSONArray("surveys").getJSONObject(0).getString("content"));
        assertEquals("当班清理", rec.getJSONArray("advices").getJSONObject(0).getString("advice"));
    }

    @Test
    public void editingKeepsChangedRowsAndDropsDeletedOnes() {
        open("leader");
        driver.tap("2号机组非计划停运");
        assertTrue(driver.current() instanceof TaskSurveyAddActivity);
        assertEquals("现场隔离措施",
                ((TextView) item(R.id.task_survey_add_observe_recyclerview, 0, R.id.activity_task_observe_contentText)).getText().toString());
        ((TextView) item(R.id.task_survey_add_advice_recyclerview, 0, R.id.activity_task_adviceText)).setText("班前会强调");
        driver.tap("＋ 添加观察内容");
        ((TextView) item(R.id.task_survey_add_observe_recyclerview, 1, R.id.activity_task_observe_contentText)).setText("作业票执行");
        ((TextView) item(R.id.task_survey_add_observe_recyclerview, 1, R.id.activity_task_observe_decText)).setText("票面填写完整");
        // The seeded row 0 is deleted after the new row is filled, so the new row is the only
        // observation the server should keep.
        item(R.id.task_survey_add_observe_recyclerview, 0, R.id.task_observe_delete).performClick();
        driver.settle();
        driver.tap("确定");
        driver.tap("提交");
        assertTrue(driver.current() instanceof TaskSurveyListActivity);
        JSONArray surveys = record("GC0001").getJSONArray("surveys");
        assertEquals(1, surveys.size());
        assertEquals("作业票执行", surveys.getJSONObject(0).getString("content"));
        JSONArray advices = record("GC0001").getJSONArray("advices");
        // The edited advice keeps its pkvalue GCA0001, which shows the existing row was updated
        // rather than replaced.
        assertEquals("GCA0001", advices.getJSONObject(0).getString("pkvalue"));
        assertEquals("班前会强调", advices.getJSONObject(0).getString("advice"));
    }
}
