/*
 * Shows a paged, searchable list of records filtered by the "type", "date" and "cstno" arguments.
 * Every load goes through initData, which posts page, limit, search, type and subtype and hands
 * the parsed reply to setData. onRefresh resets to page 1 and onLoadMore advances a page, so the
 * page field is the state shared across requests. A tap opens a record, and a long press on the
 * user's own new record offers deletion, which reloads page 1 when it succeeds.
 */
package net.telvonix.qxzs.ui.civilyproduct.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class CivilyProductMineFragment extends NewBaseFragment implements XListView.IXListViewListener {
    private View rootView;
    private XListView listView;
    private CivilyProductListAdapter adapter;
    private List<CivilyProductListBean> list = new ArrayList<>();
    /**
     * Page size sent as "limit"; also the step by which the list grows on each load-more.
     */
    private final String LIMIT="20";
    /**
     * One-based page number; onRefresh sets it to 1, onLoadMore increments it, and failed loads
     * step it back.
     */
    private int page=1;
    private String searchText = "";

    /**
     * Same value as the "type" checked in initView; only that type shows the done/not-done tab
     * bar.
     */
    private static final String STATE_DOING = "0";//未处理
    private static final String STATE_DONE = "1";//已处理
    /**
     * Sent as "subtype": "0" or "1" when the tab bar is shown, otherwise an empty string.
     */
    private String subtype;
    private ClearEditText search_content;
    private ImageView search_Image;
    private String date;
    private String cstno;
    private String type;
    /**
     * Used by the second-level screen; the list activity instead sets only "type", so date and
     * cstno end up as "".
     */
    public static CivilyProductMineFragment getInstance(String type,String date,String cstno) {
        CivilyProductMineFragment fragment = new CivilyProductMineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("date",date);
        bundle.putString("cstno",cstno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before onCreateView, so initView already knows the type when it
        // decides whether to show the tab bar.
        getIntent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_civily_product_list, null);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, for example after returning from a
        // record's detail screen.
        onRefresh();
    }
    private void getIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = getArguments().getString("type");
            // A missing or empty date or cstno becomes "" so the request body always has a value
            // for these fields.
            date = TextUtils.isEmpty(bundle.getString("date"))?"":bundle.getString("date");
            cstno = TextUtils.isEmpty(bundle.getString("cstno"))?"":bundle.getString("cstno");
        }
    }

    private void initView() {
        //未处理
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 maps to subtype "0" and tab 1 to "1", matching STATE_DOING and STATE_DONE.
                // Any other position is ignored, and each handled switch restarts from page 1.
                switch (tab.getPosition()){
                    case 0:
                        subtype="0";
                        onRefresh();
                        break;
                    case 1:
                        subtype="1";
                        onRefresh();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only type "0" gets the tab bar, starting on subtype "0"; every other type hides it and
        // sends an empty subtype.
        if (TextUtils.equals(type, STATE_DOING)){
            subtype = "0";
            tabLayout.setVisibility(View.VISIBLE);
        }else {
            subtype="";
            tabLayout.setVisibility(View.GONE);
        }
        search_content = (ClearEditText) rootView.findViewById(R.id.search_content);
        search_Image = (ImageView) rootView.findViewById(R.id.search_img);
        search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching is a refresh, because initData reads the search box only when loading
                // page 1.
                onRefresh();
            }
        });
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; setData turns it on only when more rows remain on the server.
        listView.setPullLoadEnable(false);
        adapter = new CivilyProductListAdapter(ctx, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so list items are offset by one; for
                // example, position 3 opens list.get(2).
                if (position >0&&list.size()>0){
                    CivilyProductListBean bean = list.get(position - 1);
                    CivilyProductInfoActivity.jumpAddCivilyProductActivity(ctx,bean.PK_VALUE,bean.WF_STA);
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //如果是自己的上报，并且状态为新建状态，点击可以删除
                if (Utils.getUserId().equals(list.get(position-1).CREATE_ID) && ("0".equals(list.get(position-1).isnew)|| "新建".equals(list.get(position-1).WF_STA))){
                    new AlertDialog.Builder(getActivity()).setMessage("是否删除?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteCivilyProduct(list.get(position-1).PK_VALUE);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create().show();
                }
                return true;
            }
        });

    }
    /**
     * Builds the request for the current page and posts it. The reply callback stops the progress
     * dialog and the pull indicators first, whatever the outcome.
     */
    private void initData(){
        showProgressDialog("正在加载数据...");
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit",LIMIT);
        params.addBodyParameter("date", date);
        params.addBodyParameter("cstno", cstno);
        // The search text is captured only on page 1, so later pages keep the same query. For
        // example, search "abc", edit the box to "x", then load more: page 2 still searches "abc".
        if (page == 1) {
            searchText = search_content.getText().toString();
        }
        params.addBodyParameter("search", searchText);
        params.addBodyParameter("type", type);
        params.addBodyParameter("subtype", subtype);
        ActionRequestUtil.getNewCivilyProductList(params, CivilyProductResp.class, new ParseCallback<CivilyProductResp>() {
            @Override
            public void complete(Exception e, CivilyProductResp resp) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e == null){
                    setData(resp);
                }else {
                    // Undoes onLoadMore's increment so the next load-more asks for the same page
                    // again; page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    toast(e.getMessage());
                }
            }
        });
    }

    /**
     * A "success" reply replaces the list on page 1 and appends on later pages. Any other result
     * is treated like a failed request.
     */
    private void setData(CivilyProductResp resp) {
        if ("success".equals(resp.result)) {
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.rows);
            // Load-more stays enabled while the rows held are fewer than the server's total. For
            // example, with total "30", page 1 gives 20 rows and keeps it on; page 2 adds 10,
            // reaching 30, and turns it off.
            listView.setPullLoadEnable(list.size() < Integer.valueOf(resp.total)? true : false);
            adapter.notifyDataSetChanged();
        }else {
            if (page > 1) {
                page--;
            }
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Works with setData's append path; the error paths in initData and setData roll this
        // back.
        page++;
        initData();
    }

    /**
     * 删除
     *
     * @param pkvalue
     */
    private void deleteCivilyProduct(String pkvalue) {
        // Posts the key to the deleteCivilyProduct service. Only a "success" result shows a toast
        // and reloads page 1; another result does nothing visible, and an unparsable body is only
        // printed.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("deleteCivilyProduct"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            if ("success".equals(result)) {
                                Utils.toast("删除成功！");
                                onRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast("无法连接网络");
                    }
                });

    }
}
