/*
 * Shows a paged, searchable list of weekly practices in two tabs (not done and done), loaded by a
 * POST to the test service. onRefresh resets to page 1 and onLoadMore moves to the next page; both
 * call getWeekPracticeList, whose callback passes the JSON to parseWeekPracticeList, which either
 * replaces or extends adapterList. The fields type, page and searchText are shared by the request,
 * the parser and the item-click handler, so the selected tab decides both which rows are fetched
 * and which screen a tap opens. onResume refreshes on every return to the screen.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

public class WeekPracticeListActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * These two values are sent as the "type" body parameter and also choose the detail screen for
     * a tapped row and whether the adapter shows the mark.
     */
    public static final String TYPE_NO = "0";
    public static final String TYPE_YES = "1";

    private XListView listview;
    private WeekPracticeListAdapter mAdapter;
    private ClearEditText etSearch;

    /**
     * Starts as "0", matching TYPE_NO and the tab that initView checks first.
     */
    private String type = "0";
    /**
     * One-based page number: page 1 replaces the rows and higher pages append to them.
     */
    private int page = 1;
    /**
     * Read from the search box only when page 1 is requested, so later pages keep the same query.
     * For example, a search for "abc" loads page 1; if the user then types "xyz" and scrolls, page
     * 2 is still requested with "abc".
     */
    private String searchText = "";
    /**
     * Holds the rows from every page loaded so far and is handed to the adapter after each
     * successful parse.
     */
    private List<WeekPracticeListBean.RowsBean> adapterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_test);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from a practice screen reloads the list
        // from page 1.
        onRefresh();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("每周一考");

        RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_week_test);
        // The tab is checked before the listener is attached, so this initial selection does not
        // start a second request alongside the one from onResume.
        rgTab.check(R.id.rb_week_test_no);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_week_test_no:
                        type = WeekPracticeListActivity.TYPE_NO;
                        onRefresh();
                        break;
                    case R.id.rb_week_test_yes:
                        type = WeekPracticeListActivity.TYPE_YES;
                        onRefresh();
                        break;
                }
            }
        });

        etSearch = (ClearEditText) findViewById(R.id.et_week_test_search);
        findViewById(R.id.iv_week_test_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        listview = (XListView) findViewById(R.id.xlistview_week_test);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a parsed response reports a total larger than the number of
        // rows already loaded.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setAdapter(mAdapter = new WeekPracticeListAdapter());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                WeekPracticeListBean.RowsBean bean = mAdapter.getItem(i - 1);
                if (bean != null) {
                    // The current tab decides the target: the not-done screen gets only the
                    // practice number, and the done screen also gets the row's mark.
                    if (type == WeekPracticeListActivity.TYPE_NO) {
                        WeekPracticeNotDoneActivity.goActivity(WeekPracticeListActivity.this, bean.practiceno);
                    } else if (type == WeekPracticeListActivity.TYPE_YES) {
                        WeekPracticeDoneActivity.goActivity(WeekPracticeListActivity.this, bean.practiceno, bean.mark);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getWeekPracticeList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getWeekPracticeList();
    }

    private void getWeekPracticeList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("type", type);
        // Only a fresh load reads the box again, which keeps the query fixed while further pages
        // are appended.
        if (page == 1) {
            searchText = etSearch.getText().toString().trim();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        // The page size of 20 sets how far each load-more step advances through the server's
        // total.
        params.addBodyParameter("limit", "20");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getWeekPracticeList", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                parseWeekPracticeList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again.
                if (page > 1) page--;
                toast(R.string.request_failed);
            }
        });
    }

    private void parseWeekPracticeList(String result) {
        WeekPracticeListBean bean = null;
        try {
            bean = JSON.parseObject(result, WeekPracticeListBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        // Anything other than result "success" leaves the current rows untouched, steps a later
        // page back and shows a toast.
        if (bean != null && bean.result.equals("success")) {
            // Page 1 replaces the list; a higher page is appended to the rows already shown.
            if (page == 1) adapterList.clear();
            adapterList.addAll(bean.rows);
            mAdapter.setObjects(adapterList, type);
            // With a total of "45", page 1 leaves 20 < 45 and enables load-more; after page 3
            // there are 45 rows, so it is disabled.
            listview.setPullLoadEnable(adapterList.size() < Integer.valueOf(bean.total));
        } else {
            if (page > 1) page--;
            toast(R.string.parse_data_failed);
        }
    }


}
