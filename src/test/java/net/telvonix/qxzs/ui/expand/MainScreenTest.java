/*
 * Checks the main screen after login: home tiles and their badges, the empty-menu dialog, the
 * production overview with its refresh and safe-work screen, QR codes scanned from three places,
 * signing in to an event, the message list with paging and read marks, push registration and
 * opening, and logout. Every test builds a fresh driver, keeps its stub store for seeding and
 * checking data, and installs a camera replacement so the scanner can be handed a code. The login
 * helper launches the app, points it at the server and asserts the main screen. The module helper
 * asserts that the notice screen is on top and returns the module extra it was started with, which
 * is how most navigation targets are identified.
 */
package net.telvonix.qxzs.ui.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.push.PushReceiver;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.device.DeviceLedgerDetailActivity;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.violation.ViolationActivity;
import net.telvonix.qxzs.zxing.activity.CameraStandIn;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Store;

/** The main screen's jobs, from the launcher through the login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppDriver driver;
    private Store store;

    @Before
    public void setUp() {
        driver = new AppDriver();
        store = driver.server.store();
        // The camera replacement must be installed before any scanner activity starts, so that
        // scan() can hand it a code.
        CameraStandIn.install();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void login(String user, String password) {
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
    }

    private String module() {
        assertTrue(driver.current() instanceof NoticeActivity);
        return driver.current().getIntent().getStringExtra("module");
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The badge on the home tile of that name, "" while hidden. */
    private String badge(String tile) {
        // The badge sits beside the tile's label: the label's parent cell holds the
        // dynamic_tip_num view, so a layout that moved the label out of that cell would break this
        // lookup.
        ViewGroup cell = (ViewGroup) driver.find(tile).getParent();
        TextView num = cell.findViewById(R.id.dynamic_tip_num);
        // A hidden badge reads as an empty string, which lets a test tell a hidden badge from one
        // showing 0.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Taps the scan button (by id) and holds the code in front of the camera. */
    private void scan(String button, String code) throws Exception {
        driver.tap(button);
        CameraStandIn.show((ZXingScanActivity) driver.current(), code);
        // Settling lets the scan result reach the caller, and any screen it starts, before the
        // test asserts.
        driver.settle();
    }

    @Test
    public void homeShowsBannerAndGrantedTilesWithBadgesThatOpenTheirScreens() {
        // Adds one violation that waits on this user so the badge has a count; the expected number
        // is read back from the store rather than written into the test.
        store.add("violation", null, StubServer.obj("todoUsrId", "LISI"));
        login("lisi", "Ls@123456");
        assertEquals(5, ((ViewPager) driver.find("fragment_home_banner_viewpager")).getAdapter().getCount());
        assertEquals(String.valueOf(store.todoCount("violation", "LISI")), badge("违章管理"));
        assertEquals("", badge("文件查询"));
        driver.tap("违章管理");
        assertTrue(driver.current() instanceof ViolationActivity);
        driver.back();
        driver.tap("通知公告");
        int notices = store.todoCount("notice", "LISI");
        // The notice entry shows its count in brackets only when there is something to do, so the
        // label to tap is chosen from the store's count: 0 gives the bare label, and 3 gives the
        // label followed by (3).
        driver.tap(notices == 0 ? "通知" : "通知(" + notices + ")");
        assertEquals("notice", module());
    }

    @Test
    public void emptyMenuShowsNotAuthorisedDialog() {
        store.user("LISI").put("role", "nobody");
        login("lisi", "Ls@123456");
        driver.find("管理员未授权任何程序，请联系管理员添加");
    }

    @Test
    public void productionOverviewShowsTheDayRefreshesAndOpensSafeWork() throws Exception {
        login("lisi", "Ls@123456");
        driver.tap("生产概览");
        // The day count runs from a fixed start date to today and is computed the same way when
        // the test runs, so it does not go stale.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse("2016-03-18"), LocalDate.now())),
                text("tv_production_overview_day_num"));
        assertEquals("900000.00", text("fragment_product_overview_ZJHText"));
        assertEquals("3号机组", text("tv_production_overview_repair"));

        // Moving the C01 safe-start date seven days back in the stub data means the refreshed
        // count must read 7.
        JSONObject c01 = ((JSONObject) store.data("production")).getJSONObject("C01");
        c01.put("safeStart", LocalDate.now().minusDays(7).toString());
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(driver.find("fragment_product_overview_swipeRefreshLayout"))).onRefresh();
        driver.settle();
        assertEquals("7", text("tv_production_overview_day_num"));

        driver.tap("迎峰度夏设备隐患排查");
        assertTrue(driver.current() instanceof ProducationOverviewSafeWorkActivity);
        assertEquals("安全工作要点", text("tv_safe_work_title"));
        driver.find("1.1号机组A级检修前安全交底");
    }

    @Test
    public void scannedCodesOpenTheScreenOfTheirType() throws Exception {
        login("lisi", "Ls@123456");
        // The camera taken away in the settings: the scanner asks the system for it again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        scan("header_right_image", "SBTZ_SB0001");
        assertEquals(PackageManager.PERMISSION_GRANTED, App.ctx.checkSelfPermission(Manifest.permission.CAMERA));
        assertTrue(driver.current() instanceof DeviceLedgerDetailActivity);
        assertEquals("SB0001", driver.current().getIntent().getStringExtra("pkValue"));
        driver.back();
        // Each code prefix picks a target. One prefix opens the device ledger detail, others open
        // the notice screen with a module built from the text after the prefix (for SGRY_P01_x
        // only P01 is kept), and an unknown prefix gives a toast and stays on the main screen.
        scan("header_right_image", "JZLZ_一值 白班");
        assertEquals("duty/%E4%B8%80%E5%80%BC+%E7%99%BD%E7%8F%AD", module());
        driver.back();
        scan("header_right_image", "SGRY_P01_x");
        assertEquals("staff/P01", module());
        driver.back();
        scan("header_right_image", "NOTYPE");
        assertEquals("二维码类型不符合", driver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);

        driver.tap("生产概览");
        // The overview's own scan button and the profile tab's header button both route a TZSB
        // code to the device module.
        scan("iv_production_overview_scan", "TZSB_SB0002");
        assertEquals("device/SB0002", module());
        driver.back();
        driver.tap("我的");
        scan("header_right_image", "TZSB_SB0001");
        assertEquals("device/SB0001", module());
        driver.back();
        // a code without text never leaves the scanner; a scanner that hands one over is refused
        ((MainActivity) driver.current()).getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(569, Activity.RESULT_OK, new Intent().putExtra(ZXingScanActivity.RETURN_RESULT, ""));
        driver.settle();
        assertEquals("二维码内容为空！", driver.lastToast());
    }

    @Test
    public void overviewScanSignsInToTheEventAndALeaderGivesInstructions() throws Exception {
        login("zhangsan", "Zs@123456");
        driver.tap("生产概览");
        // A code whose second part does not match the event fails the sign-in. A matching code
        // signs in and opens an instruction dialog, and confirming it saves the text as a
        // graveAdmet record for the event.
        scan("iv_production_overview_scan", "G0001_wrong");
        assertEquals("签到失败,请确认扫描的二维码是否匹配!", driver.lastToast());
        scan("iv_production_overview_scan", "G0001_c0ffee01");
        assertEquals("签到成功", driver.lastToast());
        driver.type("report_dialog_edit", "到场人员做好隔离措施");
        driver.tap("确定");
        assertEquals("交代成功", driver.lastToast());
        List<JSONObject> admets = store.list("graveAdmet", a -> a.getString("graveno").equals("G0001"));
        assertEquals("到场人员做好隔离措施", admets.get(0).getString("admet"));
        assertEquals(1, store.list("graveSign", s -> s.getString("userid").equals("ZHANGSAN")).size());
    }

    @Test
    public void messagesPageMarkReadAndOpenTheirItem() {
        // Twenty extra messages (i from 10 to 29, so every seconds field has two digits) are added
        // so the list needs more than one page.
        for (int i = 10; i < 30; i++) {
            store.message("LISI", "ZHANGSAN", "旧消息" + i, "内容" + i, "SYS|系统", "SYS|系统", "", "")
                    .put("sendDtm", "2024-01-01 08:00:" + i);
        }
        login("lisi", "Ls@123456");
        driver.current().startActivity(new Intent(driver.current(), MessageActivity.class));
        driver.settle();
        MessageActivity messages = (MessageActivity) driver.current();
        // The ListView wraps the message adapter to hold its header and footer, so the first-page
        // count of 15 is read from the wrapped adapter.
        assertEquals(15, ((MessageAdapter) ((android.widget.HeaderViewListAdapter)
                ((android.widget.ListView) driver.find("dynamicmessage_list")).getAdapter()).getWrappedAdapter()).getCount());
        messages.onLoadMore();
        driver.settle();
        assertEquals(store.list("message", m -> m.getString("acceptUsrId").equals("LISI")).size(),
                ((android.widget.ListView) driver.find("dynamicmessage_list")).getAdapter().getCount() - 2);

        // The unread dot is looked up before the message is opened and checked again on return, so
        // the same row must update in place; opening the message also sets its sendSta to 1 in the
        // store.
        View unread = ((View) driver.find("【值班安排】").getParent()).findViewById(R.id.message_icon);
        assertEquals(View.VISIBLE, unread.getVisibility());
        driver.tap("【值班安排】");
        assertEquals("noticeinfo/N0003", module());
        assertEquals("1", store.find("message", "sendNo", "M0004").getString("sendSta"));
        driver.back();
        assertEquals(View.GONE, unread.getVisibility());

        // Marking all as read must set sendSta to 1 on every message addressed to this user, not
        // only on those loaded on screen.
        driver.tap("全部已读");
        assertTrue(store.list("message", m -> m.getString("acceptUsrId").equals("LISI")).stream()
                .allMatch(m -> "1".equals(m.getString("sendSta"))));
    }

    @Test
    public void pushRegistersTheDeviceAndAnOpenedPushOpensItsScreen() {
        login("lisi", "Ls@123456");
        // Login alone must have registered this device with the server, with platform A.
        JSONObject device = store.find("pushDevice", "usrId", "LISI");
        assertEquals("A", device.getString("platform"));

        // Sends the opened-notification broadcast with a JSON extra naming a program id and a key
        // value; the receiver opens the same notice module that tapping the message opened.
        Intent opened = new Intent(PushReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra(PushReceiver.EXTRA_EXTRA, "{\"programid\":\"MBOAG00015\",\"pkvalue\":\"N0003\"}");
        App.ctx.sendBroadcast(opened);
        driver.settle();
        assertEquals("noticeinfo/N0003", module());
    }

    @Test
    public void logoutFromProfileReturnsToLogin() {
        login("lisi", "Ls@123456");
        driver.tap("我的");
        driver.tap("退出登录");
        assertTrue(driver.current() instanceof EntryLoginActivity);
        // The default of true makes the assertion fail if the flag is missing, not only if it is
        // still true.
        assertFalse(App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getBoolean("login", true));
    }
}
