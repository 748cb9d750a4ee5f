/*
 * PickTestBase supplies the driver and login, and the wheels are looked up inside the open dialog.
 * On the date field, three wheels hold year, month and day. On the date-time field, they hold a
 * list of dates, the hour and the minute. Each test checks where the picker starts, how confirming
 * writes the field, and that cancelling leaves the field unchanged.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.task.TaskCreateActivity;
import net.telvonix.qxzs.ui.wheel.AbWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A date and a date-time picked on the forms that ask for them. */
@RunWith(RobolectricTestRunner.class)
public class DatePickTest extends PickTestBase {

    private AbWheelView wheel(int id) {
        return (AbWheelView) driver.dialog().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    @Test
    public void dateStartsAtTodayAndKeepsTheMonthsDays() {
        login("lisi", "Ls@123456");
        driver.current().startActivity(new Intent(driver.current(), TaskCreateActivity.class));
        driver.settle();
        driver.tap("taskcreate_starttime_layout");
        driver.tap("确定");
        // An empty field opens the picker at today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(R.id.taskcreate_starttime));

        ((TextView) driver.current().findViewById(R.id.taskcreate_starttime)).setText("2024-01-31");
        driver.tap("taskcreate_starttime_layout");
        // Month index 1 is February; for leap year 2024 the day wheel shrinks to 29 items, and the
        // day 31 carried over from January is clamped to 29.
        wheel(R.id.wheelView2).setCurrentItem(1);
        assertEquals(29, wheel(R.id.wheelView3).getAdapter().getItemsCount());
        driver.tap("确定");
        assertEquals("2024-02-29", text(R.id.taskcreate_starttime));

        driver.tap("taskcreate_starttime_layout");
        // The year index is counted from 1970, so 2023 - 1970 selects 2023; 取消 then discards it.
        wheel(R.id.wheelView1).setCurrentItem(2023 - 1970);
        driver.tap("取消");
        assertEquals("2024-02-29", text(R.id.taskcreate_starttime));
    }

    @Test
    public void dateTimeStartsAtTheFieldsValue() {
        login("lisi", "Ls@123456");
        CivilyProductInfoActivity.jumpAddCivilyProductActivity(driver.current(), null, false);
        driver.settle();
        ((TextView) driver.current().findViewById(R.id.text_INCIVY_DAT)).setText("2024-05-20 10:30");
        driver.tap("text_INCIVY_DAT");
        // The first wheel lists dates as yyyy-MM-dd strings and opens on the field's own date.
        assertEquals("2024-05-20", wheel(R.id.wheelView1).getAdapter().getItem(wheel(R.id.wheelView1).getCurrentItem()));
        // Twelve days after 2024-05-20 is 2024-06-01; hour index 23 and minute index 5 give 23:05,
        // as asserted below.
        wheel(R.id.wheelView1).setCurrentItem(wheel(R.id.wheelView1).getCurrentItem() + 12);
        wheel(R.id.wheelView2).setCurrentItem(23);
        wheel(R.id.wheelView3).setCurrentItem(5);
        driver.tap("确定");
        assertEquals("2024-06-01 23:05", text(R.id.text_INCIVY_DAT));
        assertTrue(driver.dialog() == null);
    }
}
