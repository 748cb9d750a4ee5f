/*
 * Shows a paged, searchable list of events, fetched from "getGraveList". The checked tab sets the
 * type code sent with each request. A tab change, a pull-down or a search tap all go through
 * onRefresh, then loadData, then dataParse. Rows come 15 per page, and load-more stays on only
 * while the server's total says more rows remain. The static flg decides which tabs show, and the
 * static fresh lets other screens ask for a reload on the next onResume. The add button opens the
 * add screen for a result, and a successful return shows the second tab's list.
 */
package net.telvonix.qxzs.ui.grave_event.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import net.telvonix.qxzs.ui.grave_event.add.GraveEventAddActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/*三重一特首页面*/

public class GraveEventHomeActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * initData reads this only once, in onCreate. "0" shows all four tabs; any other value shows
     * only the first two.
     */
    public static String flg = "";
    /**
     * Being static, this can be set from outside this activity. When it is true at onResume, page
     * 1 is reloaded and the flag is cleared.
     */
    public static boolean fresh = false;
    /**
     * This request code marks the result from GraveEventAddActivity in onActivityResult.
     */
    private final int REQUEST_CODE_ADD_MEET = 1;
    private final int REQUEST_CODE_CHANGE_MEET = 0;

    private RadioButton radioBtn0;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;
    private RadioButton radioBtn3;
    private ClearEditText search_content;
    private ImageView search_Image;

    private XListView listview;
    private GraveEventListAdapter adapter;

    /**
     * The code of the checked tab, sent as "type" and passed on to the detail screen. The first
     * tab gives "0", the second "1", the third "2" and the fourth "3".
     */
    private String type = "0";

    private int page = 1;
    /**
     * Rows per page. dataParse also uses it with the server's total to decide whether load-more
     * stays enabled.
     */
    private int limit = 15;
    /**
     * Holds the search text captured at the last page-1 load, so that later pages reuse the same
     * filter.
     */
    private String searchText = "";
    private List<GraveEventListBean.RowsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grave_event);
        initHeadView();
        initView();
        initEvent();
