/*
 * Lets the user pick a check range from a paged, searchable list and returns the choice to the
 * activity that started it. onCreate sets up the header, search box and list, then loads page 1.
 * The search icon and pull refresh restart at page 1 with the typed text, and load more fetches
 * the next page of the same query. initData sends the request, and its callback passes the reply
 * to setData, which fills the shared list and switches load more on or off from the total. Tapping
 * a row puts its pkvalue and name in the result intent and closes the screen.
 */
package net.telvonix.qxzs.ui.checknotice.range;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public class RangeListActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout headerLayout;
    private XListView listView;
    private RangeListAdapter adapter;
    /**
     * The adapter is built with this list; setData changes it in place before
     * notifyDataSetChanged.
     */
    private List<RangeListBean> list = new ArrayList<RangeListBean>();
    private final String LIMIT = "20";
    /**
     * 1-based page of the latest request; reset by onRefresh, raised by onLoadMore, and lowered
     * when a request fails.
     */
    private int page = 1;
    private ImageView foreign_search;
    private EditText foreign_content;
    private String search = "";
    /**
     * Search text sent with requests; copied from search only in onRefresh, so load more stays on
     * the same results.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_list);
        initView();
        // Loads the first page with an empty query.
        initData();

    }


    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("检查范围列表");
        foreign_search = (ImageView) findViewById(R.id.foreign_search);
        foreign_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        foreign_content = (EditText) findViewById(R.id.foreign_content);

        foreign_content.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Stored only; the search tap or a pull refresh sends it, not load more.
                RangeListActivity.this.search = s.toString();
            }

        });
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load more starts off so nothing pages before the first reply arrives.
        listView.setPullLoadEnable(false);
        adapter = new RangeListAdapter(ctx, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header; return the picked range to the caller
                if (position > 0) {
                    RangeListBean item = list.get(position - 1);
                    // The caller reads the picked row from the extras rangeNo (pkvalue) and
                    // rangeName (name).
                    Intent intent = new Intent();
                    intent.putExtra("rangeNo", item.pkvalue);
                    intent.putExtra("rangeName", item.name);
                    // RESULT_OK is set only when a row is tapped; the back button returns without
                    // a result intent.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        this.showProgressDialog("正在加载数据...");
        // Unlike the notice lists, this request takes no type, only query, page and LIMIT.
        ActionRequestUtil.getCheckRangeList(query, String.valueOf(page), LIMIT,
                RangeListResp.class, new ParseCallback<RangeListResp>() {

                    @Override
                    public void complete(Exception e, RangeListResp resp) {
                        closeProgressDialog();
                        // Both indicators stop because either gesture may have led to this call.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e == null) {
                            setData(resp);
                        } else {
                            // Reverts onLoadMore's increment, so after a failed page 4 the next
                            // load more asks for page 4 again.
                            if (page > 1) {
                                page--;
                            }
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void setData(RangeListResp resp) {
        // Anything but "success" rolls back the page and shows an error toast.
        if ("success".equals(resp.result)) {
            // Page 1 replaces the current rows; later pages append.
            if (page == 1) {
                list.clear();
            }

            list.addAll(resp.rows);
            // With total 50: 20 rows → on, 40 → on, 50 → off.
            listView.setPullLoadEnable(list.size() < Integer
                    .valueOf(resp.total));
            adapter.notifyDataSetChanged();
        } else {
            if (page > 1) {
                page--;
            }
            this.toast("数据错误");
        }

    }

    @Override
    public void onRefresh() {
        // Reset the page so the list is cleared, and send the latest typed text.
        page = 1;
        query = search;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request and lowered by the callback if it fails.
        page++;
        initData();

    }


}
