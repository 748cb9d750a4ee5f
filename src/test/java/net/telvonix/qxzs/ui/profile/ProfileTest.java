package net.telvonix.qxzs.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.ui.entry.FastLoginActivity;
import net.telvonix.qxzs.ui.view.pattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab: version and today's credit, the APK manager, the password and the gesture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

    /** Draws the cells (0-8, row by row) on the screen's pattern view, as a finger would. */
    private void draw(String cells) {
        LockPatternView view = patternView(driver.current().getWindow().getDecorView());
        float size = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - 3 * size) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - 3 * size) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length(); i++) {
            int c = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + (c % 3 + 0.5f) * size, top + (c / 3 + 0.5f) * size, 0));
        }
        driver.settle();
    }

    private LockPatternView patternView(View v) {
        if (v instanceof LockPatternView && v.isShown()) {
            return (LockPatternView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            LockPatternView found = patternView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsVersionAndTodaysCreditOnly() {
        openProfile();
        assertEquals("5.3.5", text("tv_version"));
        assertEquals("0", text("tv_profile_credit_num"));
    }

    @Test
    public void apkManagerDeletesTheTickedFilesOnConfirm() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "qxzs/app");
        dir.mkdirs();
        Files.write(new File(dir, "qxzs-5.3.3.apk").toPath(), new byte[]{1});
        Files.write(new File(dir, "qxzs-5.3.4.apk").toPath(), new byte[]{2});
        openProfile();
        driver.tap("版本历史");
        driver.tap("管理");
        driver.tap("text1#1");
        driver.tap("localapkdelete_delete");
        driver.tap("取消");
        assertEquals(2, dir.list().length);
        driver.tap("localapkdelete_delete");
        driver.tap("确定");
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
        assertTrue(driver.current() instanceof EntryLoginActivity);
        login("lisi", "Ls@123456");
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
        draw("0124");
        draw("0124");
        driver.back();
        driver.tap("修改手势密码");
        draw("3678");
        draw("3678");
        driver.tap("gesturepwd_unlock_forget");
        assertEquals("密码创建成功", driver.lastToast());

        driver.launch();
        assertTrue(driver.current() instanceof FastLoginActivity);
        draw("3678");
        assertTrue(driver.current() instanceof MainActivity);
    }
}
