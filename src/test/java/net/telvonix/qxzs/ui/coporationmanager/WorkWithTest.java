/*
 * Logs in as lisi, then opens the 工作联系单 sheet WW0001 by starting WorkWithDetailActivity directly
 * with the extras a notification open carries. One test runs 协同处理. It checks that an empty opinion
 * is refused, then the finished status, the newest history line and the hidden confirm text. The
 * other test adds signers and checks that only the person still ticked is recorded.
 */
package net.telvonix.qxzs.ui.coporationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work-contact sheet opened from its message, as NotificationOpenHelper opens it. */
@RunWith(RobolectricTestRunner.class)
public class WorkWithTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openSheetAs(String user, String password) {
        driver.launch().pointAtServer();
        driver.type("user_name_et", user);
        driver.type("pass_word_et", password);
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        // The program, table, record WW0001, current node 处理 and to-do WT0001 all reach the detail
        // screen only through these extras.
        Intent intent = new Intent(driver.current(), WorkWithDetailActivity.class);
        intent.putExtra("righttext", "");
        intent.putExtra("module", "NotificationOpenHelper");
        intent.putExtra("pgmId", "B1OAG10000");
        intent.putExtra("tblNam", "OAWORKWITH");
        intent.putExtra("pkValue", "WW0001");
        intent.putExtra("currentnode", "处理");
        intent.putExtra("pgmNam", "工作联系单");
        intent.putExtra("toDoListNo", "WT0001");
        intent.putExtra("todo", true);
        driver.current().startActivity(intent);
        // settle lets the sheet load before the tests look for its title and status.
        driver.settle();
    }

    @Test
    public void handlerCarriesOutAStepAndAnEmptyOpinionIsRefused() {
        openSheetAs("lisi", "Ls@123456");
        driver.find("3号机组检修配合事项");
        driver.find("状态：处理中");
        driver.tap("操作");
        // find throws if a command is missing, so the 操作 menu must list all six.
        for (String command : new String[]{"协同处理", "加签", "会签", "知会", "转发", "回退"}) {
            driver.find(command);
        }
        driver.tap("协同处理");
        assertTrue(driver.current() instanceof WorkWithSubmitActivity);
        driver.tap("提交");
        // No choice and no opinion is set yet, so the submit is refused.
        assertEquals("请填写处理意见", driver.lastToast());
        driver.tap("不同意");
        driver.type("text", "隔离措施需运行部确认后再执行");
        driver.tap("提交");
        assertEquals("提交成功", driver.lastToast());
        assertTrue(driver.current() instanceof WorkWithDetailActivity);
        driver.find("状态：已办结");
        ListView history = (ListView) driver.find("work_with_history");
        // The newest history entry sits at index 0 and reads as name command（choice）：opinion.
        assertTrue(history.getAdapter().getItem(0).toString().startsWith("李四 协同处理（不同意）：隔离措施需运行部确认后再执行"));
        // The sheet is finished, so right_sure_text is gone.
        assertEquals(View.GONE, driver.current().findViewById(R.id.right_sure_text).getVisibility());
    }

    @Test
    public void onlyTheTickedPeopleAreAdded() {
        openSheetAs("lisi", "Ls@123456");
        driver.tap("操作");
        driver.tap("加签");
        driver.tap("rl_handle");
        driver.tap("张三");
        driver.tap("王芳");
        driver.tap("确定(2)");
        // Both people were ticked in the picker. Tapping 王芳 again on the submit screen leaves only
        // 张三, which is what the history records.
        driver.tap("王芳");
        driver.tap("提交");
        assertEquals("设置成功", driver.lastToast());
        List<JSONObject> history = driver.server.store().table("wwHistory");
        // The step just taken is the last row of the wwHistory table.
        assertEquals("加签：张三", history.get(history.size() - 1).getString("operName"));
    }
}
