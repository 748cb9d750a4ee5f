/*
 * Shows a paged list of vacation requests filtered by the checked tab. The tab sets type, and
 * getDataFromService sends it with page and limit through ActionRequestUtil.getVacationList.
 * Successful results go into rows, which the adapter shares. Tab changes, pull-to-refresh, a
 * successful delete and a set fresh flag all restart from page 1. Load-more continues from the
 * page counter, which each successful load advances. Tapping a row opens its detail screen, and
 * long-pressing a draft whose iscreator is "Y" offers deletion through a POST request.
 */
package net.telvonix.qxzs.ui.vacation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.responseBean.VacationItemBean;
import net.telvonix.qxzs.util.responseBean.VacationListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private XListView listview;
    private VacationListAdapter mAdapter;
    /**
     * The same list object is handed to the adapter through setBeans, so what is added or cleared
     * here is what the list shows after the next notify.
     */
    private List<VacationItemBean> rows = new ArrayList<>();

    /**
     * The 1-based page the next request will ask for; it only moves forward after a successful
     * response.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Filter sent with every list request; initEvent maps the four tabs to "1", "2", "3" and "0".
     */
    private String type = "1"; //待处理

    private RadioButton radioBtn0;
    private RadioButton radioBtn1;

    /**
     * Compared with the code SplitUtil.getIdBy1 takes from an item's status; only items matching
     * it can be deleted.
     */
    private static final CharSequence STATE_EDIT = "00"; //状态为草拟
    private final int REQUEST_CODE_ADD_VACATION = 1; //新建请假申请

    /**
     * onResume reloads from page 1 whenever this is true, then sets it back to false.
     */
    public static boolean fresh = false; //从新建/编辑返回是否要刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_list);
        initHeaderView();
        initListView();
        initEvent();
        // Clicking the first tab lets the checked-change listener set type "1" and start the first
        // load, so initEvent must have run before this fires.
        radioBtn0.postDelayed(new Runnable() {
            @Override
            public void run() {
                radioBtn0.performClick();
            }
        },200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否要刷新列表
        if (fresh) {
            // Clearing rows and pushing the empty list before the request makes the adapter show
            // its blank row while the reload runs.
            page = 1;
            rows.clear();
            mAdapter.setBeans(rows);
            getDataFromService();
            // Reset after the request is started so the reload happens once per set of the flag.
            fresh = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fresh = true; //从审批返回刷新列表
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("请假申请列表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增请假申请
                Intent intent = new Intent(VacationListActivity.this, NewVacationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_VACATION);
            }
        });
    }

    private void initListView() {
        radioBtn0 = (RadioButton) findViewById(R.id.my_todo_vacation);
        radioBtn1 = (RadioButton) findViewById(R.id.my_start_vacation);
        listview = (XListView) findViewById(R.id.businesstrip_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new VacationListAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // When rows is empty the adapter still reports one blank row, so this guard keeps
                // a tap on it from indexing an empty list.
                if (rows.size() > 0) {
                    //点击跳转流程明细
                    Intent intent = new Intent(VacationListActivity.this, VacationDetailActivity.class);
                    // List positions are offset by one from rows, so position 1 maps to
                    // rows.get(0).
                    intent.putExtra("vacateno", rows.get(index - 1).vacateno);
                    intent.putExtra("approvenode", rows.get(index - 1).status);
                    startActivity(intent);
                }
            }
        });

        //长按删除
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteItem(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void deleteItem(int position) {
        if (position - 1 < rows.size()) {
            final VacationItemBean bean = rows.get(position - 1);
            // Deletion is offered only when both checks pass; any other item ignores the long
            // press silently.
            if (TextUtils.equals(bean.iscreator, "Y") && TextUtils.equals(SplitUtil.getIdBy1(bean.status), STATE_EDIT)) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定删除该单据？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteVacationItem(bean.vacateno);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();

            }
        }
    }

    //删除草拟请假申请
    private void deleteVacationItem(final String pkvalue) {
        // The dialog is closed in both callbacks, so it never stays up after the request ends.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("deleteVacationItem"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("", "result = " + responseInfo.result);
                        parseDeleteExternalProjectItem(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.netnotavaliable);
                    }
                });
    }

    /**
     * Any result other than "success" counts as a failure, including unparsable JSON, which leaves
     * resulte empty. In that case the server's msg is shown, or data_error when msg is blank. On
     * success, the list reloads from page 1 so the deleted draft disappears.
     */
    private void parseDeleteExternalProjectItem(String result) {
        String resulte = "";
        String msge = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            resulte = jsonObject.optString("result");
            msge = jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.equals(resulte, "success")) {
            if (TextUtils.isEmpty(msge)) {
                msge = getResources().getString(R.string.data_error);
            }
            toast(msge);
        } else {
            onRefresh();
        }
    }

    private void initEvent() {
        RadioGroup tabs = (RadioGroup) findViewById(R.id.vacation_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id leaves type unchanged, but the list still reloads below.
                switch (checkedId) {
                    case R.id.my_todo_vacation:
                        type = "1";
                        break;
                    case R.id.my_done_vacation:
                        type = "2";
                        break;
                    case R.id.my_all_vacation:
                        type = "3";
                        break;
                    case R.id.my_start_vacation:
                        type = "0";
                        break;
                }
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Rows are cleared only when the page-1 response succeeds, so a failed refresh keeps the
        // old rows on screen.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page already points at the next unread page because each successful load advanced it.
        getDataFromService();
    }

    private void getDataFromService() {
        showProgressDialog("");
        ActionRequestUtil.getVacationList(type, Integer.toString(page),
                Integer.toString(limit), new ParseCallback<VacationListBean>() {
                    @Override
                    public void complete(Exception e, VacationListBean vacationListBean) {
                        // Both pull indicators and the dialog are stopped before the outcome is
                        // checked, so every result ends the loading state.
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        closeProgressDialog();
                        if (e != null) {
                            toast(e.getMessage());
                        } else {
                            if ("success".equals(vacationListBean.result)) {
                                // Clearing happens only here, so a refresh replaces the rows while
                                // later pages append to them.
                                if (page == 1)
                                    rows.clear();
                                // Load-more stays on while more items remain. With limit 15 and
                                // total 40, page 1 gives 15 < 40 and page 2 gives 30 < 40, both
                                // on. Page 3 gives 45 < 40, off.
                                listview.setPullLoadEnable
                                        (page * (limit) < vacationListBean.total ? true : false);
                                rows.addAll(vacationListBean.rows);
                                mAdapter.setBeans(rows);
                                // Advanced only on success, so a failed load-more asks for the
                                // same page again.
                                page++;
                            } else {
                                toast("数据异常");
                            }
                        }
                    }
                });
    }
}
