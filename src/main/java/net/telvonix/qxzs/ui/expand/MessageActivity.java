/*
 * Shows a paged list of notices from the "getNoticeMsg" endpoint, with pull-to-refresh, load-more,
 * marking a single item read and marking all read. rows is the one list shared with
 * MessageAdapter. parseResponse clears it when page is 1, appends to it otherwise, and then moves
 * page forward. Marking read sets sendSta to "1" locally and refreshes the adapter before the
 * request is sent, and those responses are not acted on. myToast holds the last toast so it can be
 * cancelled before a new request and on pause.
 */
package net.telvonix.qxzs.ui.expand;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.NoticeMsgItem;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.push.NotificationOpenHelper;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {
    private App app;
    private MessageAdapter mMessageAdapter;
    private XListView listview;
    private CustomProgressDialog progressDialog;
    /**
     * page is the next page to request, starting at 1; limit is the number of rows asked for per
     * page.
     */
    private int page = 1, limit = 15, dayAbs = 7;
    private String maxKey = "0";
    private String userArea = "all";
    /**
     * The same list instance is handed to the adapter, and every update mutates it in place.
     */
    private List<NoticeMsgItem> rows = new ArrayList<NoticeMsgItem>();
    private HeaderLayout mHeaderLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initListView();
        getDataFromService();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) this
                .findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(getString(R.string.message_list));
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText(getString(R.string.read_all));
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAllNoticeMsg();
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.dynamicmessage_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more pages remain.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mMessageAdapter = new MessageAdapter(this, rows);
        listview.setAdapter(mMessageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Lowers the clicked position by one to index rows, treating position 0 as the
                // list header.
                readNoticeMsg(i - 1);
                //这里已经读了消息
                NoticeMsgItem item = rows.get(i - 1);
                NotificationOpenHelper.getInstance().
                        startActivityWithModuleid(MessageActivity.this, item);
            }
        });
        ListEmptyFiller.fill(this, listview, getString(R.string.no_data));
    }

    private Toast myToast = null;
    private boolean exit = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending toast so it does not stay on screen after leaving the activity.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Setting page back to 1 makes parseResponse clear rows before adding the fresh first
        // page.
        page = 1;
        maxKey = "0";
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Uses the page that the last successful parse already advanced.
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        // Created once and reused for every load.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show(getString(R.string.loading_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        //noticeFlag:all、read、unread
        params.addBodyParameter("noticeFlag", "all");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        // Both callbacks stop the refresh and load-more indicators, since either gesture may have
        // started the request.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                Log.e("getNoticeMsg", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                myToast = Toast.makeText(MessageActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {

        // An empty response changes nothing, and page is not advanced.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing happens before parsing, so if parsing fails on page 1 the list is left
                // empty and page stays 1.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                int total = Integer.parseInt(jsonObject.optString("total"));
                //加载更多按钮
                listview.setPullLoadEnable((page * limit) >= total ? false : true);
                // If "rows" is absent, jsonArray is null and the resulting exception is caught
                // below.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject itemObject = jsonArray.getJSONObject(j);
                    NoticeMsgItem infoBean = new NoticeMsgItem();
                    infoBean.sendNo = itemObject.optString("sendNo");
                    infoBean.acceptUsrId = itemObject.optString("acceptUsrId");
                    infoBean.sendUsrId = itemObject.optString("sendUsrId");
                    infoBean.title = itemObject.optString("title");
                    infoBean.sendInfo = itemObject.optString("sendInfo");
                    infoBean.sendDtm = itemObject.optString("sendDtm");
                    infoBean.sendSta = itemObject.optString("sendSta");
                    infoBean.msgTyp = itemObject.optString("msgTyp");
                    infoBean.programID = itemObject.optString("programID");
                    infoBean.mbProgramID = itemObject.optString("mbProgramID");
                    infoBean.pkValue = itemObject.optString("pkValue");
                    infoBean.dictblId = itemObject.optString("dictblId");
                    infoBean.extras = itemObject.optString("extras");
                    infoBean.testStatus = itemObject.optString("testStatus");
                    rows.add(infoBean);
                }
                // Advances only after the whole page has been parsed.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
                myToast = Toast.makeText(MessageActivity.this, R.string.parse_data_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
            // Runs even after a failed parse, so the adapter shows whatever was cleared or
            // appended before the failure.
            mMessageAdapter.setListData(rows);
        }

    }


    /**
     * Marks only the rows already loaded, then sends the base parameters alone. The response is
     * ignored, so the local read state stays as set even if the request fails.
     */
    private void readAllNoticeMsg() {
        if (myToast != null) {
            myToast.cancel();
        }
        //全部转换为已读模式
        for (NoticeMsgItem item : rows) {
            item.sendSta = "1";
        }
        mMessageAdapter.notifyDataSetChanged();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("readAllNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    /**
     * Takes an index into rows and sends that row's sendNo as a one-element JSON array, for
     * example ["123"], in the sendNoArr parameter.
     */
    private void readNoticeMsg(int i) {
        if (myToast != null) {
            myToast.cancel();
        }
        //设置为读模式
        rows.get(i).sendSta = "1";
        mMessageAdapter.notifyDataSetChanged();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(rows.get(i).sendNo);
        params.addBodyParameter("sendNoArr", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("readNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

}
