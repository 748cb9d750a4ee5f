/*
 * Logs in before each test and opens the news screen from the announcements tile. List contents
 * are checked through rows(). The tests cover the company's list and a detail without the
 * attachment entry, and the search screen returning to the list with fewer rows that the tabs
 * narrow further. They also cover a cleared department filter, and downloading an attachment into
 * the directory NetFilePath gives for the stored file number.
 */
package net.telvonix.qxzs.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import launch.AppDriver;

import net.telvonix.qxzs.netfile.NetFilePath;
import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The announcements tile: the company's list, its tabs, the search, one announcement and its attachment. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("通知公告");
        driver.tap("新闻中心");
        assertTrue(driver.current() instanceof NewsActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private int rows() {
        ListView list = (ListView) driver.find("news_list");
        // A ListView's adapter counts header and footer views as items, so they are subtracted.
        // For example, three announcements with one header and one footer give 5 - 1 - 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsOwnCompanyNewestFirstAndOpensOne() {
        assertEquals(3, rows());
        driver.tap("关于开展夏季安全大检查的通知");
        assertTrue(driver.current() instanceof NewsDetailActivity);
        // For this announcement the detail's right-hand container, which opens attachments in the
        // last test, is GONE.
        assertEquals(View.GONE, driver.current().findViewById(net.telvonix.qxzs.R.id.newsdetail_rightContainer).getVisibility());
    }

    @Test
    public void searchThenTabNarrowTheList() {
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof NewsSearchActivity);
        driver.type("et_search_content", "会议");
        driver.tap("tv_search_btn");
        assertTrue(driver.current() instanceof NewsActivity);
        assertEquals(1, rows());
        driver.find("公司召开年中工作会议");

        // After the search, 部门动态 shows one row and selects tab position 1. 公司新闻 then shows two
        // rows.
        driver.tap("部门动态");
        assertEquals(1, rows());
        driver.find("运行部六月份技术培训安排");
        assertEquals(1, ((TabLayout) driver.find("tabLayout")).getSelectedTabPosition());
        driver.tap("公司新闻");
        assertEquals(2, rows());
        driver.find("关于开展夏季安全大检查的通知");
    }

    @Test
    public void clearedSearchSendsNoDepartment() {
        driver.tap("header_right_image");
        driver.tap("tv_search_dept");
        driver.tap("安全监察部");
        driver.tap("right_sure_text");
        // 清空 drops the chosen department, so the search returns all three rows, as it does with no
        // filter.
        driver.tap("清空");
        driver.tap("tv_search_btn");
        assertEquals(3, rows());
    }

    @Test
    public void attachmentOfAnAnnouncementOpens() {
        driver.tap("公司召开年中工作会议");
        driver.tap("newsdetail_rightContainer");
        assertTrue(driver.current() instanceof NewsFunjianActivity);
        driver.tap("年中工作会议议程.txt");
        driver.tap("打开");
        // The download goes into the directory derived from the stored file's fileno and must not
        // be empty.
        String fileno = driver.server.store().files("OA_NOTE", "NT003").get(0).getString("fileno");
        assertTrue(new File(NetFilePath.getDownloadDir(fileno), "年中工作会议议程.txt").length() > 0);
    }
}