//        先模拟点击第一个按钮，以请求初始数据
        radioBtn0.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The click checks the first tab, so onCheckedChanged sets type "0" and loads page
                // 1. Because the call is posted with a delay, it runs only after onCreate has
                // finished.
                radioBtn0.performClick();
            }
        }, 200);
        // This runs before the posted click, so tab visibility is settled before the first load.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            page = 1;
            loadData();
            // Clearing the flag after the reload means one request from outside causes only one
            // reload.
            fresh =false;
        }
    }

    private void initData() {
        // Only flg "0" shows the third and fourth tabs. Otherwise those two are GONE and only the
        // first two tabs can be chosen.
        if ("0".equals(flg)) {
            radioBtn0.setVisibility(View.VISIBLE);
            radioBtn1.setVisibility(View.VISIBLE);
            radioBtn2.setVisibility(View.VISIBLE);
            radioBtn3.setVisibility(View.VISIBLE);
        } else {
            radioBtn0.setVisibility(View.VISIBLE);
            radioBtn1.setVisibility(View.VISIBLE);
            radioBtn2.setVisibility(View.GONE);
            radioBtn3.setVisibility(View.GONE);
        }
    }

    private void initHeadView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("三重一特");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GraveEventHomeActivity.this,GraveEventAddActivity.class);
                // The result comes back in onActivityResult under REQUEST_CODE_ADD_MEET.
                startActivityForResult(it, REQUEST_CODE_ADD_MEET);
            }
        });
    }

    private void initView() {
        radioBtn0 = (RadioButton) findViewById(R.id.my_isdoing_grave_event);
        radioBtn1 = (RadioButton) findViewById(R.id.my_over_grave_event);
        radioBtn2 = (RadioButton) findViewById(R.id.my_all_grave_event);
        radioBtn3 = (RadioButton) findViewById(R.id.my_doing_grave_event);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_Image = (ImageView) findViewById(R.id.search_img);
        search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onRefresh sets page to 1, so loadData reads the search box anew
                // instead of reusing the saved searchText.
                onRefresh();
            }
        });

        listview = (XListView) findViewById(R.id.grave_event_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off; dataParse turns it on once a response shows that more rows remain.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        adapter = new GraveEventListAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is taken from the clicked position before the adapter lookup, and the detail
                // screen opens only when a row comes back.
                GraveEventListBean.RowsBean row = adapter.getItem(position - 1);

                if (row != null) {
                    Intent it = new Intent(GraveEventHomeActivity.this, GraveEventDetailActivity.class);
                    it.putExtra("graveno", row.getGraveno());
                    // The detail screen gets the current tab's type code along with the event's
                    // graveno.
                    it.putExtra("type", type);
                    startActivity(it);
                }
            }
        });
    }

    private void initEvent() {
        RadioGroup tabs = (RadioGroup) findViewById(R.id.grave_event_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets both the request type and the adapter's statustype. Only the first
                // tab uses statustype "0"; the other three use "1", so their rows show the status
                // field instead of the reply state.
                switch (checkedId) {
                    case R.id.my_isdoing_grave_event:
                        type = "0";
                        adapter.statustype = "0";
                        break;
                    case R.id.my_all_grave_event:
                        type = "2";
                        adapter.statustype = "1";
                        break;
                    case R.id.my_over_grave_event:
                        type = "1";
                        adapter.statustype = "1";
                        break;
                    case R.id.my_doing_grave_event:
                        type = "3";
                        adapter.statustype = "1";
                        break;
                    default:
                        break;
                }
                // Every tab change reloads from page 1, so the rows from the old tab are replaced.
                onRefresh();
            }
        });
    }

    private void loadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        // The request sends the user, the organisation, the tab type, the search text, the page
        // and the limit.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("type", type);   // 事件类型
        // Read when page 1 is requested; later pages reuse that text.
        if (page == 1) {
            // Text typed into the box without a search or refresh does not change the filter used
            // by later pages.
            searchText = search_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getTestServiceUrl("getGraveList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        // Both spinners are stopped, because this request may have come from a
                        // pull-down or from a load-more.
                        listview.stopLoadMore();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // This rolls back the increment made by onLoadMore, so the next load-more
                        // asks for the same page again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        Utils.showCustomToast(GraveEventHomeActivity.this, "请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("success".equals(jsonObject.optString("result"))) {
                int total = jsonObject.optInt("total");
                // For example, with limit 15 and total 40, page 2 gives 30 < 40, so load-more
                // stays on. Page 3 gives 45 < 40, which is false, so it turns off. A missing total
                // reads as 0 and turns it off.
                listview.setPullLoadEnable(page * limit < total);
                List<GraveEventListBean.RowsBean> listBeen = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), GraveEventListBean.RowsBean.class);
                // Page 1 replaces the whole list; any later page is appended after the rows
                // already shown.
                if (page == 1) {
                    adapter.setObjects(listBeen);
                } else {
                    adapter.addObjects(listBeen);
                }
            } else {
                // A non-success reply also undoes the page increment, which keeps page in step
                // with the rows actually shown.
                if (page > 1) {
                    page--;
                }
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error rolls page back in the same way as a failed reply.
            if (page > 1) {
                page--;
            }
            Utils.toast("获取数据失败");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the add screen returns RESULT_OK; a cancelled add changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_MEET:
                    /* 添加完事件后，返回到事件列表页面需要刷新一下*/
                    if ("1".equals(type)) {
                        page = 1;
                        loadData();
                    }
                    // When another tab was checked, this click switches to the second tab, and its
                    // onCheckedChanged sets type "1" and calls onRefresh.
                    radioBtn1.performClick();
                    break;
                default:
                    break;
            }
        }
    }

}
