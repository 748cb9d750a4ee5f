/*
 * Lists announcements in a paged pull-to-refresh list, fetching each page through
 * ActionRequestUtil.noteList with the current tab type, page number, page size and search filters.
 * onResume, pull-to-refresh, load-more and tab selection all call getFolderOrFiles. Its callback
 * passes the response to setData. setData builds the category tabs from the first response that
 * has more than one category, replaces rows on page 1 or appends otherwise, and advances page. The
 * search screen returns filters through onActivityResult, and the onResume that follows fetches
 * with them. Tapping a row opens NewsDetailActivity with the row's id and title.
 */
package net.telvonix.qxzs.ui.news;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.NewsEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.responseBean.NameValueBean;
import net.telvonix.qxzs.util.responseBean.NoteListBean;

public class NewsActivity extends BaseActivity implements XListView.IXListViewListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = "NewsActivity";
    private static final int REQUEST_CODE_SEARCH = 111;

    private HeaderLayout mHeaderLayout;
    private XListView mNewsListView;

    private App app;

    /**
     * 1-based, and advanced by setData after each successful response, so it names the next page
     * to request.
     */
    private int page = 1;
    /**
     * Page size sent with every request; it also decides how many loads it takes to reach
     * result.total.
     */
    private int limit = 15;
    private CustomProgressDialog progressDialog;

    /**
     * This same list instance is handed to the adapter, and setData changes it in place before
     * calling notifyDataSetChanged.
     */
    private List<NewsEntity> rows = new ArrayList<NewsEntity>();

    private NewsListAdapter_new mNewsAdapter;
    private Toast myToast = null;

    /**
     * 标签列表界面
     */
    private TabLayout tabLayout;
    /**
     * 当前选定的类型newprograms
     */
    private String currentType = "";

    //检索条件
    private String search_dept;
    private String search_content;

    private boolean isLoadTab = false;//标签栏正在加载时，不响应标签选中事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initListView();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("公告");
        mHeaderLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen filters come back in onActivityResult under REQUEST_CODE_SEARCH.
                startActivityForResult(new Intent(NewsActivity.this, NewsSearchActivity.class), REQUEST_CODE_SEARCH);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(this);
    }


    private void initListView() {
        mNewsListView = (XListView) findViewById(R.id.news_list);
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setXListViewListener(this);
        mNewsAdapter = new NewsListAdapter_new(this, rows, mNewsListView);
        mNewsListView.setAdapter(mNewsAdapter);
        // The empty-state text is added to the activity's content so that it is in the view
        // hierarchy, which setEmptyView needs in order to show it while the adapter is empty.
        TextView textView = new TextView(this);
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        this.addContentView(textView, layoutParams);
        mNewsListView.setEmptyView(textView);
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the XListView header row at position 0. For example, a tap at
                // position 3 opens rows.get(2).
                NewsEntity news = rows.get(position - 1);
                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("nid", news.id);
                intent.putExtra("ntitle", news.title);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull resets to page 1 and clears both search filters, so a refresh drops any search
        // returned from NewsSearchActivity.
        page = 1;
        search_dept = "";
        search_content = "";
        getFolderOrFiles();
    }

    @Override
    public void onLoadMore() {
        // Reuses the page counter that setData already moved past the last loaded page.
        getFolderOrFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1 with the filters currently held, which is
        // how values stored by onActivityResult take effect.
        page = 1;
        getFolderOrFiles();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // isLoadTab is true while setData is adding tabs. Adding the first tab can select it, and
        // without this guard that would start a nested refresh.
        if (!isLoadTab){
            // The tag holds the category value stored in setData, and it becomes the type sent
            // with the next request.
            currentType = (String) tab.getTag();
            onRefresh();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 获取列表
     */
    private void getFolderOrFiles() {
        // Created lazily on the first fetch and reused by later fetches.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取新闻...");
        if (myToast != null) {
            myToast.cancel();
        }

        // Numbers are sent as strings. currentType is empty until a tab is chosen, and both search
        // fields are null until a search result or a refresh sets them.
        ActionRequestUtil.noteList(currentType, String.valueOf(page), String.valueOf(limit),
                search_dept, search_content, new ParseCallback<NoteListBean>() {
                    @Override
                    public void complete(Exception e, NoteListBean result) {
                        // The dialog and both list indicators are stopped on success and on
                        // failure alike, before the outcome is checked.
                        progressDialog.dismiss();
                        mNewsListView.stopRefresh();
                        mNewsListView.stopLoadMore();
                        if (e != null) {
                            toast(e.getMessage());
                        } else {
                            setData(result);
                        }
                    }
                });
    }

    //设置news列表数据
    private void setData(NoteListBean result) {
        // Only a result field equal to "success" is applied. Anything else shows a generic toast
        // and leaves page unchanged.
        if ("success".equals(result.result)) {
            if (result.newprograms != null && result.newprograms.size() > 0){
                // A single category hides the tab bar. Tabs are built only while none exist, so
                // later pages and refreshes keep the tabs from the first multi-category response.
                if (result.newprograms.size() == 1){
                    tabLayout.setVisibility(View.GONE);
                }else if (tabLayout.getTabCount() == 0){
                    // More than four categories switch the bar to scrollable mode so the tabs are
                    // not squeezed.
                    if (result.newprograms.size() > 4){
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    tabLayout.removeAllTabs();
                    isLoadTab = true;
                    for (NameValueBean programs : result.newprograms){
                        tabLayout.newTab();
                        tabLayout.addTab(tabLayout.newTab().setText(programs.name).setTag(programs.value));
                    }
                    isLoadTab = false;
                }
            }
            // Page 1 replaces the held rows, and later pages append to them.
            if (page == 1) {
                rows.clear();
            }
            rows.addAll(result.rows);
            // Load-more stays enabled only while fewer rows are held than result.total. With total
            // 32 and limit 15, rows reach 15 and then 30 with load-more still on; the third page
            // brings 32 and turns it off.
            mNewsListView.setPullLoadEnable(!(rows.size() >= result.total));
            mNewsAdapter.notifyDataSetChanged();
            // Advanced only after a successful response, so a failed load-more retries the same
            // page.
            page++;
        } else {
            toast("数据异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters are only stored here, and the next onResume runs the fetch. data is null when
        // the search screen closes without a result intent.
        if (requestCode == REQUEST_CODE_SEARCH && data != null){
            search_dept = data.getStringExtra("search_dept");
            search_content = data.getStringExtra("search_content");
        }
    }
}
