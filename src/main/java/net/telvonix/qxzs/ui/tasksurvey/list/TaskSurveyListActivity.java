/*
 * Shows a paged, searchable list of task observation records fetched by POST from the service, and
 * opens either the add screen or the detail screen for a tapped row. onResume, pull-to-refresh and
 * the search icon all set page to 1 and call getDataFromService. onLoadMore advances page before
 * calling it. dataParse then replaces the adapter rows on page 1 and appends them on later pages.
 * The page field is shared by the request, the response handler and the failure paths, which step
 * it back so a failed load-more asks for the same page next time. The write flag from the last
 * successful response decides where taps go.
 */
package net.telvonix.qxzs.ui.tasksurvey.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.tasksurvey.add.TaskSurveyAddActivity;
import net.telvonix.qxzs.ui.tasksurvey.detail.TaskSurveyDetailActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class TaskSurveyListActivity extends BaseActivity implements XListView.IXListViewListener{

    private HeaderLayout mHeaderLayout;
    private ClearEditText search_content;
    private ImageView search_Image;
    private XListView listview;
    private TaskSurveyListAdapter mAdapter;
    /**
     * One-based page index sent to the server; a value of 1 means the list is rebuilt rather than
     * appended to.
     */
    private int page = 1;
    /**
     * Rows asked for per page; it is also multiplied by page and compared with the server total to
     * decide whether load-more stays available.
     */
    private int limit = 15;
    private String searchText = "";
    /**
     * Holds the "write" value from the most recent successful response; only "1" sends a tapped
     * row to the add screen, and any other value, including null before the first load, opens the
     * detail screen.
     */
    private String Edit ;
    private final int REQUEST_CODE_ADD_MEET = 234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_survey_list);
        initHeaderView();
        initListView();
    }

    /**
     * Loading happens here rather than in onCreate, so the first display and every return from the
     * add or detail screens reload page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("任务观察表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskSurveyListActivity.this,TaskSurveyAddActivity.class);
                startActivityForResult(intent,REQUEST_CODE_ADD_MEET);
            }
        });
    }

    private void initListView(){
        search_content = (ClearEditText)findViewById(R.id.search_content);
        search_Image = (ImageView)findViewById(R.id.search_img);
        search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon goes through onRefresh, so a new search always starts from page
                // 1 and reads the search box again.
                onRefresh();
            }
        });
        listview = (XListView)findViewById(R.id.task_survey_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by dataParse only once the server total shows
        // that more rows exist.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new TaskSurveyListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this,listview,"暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is shifted down by one before lookup, so list position 1
                // maps to adapter row 0; the null check skips taps that yield no row.
                TaskSurveyListBean.RowsBean rowBean = mAdapter.getItem(position-1);
                if(rowBean!=null){
                    if("1".equals(Edit)) {
                        Intent intent = new Intent(TaskSurveyListActivity.this, TaskSurveyAddActivity.class);
                        intent.putExtra("taskno", rowBean.getTaskno());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(TaskSurveyListActivity.this, TaskSurveyDetailActivity.class);
                        intent.putExtra("taskno", rowBean.getTaskno());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // If this request fails, the failure paths decrement page again, so the next pull asks for
        // the same page.
        page ++;
        getDataFromService();
    }

    /**
     * 获取数据
     */
    protected void getDataFromService(){
        showProgressDialog("");
        // Sends userid, orgno, page, limit and search as form body parameters; the progress dialog
        // shown above is closed in both callbacks.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid",Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(limit));
        // The search text is read when page 1 is requested and reused for later pages, so appended
        // pages stay within the same filter.
        if(page==1){
            searchText = search_content.getText().toString();
        }
        params.addBodyParameter("search",searchText);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getTaskSurveyList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both the refresh and the load-more indicators are stopped, because the callback
                // does not know which gesture started the request.
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Undoes the load-more increment; page 1 is never decremented, so page stays at
                // least 1.
                if(page>1){
                    page--;
                }
                Utils.showCustomToast(TaskSurveyListActivity.this,"请求服务器失败");
            }
        });
    }

    /**
     * 数据解析
     * @param result
     */
    protected void dataParse(String result){
        // On result "success" it stores the write flag, updates load-more and either replaces or
        // appends the parsed rows. Any other result, or any exception such as a missing rows
        // array, rolls page back and shows a toast.
        try {
            JSONObject object = new JSONObject(result);
            if("success".equals(object.optString("result"))){
                int total = object.optInt("total");
                Edit = object.optString("write");
                // Load-more stays enabled only while the rows fetched so far are fewer than total.
                // For example, on page 2 with limit 15 a total of 31 gives 30 < 31 and enables it,
                // while a total of 30 disables it.
                listview.setPullLoadEnable(page * limit <total);
                List<TaskSurveyListBean.RowsBean>  rowsBeanList = JSON.parseArray(object.optJSONArray("rows").toString(), TaskSurveyListBean.RowsBean.class);
                if(page==1){
                    mAdapter.setObjects(rowsBeanList);
                }else{
                    mAdapter.addObjects(rowsBeanList);
                }
            }else{
                if(page>1){
                    page--;
                }
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(page>1){
                page--;
            }
            Utils.toast("获取数据失败");
        }
    }
}
