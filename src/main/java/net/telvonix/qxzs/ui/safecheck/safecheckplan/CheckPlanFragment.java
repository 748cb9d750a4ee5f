/*
 * Shows one tab of file documents for a record key, fetched page by page from the getCheckPlanData
 * service and opened in a dialog on tap. getInstance packs the key and plan type into arguments;
 * onActivityCreated reads them and wires the list; onResume then starts a page-one refresh.
 * onRefresh and onLoadMore set the page counter before each POST, and the callback either parses
 * rows into list or steps the counter back. The page field, list and adapter are shared by the
 * request, its callbacks and the click handler.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.ui.base_activity.BaseFragment;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.NewFileOpenUtil;
import net.telvonix.qxzs.util.Utils;

public class CheckPlanFragment extends BaseFragment implements XListView.IXListViewListener{
    /**
     * Values sent as the type body parameter; TYPE_CHECK_PLAN also picks the dialog title on tap.
     */
    public static final String TYPE_CHECK_PLAN="0";
    public static final String TYPE_CHANGE_PLAN="1";
    @InjectView(R.id.listView)
    XListView xListView;
    private CheckPlanListAdapter adapter;
    private String pkvalue;
    /**
     * Page number sent with the next request; a refresh always resets it to 1.
     */
    private int page=1;
    private String type=TYPE_CHECK_PLAN;
    /**
     * All rows loaded so far, in request order; click positions index into it.
     */
    private List<FileEntity> list=new ArrayList<>();
    public static CheckPlanFragment getInstance(String pkvalue,String type){
        CheckPlanFragment fragment=new CheckPlanFragment();
        Bundle bundle=new Bundle();
        bundle.putString("pkvalue",pkvalue);
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_check_plan_list,container,false);
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before initView and before onResume's first request, so the request carries
        // the key; a missing argument leaves the field null.
        pkvalue=getArguments().getString("pkvalue");
        type=getArguments().getString("type");
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one each time the fragment resumes, discarding earlier pages once the
        // reply succeeds.
        onRefresh();
    }

    private void initView() {
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows fewer rows loaded than the reported total.
        xListView.setPullLoadEnable(false);
        adapter=new CheckPlanListAdapter();
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is treated as one past the list index, so position 1 opens
                // list item 0.
                if(position-1<list.size()){
                    // The title is set on a static field before the dialog opens; any type other
                    // than TYPE_CHECK_PLAN gets the second title.
                    NewFileOpenUtil.activity_title=TextUtils.equals(type,TYPE_CHECK_PLAN)?"检查方案":"整改计划";
                    FileEntity fileEntity=list.get(position-1);
                    NewFileOpenUtil.openFileDialog(getActivity(),fileEntity,"safecheckplan",-100, null);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page=1;
        getCheckPlanData();
    }

    @Override
    public void onLoadMore() {
        // Increments first, so a failed or rejected reply must decrement again to keep the counter
        // on the last page actually loaded.
        page++;
        getCheckPlanData();
    }

    /**
     * 获取数据
     */
    private void getCheckPlanData() {
        showProgressDialog("");
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("pkvalue",pkvalue);
        params.addBodyParameter("type",type);
        params.addBodyParameter("page",Integer.toString(page));
        params.addBodyParameter("limit","20");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getCheckPlanData",false), params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("onSuccess", "----result: " + responseInfo.result);
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseCheckPlanData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes onLoadMore's step: if page 3 fails the counter returns to 2, so the next
                // load-more asks for 3 again; page 1 is never lowered.
                if(page>1){
                    page--;
                }
                toast(R.string.request_failed);
            }
        });
    }

    private void parseCheckPlanData(String result) {
        CheckPlanDataBean bean = null;
        try {
            // Malformed JSON is swallowed here and leaves bean null, which falls into the failure
            // branch.
            bean = JSON.parseObject(result, CheckPlanDataBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        if (bean != null && TextUtils.equals(bean.result, "success")) {
            if(page==1){
                list.clear();
            }
            list.addAll(bean.rows);
            adapter.setObjects(list);
            // With total 45 and 20 rows per page, pages 1 and 2 leave 20 and 40 rows, both below
            // 45, so load-more stays on; page 3 brings 45 and turns it off.
            xListView.setPullLoadEnable(list.size()<Integer.valueOf(bean.total)?true:false);
        }else{
            toast(R.string.parse_data_failed);
            xListView.stopLoadMore();
            // A reply whose result is not "success" empties the list on page 1. On a later page
            // the counter steps back and the loaded rows stay.
            if(page>1){
                page--;
            }else{
                list.clear();
                adapter.setObjects(list);
            }
        }
    }

}
