/*
 * Loads and shows one paged list of rectification items from the server, used both as a home tab
 * and as the search result list. A factory stores the type and optional filters in the arguments;
 * onActivityCreated copies them into fields and builds the list, and every onResume fetches page 1
 * again. Pull-to-refresh also restarts at page 1 but first clears the filters, while load-more
 * asks for the next page. Each response goes through parseData, which replaces or appends rows,
 * and the page counter steps back on failure so the same page is retried.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListAdapter;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListBean;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListResp;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

public class SafeCheckMineFragment extends BaseFragment implements XListView.IXListViewListener {

    public static final String STATUS_TOTAL = "4";//全部
    public static final String STATUS_WAIT = "1";//待办整改单
    public static final String STATUS_DONE = "2";//已办整改单

    private View view;
    private XListView xListView;
    private CheckChangeListAdapter mAdapter;

    /**
     * Sent as the list type on every request; it is overwritten from the arguments, so it keeps
     * "1" only when the fragment has no arguments.
     */
    private String type = "1";//用于区分哪个tab  4=全部，1=待办，2=已办
    /**
     * 1-based number of the page last requested; each request asks for 20 rows.
     */
    private int page = 1;

    private List<CheckChangeListBean> list = new ArrayList<>();

    /**
     * These four filters are null when the one-argument factory was used, and become empty strings
     * after the first pull-to-refresh.
     */
    private String checkdsc;// 整改单编号
    private String question;// 隐患描述
    private String cstno;//所属部门
    private String state;//办结状态 0表示未办结，1表示已办结

    public static SafeCheckMineFragment getInstance(String Type) {
        SafeCheckMineFragment fragment = new SafeCheckMineFragment();
        Bundle b = new Bundle();
        b.putString("type", Type);
        fragment.setArguments(b);
        return fragment;
    }

    public static SafeCheckMineFragment getInstance(String Type, String checkdsc,String question,String cstno,String state) {
        SafeCheckMineFragment fragment = new SafeCheckMineFragment();
        Bundle b = new Bundle();
        b.putString("type", Type);
        b.putString("checkdsc", checkdsc);
        b.putString("question", question);
        b.putString("cstno", cstno);
        b.putString("state", state);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_safe_check_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getDataFromService();
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            type = getArguments().getString("type");
            checkdsc = getArguments().getString("checkdsc");
            question = getArguments().getString("question");
            cstno = getArguments().getString("cstno");
            state = getArguments().getString("state");
        }
    }

    private void initView(){
        xListView = (XListView) view.findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until parseData sees fewer rows held than the reported total.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(mAdapter = new CheckChangeListAdapter(ctx,list));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so positions shift by one: a tap on position 3
                // opens list.get(2).
                if(position > 0 && list.size() > 0){
                    CheckChangeListBean item = list.get(position - 1);
                    CheckChangeDetailActivity.jumpCheckChangeDetailActivity(ctx,item.pkvalue,"");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A manual refresh drops the filters, so on the search result screen it turns into an
        // unfiltered type "4" query.
        clearSearchData();
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }

    private void clearSearchData(){
        checkdsc = "";
        question = "";
        cstno = "";
        state = "";
    }

    private void getDataFromService(){
        showProgressDialog("正在加载数据...");
        // The page size is fixed at "20"; only the type, page and four filters vary between
        // requests.
        ActionRequestUtil.getCheckChangeList(type,"",String.valueOf(page),"20",checkdsc,question,cstno,state,CheckChangeListResp.class,new ParseCallback<CheckChangeListResp>(){

            @Override
            public void complete(Exception e, CheckChangeListResp resp) {
                closeProgressDialog();
                // Both pull indicators are stopped whatever started the request, since the
                // callback cannot tell which did.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if(e == null){
                    parseData(resp);
                }else{
                    // Stepping back makes the next load-more ask for the same page again; page 1
                    // is never lowered.
                    if(page > 1)
                        page--;
                    toast(e.getMessage());
                }
            }
        });
    }

    private void parseData(CheckChangeListResp resp){
        if(resp != null && TextUtils.equals(resp.result,"success")){
            if(page == 1)
                list.clear();
            list.addAll(resp.rows);
            // resp.total is parsed as an integer, and load-more stays on while fewer rows are held
            // than that. Example: total 45 gives 20 rows after page 1 (on), 40 after page 2 (on),
            // 45 after page 3 (off).
            xListView.setPullLoadEnable(list.size() >= Integer.valueOf(resp.total) ? false : true);
            mAdapter.notifyDataSetChanged();
        }else{
            toast(R.string.parse_data_failed);
            // A failed or non-success response empties the list on page 1. On a later page the
            // counter steps back and the loaded rows stay.
            if(page > 1){
                page--;
            }else{
                list.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
