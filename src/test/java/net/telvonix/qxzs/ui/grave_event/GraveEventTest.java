/*
 * Takes the 三重一特 feature end to end against the test server's store. It covers the list tabs and
 * search, creating an event and its validation toasts, and the detail screen's read counter and QR
 * sign-in. It also covers a leader leaving instructions, appointing someone else, and the creator
 * revoking and ending an event. openAs logs in and taps the home tile, so every test starts on
 * GraveEventHomeActivity. Pickers are answered through answer(), which finishes the picker with a
 * result so the screen below handles it. grave() reads record G0001 back from the store to check
 * what the screens wrote.
 */
package net.telvonix.qxzs.ui.grave_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.grave_event.add.GraveEventAddActivity;
import net.telvonix.qxzs.ui.grave_event.add.GraveEventSelectActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventJoinPersonActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventSignActivity;
import net.telvonix.qxzs.ui.grave_event.list.GraveEventHomeActivity;
import net.telvonix.qxzs.zxing.activity.CameraStandIn;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 三重一特: the lists, a new event, the detail's read, sign-in, instructions, appoint, revoke and end. */
@RunWith(RobolectricTestRunner.class)
public class GraveEventTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openAs(String user, String password) {
        // Installed before launch so the scan screen opened by 签到 can be fed a code through
        // CameraStandIn.show.
        CameraStandIn.install();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("重大事项到场签到");
        assertTrue(driver.current() instanceof GraveEventHomeActivity);
    }

    private JSONObject grave() {
        // Looks the record up afresh on each call, so status and appointerid changes made by the
        // screens are seen.
        return driver.server.store().find("grave", "graveno", "G0001");
    }

    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return driver.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean shows(String text) {
        try {
            driver.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Acts as the picker now on top: it sets RESULT_OK with the given data and finishes. settle
     * then lets the screen below process the result before the next step.
     */
    private void answer(Intent data) {
        Activity picker = driver.current();
        picker.setResult(Activity.RESULT_OK, data);
        picker.finish();
        driver.settle();
    }

    /**
     * Builds what a person picker returns: single-element parallel lists of ids and names under
     * "userids" and "usernames".
     */
    private Intent person(String id, String name) {
        return new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList(id)))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList(name)));
    }

    /** Taps 签到 and holds the code in front of the camera. */
    private void scan(String code) {
        driver.tap("event_detail_signin_button");
        try {
            // The checked exceptions show may throw are rethrown unchecked, so callers need no
            // throws clause.
            CameraStandIn.show((ZXingScanActivity) driver.current(), code);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Lets the sign-in request finish and its toast appear before the caller asserts.
        driver.settle();
    }

    @Test
    public void tabsAndSearchFilterTheList() {
        openAs("lisi", "Ls@123456");
        // At first this login's list shows no 全部 text, but it does list the event with its 未阅
        // mark.
        assertFalse(shows("全部"));
        driver.find("2号机组非计划停运");
        driver.find("未阅");
        // Searching for 火灾 hides the event, whose title does not contain it.
        driver.type("search_content", "火灾");
        driver.tap("search_img");
        assertFalse(shows("2号机组非计划停运"));
        // The search box is emptied before switching tabs, so the event is dropped by the 我发起的 tab
        // alone.
        driver.type("search_content", "");
        driver.tap("我发起的");
        assertFalse(shows("2号机组非计划停运"));
    }

    @Test
    public void newEventIsCheckedAndListedUnderMine() {
        openAs("wangfang", "Wf@123456");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof GraveEventAddActivity);
        // Submitting an empty form reports the missing content first.
        driver.tap("提交");
        assertEquals("请输入重大情况内容！", driver.lastToast());
        // Content is picked from a searchable list; choosing 火灾事故 fills the content field.
        driver.tap("activity_grave_event_contentUnitText");
        assertTrue(driver.current() instanceof GraveEventSelectActivity);
        driver.type("event_content_search", "火");
        driver.tap("event_search");
        driver.tap("火灾事故");
        assertEquals("火灾事故", text(R.id.activity_grave_event_contentEdit));
        // The date field is emptied so the next submit stops at the time check.
        driver.type("activity_grave_event_add_date", "");
        driver.tap("提交");
        assertEquals("请选择发生时间！", driver.lastToast());
        driver.type("activity_grave_event_add_date", "2024-06-05 10:00");
        driver.type("activity_grave_event_add_locationEdit", "煤场");
        // This first add button opens the noticer picker. The leaders selector has an add button
        // with the same id, so it is reached through its own container.
        driver.tap("view_attachment_add_add");
        answer(person("LISI", "李四"));
        driver.current().findViewById(R.id.activity_grave_event_new_leadersSelectView).findViewById(R.id.view_attachment_add_add).performClick();
        driver.settle();
        answer(person("ZHANGSAN", "张三"));
        driver.tap("提交");
        assertTrue(driver.current() instanceof GraveEventHomeActivity);
        driver.find("火灾事故");
        JSONObject g = driver.server.store().find("grave", "content", "火灾事故");
        // Picked people are stored as id|name, and a new event starts in status 00|未开始.
        assertEquals("LISI|李四", g.getString("noticers"));
        assertEquals("ZHANGSAN|张三", g.getString("leaders"));
        assertEquals("00|未开始", g.getString("status"));
    }

    @Test
    public void openingReadsThenScanSignsInAndListsSignIns() {
        openAs("lisi", "Ls@123456");
        driver.tap("2号机组非计划停运");
        assertTrue(driver.current() instanceof GraveEventDetailActivity);
        // After the detail opens, the reply area is visible and the counter reads two people, one
        // read and one unread.
        assertTrue(shown(R.id.event_detail_reply_layout));
        assertEquals("总数2人,已阅1人,未阅1人", text(R.id.activity_grave_event_detail_niticeText));
        driver.back();
        // Back on the list, the event now carries 已阅.
        driver.find("已阅");
        driver.tap("2号机组非计划停运");
        // Only the event number, an underscore and the expected suffix together sign in. The
        // number with another suffix, or the suffix alone, gives the mismatch toast and leaves the
        // sign-in layout hidden.
        scan("G0001_bad");
        assertEquals("签到失败,请确认扫描的二维码是否匹配!", driver.lastToast());
        scan("c0ffee01");
        assertEquals("签到失败,请确认扫描的二维码是否匹配!", driver.lastToast());
        assertFalse(shown(R.id.event_detail_signin_layout));
        scan("G0001_c0ffee01");
        assertTrue(shown(R.id.event_detail_signin_layout));
        // The sign-in list shows notified people with their state. Filtering by 王 removes 李四 from
        // view.
        driver.tap("event_detail_see_people_button");
        assertTrue(driver.current() instanceof GraveEventSignActivity);
        driver.find("值长已通知人员签到");
        driver.find("未签到");
        driver.type("event_signin_detail_content_search", "王");
        driver.tap("event_signin_detail_search");
        assertFalse(shows("李四"));
        driver.back();
        // Tapping the read counter opens the list of people split into read and unread.
        driver.tap("activity_grave_event_detail_niticeText");
        assertTrue(driver.current() instanceof GraveEventJoinPersonActivity);
        driver.find("已阅");
        driver.find("未阅");
    }

    @Test
    public void leaderSigningInLeavesInstructions() {
        openAs("zhangsan", "Zs@123456");
        driver.tap("2号机组非计划停运");
        // For this login a successful scan leads to an instruction dialog. The text entered is
        // then shown on the event's detail.
        scan("G0001_c0ffee01");
        driver.type("report_dialog_edit", "注意安全");
        driver.tap("确定");
        assertEquals("交代成功", driver.lastToast());
        driver.back();
        driver.tap("全部");
        driver.tap("2号机组非计划停运");
        driver.find("注意安全");
    }

    @Test
    public void appointingRefusesNoOneAndNoticedPeople() {
        openAs("lisi", "Ls@123456");
        driver.tap("2号机组非计划停运");
        // Confirming the appoint dialog with nobody picked gives 请选择指派人！, and the dialog has to be
        // opened again.
        driver.tap("event_detail_refuse_button");
        Dialog dialog = driver.dialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertEquals("请选择指派人！", driver.lastToast());
        driver.tap("event_detail_refuse_button");
        dialog = driver.dialog();
        dialog.findViewById(R.id.grave_dialog_appointer).performClick();
        driver.settle();
        // The picker result is checked straight away: 王芳 is refused with 请选择其他指派人!, and the picker
        // is reopened from the same dialog.
        answer(person("WANGFANG", "王芳"));
        assertEquals("请选择其他指派人!", driver.lastToast());
        dialog.findViewById(R.id.grave_dialog_appointer).performClick();
        driver.settle();
        answer(person("ZHANGSAN", "张三"));
        ((TextView) dialog.findViewById(R.id.grave_dialog_reason)).setText("出差在外");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertEquals("张三", text(R.id.activity_event_detail_appointText));
        assertEquals("ZHANGSAN", grave().getString("appointerid"));
        assertFalse(shown(R.id.event_detail_signin_button));
    }

    @Test
    public void creatorRevokesAnUnstartedEventAndEndsAStartedOne() {
        openAs("wangfang", "Wf@123456");
        driver.tap("我发起的");
        driver.tap("2号机组非计划停运");
        // The creator's detail shows the event's QR code image, and revoking sets status 03|已撤销.
        assertTrue(shown(R.id.activity_event_detail_QrcodeImg));
        driver.tap("撤销");
        assertEquals("撤销成功", driver.lastToast());
        assertEquals("03|已撤销", grave().getString("status"));

        // The record is reset to 00|未开始 and a sign-in row of type 0 is written straight into the
        // store. After that the reopened detail offers 结束, and ending it sets 02|已结束.
        grave().put("status", "00|未开始");
        driver.server.store().add("graveSign", null, com.alibaba.fastjson.JSONObject.parseObject(
                "{\"graveno\":\"G0001\",\"userid\":\"LISI\",\"username\":\"李四\",\"signdept\":\"\",\"signtime\":\"2024-06-03 08:00\",\"type\":\"0\"}"));
        driver.tap("2号机组非计划停运");
        assertNotNull(driver.find("结束"));
        driver.tap("结束");
        assertEquals("结束成功", driver.lastToast());
        assertEquals("02|已结束", grave().getString("status"));
    }
}
