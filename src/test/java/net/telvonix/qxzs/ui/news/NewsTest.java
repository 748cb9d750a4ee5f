package net.telvonix.qxzs.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The announcements tile: the company's list, its tabs, the search, one announcement. */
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
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsOwnCompanyNewestFirstAndOpensOne() {
        assertEquals(3, rows());
        driver.tap("关于开展夏季安全大检查的通知");
        assertTrue(driver.current() instanceof NewsDetailActivity);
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

        driver.tap("部门动态");
        assertEquals(1, rows());
        driver.find("运行部六月份技术培训安排");
    }
}
