/*
 * Covers online study as LISI: the home badges, studying a week item or a file with its study
 * note, a week test answered one question at a time with its review, and the paging of finished
 * tests. setUp logs in and opens the study home from the training group's tile. The tests check
 * toasts in the order the screens raise them, and one test reads the test progress from shared
 * preferences. Progress and study state are checked again after leaving a screen and coming back
 * to it.
 */
package net.telvonix.qxzs.ui.studyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.InstrumentationRegistry;

import java.util.Arrays;

import launch.AppDriver;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeDoneActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeListActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeNotDoneActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineDetailActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineHomeActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Online study (tile "studyonline"): week study, file study and week tests, as LISI. */
@RunWith(RobolectricTestRunner.class)
public class StudyOnlineTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("培训管理");
        // The tile's label carries the number of open items, here 2.
        driver.tap("在线学习(2)");
        assertTrue(driver.current() instanceof StudyOnlineHomeActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void homeBadgesCountWhatIsLeftToDo() {
        // Each of the three badges counts one item that is still open.
        assertEquals("1", text("tv_week_study_num"));
        assertEquals("1", text("tv_week_practice_num"));
        assertEquals("1", text("tv_file_study_num"));
    }

    @Test
    public void studyAFileThenWriteTheNote() {
        driver.tap("ll_study");
        driver.tap("第23周：防汛安全知识");
        assertTrue(driver.current() instanceof StudyOnlineDetailActivity);
        driver.tap("防汛应急预案.txt");
        assertTrue(driver.current() instanceof StudyOnlineInfoActivity);
        assertEquals("2024-06-03 08:30:00", text("study_online_info_modify_time"));

        driver.type("study_info_comment", "汛期坚持巡检");
        driver.tap("study_info_reply");
        // A note is refused until the file has been opened.
        assertEquals("请先打开文件进行学习！", driver.lastToast());

        driver.tap("study_online_info_download");
        driver.tap("打开");
        driver.back();
        // After the file is opened, an empty note gives a different toast, so the open-file check
        // runs first.
        driver.type("study_info_comment", "");
        driver.tap("study_info_reply");
        assertEquals("请输入学习记录！", driver.lastToast());
        driver.type("study_info_comment", "汛期坚持巡检");
        driver.tap("study_info_reply");
        assertEquals("学习成功！", driver.lastToast());
        assertEquals("汛期坚持巡检", text("study_online_info_content"));

        driver.back();
        // Back on the list the studied item reads "已学" while another item still reads "待学".
        assertEquals("已学", ((TextView) driver.find("已学")).getText().toString());
        driver.find("待学");
    }

    @Test
    public void fileStudyNoteNeedsEightCharacters() {
        driver.tap("ll_file_study");
        driver.tap("安全生产责任制文件");
        driver.tap("安全生产责任制.txt");
        driver.tap("study_online_info_download");
        driver.tap("打开");
        driver.back();
        driver.type("study_info_comment", "已学习");
        driver.tap("study_info_reply");
        // The three-character note is under the eight-character minimum; the longer note that
        // follows is accepted.
        assertEquals("学习记录不得小于8个字！", driver.lastToast());
        driver.type("study_info_comment", "已学习安全生产责任制");
        driver.tap("study_info_reply");
        assertEquals("学习成功！", driver.lastToast());
        driver.back();
        driver.back();
        driver.back();
        assertTrue(driver.current() instanceof StudyOnlineHomeActivity);
        // Once nothing is left to study, the file badge is hidden with GONE rather than showing 0.
        assertEquals(View.GONE, driver.current().findViewById(net.telvonix.qxzs.R.id.tv_file_study_num).getVisibility());
    }

    @Test
    public void takeATestQuestionByQuestionThenReviewIt() {
        driver.tap("ll_test");
        assertTrue(driver.current() instanceof WeekPracticeListActivity);
        driver.tap("第23周安全知识考试");
        assertTrue(driver.current() instanceof WeekPracticeNotDoneActivity);
        // The label reads "question number/total", so "1/2" is the first of two.
        assertEquals("1/2", text("tv_week_test_detail_scan"));
        driver.tap("tv_test_detail_confirm");
        assertEquals("请选择答案", driver.lastToast());

        driver.tap("B、2米");
        driver.tap("tv_test_detail_confirm");
        assertEquals("正确答案：B", text("tv_correct_answer"));
        // Confirming the first answer stores progress under the key "user-testno", and the value
        // read here is 0.
        assertEquals(0, App.ctx.getSharedPreferences("WeekPractice", Context.MODE_PRIVATE).getInt("LISI-KS0001", -1));
        // an option of the answered question, tapped before 下一题, answers nothing on the next
        driver.tap("A、1米");
        // This confirm moves on to question 2 without an answer having been picked there.
        driver.tap("tv_test_detail_confirm");
        int toasts = driver.toastTexts.size();
        driver.tap("tv_test_detail_confirm");
        // subList takes only the toasts added by the last tap, so exactly one "请选择答案" must have
        // appeared.
        assertEquals(Arrays.asList("请选择答案"), driver.toastTexts.subList(toasts, driver.toastTexts.size()));

        // progress is kept: opened again, the test goes on at question 2
        driver.back();
        driver.tap("第23周安全知识考试");
        assertEquals("2/2", text("tv_week_test_detail_scan"));
        // The second question takes more than one option, so both taps count.
        driver.tap("A、办理动火工作票");
        driver.tap("B、口头告知班长");
        driver.tap("tv_test_detail_confirm");
        // The score dialog appears after the last question is confirmed.
        assertEquals("40分", text("tv_dialog_submit_result_score"));
        driver.tap("tv_dialog_submit_result_cancel");
        assertTrue(driver.current() instanceof WeekPracticeListActivity);

        driver.tap("已考");
        driver.tap("第23周安全知识考试");
        assertTrue(driver.current() instanceof WeekPracticeDoneActivity);
        assertEquals("得分:40", text("tv_week_test_detail_commit"));
        // The review shows the answer given to each question, and "tv_week_test_detail_next" moves
        // to the next one.
        assertEquals("你的答案：B", text("tv_user_answer"));
        driver.tap("tv_week_test_detail_next");
        assertEquals("正确答案：A、C", text("tv_correct_answer"));
        assertEquals("你的答案：A、B", text("tv_user_answer"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void loadMoreAddsTheSecondPageOfTests() {
        driver.tap("ll_test");
        driver.tap("已考");
        ListView list = (ListView) driver.find("xlistview_week_test");
        // The first page holds 20 tests, and loading more adds one, giving 21, with the first and
        // last tests both present.
        assertEquals(20, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        driver.tap("查看更多");
        assertEquals(21, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        driver.find("第21周安全知识考试");
        driver.find("第1周安全知识考试");
    }
}
