/*
 * Starts SelectPersonActivity for a result the way forms do, then reads its list, taps and result
 * intent. The type extra picks the mode. With 1, the picker returns on the first person tapped.
 * With 2, it collects taps until the confirm button is pressed. Each test logs in afresh through
 * open, which leaves the picker as the current screen, and reads the result from the finished
 * activity's shadow.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.contact.OrgSelectPeopleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person picker as the forms start it: single, multiple, search, letters, the org tree. */
@RunWith(RobolectricTestRunner.class)
public class SelectPersonTest extends PickTestBase {

    /**
     * Logs in, starts the picker with request code 7 from the screen shown after login, and
     * returns the picker.
     */
    private Activity open(int type) {
        login("lisi", "Ls@123456");
        Intent intent = new Intent(driver.current(), SelectPersonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", "选择人员");
        return startForResult(intent);
    }

    /** Names of the people rows shown (after the two header rows). */
    private String shown(Activity picker) {
        // The adapter also holds the header rows, so only SortUser items are collected; each name
        // is followed by a space and the end is trimmed.
        ListView list = (ListView) picker.findViewById(R.id.create_group_list_friends);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof net.telvonix.qxzs.entity.SortUser) {
                sb.append(((net.telvonix.qxzs.entity.SortUser) item).getUserName()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void singlePickReturnsAtOnceAndMultiplePicksOnConfirm() {
        Activity single = open(1);
        // People are listed in pinyin order: li, wang, zhang.
        assertEquals("李四 王芳 张三", shown(single));
        // A header row does not count as a pick, so the picker stays open.
        driver.tap("常用联系人");
        assertTrue(!single.isFinishing());
        driver.tap("王芳");
        assertTrue(single.isFinishing());
        assertEquals(Arrays.asList("WANGFANG"), result(single).getStringArrayListExtra("userids"));
        assertEquals(Arrays.asList("综合办公室"), result(single).getStringArrayListExtra("cstnames"));

        // Started without a title, from the screen left after the first picker closed.
        Intent intent = new Intent(driver.current(), SelectPersonActivity.class).putExtra("type", 2);
        Activity multi = startForResult(intent);
        // The organisation entry is hidden in multiple mode.
        assertEquals(View.GONE, multi.findViewById(R.id.orgnaize_group).getVisibility());
        driver.tap("张三");
        driver.tap("李四");
        // A second tap on 张三 unpicks him, leaving 李四 and 王芳, so the button shows 2.
        driver.tap("张三");
        driver.tap("王芳");
        assertTrue(!multi.isFinishing());
        driver.tap("确定(2)");
        assertEquals(Arrays.asList("LISI", "WANGFANG"), result(multi).getStringArrayListExtra("userids"));
    }

    @Test
    public void searchByNamePinyinInitialsPhoneAndLetter() {
        Activity picker = open(2);
        // Each search replaces the text; "zs" matches 张三 by pinyin initials.
        driver.type("et_create_group", "zs");
        assertEquals("张三", shown(picker));
        // Upper-case WANG still matches wang, so case is ignored.
        driver.type("et_create_group", "WANG");
        assertEquals("王芳", shown(picker));
        driver.type("et_create_group", "四");
        assertEquals("李四", shown(picker));
        // Digits match a phone number, here 王芳's.
        driver.type("et_create_group", "0004");
        assertEquals("王芳", shown(picker));
        // A search with no match leaves no people rows, and clearing the text brings all three
        // back.
        driver.type("et_create_group", "x");
        assertEquals("", shown(picker));
        driver.type("et_create_group", "");
        assertEquals("李四 王芳 张三", shown(picker));
        // Because of its header rows, the list wraps the picker's adapter, so the section lookup
        // is asked of the inner adapter.
        CreateGroupAdapter adapter = (CreateGroupAdapter) ((android.widget.HeaderViewListAdapter)
                ((ListView) picker.findViewById(R.id.create_group_list_friends)).getAdapter()).getWrappedAdapter();
        // Positions count from the inner adapter, with 李四 at 0 and 王芳 at 1: W gives 1, and B,
        // which has no one, gives -1.
        assertEquals(1, adapter.getPositionForSection('W'));
        assertEquals(-1, adapter.getPositionForSection('B'));
    }

    @Test
    public void singlePickThroughTheOrgTree() {
        open(1);
        driver.tap("组织机构");
        Activity tree = driver.current();
        assertTrue(tree instanceof OrgSelectPeopleList);
        // The department is tapped first, and its sub-level 运行一值 must show before 张三 is tapped.
        driver.tap("运行部");
        driver.find("运行一值");
        driver.tap("张三");
        // The pick goes back through each level; the host's result bookkeeping keys requests by
        // screen class, so the last hop into the fragment is not followed here.
        assertTrue(tree.isFinishing());
        assertEquals(Arrays.asList("ZHANGSAN"), result(tree).getStringArrayListExtra("userids"));
        assertEquals(Arrays.asList("值长"), result(tree).getStringArrayListExtra("positions"));
    }
}
