/*
 * Shows a paged, searchable list of check notices of one type and opens the detail screen for a
 * tapped row. onCreateView builds the views and loads page 1. A pull refresh or a tap on the
 * search icon restarts at page 1 with the typed text. Load more asks for the next page with the
 * same query. Every request goes through initData, whose callback passes the response to setData,
 * which replaces or extends the shared list and switches load more on or off from the server's
 * total. page is the only paging cursor and is stepped back when a request fails.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.checknotice.detail.CheckNoticeDetailActivity;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public class CheckNoticeListFragment extends NewBaseFragment implements
        XListView.IXListViewListener {

    private View rootView;
    private XListView listView;
    private CheckNoticeListAdapter adapter;
    /**
     * The adapter is built with this list object; setData clears and appends to it in place before
     * calling notifyDataSetChanged.
     */
    private List<CheckNoticeListBean> list = new ArrayList<CheckNoticeListBean>();
    /**
     * Read from the fragment arguments; it stays null when none are given and is passed unchanged
     * to every request.
     */
    private String type;
    /**
     * Page size, sent as a string with each request.
     */
    private final String LIMIT = "20";
    /**
     * 1-based page of the latest request; onRefresh resets it, onLoadMore raises it, and a failed
     * request lowers it again.
     */
    private int page = 1;
    private ImageView foreign_search;
    private EditText foreign_content;
    private String search = "";
    /**
     * Text actually sent with requests; only onRefresh copies search into it, so load more keeps
     * paging the same result set.
     */
    private String query = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ctx must be set before initView, because the adapter is built with it.
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_check_notice_list, null);
        initView();
        // First load: page 1 with an empty query.
        initData();
        return rootView;
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load more starts off and stays off until a response shows that more rows remain.
        listView.setPullLoadEnable(false);
        adapter = new CheckNoticeListAdapter(ctx, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    // Adapter row n sits at list index n - 1 because of the header offset.
                    CheckNoticeListBean item = list.get(position - 1);
                    CheckNoticeDetailActivity
                            .jumpCheckNoticeDetailActivity(
                                    getActivity(), item.pkvalue);
                }
            }
        });
        foreign_search = (ImageView) rootView.findViewById(R.id.foreign_search);
        foreign_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes the same path as a pull refresh: page 1 with the current text.
                onRefresh();
            }
        });
        foreign_content = (EditText) rootView
                .findViewById(R.id.foreign_content);

        foreign_content.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only stores the text. The search tap or a pull refresh sends it; load more keeps
                // the query of the rows shown.
                CheckNoticeListFragment.this.search = s.toString();
            }

        });
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        // type, query, page and LIMIT go with the request, and the reply is parsed into
        // CheckNoticeListResp.
        ActionRequestUtil.getCheckNoticeList(type, query, String.valueOf(page),
                LIMIT, CheckNoticeListResp.class,
                new ParseCallback<CheckNoticeListResp>() {

                    @Override
                    public void complete(Exception e, CheckNoticeListResp resp) {
                        closeProgressDialog();
                        // Both indicators are stopped because either gesture may have started this
                        // request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e == null) {
                            setData(resp);
                        } else {
                            // Undoes the increment from onLoadMore so the next load more asks for
                            // the same page again; a failed page 3 leaves page at 2.
                            if (page > 1) {
                                page--;
                            }
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void setData(CheckNoticeListResp resp) {
        // Any result other than "success" is handled like a failed request.
        if ("success".equals(resp.result)) {
            // Page 1 replaces the rows; later pages append to them.
            if (page == 1) {
                list.clear();
            }

            list.addAll(resp.rows);
            // Load more stays on while fewer rows are held than the total; with total 45 and pages
            // of 20, it is on after 20 and 40 rows and off at 45.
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
        // Starting over makes setData clear the list, and the latest typed text becomes the query.
        page = 1;
        query = search;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the callback lowers it again if the request or its result
        // fails.
        page++;
        initData();

    }

}
