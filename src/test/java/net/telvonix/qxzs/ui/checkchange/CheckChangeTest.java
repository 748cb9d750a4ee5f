/*
 * Drives the app under Robolectric against its stub server to check rectification orders. The
 * tests cover searching the order list, submitting a rectification that needs a description and a
 * photo, then picking the acceptor, sending both photo sets when a step opens both, and ending the
 * flow at acceptance. open builds each test's AppDriver, logs in and reaches the list, and
 * tearDown stops it. Assertions read both the screen and the server's store, checking order fields
 * and files filed under each attachment number.
 */
package net.telvonix.qxzs.ui.checkchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListActivity;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListBean;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 安全检查整改 (tile "checkChange"): the order list and working an order through its steps. */
@RunWith(RobolectricTestRunner.class)
public class CheckChangeTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in and taps the module's tile in its group (one order waits on each user). */
    private void open(String user, String password) {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("安全检查管理");
        driver.tap("安全检查整改(1)");
        assertTrue(driver.current() instanceof CheckChangeListActivity);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private JSONObject order(String pk) {
        // Tests fetch the order before the final submit and read its status afterwards, so they
        // depend on this returning the stored record itself.
        return driver.server.store().find("checkChange", "pkvalue", pk);
    }

    /** Takes one photo with the picker that the tapped add button opened. */
    private void takePhoto() {
        driver.tap("take_photo");
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        driver.tap("拍照");
        // The done label shows picks out of eight, so one photo gives 1/8.
        driver.tap("完成(1/8)");
    }

    @Test
    public void listSearchesTheDescriptions() {
        open("zhangsan", "Zs@123456");
        driver.find("动火点未配备灭火器");
        driver.type("foreign_content", "伴热");
        driver.tap("foreign_search");
        // The ListView hands out a HeaderViewListAdapter, so the row count and the bean come from
        // the wrapped adapter, which leaves header rows out of the count.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) ((ListView) driver.find("listView")).getAdapter();
        assertEquals(1, rows.getWrappedAdapter().getCount());
        assertEquals("伴热带破损", ((CheckChangeListBean) rows.getWrappedAdapter().getItem(0)).title);
    }

    @Test
    public void rectifyingNeedsTheDescriptionAndAPhotoThenGoesToTheChosenAcceptor() {
        open("zhangsan", "Zs@123456");
        driver.tap("待办整改单");
        driver.tap("动火点未配备灭火器");
        assertTrue(driver.current() instanceof CheckChangeDetailActivity);
        assertEquals("安全检查整改", text("header_title"));
        assertEquals("运行部", text("text_dutydept"));
        assertEquals("一般隐患", text("tv_check_level"));
        // Submit is tried three times to show the checks run in order: description, then photo,
        // and only then the approval screen.
        driver.tap("操作");
        driver.tap("提交验收");
        assertEquals("请输入整改情况说明！", driver.lastToast());
        driver.type("text_ZGQK_DSC", "已配备两具灭火器并设监护人");
        driver.tap("操作");
        driver.tap("提交验收");
        assertEquals("请添加整改图片！", driver.lastToast());
        takePhoto();
        driver.tap("操作");
        driver.tap("提交验收");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // The order is already saved, with its description and one file under attachno in SFJCZGD,
        // before any acceptor is chosen.
        JSONObject z = order("ZG0001");
        assertEquals("已配备两具灭火器并设监护人", z.getString("changedesc"));
        assertEquals(1, driver.server.store().files("SFJCZGD", z.getString("attachno")).size());
        driver.tap("approval_next_layout");
        assertTrue(driver.current() instanceof SelectPersonActivity);
        Activity picker = driver.current();
        // The picker is answered with parallel userids and usernames lists, and settle lets the
        // approval screen take the result before submitting.
        picker.setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("LISI")))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList("李四"))));
        picker.finish();
        driver.settle();
        driver.tap("提交");
        // The submit moves the order to 02 with the chosen LISI as handler and returns to the
        // list.
        assertEquals("02|待验收", z.getString("status"));
        assertEquals("LISI", z.getString("todoUsrId"));
        assertTrue(driver.current() instanceof CheckChangeListActivity);
    }

    @Test
    public void aStepThatOpensBothPhotoSetsTakesAndSendsEach() {
        open("zhangsan", "Zs@123456");
        ((JSONObject) driver.server.store().data("workflow")).getJSONObject("B1SFG61039").getJSONArray("steps")
                .getJSONObject(0).getJSONArray("fields").add(new JSONObject().fluentPut("fldid", "ZGD_YSUSR"));
        driver.tap("待办整改单");
        driver.tap("动火点未配备灭火器");
        driver.type("text_ZGQK_DSC", "已配备两具灭火器并设监护人");
        takePhoto();
        // The second picker is opened through the take_photo inside imageLayout3, because the
        // plain id would reach the first layout's button. Its photo is filed under checkattachno,
        // while the first is filed under attachno.
        driver.find("imageLayout3").findViewById(R.id.take_photo).performClick();
        driver.settle();
        driver.tap("拍照");
        driver.tap("完成(1/8)");
        driver.tap("操作");
        driver.tap("提交验收");
        assertTrue(driver.current() instanceof ApprovalActivity);
        JSONObject z = order("ZG0001");
        assertEquals(1, driver.server.store().files("SFJCZGD", z.getString("attachno")).size());
        assertEquals(1, driver.server.store().files("SFJCZGD", z.getString("checkattachno")).size());
    }

    @Test
    public void acceptanceNeedsItsPhotoAndEndingTheFlowClosesTheOrder() {
        open("lisi", "Ls@123456");
        driver.tap("待办整改单");
        driver.tap("栈桥消防喷淋阀门损坏");
        assertTrue(driver.current() instanceof CheckChangeDetailActivity);
        // The acceptor sees no description field. Ending the flow is refused until an acceptance
        // photo is added; it then succeeds, closes the order at 99 and files the photo under
        // checkattachno.
        assertTrue(!driver.describe().contains("text_ZGQK_DSC"));
        driver.tap("操作");
        driver.tap("结束流程");
        assertEquals("请添加验收图片！", driver.lastToast());
        takePhoto();
        driver.tap("操作");
        driver.tap("结束流程");
        assertEquals("结束流程成功", driver.lastToast());
        assertTrue(driver.current() instanceof CheckChangeListActivity);
        JSONObject z = order("ZG0002");
        assertEquals("99|已完成", z.getString("status"));
        assertEquals(1, driver.server.store().files("SFJCZGD", z.getString("checkattachno")).size());
    }
}
