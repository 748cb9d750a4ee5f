/*
 * Drives the app under Robolectric to check safety-inspection notices. It covers an approver
 * finding a notice on the to-do tab and approving it, the creator having no operation on a notice
 * that waits on someone else, and a new notice built from a plan with its person rows, checked and
 * started. login creates each test's AppDriver, open adds the tile taps, and tearDown stops the
 * driver. getChildAt returns only rows the ListView has laid out, so row depends on the tall
 * h1600dp screen.
 */
package net.telvonix.qxzs.ui.checknotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import net.telvonix.qxzs.ui.checknotice.add.CheckNoticeAddActivity;
import net.telvonix.qxzs.ui.checknotice.detail.CheckNoticeDetailActivity;
import net.telvonix.qxzs.ui.checknotice.detail.CheckNoticeDetailNewActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListNewActivity;
import net.telvonix.qxzs.ui.checknotice.range.RangeListActivity;
import net.telvonix.qxzs.ui.checkplan.detail.CheckPlanDetailActivity;
import net.telvonix.qxzs.ui.checkplan.list.CheckPlanListActivity;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 安全检查通知 (tile "checkNotice"): the notices, approving one, and a new notice from a plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CheckNoticeTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    private void login(String user, String password) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
    }

    /** Logs in and taps the notices' tile in its group; the tile counts the notices waiting on the user. */
    private void open(String user, String password, String tile) {
        login(user, password);
        driver.tap("安全检查管理");
        driver.tap(tile);
        assertTrue(driver.current() instanceof CheckNoticeListNewActivity);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The list row of the form (row 0 is its head). */
    private View row(int i) {
        // Child indexes count from the first laid-out row, so index 1 is the first person row only
        // while the list sits at the top.
        return ((ListView) driver.find("listView")).getChildAt(i);
    }

    private void tapIn(View row, int id) {
        // performClick runs outside the driver's taps, so settle follows it to let the opened
        // picker or dialog come up.
        row.findViewById(id).performClick();
        driver.settle();
    }

    @Test
    public void theApproverSeesTheNoticeAndApprovesIt() {
        // zhangsan's tile carries the count of notices waiting on him; lisi's tests open the plain
        // label.
        open("zhangsan", "Zs@123456", "安全检查通知(1)");
        driver.tap("我的待办");
        driver.tap("迎峰度夏安全大检查通知");
        assertTrue(driver.current() instanceof CheckNoticeDetailNewActivity);
        assertEquals("AQJCTZ-2024-001", text("activity_check_notice_detail_idText"));
        assertEquals("李四", text("activity_check_notice_detail_applyerText"));
        assertTrue(!driver.describe().contains("approval_rightcontainer_fujian"));
        driver.tap("操作");
        driver.tap("同意");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        // Approving at this step closes the notice at 99, so it is absent from the reloaded to-do
        // tab.
        assertEquals("同意成功", driver.lastToast());
        assertEquals("99|已完成", driver.server.store().find("checkNotice", "pkvalue", "TZ0001").getString("status"));
        // back on the open list, whose to-do tab loads again
        assertTrue(driver.current() instanceof CheckNoticeListNewActivity);
        assertFalse(driver.describe().contains("迎峰度夏安全大检查通知"));
    }

    @Test
    public void theCreatorHasNoOperationOnTheNoticeWaitingOnTheApprover() {
        open("lisi", "Ls@123456", "安全检查通知");
        driver.tap("迎峰度夏安全大检查通知");
        assertTrue(driver.current() instanceof CheckNoticeDetailNewActivity);
        assertEquals("迎峰度夏安全大检查通知", text("activity_check_notice_detail_nameText"));
        // lisi created the notice, but it waits on zhangsan, so the detail has no operate section
        // for him.
        assertTrue(!driver.describe().contains("approval_rightcontainer_operate"));
    }

    /** The person picker on top hands back one person. */
    private void pick(String id, String name) {
        assertTrue(driver.current() instanceof SelectPersonActivity);
        Activity picker = driver.current();
        // The result matches what the app reads from SelectPersonActivity: parallel id and name
        // lists, here with one entry each.
        picker.setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList(id)))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList(name))));
        picker.finish();
        driver.settle();
    }

    @Test
    public void aNewNoticeFromAPlanChecksItsRowsThenStartsItsFlow() {
        open("lisi", "Ls@123456", "安全检查通知");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof CheckPlanListActivity);
        driver.tap("升压站月度巡查");
        assertTrue(driver.current() instanceof CheckPlanDetailActivity);
        assertEquals("运行部", text("text_dutydept"));
        driver.tap("新建通知");
        assertTrue(driver.current() instanceof CheckNoticeAddActivity);
        assertEquals("升压站月度巡查", text("text_plan"));
        driver.type("text_name", "升压站月度巡查通知");
        driver.type("text_place", "升压站主控室");
        // Each date field opens a picker whose confirm keeps the preset value; the dates are not
        // asserted.
        driver.tap("text_startdtm");
        driver.tap("btn_confirm");
        driver.tap("text_enddtm");
        driver.tap("btn_confirm");
        driver.type("text_goal", "检查升压站设备");
        driver.type("text_require", "按巡查表逐项检查");
        driver.type("text_range", "220kV升压站");
        driver.tap("text_user");
        pick("ZHANGSAN", "张三");
        driver.tap("text_character");
        driver.tap("组长");
        // The first person row is the form's first use of these ids, so plain names reach it.
        // Controls of the added second row are reached through row(2) and the #2 suffix.
        tapIn(row(1), R.id.text_range);
        assertTrue(driver.current() instanceof RangeListActivity);
        driver.type("foreign_content", "升压");
        driver.tap("foreign_search");
        driver.tap("升压站");
        // Choosing from the range list writes the label back into row 1's range field.
        assertEquals("升压站", ((TextView) row(1).findViewById(R.id.text_range)).getText().toString());
        driver.type("text_mission", "检查主变");
        driver.type("text_note", "带红外测温仪");
        driver.tap("＋ 添加人员分工");
        tapIn(row(2), R.id.text_user);
        pick("WANGFANG", "王芳");
        tapIn(row(2), R.id.text_character);
        driver.tap("记录员");
        tapIn(row(2), R.id.text_range);
        driver.tap("升压站");
        driver.type("text_mission#2", "记录检查情况");
        driver.tap("提交");
        // Submit checks the person rows and stops on the second row's missing note, naming the row
        // in the toast. After the note is filled, the notice is saved and the app moves to
        // approval before any flow starts.
        assertEquals("请输入人员分工（2）备注", driver.lastToast());
        driver.type("text_note#2", "当日整理");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // One stored notice has the new name and links to plan JH0005. Persons hold codes rather
        // than labels: 组长 is saved as 01, 记录员 as 03, and range 升压站 as FW03.
        List<JSONObject> added = driver.server.store().list("checkNotice", n -> "升压站月度巡查通知".equals(n.getString("name")));
        assertEquals(1, added.size());
        JSONObject n = added.get(0);
        assertEquals("JH0005", n.getString("plan"));
        List<String> persons = new ArrayList<>();
        for (JSONObject p : n.getJSONArray("persons").toJavaList(JSONObject.class)) {
            persons.add(p.getString("userid") + "|" + p.getString("character") + "|" + p.getString("range") + "|" + p.getString("note"));
        }
        assertEquals(List.of("ZHANGSAN|01|FW03|带红外测温仪", "WANGFANG|03|FW03|当日整理"), persons);
        // The submit on the approval screen starts the flow at status 01 with ZHANGSAN as handler,
        // then lands on the older CheckNoticeListActivity, whose detail shows the plan and the
        // second person.
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        assertEquals("01|审核", n.getString("status"));
        assertEquals("ZHANGSAN", n.getString("todoUsrId"));
        assertTrue(driver.current() instanceof CheckNoticeListActivity);
        driver.tap("升压站月度巡查通知");
        assertTrue(driver.current() instanceof CheckNoticeDetailActivity);
        assertEquals("升压站月度巡查", text("text_plan"));
        driver.find("王芳");
        driver.find("记录员");
    }
}
