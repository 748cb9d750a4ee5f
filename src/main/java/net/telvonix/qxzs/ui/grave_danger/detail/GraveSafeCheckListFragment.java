/*
 * Shows a pageable, pull-to-refresh list of records for one id and opens a detail screen when a
 * row is tapped. onRefresh resets page to 1 and onLoadMore advances it; both then call initData,
 * which shows a progress dialog. setData merges a response into the shared list, clearing it first
 * on page 1, and enables load-more only while fewer rows are held than the response's total.
 */
package net.telvonix.qxzs.ui.grave_danger.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.dng.info.DngInfoActivity;
import net.telvonix.qxzs.ui.dng.list.DngListAdapter;
import net.telvonix.qxzs.ui.dng.list.DngListBean;
import net.telvonix.qxzs.ui.dng.list.DngListResp;
import net.telvonix.qxzs.ui.view.xlist.XListView;

public class GraveSafeCheckListFragment extends NewBaseFragment implements XListView.IXListViewListener {

    private View rootView;
    private XListView listView;
    private List<DngListBean> list = new ArrayList<>();
    private DngListAdapter adapter;

    private final String LIMIT = "20";
    /**
     * One-based page index: on page 1 setData replaces the list contents, and on later pages it
     * appends.
     */
    private int page = 1;
    private String dangerno;

    public static GraveSafeCheckListFragment newInstance(String dangerno) {
      Bundle args = new Bundle();
      args.putString("dangerno",dangerno);
        GraveSafeCheckListFragment fragment = new GraveSafeCheckListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      Bundle bundle=getArguments();
      if(bundle!=null){
        dangerno=bundle.getString("dangerno");
      }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx=getActivity();
        // Inflated with a null parent, so layout parameters from the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_dng_list,null);
        initView();
        initData();
        return rootView;
    }


    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by setData once a response reports more rows
        // than the list holds.
        listView.setPullLoadEnable(false);
        adapter = new DngListAdapter(ctx,list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one past the list index: position 0 is skipped, and position 3
                // reads list index 2.
                if (position > 0) {
                    DngListBean bean = list.get(position - 1);
                    // The third argument is true only when the row's WF_STA equals the given
                    // status text.
                    DngInfoActivity.jumpAddDngActivity(ctx, bean.PK_VALUE, "编辑".equals(bean.WF_STA));
                }
            }
        });
    }

    private void initData(){
        showProgressDialog("正在加载数据...");
    }

    private void setData(DngListResp resp) {
        if ("success".equals(resp.result)) {
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.rows);
            // Example: with total "45" and 40 rows held, load-more stays on; once the next page
            // brings the count to 45, it turns off. Integer.valueOf throws if total is not
            // numeric.
            listView.setPullLoadEnable(list.size() >= Integer.valueOf(resp.total) ? false : true);
            adapter.notifyDataSetChanged();
        } else {
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next setData clear the list before adding rows.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        initData();
    }
}
