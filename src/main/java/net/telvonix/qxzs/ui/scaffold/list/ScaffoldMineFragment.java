/*
 * Shows one filtered, paged scaffold list with pull-to-refresh, load-more, keyword search,
 * tap-to-open and long-press delete. Paging state lives in page and query. onRefresh resets page
 * to 1 and copies the typed search text into query, while onLoadMore advances page. Both go
 * through initData, whose reply setData either replaces or appends to list. The filter type and
 * the optional date and cstno come from the fragment arguments, and a successful delete posts an
 * EventBus_DeleteBean on the default bus rather than editing list directly.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.scaffold.detail.ScaffoldDetailActivity;
import net.telvonix.qxzs.ui.task.EventBus_DeleteBean;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SimpleTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaffoldMineFragment extends NewBaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private List<ScaffoldListBean> list = new ArrayList<>();
    private ScaffoldListAdapter adapter;
    /**
     * Page size sent with every request, as text.
     */
    private final String LIMIT = "20";
    private int page = 1;
    private View rootView;
    /**
     * Live text of the search box; it only takes effect when onRefresh copies it into query.
     */
    private String search = "";
    /**
     * Query of the rows now shown; load-more keeps asking for it until a refresh or search runs.
     */
    private String query = "";
    private String type;
    private ImageView foreign_search;
    private EditText foreign_content;

    private String date;
    private String cstno;

    /**
     * Factory used when date and cstno filters are needed; the tab activity sets only type through
     * its own Bundle, so there date and cstno become empty strings in getData.
     */
    public static ScaffoldMineFragment getInstance(String type,String date,String cstno) {
        ScaffoldMineFragment fragment = new ScaffoldMineFragment();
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
        Bundle bundle = getArguments();
        if (bundle != null)
            type = bundle.getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ctx must be set before initView, which hands it to the adapter and the dialogs.
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_scaffold_list, null);
        // getData runs before initView; no request is sent here, and the first load comes from
        // onResume.
        getData();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, for example after returning from the detail or add
        // screen.
        onRefresh();
    }

    private void getData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getString("type");
            // Missing or empty values become "", so requests never send null for date or cstno.
            date = TextUtils.isEmpty(bundle.getString("date")) ?"":bundle.getString("date");
            cstno = TextUtils.isEmpty(bundle.getString("cstno")) ?"":bundle.getString("cstno");
        }
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ScaffoldListAdapter(ctx, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点item进入详情界面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one against list, so position 0 is skipped and position
                // - 1 is the row; the size check keeps the empty placeholder row from opening
                // anything.
                if (position > 0 && list.size() > 0) {
                    ScaffoldListBean item = list.get(position - 1);
                    ScaffoldDetailActivity.jumpCheckChangeDetailActivity(getActivity(), item.pkvalue);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && list.size() > 0) {
                    final ScaffoldListBean bean = list.get(position - 1);
                    // Only rows whose candelete is "Y" offer the delete dialog; other rows do
                    // nothing on long press.
                    if (bean.candelete.equals("Y")) {
                        new AlertDialog.Builder(ctx).setMessage("是否删除?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteScaffoldItem(bean.pkvalue);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();
                    }
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        foreign_search = (ImageView) rootView.findViewById(R.id.foreign_search);
        foreign_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button just runs a refresh, which starts again from page 1 with the
                // current text.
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

    //删除脚手架条目
    private void deleteScaffoldItem(String pkvalue){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue",pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteScaffoldItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("","result = " + responseInfo.result);
                parseDeleteScaffoldItem(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.netnotavaliable);
            }
        });
    }

    private void parseDeleteScaffoldItem(String resultJson){
        String result = "";
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // If the reply is not valid JSON, result stays empty and the branch below treats it as
            // a failure.
            result = jsonObject.optString("result");
            msg = jsonObject.optString("msg");
        }catch (JSONException e){
            e.printStackTrace();
        }
        if (!TextUtils.equals(result,"success")){//删除失败
            // An empty or missing msg falls back to the generic data_error text.
            if (TextUtils.isEmpty(msg))
                msg = getResources().getString(R.string.data_error);
            toast(msg);
            return;
        }else {//删除成功
            // list is not changed here; ScaffoldListActivity answers this event by refreshing its
            // filtered tabs, and each refresh reloads page 1.
            EventBus.getDefault().post(new EventBus_DeleteBean());
            return;
        }
    }

    private void initData() {
        // Sends type, query, page, LIMIT, date and cstno. Both pull indicators are stopped
        // whatever the outcome.
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getNewScaffoldList(type, query, String.valueOf(page), LIMIT,date,cstno,ScaffoldListResp.class, new ParseCallback<ScaffoldListResp>() {
            @Override
            public void complete(Exception e, ScaffoldListResp resp) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e == null)
                    setData(resp);
                else {
                    // On a failed request a load-more page is rolled back so the next pull asks
                    // for the same page again; page 1 stays 1.
                    if (page > 1) page--;
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(ScaffoldListResp resp) {
        if ("success".equals(resp.result)) {
            // Page 1 replaces the rows; later pages append to them.
            if (page == 1) list.clear();
            list.addAll(resp.rows);
            // Load-more stays on only while fewer rows are held than total. For example, total
            // "45" with 20 rows per page allows two more pulls, and after page 3 the list holds 45
            // and load-more turns off.
            listView.setPullLoadEnable(list.size() >= Integer.valueOf(resp.total) ? false : true);
            adapter.notifyDataSetChanged();
        } else {
            if (page > 1) page--;
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() { //刷新页面
        page = 1;
        query = search;
        initData();
    }

    @Override
    public void onLoadMore() {//上拉加载更多
        // page is advanced before the request and is rolled back if the request fails or the
        // reply is not a success.
        page++;
        initData();
    }
}
