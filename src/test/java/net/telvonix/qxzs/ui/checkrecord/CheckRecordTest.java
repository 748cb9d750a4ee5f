/*
 * Drives the app under Robolectric to check safety-inspection records. It covers opening a seeded
 * record with its problems, creating a record from a plan with two problem rows and photos on
 * every row, and adding a problem row on a short screen. setUp logs in as lisi with a fresh
 * AppDriver, and tearDown stops it. answer finishes the picker on top with a result, and settle
 * delivers it to the form. After submit the tests read the server's store, matching each problem
 * row to a rectification order and each photo to its own row's file set.
 */
package net.telvonix.qxzs.ui.checkrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.checkplan.detail.CheckPlanDetailActivity;
import net.telvonix.qxzs.ui.checkrecord.add.CheckRecordAddActivity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailActivity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailNewActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListNewActivity;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 安全检查记录 (tile "checkRecord"): the records and a new record with its problems and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CheckRecordTest {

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

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The list row of the form (row 0 is its head). */
    private View row(int i) {
        return ((ListView) driver.find("listView")).getChildAt(i);
    }

    private void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        driver.settle();
    }

    /** The picker on top hands back its answer. */
    private void answer(Class<? extends Activity> picker, Intent data) {
        // The class is compared exactly, so a subclass or a different picker on top fails before
        // any result is set.
        assertTrue(driver.current().getClass() == picker);
        driver.current().setResult(Activity.RESULT_OK, data);
        driver.current().finish();
        driver.settle();
    }

    private void takePhoto() {
        // Expects the photo picker to be open already; one shot makes the done label read 1/8.
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        driver.tap("拍照");
        driver.tap("完成(1/8)");
    }

    @Test
    public void recordsOpenWithTheirProblemsAndMeasures() {
        driver.tap("安全检查管理");
        driver.tap("安全检查记录");
        assertTrue(driver.current() instanceof CheckRecordListNewActivity);
        driver.find("冬季安全生产检查");
        driver.tap("动火作业专项检查");
        assertTrue(driver.current() instanceof CheckRecordDetailNewActivity);
        // The new-style detail shows the record's number, applicant, and the count of its problems
        // with their descriptions and measures.
        assertEquals("AQJCJL-2024-001", text("activity_check_record_detail_idText"));
        assertEquals("李四", text("activity_check_record_detail_applyerText"));
        driver.find("问题及措施（2）");
        driver.find("栈桥消防喷淋阀门损坏");
        driver.find("配备两具灭火器并设专人监护");
    }

    /** Fills problem row n (1 or 2) but its amount. */
    private void problem(int n, String place, String desc) {
        // Row n's text fields are typed through the #n suffix and its pickers opened through
        // row(n), because every problem row shares the same view ids. Departments come back as a
        // number plus a name.
        driver.type("text_place#" + n, place);
        driver.type("text_desc#" + n, desc);
        tapIn(row(n), R.id.text_level);
        driver.tap("一般隐患");
        tapIn(row(n), R.id.text_type);
        driver.tap("设备隐患");
        tapIn(row(n), R.id.text_dtm);
        driver.tap("btn_confirm");
        tapIn(row(n), R.id.text_dutydept);
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D01").putExtra("deptname", "运行部"));
        tapIn(row(n), R.id.text_checkdept);
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D02").putExtra("deptname", "安全监察部"));
    }

    /** The photos shown by a row of the record's detail (row 0 is its head). */
    private int photos(int i) {
        // Counts the document paths the row's ImageLayout was given, which is what the detail
        // loaded for that row.
        return ((ImageLayout) row(i).findViewById(R.id.imageLayout)).getDocPaths().size();
    }

    @Test
    public void aNewRecordFromAPlanUploadsEveryPhotoAgainstItsRowAndShowsInThePlansRecords() {
        driver.tap("安全检查管理");
        driver.tap("安全检查通知");
        driver.tap("header_right_image");
        driver.tap("升压站月度巡查");
        driver.tap("新建记录");
        assertTrue(driver.current() instanceof CheckRecordAddActivity);
        assertEquals("新建安全检查记录", text("header_title"));
        assertEquals("升压站月度巡查", text("text_plan"));
        driver.tap("text_startdtm");
        driver.tap("btn_confirm");
        driver.tap("text_enddtm");
        driver.tap("btn_confirm");
        driver.tap("text_leader");
        answer(SelectPersonActivity.class, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("LISI")))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList("李四"))));
        driver.type("text_member", "王芳");
        driver.type("text_goal", "月度巡查");
        driver.type("text_require", "逐台检查");
        driver.tap("text_range");
        driver.tap("升压站");
        assertEquals("升压站", text("text_range"));
        // Row 0, the record head, gets one photo before any problem row is filled.
        tapIn(row(0), R.id.take_photo);
        takePhoto();
        problem(1, "2号主变", "主变油位偏低");
        tapIn(row(1), R.id.take_photo);
        takePhoto();
        driver.tap("＋ 添加问题隐患");
        problem(2, "220kV母线", "母线刀闸发热");
        driver.type("text_fee#2", "800");
        tapIn(row(2), R.id.take_photo);
        driver.tap("拍照");
        driver.tap("拍照");
        // The second problem row takes two shots in one picker session, so its done label reads
        // 2/8.
        driver.tap("完成(2/8)");
        driver.tap("提交");
        // problem never fills the amount, so submit stops on the first row's fee; it is then typed
        // by its plain id, which reaches row 1.
        assertEquals("请输入问题隐患（1）金额", driver.lastToast());
        driver.type("text_fee", "500");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // The saved record keeps ids for leader and range, and the head photo is filed under its
        // pkvalue in SFJCJL. Each problem row became its own rectification order linked by
        // recordno, with level 1, type 01 and department numbers. Its photos are filed under the
        // order's own pkvalue in SFJCZGD, so the second order holds two. z is read in row order.
        List<JSONObject> added = driver.server.store().list("checkRecord", c -> "JH0005".equals(c.getString("plan")));
        assertEquals(1, added.size());
        JSONObject c = added.get(0);
        assertEquals("LISI|FW03", c.getString("leader") + "|" + c.getString("range"));
        assertEquals(1, driver.server.store().files("SFJCJL", c.getString("pkvalue")).size());
        List<JSONObject> z = driver.server.store().list("checkChange", x -> c.getString("pkvalue").equals(x.getString("recordno")));
        assertEquals("主变油位偏低|1|01|C01D01|C01D02|500", z.get(0).getString("checkproblem") + "|" + z.get(0).getString("level") + "|"
                + z.get(0).getString("type") + "|" + z.get(0).getString("dutydept") + "|" + z.get(0).getString("checkdept") + "|" + z.get(0).getString("penalizeamount"));
        assertEquals("母线刀闸发热|800", z.get(1).getString("checkproblem") + "|" + z.get(1).getString("penalizeamount"));
        assertEquals(1, driver.server.store().files("SFJCZGD", z.get(0).getString("pkvalue")).size());
        assertEquals(2, driver.server.store().files("SFJCZGD", z.get(1).getString("pkvalue")).size());
        // Starting the flow sets 01 and returns to the record list, and going back reaches the
        // plan detail, whose records now include the new one led by 李四.
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        assertEquals("01|审核", c.getString("status"));
        assertTrue(driver.current() instanceof CheckRecordListActivity);

        driver.back();
        assertTrue(driver.current() instanceof CheckPlanDetailActivity);
        driver.tap("查看记录");
        assertTrue(driver.current() instanceof CheckRecordListActivity);
        driver.tap("检查组长：李四");
        assertTrue(driver.current() instanceof CheckRecordDetailActivity);
        assertEquals("升压站月度巡查", text("text_plan"));
        driver.find("母线刀闸发热");
        // Photo counts per detail row, head first, match the uploads: one, one and two.
        assertEquals(List.of(1, 1, 2), List.of(photos(0), photos(1), photos(2)));
    }

    /** On a short screen the new row reuses the first one's view, and shows only its own picks. */
    @Test
    @Config(qualifiers = "h470dp")
    public void aNewProblemRowShowsNoneOfTheFirstRowsPicks() {
        driver.tap("安全检查管理");
        driver.tap("安全检查通知");
        driver.tap("header_right_image");
        driver.tap("升压站月度巡查");
        driver.tap("新建记录");
        // On the 470dp screen the problem fields start below the fold, so scrolling to text_place
        // brings them into view first.
        driver.scroll("text_place");
        driver.tap("text_dtm");
        driver.tap("btn_confirm");
        driver.tap("text_dutydept");
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D01").putExtra("deptname", "运行部"));
        driver.tap("text_checkdept");
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D02").putExtra("deptname", "安全监察部"));
        // The new row's date and departments must read empty even though the first row's were
        // filled; the joined text equals "||" only when all three are blank.
        driver.tap("＋ 添加问题隐患");
        driver.find("问题隐患（2）");
        assertEquals("||", text("text_dtm") + "|" + text("text_dutydept") + "|" + text("text_checkdept"));
    }
}
