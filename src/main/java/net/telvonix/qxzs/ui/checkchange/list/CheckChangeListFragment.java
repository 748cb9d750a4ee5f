/*
 * Shows a paged, searchable list of check-change records and opens the detail screen for a tapped
 * row. Each load calls getCheckChangeList with the type from the fragment arguments, the committed
 * query, the current page and a page size of 20. setData then replaces the rows for page 1 or
 * appends them for later pages, and turns load-more off once the list holds the total.
 * Pull-to-refresh and the search icon both go through onRefresh, which resets the page and commits
 * the typed text. page and query are shared by refresh, load-more and the response callback, and
 * page is rolled back when a load fails.
 */
package net.telvonix.qxzs.ui.checkchange.list;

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
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public class CheckChangeListFragment extends NewBaseFragment implements XListView.IXListViewListener{

    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<CheckChangeListBean> list = new ArrayList<>();
    private CheckChangeListAdapter adapter;
    private XListView listView;
    private String type;

    private final String LIMIT = "20";
    /**
     * 1-based page number. onLoadMore raises it before the request is sent, and a failed load
     * lowers it again.
     */
    private int page = 1;

    private ImageView foreign_search;
    private EditText foreign_content;
    /**
     * Updated on every keystroke but only sent to the server (as query) when a refresh or search
     * runs, so typing alone does not reload.
     */
    private String search = "";
    /**
     * Query of the rows now shown; load-more keeps asking for it until a refresh or search runs.
     */
    private String query = "";

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Sent with every list request. It stays null when the fragment has no arguments.
            type = bundle.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ctx must be set before initView, because the adapter is built with it.
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_check_change_list,null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {

        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows exist than are shown.
        listView.setPullLoadEnable(false);
        adapter = new CheckChangeListAdapter(ctx,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a header row that is not in list, so a row's index is
                // position - 1. For example, tapping position 3 opens list.get(2).
                if (position > 0 && list.size() > 0) {
                    CheckChangeListBean item = list.get(position - 1);
                    CheckChangeDetailActivity.jumpCheckChangeDetailActivity(getActivity(), item.pkvalue, "");
                }
            }
        });

        foreign_search = (ImageView) rootView.findViewById(R.id.foreign_search);
        foreign_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        foreign_content = (EditText) rootView.findViewById(R.id.foreign_content);
        foreign_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search = s.toString();
            }
        });
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getCheckChangeList(type,
                query,
                String.valueOf(page),
                LIMIT,
                "","","","",
                CheckChangeListResp.class,
                new ParseCallback<CheckChangeListResp>() {
                    @Override
                    public void complete(Exception e, CheckChangeListResp resp) {
                        closeProgressDialog();
                        // Both indicators are stopped on every reply, because the callback cannot
                        // tell whether a refresh or a load-more started the request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e == null) {
                            setData(resp);
                        } else {
                            // If the request for page 3 fails, page drops back to 2, so the next
                            // load-more asks for page 3 again.
                            if (page > 1) page--;
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void setData(CheckChangeListResp resp) {
        if ("success".equals(resp.result)) {
            // Page 1 means a refresh, so the old rows are dropped and the new page replaces them.
            // Later pages append.
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.rows);
            // For example, with total "45", after page 2 there are 40 rows, 40 < 45, and load-more
            // stays on. After page 3 there are 45 rows, and load-more turns off.
            listView.setPullLoadEnable(list.size() >= Integer.valueOf(resp.total) ? false : true);
            adapter.notifyDataSetChanged();
        } else {
            // A non-success result rolls back the page the same way a request error does.
            if (page > 1) page--;
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The text typed so far becomes the query here. Later load-more calls reuse it until the
        // next refresh.
        query = search;
        initData();
    }

    @Override
    public void onLoadMore() {
        page++;
        initData();
    }
}
