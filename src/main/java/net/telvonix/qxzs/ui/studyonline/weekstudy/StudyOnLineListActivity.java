/*
 * Shows a paged, searchable list of study items fetched from one of two endpoints, chosen by the
 * activity type in the launching intent. onRefresh and onLoadMore only set the page counter and
 * call loadData, which posts user, org, tab type, search text and paging values. The response goes
 * through dataParse, which replaces the adapter's rows on page 1 and appends them otherwise. The
 * page field is shared by the request and the parser, and each failure path steps it back by one,
 * so a later load-more asks for the same page again.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * Implements the list listener so pull-to-refresh and load-more reach onRefresh and onLoadMore.
 */
public class StudyOnLineListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Values for the activity_type extra. Only the week-study value is ever tested, so any other
     * value picks the file-study title and endpoints.
     */
    public static final int ACTIVITY_TYPE_WEEK_STUDY = 1;
    public static final int ACTIVITY_TYPE_FILE_STUDY = 2;

    private XListView listview;
    private StudyOnlineListAdapter mAdapter;

    private RadioGroup rgTab;
    private ClearEditText etSearch;
    /**
     * Current 1-based page. onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Rows per request. dataParse also uses it with the server total to decide whether more pages
     * remain.
     */
    private int limit = 20;
    private String searchText = "";
    private String type = "0";          //当前页面tab的类型
    private int activity_type = 1;           //判断打开的是每周一学还是文件学习

    /**
     * Static entry point. The int goes into the activity_type extra that onCreate reads.
     */
    public static void goActivity(Context context, int activity_type) {
        Intent intent = new Intent(context, StudyOnLineListActivity.class);
        intent.putExtra("activity_type", activity_type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_online_list);
        // A missing extra yields -1, which selects the file-study branch just as 2 does. The
        // field's initial value of 1 is always overwritten here.
        activity_type = getIntent().getIntExtra("activity_type", -1);
        initView();
        // initView must run before initEvent. The first tab is checked in initView before the
        // change listener exists, so that check does not trigger a load.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first one, so the initial data load
        // happens here rather than in onCreate.
        onRefresh();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(activity_type == ACTIVITY_TYPE_WEEK_STUDY ? "每周一学" : "文件学习");
        etSearch = (ClearEditText) findViewById(R.id.et_study_online_list_search);
        rgTab = (RadioGroup) findViewById(R.id.study_online_tabs);
        rgTab.check(R.id.my_todo_study_online);
        listview = (XListView) findViewById(R.id.study_online_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off. dataParse switches it on only when the server total shows that
        // more rows remain.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new StudyOnlineListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is position minus one, and a null row is ignored.
                StudyOnlineListBean.RowsBean rowsBean = mAdapter.getItem(position - 1);
                if (rowsBean != null) {
                    Log.e("ItemClick", "ItemClick");
                    Intent intent = new Intent(StudyOnLineListActivity.this, StudyOnlineDetailActivity.class);
                    intent.putExtra("studyonlineno", rowsBean.getStudyonlineno());
                    intent.putExtra("activity_type", activity_type);
                    startActivity(intent);
                }
            }
        });
    }

    private void initEvent() {
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab id maps to the type string sent as the type parameter. An unknown id
                // leaves type unchanged but still triggers a refresh.
                switch (checkedId) {
                    case R.id.my_todo_study_online:
                        type = "0";
                        break;
                    case R.id.my_all_study_online:
                        type = "1";
                        break;
                }
                onRefresh();
            }
        });
        findViewById(R.id.iv_study_online_list_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button restarts from page 1, so loadData reads the search box again.
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request. onFailure or dataParse steps it back if the
        // request or the parsing fails.
        page++;
        loadData();
    }


    private void loadData() {
        // Both callbacks close the dialog. On success it closes before dataParse runs.
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("type", type);
        // Read when page 1 is requested and reused for later pages. Trimmed, so whitespace-only
        // input is sent as an empty search.
        if (page == 1) {
            searchText = etSearch.getText().toString().trim();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        // The week-study type posts to the week-study list endpoint, and every other type posts to
        // the notice list endpoint.
        http.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl(activity_type == ACTIVITY_TYPE_WEEK_STUDY ? "getWeekStudyList" : "getStudyOnlineNoticeList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Rolling back leaves page at the last page that loaded. Page 1 is never reduced
                // below 1.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(StudyOnLineListActivity.this, "请求服务器失败");
            }
        });
    }

    /**
     * Expects a JSON object with result, total and rows fields. If rows is missing, optJSONArray
     * returns null, the toString call throws, and the catch block shows the failure toast.
     */
    protected void dataParse(String data) {
        try {
            JSONObject response = new JSONObject(data);
            if ("success".equals(response.optString("result"))) {
                int total = response.optInt("total");
                List<StudyOnlineListBean.RowsBean> objects = JSON.parseArray(response.optJSONArray("rows").toString(), StudyOnlineListBean.RowsBean.class);
                if (page == 1) {
                    mAdapter.setObjects(objects);
                } else {
                    mAdapter.addObjects(objects);
                }
                // Example with limit 20 and total 45: after page 2, 40 < 45 keeps load-more on;
                // after page 3, 60 < 45 is false and turns it off. A missing total reads as 0 and
                // disables load-more.
                listview.setPullLoadEnable(page * limit < total);
            }else {
                if (page > 1) {
                    page--;
                }
                Utils.toast("获取数据失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
            Utils.toast("获取数据失败");
        }
    }

}
