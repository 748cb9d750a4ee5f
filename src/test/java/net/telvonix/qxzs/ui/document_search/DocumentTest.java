/*
 * Drives the document tile end to end under Robolectric: setup logs in through the login screen,
 * taps the tile and checks that the document manager is on top, so every test starts there. Tests
 * then walk nested folders or the two search screens, asserting which activity is current and how
 * many file rows the list shows, and the driver is stopped after each test.
 */
package net.telvonix.qxzs.ui.document_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import launch.AppDriver;

import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.document_search.list.DocumentListActivity;
import net.telvonix.qxzs.ui.document_search.list.DocumentManagerActivity;
import net.telvonix.qxzs.ui.document_search.search.DocumentSearch2Activity;
import net.telvonix.qxzs.ui.document_search.search.DocumentSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The documents tile: the company's folders, a folder's files, a search by name, type and org. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
        driver.type("user_name_et", "lisi");
        driver.type("pass_word_et", "Ls@123456");
        driver.tap("login_btn");
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("文件查询");
        assertTrue(driver.current() instanceof DocumentManagerActivity);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Counts only data rows: the adapter count includes any header and footer views added to the
     * ListView, so both are subtracted; for example, an adapter count of 4 with one header and one
     * footer gives 2.
     */
    private int rows() {
        ListView list = (ListView) driver.find("listView");
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void folderThenItsFiles() {
        // The lookup alone serves as the check that this folder is listed; the two taps that
        // follow open a folder and then its inner folder, which leads to that folder's file list.
        driver.find("会议纪要");
        driver.tap("制度文件");
        driver.tap("安全制度");
        assertTrue(driver.current() instanceof DocumentListActivity);
        assertEquals(2, rows());
        driver.find("两票管理规定.txt");
    }

    @Test
    public void searchByNameThenTypeAndOrgNarrowTheFiles() {
        // On the manager screen the header's right icon opens the name-only search.
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof DocumentSearch2Activity);
        driver.type("text_search", "规程");
        driver.tap("button_sure");
        assertTrue(driver.current() instanceof DocumentListActivity);
        assertEquals(2, rows());
        driver.find("集控运行规程.txt");
        driver.find("锅炉检修规程.txt");

        // On the result list the same icon opens the fuller search, whose type and organisation
        // pickers narrow the two name hits to one.
        driver.tap("header_right_image");
        assertTrue(driver.current() instanceof DocumentSearchActivity);
        driver.tap("text_type");
        driver.tap("规程");
        driver.tap("text_orgType");
        driver.tap("西岭热电有限公司");
        driver.tap("button_sure");
        assertEquals(1, rows());
        driver.find("锅炉检修规程.txt");
    }
}
