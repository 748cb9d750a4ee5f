/*
 * Logs in as zhangsan and opens the credit statistics before each test. The tests then read cells
 * of its two side-by-side lists, with names in the left list and points and a rate in the right
 * list, row for row. The second test narrows the table to one department through the search
 * screen.
 */
package net.telvonix.qxzs.ui.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit tile: everyone of the company with their points, and the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "zhangsan");
        driver.type("pass_word_et", "Zs@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("积分统计");
        assertTrue(driver.current() instanceof CreditStatisticsActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Builds the row view from the adapter without a recycled view and resolves the id by name at
     * runtime, so a cell can be read even if its row is not laid out. The row index must be below
     * the adapter's count.
     */
    private String cell(String list, int row, String id) {
        ListView lv = (ListView) driver.find(list);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(
                driver.current().getResources().getIdentifier(id, "id", driver.current().getPackageName()))).getText().toString();
    }

    @Test
    public void tableListsCompanyPeopleByTotal() {
        // Three people are listed, with 张三 first at 22 points and 90%, then 李四.
        assertEquals(3, ((ListView) driver.find("left_container_listview")).getAdapter().getCount());
        assertEquals("张三", cell("left_container_listview", 0, "tv_table_content_item_left2"));
        assertEquals("22", cell("right_container_listview", 0, "tv_table_content_right_item1"));
        assertEquals("90%", cell("right_container_listview", 0, "tv_table_content_right_item2"));
        assertEquals("李四", cell("left_container_listview", 1, "tv_table_content_item_left2"));
    }

    @Test
    public void filterByDepartmentNarrowsTheTable() {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof CreditStatisticSearchActivity);
        driver.tap("tv_search_dept");
        driver.tap("安全监察部");
        // right_sure_text confirms the department and goes back to the search screen, and
        // tv_search_btn then runs the search and returns to the table.
        driver.tap("right_sure_text");
        assertTrue(driver.current() instanceof CreditStatisticSearchActivity);
        driver.tap("tv_search_btn");
        assertTrue(driver.current() instanceof CreditStatisticsActivity);
        assertEquals(1, ((ListView) driver.find("left_container_listview")).getAdapter().getCount());
        assertEquals("李四", cell("left_container_listview", 0, "tv_table_content_item_left2"));
    }
}
