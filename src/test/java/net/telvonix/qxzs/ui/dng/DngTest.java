/*
 * Drives the 隐患整改单 screens as logged-in users and checks both the toasts and the store's dng
 * records. The first test fills a new form, whose check level, company and finder fields start
 * filled, through its required-field toasts to the workflow start. The second issues an open form.
 * The third moves YH0001 to the feedback step in the store before login, then checks the feedback
 * fields and the photo.
 */
package net.telvonix.qxzs.ui.dng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import com.photoselector.ui.PhotoSelectorActivity;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.approval.ApprovalActivity;
import net.telvonix.qxzs.ui.contact.CompanyList;
import net.telvonix.qxzs.ui.dng.info.DngInfoActivity;
import net.telvonix.qxzs.ui.dng.list.DngListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 隐患整改单: a new form through the workflow start, and the steps of an open form. */
@RunWith(RobolectricTestRunner.class)
public class DngTest {

    /**
     * A new driver for each test instance, stopped in tearDown.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openAs(String user, String password) {
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("隐患整改单");
        assertTrue(driver.current() instanceof DngListActivity);
    }

    private JSONObject record(String pk) {
        return driver.server.store().find("dng", "PK_VALUE", pk);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /**
     * The result is set before finish, so the form under the picker receives the data once settle
     * has run.
     */
    private void answer(Intent data) {
        Activity picker = driver.current();
        picker.setResult(Activity.RESULT_OK, data);
        picker.finish();
        driver.settle();
    }

