/*
 * Checks Modules.startActivityWithUrl from a plain activity under Robolectric. Each key must start
 * the named screen with the extras shown, and the approval key must reset
 * ApprovalHomeActivity.type to 0. A key with no screen starts nothing. setUp runs Modules.init on
 * the fresh activity before any key is opened.
 */
package net.telvonix.qxzs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.telvonix.qxzs.ui.approval.ApprovalHomeActivity;
import net.telvonix.qxzs.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.profile.ProfileActivity;
import net.telvonix.qxzs.ui.trainbill.TrainBillListActivity;
import net.telvonix.qxzs.ui.vacation.VacationListActivity;
import net.telvonix.qxzs.ui.violation.ViolationActivity;
import net.telvonix.qxzs.ui.webview.WebViewActivity;
import net.telvonix.qxzs.ui.workbill.WorkBillListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A home tile's key picks the screen it opens and what the screen is told. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    private Activity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        Modules.init(home);
    }

    /**
     * Takes the next intent the Robolectric shadow recorded and compares its target class name, so
     * each call uses up one started intent. A key that starts nothing leaves started null and
     * fails here.
     */
    private Intent open(String key, Class<?> screen) {
        Modules.startActivityWithUrl(home, key);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void tileKeysOpenTheirScreens() {
        // Set to a non-zero value first, so the check after opening shows that
        // startActivityWithUrl sets it to 0.
        ApprovalHomeActivity.type = 3;
        open("approval", ApprovalHomeActivity.class);
        assertEquals(0, ApprovalHomeActivity.type);
        open("Break rules", ViolationActivity.class);
        open("leave", VacationListActivity.class);
        open("hr_xjsq", net.telvonix.qxzs.ui.hr_vaction.ui.VacationListActivity.class);
        open("myspace", ProfileActivity.class);
        assertEquals("device", open("sdevice", NoticeActivity.class).getStringExtra("module"));
        assertEquals("merchant/123", open("merchant", NoticeActivity.class).getStringExtra("module"));
        Intent bill = open("dqbill_second", WorkBillListActivity.class);
        assertEquals("DQ2", bill.getStringExtra("ttkTyp"));
        assertEquals("B1WOM51011", bill.getStringExtra("PGMID"));
        assertEquals("DH1", open("dh_billst", TrainBillListActivity.class).getStringExtra("tkpId"));
        assertEquals("0", open("filemanager", MainFolderActivity.class).getStringExtra("folderno"));
        assertEquals("ty", open("ty", WebViewActivity.class).getBundleExtra("param").getString("url"));
        // Checked with assertNull instead of open, since this key starts no activity.
        Modules.startActivityWithUrl(home, "travelfee");
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
