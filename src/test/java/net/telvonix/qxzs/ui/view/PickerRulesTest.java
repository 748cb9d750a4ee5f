/*
 * Checks, without the app's screens, the helpers the person pickers build on. These are
 * FirstLetterUtil's pinyin spelling, PinyinComparator's order over SortUser letters, ReadNetData's
 * parsing of the organisation reply, and GroupDao's saved groups and members. The user helper
 * fills in sort letters so the comparator has something to order by.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.telvonix.qxzs.dao.GroupDao;
import net.telvonix.qxzs.entity.Organize;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.util.FirstLetterUtil;
import net.telvonix.qxzs.util.PinyinComparator;
import net.telvonix.qxzs.util.ReadNetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the pickers rest on: pinyin spelling and order, the org reply, saved group membership. */
@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    /**
     * The sort letter is the upper-cased first letter of the full pinyin when that spelling starts
     * with a-z, and "#" otherwise: 张三 gives zhangsan and so Z, while 1号值班 starts with 1 and gets
     * #.
     */
    private static SortUser user(String id, String name) {
        SortUser u = new SortUser();
        u.setUserId(id);
        u.setUserName(name);
        String spell = FirstLetterUtil.getFullSpell(name);
        u.setSortLetters(spell.matches("[a-z].*") ? spell.substring(0, 1).toUpperCase() : "#");
        return u;
    }

    @Test
    public void pinyinSpellingInitialsAndOrder() {
        assertEquals("zhangsan", FirstLetterUtil.getFullSpell("张三"));
        assertEquals("zs", FirstLetterUtil.getFirstSpell("张三"));
        assertEquals("wf", FirstLetterUtil.getFirstSpell("王芳"));
        // Latin input passes through, only lower-cased.
        assertEquals("li4", FirstLetterUtil.getFullSpell("Li4"));
        List<SortUser> users = new ArrayList<>(Arrays.asList(user("Z", "张三"), user("D", "1号值班"),
                user("W", "王芳"), user("L", "李四"), user("A", "安宁")));
        Collections.sort(users, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (SortUser u : users) order.append(u.getUserId());
        // Letters order the list by pinyin (an, li, wang, zhang), and the "#" entry D comes after
        // every letter.
        assertEquals("ALWZD", order.toString());
    }

    @Test
    public void orgReplyGivesDepartmentsAndPeople() {
        Organize o = ReadNetData.parseJsonToOrg("{\"depts\":[{\"deptNo\":\"D1\",\"deptName\":\"运行部\",\"leafage\":\"0\"}],"
                + "\"users\":[{\"userId\":\"ZS\",\"userName\":\"张三\",\"cstNo\":\"D1\",\"dept\":\"运行部\"}]}");
        assertEquals("运行部", o.getCompanyList().get(0).getCompanyName());
        assertEquals("0", o.getCompanyList().get(0).getLeafage());
        assertEquals("D1", o.getSortUserList().get(0).getCstNo());
        // Text that is not JSON yields an empty company list rather than an exception.
        assertTrue(ReadNetData.parseJsonToOrg("not json").getCompanyList().isEmpty());
        assertEquals("C02", ReadNetData.parseJsonToCom("[{\"orgId\":\"C02\",\"orgNam\":\"西岭\"}]").get(0).getId());
    }

    @Test
    public void savedGroupsKeepEachMemberOnceAndPerUser() {
        GroupDao dao = GroupDao.getInstance();
        String no = dao.insertGroup("LISI", "20240601080000", "值班组",
                Arrays.asList(user("ZHANGSAN", "张三"), user("WANGFANG", "王芳"), user("ZHANGSAN", "张三")));
        assertEquals(2, dao.getGroupMemberList("LISI", no).size());
        // The update merges into the existing members: WANGFANG is already there and only WANGWU
        // is added, giving 3.
        dao.updateGroup("LISI", no, "值班组", Arrays.asList(user("WANGFANG", "王芳"), user("WANGWU", "王五")));
        assertEquals(3, dao.getGroupMemberList("LISI", no).size());
        dao.deleteGroupMember("LISI", no, "WANGFANG");
        // Members come back in the order they were first added, with the deleted one removed.
        assertEquals(Arrays.asList("ZHANGSAN", "WANGWU"), ids(dao.getGroupMemberList("LISI", no)));
        // Groups belong to the owner who saved them, so a member of the group does not see it.
        assertTrue(dao.getGroupList("ZHANGSAN").isEmpty());
        dao.deleteGroup("LISI", no);
        assertTrue(dao.getGroupList("LISI").isEmpty());
        // Deleting the group also drops its members.
        assertTrue(dao.getGroupMemberList("LISI", no).isEmpty());
    }

    private static List<String> ids(List<SortUser> users) {
        List<String> ids = new ArrayList<>();
        for (SortUser u : users) ids.add(u.getUserId());
        return ids;
    }
}