    /**
     * Four parallel single-entry lists, as a person picker returns them.
     */
    private Intent person(String id, String name, String cst, String cstName) {
        return new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList(id)))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList(name)))
                .putStringArrayListExtra("cstnos", new ArrayList<>(Arrays.asList(cst)))
                .putStringArrayListExtra("cstnames", new ArrayList<>(Arrays.asList(cstName)));
    }

    /** Takes one photo with the picker that the add button of the photos opens. */
    private void takePhoto() {
        // The done label carries the photo count, so tapping 完成(1/8) requires exactly one chosen
        // photo.
        driver.tap("take_photo");
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        driver.tap("拍照");
        driver.tap("完成(1/8)");
    }

    @Test
    public void newFormHasDefaultsIsCheckedAndStartsItsWorkflow() {
        openAs("lisi", "Ls@123456");
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof DngInfoActivity);
        // lisi's new form opens with the level, the company, his name and his department already
        // filled.
        assertEquals("公司级", text("text_CHECK_LEV"));
        assertEquals("东湖发电有限公司", text("text_ORG_NO"));
        assertEquals("李四", text("text_CHUSR_ID"));
        assertEquals("安全监察部", text("text_CHCST_NO"));
        driver.tap("提交");
        // With those defaults set, the hazard name is the first empty field the check names.
        assertEquals("隐患名称不能为空", driver.lastToast());
        driver.tap("text_ORG_NO");
        assertTrue(driver.current() instanceof CompanyList);
        // CompanyList answers with CompanyName and CompanyId. The name shows in the field, and the
        // id is stored as ORG_NO C02.
        answer(new Intent().putExtra("CompanyName", "西岭热电有限公司").putExtra("CompanyId", "C02"));
        assertEquals("西岭热电有限公司", text("text_ORG_NO"));
        driver.type("text_DNG_NAM", "脚手架扣件松动");
        driver.tap("text_FIND_DTM");
        // Confirms the discovery time as the picker shows it.
        driver.tap("btn_confirm");
        driver.type("text_DNG_CST", "3号炉");
        driver.type("text_DNG_CONT", "高处坠落");
        driver.tap("text_DNG_LEV");
        // 重大隐患 is stored as DNG_LEV 2, with its name in DNG_LEV_NAM.
        driver.tap("重大隐患");
        driver.type("text_CHG_SHT", "紧固扣件");
        driver.tap("提交");
        // Everything but the temporary measure is filled, so the toast names that field.
        assertEquals("临时整改措施不能为空", driver.lastToast());
        driver.type("text_LSCHG_SHT", "禁止上人");
        driver.tap("提交");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("提交");
        assertEquals("启动流程成功", driver.lastToast());
        // After the workflow starts, the screen returns to the list.
        assertTrue(driver.current() instanceof DngListActivity);
        JSONObject rec = driver.server.store().find("dng", "DNG_NAM", "脚手架扣件松动");
        assertEquals("01|下发整改", rec.getString("status"));
        assertEquals("2", rec.getString("DNG_LEV"));
        assertEquals("重大隐患", rec.getString("DNG_LEV_NAM"));
        assertEquals("C02", rec.getString("ORG_NO"));
        // FSTUSR_NAM holds the reporter's name, 李四.
        assertEquals("李四", rec.getString("FSTUSR_NAM"));
    }

    @Test
    public void issuingNeedsATimeOrAPlanThenMovesTheForm() {
        openAs("lisi", "Ls@123456");
        driver.tap("给水泵机封渗漏");
        assertTrue(driver.current() instanceof DngInfoActivity);
        driver.find("隐患整改单详情");
        // An existing form's fields are read-only.
        assertFalse(driver.find("text_DNG_NAM").isEnabled());
        driver.tap("操作");
        driver.tap("下发");
        // 下发 needs either a deadline or a plan. Only a plan is given below.
        assertEquals("请填写限期整改时间或者处理方案！", driver.lastToast());
        driver.tap("text_CHANGE_USR");
        answer(person("ZHANGSAN", "张三", "C01D0101", "运行一值"));
        // The person picker also fills the rectifying department from cstnames.
        assertEquals("运行一值", text("text_CHANGE_CST"));
        driver.type("text_DEAL_PRO", "停泵更换机封");
        driver.tap("操作");
        driver.tap("下发");
        assertTrue(driver.current() instanceof ApprovalActivity);
        driver.tap("approval_next_layout");
        answer(person("ZHANGSAN", "张三", "C01D0101", "运行一值"));
        driver.tap("提交");
        assertEquals("下发成功", driver.lastToast());
        JSONObject rec = record("YH0001");
        // The form moves to 02|整改反馈 and stores the assignee's name and the plan.
        assertEquals("02|整改反馈", rec.getString("status"));
        assertEquals("张三", rec.getString("CHANGE_USR_NAM"));
        assertEquals("停泵更换机封", rec.getString("DEAL_PRO"));
    }

    @Test
    public void feedbackNeedsItsFieldsAndAPhotoKeptApartFromTheForms() {
        // Sets YH0001 to step 1, status 02|整改反馈, with ZHANGSAN as assignee and handler before
        // login, so he can act on it.
        record("YH0001").fluentPut("wfStep", 1).fluentPut("statusCode", "02").fluentPut("statusName", "整改反馈")
                .fluentPut("status", "02|整改反馈").fluentPut("CHANGE_USR", "ZHANGSAN").put("todoUsrId", "ZHANGSAN");
        openAs("zhangsan", "Zs@123456");
        driver.tap("给水泵机封渗漏");
        driver.tap("操作");
        driver.tap("反馈");
        // The completion time is the first field the feedback check names.
        assertEquals("整改完成时间不能为空", driver.lastToast());
        driver.tap("text_ACCEPT_DTM");
        driver.tap("btn_confirm");
        driver.tap("text_FEEDBACK_DTM");
        driver.tap("btn_confirm");
        driver.type("text_DNG_CAUSE", "机封老化");
        driver.type("text_ZGQK_DSC", "已更换");
        driver.tap("操作");
        driver.tap("反馈");
        // With every field filled, the missing photo is the last check.
        assertEquals("请添加整改图片！", driver.lastToast());
        takePhoto();
        driver.tap("操作");
        driver.tap("反馈");
        assertTrue(driver.current() instanceof ApprovalActivity);
        // The cause is already in the store while the approval screen is open, so the form was
        // saved before the workflow step.
        assertEquals("机封老化", record("YH0001").getString("DNG_CAUSE"));
        // The photo is filed under SFDNGMST with the key YHFJ0001, not the form's own key YH0001.
        assertEquals(1, driver.server.store().files("SFDNGMST", "YHFJ0001").size());
    }
}
