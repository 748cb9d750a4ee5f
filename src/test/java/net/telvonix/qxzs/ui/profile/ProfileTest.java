/*
 * Exercises the profile tab and the screens it opens: the version and credit labels, the local APK
 * manager, the password change and the gesture lock. Each test starts from a launched app that is
 * pointed at the test server, and then logs in through the helpers. Some checks read outside the
 * screens, such as the APK folder on external storage, the shared preferences or the server store.
 * The gesture test relaunches the app with the same driver to see which entry screen the saved
 * gesture leads to.
 */
package net.telvonix.qxzs.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import launch.AppDriver;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.ui.entry.FastLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The profile tab: version and today's credit, the APK manager, the password and the gesture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Stopped in tearDown after every test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Only types and taps, with no check on the result, so a test can go on to assert that a login
     * was refused.
     */
    private void login(String user, String password) {
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
    }

    private void openProfile() {
        login("lisi", "Ls@123456");
        driver.tap("main_tab_profile");
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void showsVersionAndTodaysCreditOnly() {
        openProfile();
        assertEquals("5.3.5", text("tv_version"));
        // The credit label counts today's credit only, and the seeded user has none today, so it
        // reads "0".
        assertEquals("0", text("tv_profile_credit_num"));
    }

    @Test
    public void apkManagerDeletesTheTickedFilesOnConfirm() throws Exception {
        // Two one-byte files are placed in the folder the APK manager lists, so the deletions
        // below can be counted with dir.list().
        File dir = new File(Environment.getExternalStorageDirectory(), "qxzs/app");
        dir.mkdirs();
        Files.write(new File(dir, "qxzs-5.3.3.apk").toPath(), new byte[]{1});
        Files.write(new File(dir, "qxzs-5.3.4.apk").toPath(), new byte[]{2});
        openProfile();
        driver.tap("版本历史");
        driver.tap("管理");
        driver.tap("text1#1");
        driver.tap("localapkdelete_delete");
        // Cancelling the confirm dialog must leave both files on disk.
        driver.tap("取消");
        assertEquals(2, dir.list().length);
        driver.tap("localapkdelete_delete");
        driver.tap("确定");
        // Confirming deletes only the ticked row, which takes the count from 2 to 1; "全选" then
        // ticks whatever is left, and the next delete empties the folder.
        assertEquals(1, dir.list().length);
        driver.tap("全选");
        driver.tap("localapkdelete_delete");
        driver.tap("确定");
        assertEquals(0, dir.list().length);
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        openProfile();
        driver.tap("修改密码");
        driver.type("activity_change_pwd_codeEdit", "Wrong@1234");
        driver.type("activity_change_pwd_pwdEdit", "Ls@654321");
        driver.tap("activity_change_pwd_submitBtn");
        assertEquals("原密码错误", driver.lastToast());
        driver.type("activity_change_pwd_codeEdit", "Ls@123456");
        driver.tap("activity_change_pwd_submitBtn");
        // A changed password logs the user out to the login screen.
        assertTrue(driver.current() instanceof EntryLoginActivity);
        // The stored password must be gone from the "UesrInfo" preferences, otherwise the next
        // start could log in with it.
        assertFalse(App.ctx.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).contains("password"));
        login("lisi", "Ls@123456");
        // Finding the error text is the check that the old password is now refused; back closes
        // whatever shows that message.
        driver.find("用户名或密码错误");
        driver.back();
        login("lisi", "Ls@654321");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void gestureCreatedThenChangedUnlocksTheNextStart() {
        openProfile();
        driver.tap("手势密码");
        driver.tap("修改手势密码");
        driver.tap("gesturepwd_guide_btn");
        // Each pattern is drawn twice, as a create-and-confirm pair.
        driver.draw("0124");
        driver.draw("0124");
        driver.back();
        driver.tap("修改手势密码");
        // The second pair replaces the first, so only this pattern should unlock later.
        driver.draw("3678");
        driver.draw("3678");
        driver.tap("gesturepwd_unlock_forget");
        assertEquals("密码创建成功", driver.lastToast());

        // launch() is called again on the same driver, and the saved gesture routes the start to
        // the fast login instead of the password form.
        driver.launch();
        assertTrue(driver.current() instanceof FastLoginActivity);
        driver.draw("3678");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void avatarFromTheCameraThenTheGalleryIsUploadedAndShown() {
        openProfile();
        ImageView avatar = (ImageView) driver.find("profile_avatar_view");
        Drawable placeholder = avatar.getDrawable();
        driver.tap("chageHeadPic").tap("拍照");
        assertEquals("上传成功", driver.lastToast());
        assertEquals(1, driver.server.store().files("USER_AVATAR", "LISI").size());
        assertNotSame(placeholder, avatar.getDrawable());

        // Counting the toasts before the gallery pick proves that the pick adds exactly one toast.
        int toasts = driver.toastTexts.size();
        driver.tap("chageHeadPic").tap("从相册选择");
        assertEquals(toasts + 1, driver.toastTexts.size());
        assertEquals("上传成功", driver.lastToast());
        // The store still holds one avatar file after the second upload, so an upload replaces the
        // user's avatar instead of adding another.
        assertEquals(1, driver.server.store().files("USER_AVATAR", "LISI").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadQrCodeIsShown() throws Exception {
        openProfile();
        driver.tap("扫码下载");
        ImageView qr = (ImageView) driver.find("sharepop_img");
        // Polls at most 50 times, 100 ms apart (about 5 seconds), and lets the driver run pending
        // work on each pass until the image view holds a BitmapDrawable.
        for (int i = 0; i < 50 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            driver.settle();
        }
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
    }
}
