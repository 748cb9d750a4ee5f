/*
 * PickTestBase supplies login, the driver and the startForResult and result helpers. The first
 * test reaches the department picker from a form, switches company and drills into a second level,
 * then checks the chosen name on the form. The second starts the picker directly and checks that
 * it holds one choice at a time and returns its deptno.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import net.telvonix.qxzs.ui.contact.CompanyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The department picker as the forms start it: two levels, company switch, empty confirm. */
@RunWith(RobolectricTestRunner.class)
public class OrgSelectListTest extends PickTestBase {

    /**
     * Starts the picker the way the forms do, at company C01 and level 0, and returns the picker
     * activity so its result can be read.
     */
    private Activity open() {
        Intent intent = new Intent(driver.current(), OrgSelectList.class);
        intent.putExtra("currNo", "C01");
        intent.putExtra("level", "0");
        intent.putExtra("title", "部门选择");
        return startForResult(intent);
    }

    @Test
    public void formPicksDepartmentOfOtherCompanyAtSecondLevel() {
        login("zhangsan", "Zs@123456");
        driver.tap("现场管控");
        int waiting = driver.server.store().todoCount("scaffold", "ZHANGSAN");
        // When there are pending items the tile's label carries their count in parentheses, so the
        // label is built from the store's to-do count.
        driver.tap(waiting == 0 ? "脚手架" : "脚手架(" + waiting + ")");
        driver.tap("header_right_image");
        Activity form = driver.current();
        driver.tap("text_dept");
        Activity picker = driver.current();
        assertTrue(picker instanceof OrgSelectList);
        assertEquals("东湖发电有限公司", label());
        driver.find("运行部");
        driver.tap("确定");
        // Confirming with nothing ticked is refused with a toast.
        assertEquals("当前未选择，请选择", driver.lastToast());

        driver.tap("综合办公室");
        driver.tap("create_group_company_select");
        assertTrue(driver.current() instanceof CompanyList);
        driver.tap("西岭热电有限公司");
        assertTrue(driver.current() == picker);
        assertEquals("西岭热电有限公司", label());
        // Only toasts raised after this point are compared, so the check shows that switching
        // company dropped the earlier tick and that exactly one refusal toast is raised.
        int toasts = driver.toastTexts.size();
        driver.tap("确定");
        assertEquals(Arrays.asList("当前未选择，请选择"), driver.toastTexts.subList(toasts, driver.toastTexts.size()));

        driver.tap("org_arrow");
        // The arrow opens a second-level picker as a new activity on top of the first.
        assertTrue(driver.current() instanceof OrgSelectList && driver.current() != picker);
        driver.tap("电气检修班");
        driver.tap("确定");
        // The choice made in the second-level picker reaches the form through both pickers.
        assertTrue(driver.current() == form);
        assertEquals("电气检修班", ((TextView) driver.find("text_dept")).getText().toString());
    }

    private String label() {
        return ((TextView) driver.find("create_group_compang_name")).getText().toString();
    }

    @Test
    public void onePickAtFirstLevelReplacesTheLast() {
        login("lisi", "Ls@123456");
        Activity picker = open();
        driver.tap("运行部");
        driver.tap("综合办公室");
        ViewGroup list = (ViewGroup) picker.findViewById(net.telvonix.qxzs.R.id.dept_list);
        // Counts ticked boxes among the rows laid out; tapping a second department must untick the
        // first.
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((android.widget.CheckBox) list.getChildAt(i).findViewById(net.telvonix.qxzs.R.id.org_checkbox)).isChecked()) checked++;
        }
        assertEquals(1, checked);
        driver.tap("确定");
        // C01D03 is the deptno returned for 综合办公室, the last one picked.
        assertEquals("C01D03", result(picker).getStringExtra("deptno"));
    }
}
