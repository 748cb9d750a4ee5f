/*
 * Shows a paged credit statistics table fetched from the server. A fixed left part holds the row
 * number and person name, and a horizontally scrolling right part holds seven columns; two linked
 * scroll views keep the title row and the body aligned. getAllRecordList posts the current page
 * and filter fields, and parseAllRecordList turns the returned rows into TableModel items. The
 * same list goes to both adapters so left and right rows line up. page and refresh_state are
 * shared state: pull-down returns to page 1 without filters, pull-up advances the page, and a
 * search result sets the filters and reloads from page 1. refresh_state tells the callbacks which
 * indicator to stop and whether the rows are a load-more.
 */
package net.telvonix.qxzs.ui.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;
import net.telvonix.qxzs.util.complextable.AbPullToRefreshView;
import net.telvonix.qxzs.util.complextable.SyncHorizontalScrollView;
import net.telvonix.qxzs.util.complextable.base.adapter.AbsCommonAdapter;
import net.telvonix.qxzs.util.complextable.base.adapter.AbsViewHolder;
import net.telvonix.qxzs.util.complextable.bean.TableModel;
import net.telvonix.qxzs.util.complextable.utils.WeakHandler;

/**
 * 积分统计界面
 */
public class CreditStatisticsActivity extends BaseActivity {

    /**
     * Linked to each other in initView so the title row and the content scroll sideways together.
     */
    private SyncHorizontalScrollView titleHorScv, contentHorScv;
    private ListView leftListView, rightListView;

    private LinearLayout right_title_container;

    private TextView tv_table_title_left;
    private TextView tv_table_title_left2;


    /**
     * Both adapters receive the same TableModel list: the left one reads leftTitle, and the right
     * one reads text0 to text6.
     */
    private AbsCommonAdapter<TableModel> mLeftAdapter;
    private AbsCommonAdapter<TableModel> mRightAdapter;

    private AbPullToRefreshView pulltorefreshview;

    /**
     * Page number sent to the server, starting at 1. loadData raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page = 1;

    /**
     * Posts the delayed refresh and load-more requests.
     */
    private WeakHandler mHandler = new WeakHandler();

    /**
     * 1 means a first load or pull-down refresh, which stops the header indicator. 2 means
     * load-more, which stops the footer indicator and passes isMore true. It starts at 1, so the
     * first load in onCreate counts as a refresh.
     */
    private int refresh_state = 1;

