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
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.checkrecord.add.CheckRecordAddActivity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailNewActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListNewActivity;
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

    private void open(Intent intent) {
        driver.current().startActivity(intent);
        driver.settle();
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
        assertTrue(driver.current().getClass() == picker);
        driver.current().setResult(Activity.RESULT_OK, data);
        driver.current().finish();
        driver.settle();
    }

    private void takePhoto() {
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
        assertEquals("AQJCJL-2024-001", text("activity_check_record_detail_idText"));
        assertEquals("李四", text("activity_check_record_detail_applyerText"));
        driver.find("问题及措施（2）");
        driver.find("栈桥消防喷淋阀门损坏");
        driver.find("配备两具灭火器并设专人监护");
    }

    @Test
    public void aNewRecordChecksItsProblemsThenUploadsEveryPhotoAndStartsItsFlow() {
        open(new Intent(driver.current(), CheckRecordListActivity.class).putExtra("planNo", "JH0005"));
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof CheckRecordAddActivity);
        assertEquals("新建安全检查记录", text("header_title"));
        driver.tap("text_plan");
        assertTrue(driver.current() instanceof CheckPlanListActivity);
        driver.tap("升压站月度巡查");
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
        tapIn(row(0), R.id.take_photo);
        takePhoto();
        driver.type("text_place", "2号主变");
        driver.type("text_desc", "主变油位偏低");
        driver.tap("text_level");
        driver.tap("一般隐患");
        driver.tap("text_type");
        driver.tap("设备隐患");
        driver.tap("text_dtm");
        driver.tap("btn_confirm");
        driver.tap("text_dutydept");
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D01").putExtra("deptname", "运行部"));
        driver.tap("text_checkdept");
        answer(OrgSelectList.class, new Intent().putExtra("deptno", "C01D02").putExtra("deptname", "安全监察部"));
        tapIn(row(1), R.id.take_photo);
        takePhoto();
        driver.tap("提交");
        assertEquals("请输入问题隐患（1）金额", driver.lastToast());
        driver.type("text_fee", "500");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        List<JSONObject> added = driver.server.store().list("checkRecord", c -> "JH0005".equals(c.getString("plan")));
        assertEquals(1, added.size());
        JSONObject c = added.get(0);
        assertEquals("LISI", c.getString("leader"));
        assertEquals("FW03", c.getString("range"));
        JSONObject z = driver.server.store().find("checkChange", "recordno", c.getString("pkvalue"));
        assertEquals("主变油位偏低|1|01|C01D01|C01D02|500", z.getString("checkproblem") + "|" + z.getString("level") + "|"
                + z.getString("type") + "|" + z.getString("dutydept") + "|" + z.getString("checkdept") + "|" + z.getString("penalizeamount"));
        assertEquals(1, driver.server.store().files("SFJCJL", c.getString("pkvalue")).size());
        assertEquals(1, driver.server.store().files("SFJCZGD", z.getString("pkvalue")).size());
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        assertEquals("01|审核", c.getString("status"));
        assertTrue(driver.current() instanceof CheckRecordListActivity);
    }
}
