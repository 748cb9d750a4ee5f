package net.telvonix.qxzs.ui.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import launch.AppDriver;

import org.junit.After;

/** Logs in through the app's screens and starts a picker the way its callers do, for a result. */
public abstract class PickTestBase {

    protected AppDriver driver;

    protected void login(String user, String password) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
    }

    @After
    public void stopServer() {
        if (driver != null) driver.stop();
    }

    /** Starts the picker for a result from the current screen and returns it once it shows. */
    protected Activity startForResult(Intent intent) {
        driver.current().startActivityForResult(intent, 7);
        driver.settle();
        return driver.current();
    }

    protected static Intent result(Activity picker) {
        return shadowOf(picker).getResultIntent();
    }

    protected static int resultCode(Activity picker) {
        return shadowOf(picker).getResultCode();
    }
}
