/*
 * Starts MultiplePersonSelectActivity for a result after logging in through PickTestBase, then
 * works its group tab and its department tab. Each test reads the picker's result Intent once the
 * picker finishes. A group is built through SelectPersonActivity and named in a dialog that
 * refuses an empty name. The group is then edited on MemberListActivity, where the header button
 * adds people and a left swipe deletes them.
 */
package net.telvonix.qxzs.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import net.telvonix.qxzs.ui.view.PickTestBase;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabbed person picker: saved groups (made, named, grown, picked) and a department's people. */
@RunWith(RobolectricTestRunner.class)
public class MultiplePersonSelectTest extends PickTestBase {

    /**
     * The picker Activity is returned so the test can read its result after it finishes.
     */
    private Activity open() {
        login("lisi", "Ls@123456");
        return startForResult(new Intent(driver.current(), MultiplePersonSelectActivity.class));
    }

    private void pickForNewGroup(String... names) {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof SelectPersonActivity);
        for (String n : names) driver.tap(n);
        // The confirm label carries the count of people picked, for example 确定(2) for two names.
        // The group-name prompt must then appear.
        driver.tap("确定(" + names.length + ")");
        driver.find("请输入分组名称");
    }

    /** A finger drawn right to left across the row, as a user opens its delete menu. */
    private void swipeLeft(android.view.View row) {
        // The gesture is a DOWN 10 px inside the right edge, then ten MOVEs 10 ms apart, each a
        // twelfth of the width further left, then an UP at ten twelfths. For a 1200 px row it goes
        // from x 1190 to x 190.
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, from = row.getWidth() - 10;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    from - i * row.getWidth() / 12f, y, 0));
        }
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP,
                from - row.getWidth() * 10 / 12f, y, 0));
        driver.settle();
    }

    @Test
    public void groupNeedsANameThenGivesItsMembers() {
        Activity picker = open();
        driver.tap("分组");
        pickForNewGroup("张三");
        driver.tap("确定");
        driver.find("分组名称不能为空！");
        driver.back();

        pickForNewGroup("张三", "王芳");
        driver.type("report_dialog_edit", "值班组");
        driver.tap("确定");
        driver.find("值班组");

        ((android.view.View) driver.find("值班组").getParent()).findViewById(net.telvonix.qxzs.R.id.org_arrow).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof MemberListActivity);
        driver.find("王芳");
        driver.tap("header_right_image");
        driver.tap("李四");
        driver.tap("张三");
        driver.tap("确定(2)");
        assertTrue(driver.current() instanceof MemberListActivity);
        driver.find("李四");
        swipeLeft(((android.view.ViewGroup) driver.find("member_list")).getChildAt(0));
        driver.tap("删除");
        // Two members remain after the swipe deletion. The group held 王芳 and 张三, and re-picking 张三
        // added only 李四. The result below holds ZHANGSAN and LISI, so 王芳 was the row removed.
        assertEquals(2, ((com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) driver.find("member_list")).getAdapter().getItemCount());
        driver.back();

        driver.tap("值班组");
        // Tapping the group finishes the picker and returns the members' ids in this order.
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("ZHANGSAN", "LISI"), result(picker).getStringArrayListExtra("userids"));
    }

    @Test
    public void departmentTabGivesItsPeople() {
        Activity picker = open();
        driver.tap("组织");
        driver.tap("运行部");
        // Tapping a department finishes the picker at once with that department's people, and
        // cstnames gives each person's own sub-department.
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("ZHANGSAN"), result(picker).getStringArrayListExtra("userids"));
        assertEquals(Arrays.asList("运行一值"), result(picker).getStringArrayListExtra("cstnames"));
    }
}
