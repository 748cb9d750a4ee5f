/*
 * Covers the entry flow from the splash screen to the main screen: the permission request, the
 * server-address screen, password login and its validation branches, the stored login that skips
 * the login screen on a later launch, company choice and the inner/outer network switch. Every
 * test builds a fresh driver with the multi-company and network-switch options turned on, which
 * makes the company chooser and the network picker appear. Most tests then launch the app and
 * point it at the stub server before typing credentials. What the app stores is checked in the
 * address and LoginUser preference files.
 */
package net.telvonix.qxzs.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import launch.AppDriver;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** From the launcher through the login to the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // These static options are set before the driver is built, so the app reads them once it
        // starts.
        AppConfig.multiCompany = true;
        AppConfig.inoutnet = true;
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Opens the same private preference file the app writes, through the application context, so
     * the assertions see exactly what the app stored.
     */
    private SharedPreferences prefs(String name) {
        return App.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void login(String user, String password) {
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
    }

    @Test
    public void launchGrantsPermissionsThenOpensPasswordLogin() {
        driver.launch();
        assertEquals(PackageManager.PERMISSION_GRANTED, App.ctx.checkSelfPermission(Manifest.permission.CAMERA));
        assertTrue(driver.current() instanceof EntryLoginActivity);
    }

    @Test
    public void permissionAnswerReachesTheSplashRecreatedWhileAsking() {
        // The splash is built outside the driver so it can be recreated while its permission
        // request is still pending; the answer is then delivered to the new instance, which must
        // still go on to the login screen.
        ActivityController<EntrySplashActivity> splash = Robolectric.buildActivity(EntrySplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        splash.recreate();
        shadowOf(App.ctx).grantPermissions(request.requestedPermissions);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Idling the main looper for two seconds lets delayed navigation posted by the splash run
        // before the started activity is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(EntryLoginActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAddressRefusesEmptyFieldsAndSavesValidOnes() {
        driver.launch().tap("set_ip");
        // An empty IP is refused first, and the port check is only reached once the IP is filled,
        // so the two errors are tested in that order.
        driver.type("get_ip", "");
        driver.tap("btn_conserve");
        assertEquals("IP地址不能为空", driver.lastToast());
        assertTrue(driver.current() instanceof SetIpActivity);
        driver.type("get_ip", "127.0.0.1");
        driver.type("get_port", "");
        driver.tap("btn_conserve");
        assertEquals("端口不能为空", driver.lastToast());

        // After going back, pointAtServer fills the address screen again; the saved ip and port
        // must then equal the loopback address and the stub server's own port.
        driver.back();
        driver.pointAtServer();
        assertTrue(driver.current() instanceof EntryLoginActivity);
        assertEquals("127.0.0.1", prefs("address").getString("ip", null));
        assertEquals(String.valueOf(driver.server.port()), prefs("address").getString("port", null));
    }

    @Test
    public void loginStoresUserAndOpensMainScreen() {
        driver.launch().pointAtServer();
        login("lisi", "Ls@123456");
        assertTrue(driver.current() instanceof MainActivity);
        // The stored user id is upper case even though the name was typed in lower case.
        assertEquals("LISI", prefs("LoginUser").getString("userId", null));
        assertEquals("李四", prefs("LoginUser").getString("userName", null));
        assertTrue(prefs("LoginUser").getBoolean("login", false));
    }

    @Test
    public void loginBranches() {
        driver.launch().pointAtServer();
        login("", "x");
        assertEquals("用户名不能为空", driver.lastToast());
        login("lisi", "");
        assertEquals("密码不能为空", driver.lastToast());
        // A wrong password and a name shared by several users each open a dialog rather than a
        // toast, so the test finds the message text and closes the dialog with back.
        login("lisi", "wrong-pass1");
        driver.find("用户名或密码错误");
        driver.back();
        login("王芳", "Wf@123456");
        driver.find("该用户名对应多个用户，请联系管理员");
        driver.back();
        assertTrue(driver.current() instanceof EntryLoginActivity);
        // None of the failed attempts may leave the login flag set; the default of false means a
        // missing flag also passes.
        assertTrue(!prefs("LoginUser").getBoolean("login", false));
    }

    @Test
    public void startAgainAfterLoginGoesStraightToMainScreen() {
        driver.launch().pointAtServer();
        login("lisi", "Ls@123456");
        // Launching a second time with the login flag stored goes past the login screen directly.
        driver.launch();
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void companyOfferedOnLeavingUserNameIsTheStoredOrg() {
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        // Filling both fields for a user who belongs to several companies reveals the chooser; the
        // number of the company picked, C02, is what ends up stored as orgNo.
        assertEquals(View.VISIBLE, driver.find("company_choose_layout").getVisibility());
        driver.tap("company_choose");
        driver.tap("西岭热电有限公司");
        driver.tap("login_btn");
        assertEquals("C02", prefs("LoginUser").getString("orgNo", null));
    }

    @Test
    public void oneCompanyUserAfterAPickLogsInToTheirOwn() {
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        assertEquals(View.VISIBLE, driver.find("company_choose_layout").getVisibility());
        // Switching to a user with a single company after the chooser has appeared still stores
        // that user's own company.
        driver.type("user_name_et", "wangwu");
        driver.type("pass_word_et", "Ww@123456");
        driver.tap("login_btn");
        assertEquals("C02", prefs("LoginUser").getString("orgNo", null));
    }

    @Test
    public void networkSwitchSwapsTheAddressPair() {
        driver.launch().pointAtServer();
        SharedPreferences address = prefs("address");
        // Seeds an outer address pair and a stale inner IP. Opening and leaving the address screen
        // rewrites the inner IP from the current address, and each mode choice then copies its
        // pair into ip and sets the outnet flag.
        address.edit().putString("ip_out", "localhost").putString("port_out", "1")
                .putString("ip_inner", "stale").commit();
        driver.tap("set_ip").back();
        assertEquals("127.0.0.1", address.getString("ip_inner", null));
        driver.tap("inoutnet_choose");
        driver.tap("内网模式");
        assertEquals("127.0.0.1", address.getString("ip", null));
        assertTrue(!address.getBoolean("outnet", true));
        driver.tap("inoutnet_choose");
        driver.tap("外网模式");
        assertEquals("localhost", address.getString("ip", null));
    }
}