    /**
     * Title i is written to the view tv_table_title_i. The order matches text0 to text6 in the
     * right adapter, so the first title sits over departname.
     */
    private String[] titleArr = {"部门", "总分", "学习完成率", "考试正确率", "登录积分", "学习积分", "考试积分"};
    /**
     * The filter fields stay null until a search result arrives or a pull-down clears them; only
     * departid, searchuserid, starttime and endtime are sent to the server.
     */
    private String departid;
    private String departname;
    private String searchuserid;
    private String searchusername;
    private String starttime;
    private String endtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_statistics);
        ButterKnife.inject(this);
        initView();
        initListener();
        // The first load uses page 1 and refresh_state 1 with no filters set.
        getAllRecordList();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("积分统计");
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen filters come back in onActivityResult under REQUEST_SEARCH.
                CreditStatisticSearchActivity.goActivity(CreditStatisticsActivity.this);
            }
        });
        pulltorefreshview = (AbPullToRefreshView) findViewById(R.id.pulltorefreshview);

        tv_table_title_left = (TextView) findViewById(R.id.tv_table_title_left1);
        tv_table_title_left.setText("序号");

        tv_table_title_left2 = (TextView) findViewById(R.id.tv_table_title_left2);
        tv_table_title_left2.setText("人员姓名");

        leftListView = (ListView) findViewById(R.id.left_container_listview);
        rightListView = (ListView) findViewById(R.id.right_container_listview);
        right_title_container = (LinearLayout) findViewById(R.id.right_title_container);
        // Inflates the right title row into its container before initTitleView looks up the row's
        // TextViews by id.
        getLayoutInflater().inflate(R.layout.table_right_title, right_title_container);
        titleHorScv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentHorScv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);

        // Each scroll view is handed the other so horizontal scrolling can be mirrored in both
        // directions.
        titleHorScv.setScrollView(contentHorScv);
        contentHorScv.setScrollView(titleHorScv);
        //initialize titles and listView of the table.
        initTitleView();
        initTableView();

    }

    private void initTitleView() {
        for (int i = 0; i < titleArr.length; i++) {
            try {
                // Builds the ids tv_table_title_0 to tv_table_title_6 by name through reflection.
                // If a name is missing, the exception is caught and logged, that title stays
                // empty, and the loop moves on to the next index.
                Field field = R.id.class.getField("tv_table_title_" + i);
                // R.id fields are static, so getInt ignores the instance passed.
                int key = field.getInt(new R.id());
                TextView textView = (TextView) findViewById(key);
                textView.setText(titleArr[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initTableView() {
        mLeftAdapter = new AbsCommonAdapter<TableModel>(this, R.layout.table_left_item) {
            @Override
            public void convert(AbsViewHolder helper, TableModel item, int pos) {
                TextView tv_table_content_left1 = helper.getView(R.id.tv_table_content_item_left1);
                // The row number comes from the list position, not from the data; the first row
                // shows 1.
                tv_table_content_left1.setText(Integer.toString(pos + 1));

                TextView tv_table_content_left2 = helper.getView(R.id.tv_table_content_item_left2);
                tv_table_content_left2.setText(item.getLeftTitle());
            }
        };

        mRightAdapter = new AbsCommonAdapter<TableModel>(this, R.layout.table_right_item) {
            @Override
            public void convert(AbsViewHolder helper, TableModel item, int position) {
                TextView tv_table_content_right_item0 = helper.getView(R.id.tv_table_content_right_item0);
                TextView tv_table_content_right_item1 = helper.getView(R.id.tv_table_content_right_item1);
                TextView tv_table_content_right_item2 = helper.getView(R.id.tv_table_content_right_item2);
                TextView tv_table_content_right_item3 = helper.getView(R.id.tv_table_content_right_item3);
                TextView tv_table_content_right_item4 = helper.getView(R.id.tv_table_content_right_item4);
                TextView tv_table_content_right_item5 = helper.getView(R.id.tv_table_content_right_item5);
                TextView tv_table_content_right_item6 = helper.getView(R.id.tv_table_content_right_item6);

                tv_table_content_right_item0.setText(item.getText0());
                tv_table_content_right_item1.setText(item.getText1());
                tv_table_content_right_item2.setText(item.getText2());
                tv_table_content_right_item3.setText(item.getText3());
                tv_table_content_right_item4.setText(item.getText4());
                tv_table_content_right_item5.setText(item.getText5());
                tv_table_content_right_item6.setText(item.getText6());

                // The row root must be a LinearLayout with at least seven children. All seven are
                // set visible every time a row is bound, so every column shows, including in a
                // reused row.
                for (int i = 0; i < 7; i++) {
                    LinearLayout layout = (LinearLayout) helper.getConvertView();
                    View childAt = layout.getChildAt(i);
                    childAt.setVisibility(View.VISIBLE);
                }

            }
        };

        leftListView.setAdapter(mLeftAdapter);
        rightListView.setAdapter(mRightAdapter);
    }


    public void initListener() {
        pulltorefreshview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Both pull gestures wait 1000 ms on mHandler before sending the request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-down drops the filters before reloading, so it always returns to
                        // the unfiltered list.
                        clearSearchData();
                        refreshData();
                    }
                }, 1000L);
            }
        });

        pulltorefreshview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000L);
            }
        });

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void refreshData() {
        // A refresh always restarts from the first page in header mode.
        page = 1;
        refresh_state = 1;
        getAllRecordList();
    }

    private void loadData() {
        // Example: the load-more for page 3 fails, so page drops back to 2 and the next pull-up
        // asks for page 3 again.
        page += 1;
        refresh_state = 2;
        getAllRecordList();
    }

    private void clearSearchData() {
        //恢复初始态
        departid = "";
        departname = "";
        searchuserid = "";
        searchusername = "";
        starttime = "";
        endtime = "";
    }

    private void getAllRecordList() {
        // Both callbacks close this dialog.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        // Twenty rows per page; the load-more check in parseAllRecordList compares the rows held
        // against bean.total.
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("departid", departid);
        params.addBodyParameter("searchuserid", searchuserid);
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getAllRecordList", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Stops whichever indicator matches the request type before parsing, so it stops
                // even if parsing fails.
                if (refresh_state == 1) {
                    pulltorefreshview.onHeaderRefreshFinish();
                } else {
                    pulltorefreshview.onFooterLoadFinish();
                }
                parseAllRecordList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                if (refresh_state == 1) {
                    pulltorefreshview.onHeaderRefreshFinish();
                } else {
                    pulltorefreshview.onFooterLoadFinish();
                    // Only a load-more rolls back page; a refresh stays on page 1.
                    page -= 1;
                }
                toast(R.string.request_failed);
            }
        });
    }

    private void parseAllRecordList(String result) {
        CreditStatisticListBean bean;
        try {
            // Unparsable JSON is handled the same as a null bean.
            bean = JSON.parseObject(result, CreditStatisticListBean.class);
        } catch (JSONException e) {
            bean = null;
        }
        // Anything but result "success" keeps the rows already shown. A failed load-more rolls
        // page back, and a toast is shown in both cases.
        if (bean == null || !bean.result.equals("success")) {
            if (refresh_state == 2) page -= 1;
            toast(R.string.parse_data_failed);
            return;
        }

        List<CreditStatisticListBean.RowsBean> rows = bean.rows;
        if (rows.size() > 0) {
            List<TableModel> mDatas = new ArrayList<>();
            for (CreditStatisticListBean.RowsBean item : rows) {
                TableModel tableModel = new TableModel();
                tableModel.setLeftTitle(item.username);
                tableModel.setText0(item.departname);
                tableModel.setText1(item.totalrecord);
                tableModel.setText2(item.studyrate);
                tableModel.setText3(item.practicerate);
                tableModel.setText4(item.loginrecord);
                tableModel.setText5(item.studyrecord);
                tableModel.setText6(item.practicerecord);

                mDatas.add(tableModel);
            }
            // Tells addData on both adapters whether these rows come from a load-more (state 2) or
            // a refresh.
            boolean isMore = refresh_state == 2;
            mLeftAdapter.addData(mDatas, isMore);
            mRightAdapter.addData(mDatas, isMore);

            // Load-more stays enabled while fewer rows are held than bean.total, which must parse
            // as an integer. For example, with total "45", two pages hold 40 rows, so load-more
            // stays on; after a third page 45 rows are held and it turns off.
            boolean loadMoreEnable = mLeftAdapter.getDatas().size() < Integer.valueOf(bean.total);
            pulltorefreshview.setLoadMoreEnable(loadMoreEnable);
        } else if (refresh_state == 1) {
            mLeftAdapter.clearData(true);
            mRightAdapter.clearData(true);
        } else if (refresh_state == 2) {
            toast(R.string.parse_data_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search screen closed without searching leaves the filters and the table unchanged.
        if(resultCode!=RESULT_OK||data==null)
            return;
        switch (requestCode){
            case CreditStatisticSearchActivity.REQUEST_SEARCH:
                // The ids arrive as sent by returnData and are null when no department or user was
                // picked.
                departid = data.getStringExtra("departid");
                departname = data.getStringExtra("departname");
                searchuserid = data.getStringExtra("searchuserid");
                searchusername = data.getStringExtra("searchusername");
                starttime = data.getStringExtra("starttime");
                endtime = data.getStringExtra("endtime");
                // A new filter always reloads from page 1 in refresh mode.
                refreshData();
                break;

            default:
                break;
        }
    }
}
