/*
 * Logs in as zhangsan, with CameraStandIn installed before launch, then walks the device ledger:
 * units and professions to a device's detail, the search screen, the scan path, and the
 * phone-device list and detail. shows turns a failed find into false so a test can assert that
 * something is absent. scrollToRecords brings the detail list's last row into view before its
 * maintenance records are looked for.
 */
package net.telvonix.qxzs.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.zxing.activity.CameraStandIn;
import net.telvonix.qxzs.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device ledger (units, professions, list, search, scan, detail) and the phone devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Installed before launch. The scan test later hands a code to CaptureActivity through
        // CameraStandIn.show.
        CameraStandIn.install();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * isInstance also accepts a subclass of the expected screen.
     */
    private void open(String tile, Class<?> screen) {
        driver.tap(tile);
        assertTrue(screen.isInstance(driver.current()));
    }

    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    /**
     * Only the IllegalArgumentException that find throws for absent text counts as not shown; any
     * other exception still fails the test.
     */
    private boolean shows(String text) {
        try {
            driver.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Scrolls the detail to its maintenance records, below the device's fields. */
    private void scrollToRecords() {
        ListView list = driver.current().findViewById(R.id.listView);
        // Selecting the last index lays out the rows below the device's fields, which find could
        // not reach before.
        list.setSelection(list.getCount() - 1);
        driver.settle();
    }

    @Test
    public void unitsProfessionsListAndDetail() {
        open("设备台账", DeviceLedgerHomeActivity.class);
        driver.find("1号机组");
        driver.find("2 条");
        driver.tap("汽机");
        assertTrue(driver.current() instanceof DeviceLedgerListActivity_New);
        driver.find("1号机除氧器");
        driver.tap("1号机高压加热器");
        assertTrue(driver.current() instanceof DeviceLedgerDetailActivity);
        assertEquals("1-QJ-007", text(R.id.activity_device_ledger_detail_ID));
        assertEquals("检修", text(R.id.activity_device_ledger_detail_status));
        scrollToRecords();
        driver.find("检修记录（1）");
        driver.find("更换密封");
        // The QR image must be a BitmapDrawable holding a bitmap, or the cast or the assertion
        // fails.
        assertNotNull(((BitmapDrawable) ((ImageView) driver.current().findViewById(R.id.activity_device_ledger_detail_QrcodeImg))
                .getDrawable()).getBitmap());

        // Two backs return to the ledger home. 公用系统's 电气 list holds 厂用变压器 but not the unit-1
        // device.
        driver.back().back();
        driver.tap("公用系统");
        driver.tap("电气");
        driver.find("厂用变压器");
        assertFalse(shows("1号机除氧器"));
    }

    @Test
    public void searchByNameAndScanOpenTheDevice() throws Exception {
        open("设备台账", DeviceLedgerHomeActivity.class);
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof DeviceLedgerSearchActivity);
        driver.type("et_devicename", "高压");
        driver.tap("tv_search_btn");
        driver.find("1号机高压加热器");
        assertFalse(shows("1号炉汽包"));

        driver.back().back();
        driver.tap("tv_scan");
        assertTrue(driver.current() instanceof CaptureActivity);
        // The code SBTZ_SB0001 opens 1号炉汽包 directly, and its records show a count of two.
        CameraStandIn.show((CaptureActivity) driver.current(), "SBTZ_SB0001");
        driver.settle();
        assertTrue(driver.current() instanceof DeviceLedgerDetailActivity);
        assertEquals("1号炉汽包", text(R.id.activity_device_ledger_detail_name));
        scrollToRecords();
        driver.find("检修记录（2）");
    }

    @Test
    public void phoneDevicesOpenTheirDetail() {
        open("手机设备管理", DeviceActivity.class);
        driver.find("王芳");
        // The search keeps 李四 and drops 王芳.
        driver.type("search_content", "李");
        driver.tap("search_img");
        assertFalse(shows("王芳"));
        driver.tap("李四");
        assertTrue(driver.current() instanceof DeviceDetailActivity);
        assertEquals("iOS", text(R.id.devicedetail_platform));
        assertEquals("57 次", text(R.id.devicedetail_loginnum));
        assertEquals("2024-06-02 17:40", text(R.id.devicedetail_logintime));
        assertEquals("解绑", text(R.id.devicedetail_status));
    }
}
