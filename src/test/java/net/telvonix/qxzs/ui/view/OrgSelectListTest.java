package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.qxzs.ui.contact.CompanyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The department picker as the forms start it: two levels, company switch, empty confirm. */
@RunWith(RobolectricTestRunner.class)
public class OrgSelectListTest extends PickTestBase {

    private Activity open() {
        Intent intent = new Intent(driver.current(), OrgSelectList.class);
        intent.putExtra("currNo", "C01");
        intent.putExtra("level", "0");
        intent.putExtra("title", "部门选择");
        return startForResult(intent);
    }

    @Test
    public void pickDepartmentOfOtherCompanyAtSecondLevel() {
        login("zhangsan", "Zs@123456");
        Activity picker = open();
        driver.find("东湖发电有限公司");
        driver.find("运行部");
        driver.tap("确定");
        assertEquals("当前未选择，请选择", driver.lastToast());

        driver.tap("create_group_company_select");
        assertTrue(driver.current() instanceof CompanyList);
        driver.tap("西岭热电有限公司");
        assertTrue(driver.current() == picker);
        driver.find("检修部");

        View row = (View) driver.find("检修部").getParent();
        row.findViewById(net.telvonix.qxzs.R.id.org_arrow).performClick();
        driver.settle();
        Activity child = driver.current();
        assertTrue(child instanceof OrgSelectList && child != picker);
        driver.tap("电气检修班");
        driver.tap("确定");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, resultCode(picker));
        assertEquals("C02D0101", result(picker).getStringExtra("deptno"));
        assertEquals("电气检修班", result(picker).getStringExtra("deptname"));
    }

    @Test
    public void onePickAtFirstLevelReplacesTheLast() {
        login("lisi", "Ls@123456");
        Activity picker = open();
        driver.tap("运行部");
        driver.tap("综合办公室");
        ViewGroup list = (ViewGroup) picker.findViewById(net.telvonix.qxzs.R.id.dept_list);
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((android.widget.CheckBox) list.getChildAt(i).findViewById(net.telvonix.qxzs.R.id.org_checkbox)).isChecked()) checked++;
        }
        assertEquals(1, checked);
        driver.tap("确定");
        assertEquals("C01D03", result(picker).getStringExtra("deptno"));
    }
}
