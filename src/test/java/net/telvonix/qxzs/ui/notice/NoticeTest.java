/*
 * Tests the web module screen and its JavaScript bridge. Each test logs in and opens
 * NoticeActivity through jumpNoticeActivity with a route. It then does what the page's script does
 * by calling page.call with the same JSON envelope. call returns the synchronous reply: a code,
 * plus data for methods that answer at once. Asynchronous methods answer later by evaluating a
 * callback script, and later() waits for it by comparing against the script saved in sent. The
 * workflow tests create a leave record with leave() and read its status after the approval screen
 * submits.
 */
package net.telvonix.qxzs.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.view.dsbridge.DWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.WorkflowActions;

/**
 * Web modules: NoticeActivity opened as the tiles open it, and the page's calls of DsApi through
 * the DWebView bridge, made with the JSON the page's script sends.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private AppDriver driver;
    /**
     * Set by open and used by call and later to reach the bridge and its Robolectric shadow.
     */
    private DWebView page;
    /** The script the page was last sent before the current call. */
    private String sent;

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

    /** Opens the module as its tile does. */
    private void open(String module) {
        NoticeActivity.jumpNoticeActivity(driver.current(), module);
        driver.settle();
        assertTrue(driver.current() instanceof NoticeActivity);
        page = driver.current().findViewById(R.id.dWebView);
    }

    /** The page's _dsbridge.call(method, {data, _dscbstub: "cb"}); its parsed reply. */
    private JSONObject call(String method, String data) throws Exception {
        // Saved before every call so that later can tell a newly evaluated callback from an
        // earlier script. The comparison is by reference, so only a new script object ends the
        // wait.
        sent = shadowOf(page).getLastEvaluatedJavascript();
        // The envelope wraps data and names the callback stub cb, which asynchronous replies call
        // back.
        JSONObject reply = new JSONObject(page.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}"));
        driver.settle();
        return reply;
    }

    /** The value the bridge handed to the page's callback "cb" after the call returned. */
    private String later() throws Exception {
        // Settles at most 50 times while no new script has been evaluated. If none arrives, the
        // assertion below fails and shows the stale script.
        for (int i = 0; i < 50 && shadowOf(page).getLastEvaluatedJavascript() == sent; i++) {
            driver.settle();
        }
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("(function(){var f=window['cb'];"));
        // The callback script carries the value as f("..."). Taking the quoted string and parsing
        // it as a one-element JSON array unescapes it, so f("09:05:00") yields 09:05:00.
        return new JSONArray("[" + js.substring(js.indexOf("f(\"") + 2, js.lastIndexOf(");}})()")) + "]").getString(0);
    }

    @Test
    public void tileOpensThePageOnItsRoute() throws Exception {
        open("notice");
        // The route follows the # of the bundled asset page.
        assertEquals("file:///android_asset/www/index.html#/notice", shadowOf(page).getLastLoadedUrl());
        driver.back();
        open("merchant/123");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("index.html#/merchant/123"));
        // Checks that the asset page does use _dsbridge.call, the form that call() reproduces.
        try (InputStream in = App.ctx.getAssets().open("www/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("_dsbridge.call("));
        }
    }

    @Test
    public void userInfoAndAddressAreTheLoggedInUserAndStoredServer() throws Exception {
        open("notice");
        JSONObject user = new JSONObject(call("getUserInfo", "{}").getString("data"));
        assertEquals("LISI", user.getString("userId"));
        assertEquals("李四", user.getString("userName"));
        assertEquals("C01D02", user.getString("cstNo"));
        // The address is the test server's host and port, as stored at login.
        assertEquals("127.0.0.1:" + driver.server.port(), call("getIpPort", "{}").getString("data"));
    }

    @Test
    public void callRules() throws Exception {
        open("notice");
        // An unknown method and onFlowSubmitEvent both answer with code -1.
        JSONObject unknown = call("noSuchMethod", "{}");
        assertEquals(-1, unknown.getInt("code"));
        assertEquals(-1, call("onFlowSubmitEvent", "{}").getInt("code"));
        JSONObject sync = call("getIpPort", "{}");
        assertEquals(0, sync.getInt("code"));
        assertTrue(sync.has("data"));
        // chooseTime answers code 0 with no data and opens a TimePickerDialog. Confirming 9 and 5
        // sends 09:05:00 to the callback.
        JSONObject async = call("chooseTime", "{}");
        assertEquals(0, async.getInt("code"));
        assertFalse(async.has("data"));
        TimePickerDialog dialog = (TimePickerDialog) driver.dialog();
        dialog.updateTime(9, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05:00", later());
    }

    @Test
    public void closeWindowClosesTheScreen() throws Exception {
        open("notice");
        assertEquals("{\"result\":\"success\"}", call("closeWindow", "{}").getString("data"));
        // closeWindow finishes the module, which leaves MainActivity on top.
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void locationIsWhatTheDeviceHolds() throws Exception {
        // The GPS provider is enabled and given a fix before the module opens, so getLocation can
        // answer from it.
        LocationManager lm = (LocationManager) App.ctx.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        open("duty");
        // getLocation answers asynchronously, and its coordinate is latitude and longitude joined
        // by a comma.
        assertFalse(call("getLocation", "{}").has("data"));
        JSONObject got = new JSONObject(later());
        assertEquals("30.5,114.25", got.getString("coordinate"));
    }

    @Test
    public void uploadImageStoresTheFilesAgainstTheRecord() throws Exception {
        open("device");
        JSONArray urls = new JSONArray();
        // Writes two small files to the cache directory and sends their absolute paths as urls.
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(App.ctx.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
            urls.put(f.getAbsolutePath());
        }
        call("uploadImage", new JSONObject().put("tblnam", "SFJCJL").put("pkvalue", "JL0003").put("urls", urls).toString());
        assertEquals("{\"result\":\"success\"}", later());
        // Both files are stored against the table and key passed as tblnam and pkvalue.
        assertEquals(2, driver.server.store().files("SFJCJL", "JL0003").size());
    }

    @Test
    public void pickersHandThePickedValuesBack() throws Exception {
        open("staff");
        // With single set to true, one tap picks the person and returns at once, giving back a
        // one-element array of name and id.
        call("chooseUser", "{\"single\":true}");
        driver.tap("张三");
        assertTrue(driver.current() instanceof NoticeActivity);
        assertEquals("[{\"name\":\"张三\",\"id\":\"ZHANGSAN\"}]", later());
        call("chooseUser", "{}");
        driver.tap("张三");
        driver.tap("王芳");
        // Picking several people is confirmed with selectperson_ok. The returned order differs
        // from the tap order.
        driver.tap("selectperson_ok");
        assertEquals("[{\"name\":\"王芳\",\"id\":\"WANGFANG\"},{\"name\":\"张三\",\"id\":\"ZHANGSAN\"}]", later());
        call("chooseDept", "{}");
        driver.tap("运行部");
        driver.tap("确定");
        assertEquals("{\"name\":\"运行部\",\"id\":\"C01D01\"}", later());
        call("chooseDate", "{}");
        // Confirming without changes gives today as yyyy-MM-dd; chooseDateTime also returns hours
        // and minutes.
        driver.tap("btn_confirm");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), later());
        call("chooseDateTime", "{}");
        driver.tap("btn_confirm");
        assertTrue(later().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void imageAndFilePickersHandBackNamesAndPaths() throws Exception {
        // An empty PDF is created in external Downloads so the file picker can list it.
        File doc = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/检查表.pdf");
        doc.getParentFile().mkdirs();
        new FileOutputStream(doc).close();
        open("safetool");
        call("chooseImage", "{}");
        // 拍照 followed by 完成(1/9) returns one picture, and its name is the file name of its path.
        driver.tap("拍照");
        driver.tap("完成(1/9)");
        JSONObject image = new JSONArray(later()).getJSONObject(0);
        assertTrue(new File(image.getString("path")).isFile());
        assertEquals(new File(image.getString("path")).getName(), image.getString("name"));
        call("chooseFile", "{}");
        driver.tap("检查表.pdf");
        driver.tap("确定");
        // The reply's JSON escapes every slash in the path as \/, so the expected string escapes
        // them too.
        assertEquals("[{\"name\":\"检查表.pdf\",\"path\":\"" + doc.getAbsolutePath().replace("/", "\\/") + "\"}]", later());
    }

    /** A leave record of LISI at its draft, moved on by the operations (user, operTyp, next users). */
    private String leave(String... steps) {
        // Adds a vacation record with an empty vacateno for the store to fill in, and drafts it
        // under program B1OAG09518.
        com.alibaba.fastjson.JSONObject rec = WorkflowActions.draft(driver.server.store().add("vacation", "vacateno",
                StubServer.obj("vacateno", "", "creator", "LISI")), "B1OAG09518", "LISI");
        // Steps are read in threes (user, operation type, next users). For example, six arguments
        // apply two operations in order.
        for (int i = 0; i < steps.length; i += 3) {
            WorkflowActions.operate(driver.server.store(), "B1OAG09518", "VACATEMST", rec.getString("vacateno"),
                    steps[i], steps[i + 1], "同意", steps[i + 2]);
        }
        return rec.getString("vacateno");
    }

    private String status(String no) {
        return driver.server.store().find("vacation", "vacateno", no).getString("status");
    }

    @Test
    public void workflowIsListedAndStartedFromThePage() throws Exception {
        String no = leave();
        open("notice");
        String flow = "{\"pgmId\":\"B1OAG09518\",\"tblNam\":\"VACATEMST\",\"pkValue\":\"" + no + "\",\"userId\":\"LISI\"}";
        call("getWorkFlowOperationList", flow);
        // A fresh draft offers 启动流程 as its first operation.
        assertEquals("启动流程", new JSONObject(later()).getJSONArray("arys").getJSONObject(0).getString("operName"));
        // Starting opens ApprovalActivity. Submitting there returns to the page, sends success to
        // the callback and moves the record to 01|部门审批.
        call("startWorkFlowOperationList", flow);
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertTrue(driver.current() instanceof NoticeActivity);
        assertEquals("{\"result\":\"success\"}", later());
        assertEquals("01|部门审批", status(no));
    }

    @Test
    public void approveWorkFlowCarriesTheChosenOperation() throws Exception {
        // Two operations are applied first so the record waits at an approval step. Approving it
        // with the given command ends in a status starting with 99|.
        String no = leave("LISI", "10", "", "ZHANGSAN", "01", "LISI");
        open("notice");
        call("approveWorkFlow", "{\"pgmId\":\"B1OAG09518\",\"tblNam\":\"VACATEMST\",\"pkValue\":\"" + no
                + "\",\"cmd\":{\"operName\":\"同意\",\"operTyp\":\"01\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}}");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("{\"result\":\"success\"}", later());
        assertTrue(status(no), status(no).startsWith("99|"));
    }
}
