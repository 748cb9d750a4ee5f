/*
 * Shows a project's evaluations in a pull-to-refresh list with two tabs, one for the user's own
 * evaluations and one for all of them, and lets the user add an evaluation through a bottom
 * dialog. The project key and an evaluate flag arrive through the intent built by goActivity.
 * onCreate reads them before initView builds the tabs, the adapter and the dialog, and then loads
 * the list. Every load posts the shared type and pkvalue fields, and parseProjectEvaluateList
 * fills the adapter and toggles the submit button. A successful submission closes the dialog and
 * reloads the list.
 */
package net.telvonix.qxzs.ui.externalproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectEvaluateActivity extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.tablayout_evaluate)
    TabLayout tabLayout;
    @InjectView(R.id.xlistview_evaluate)
    XListView xListView;
    @InjectView(R.id.tv_evaluate_btn)
    TextView tv_evaluate_btn;

    private ProjectEvaluateAdapter adapter;
    private String pkvalue;
    private EditText etDialogContent;
    private AlertDialog dialog;
    private final String TYPE_MINE = "0";
    private final String TYPE_TOTAL = "1";
    /**
     * Sent as the list filter, "0" for the user's own evaluations and "1" for all. It starts on
     * "0" to match tab 0, and selecting a tab changes it before the reload.
     */
    private String type = TYPE_MINE;
    /**
     * Defaults to true and is overridden from the intent. When false, a button click shows a
     * refusal toast instead of the dialog, even if the server has made the button visible.
     */
    private boolean canEvaluate = true;

    /**
     * pkvalue becomes the project key of every list and submit request, and canEvaluate gates the
     * dialog.
     */
    public static void goActivity(Context context, String pkvalue, boolean canEvaluate) {
        Intent intent = new Intent(context, ProjectEvaluateActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("canEvaluate", canEvaluate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluate);
        ButterKnife.inject(this);
        // The extras must be read before initView and the first load, because both requests send
        // pkvalue. A missing canEvaluate extra falls back to true.
        pkvalue = getIntent().getStringExtra("pkvalue");
        canEvaluate = getIntent().getBooleanExtra("canEvaluate", true);
        initView();
        getProjectEvaluateList();
    }

    private void initView() {
        headerLayout.showTitle("项目评价");
        headerLayout.showLeftBackButton();

        // Selecting position 0 or 1 switches the filter and reloads. Reselecting the current tab
        // does nothing, so the same tab is refreshed only by the pull gesture.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        type = TYPE_MINE;
                        getProjectEvaluateList();
                        break;
                    case 1:
                        type = TYPE_TOTAL;
                        getProjectEvaluateList();
                        break;
                    default:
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

        xListView.setPullRefreshEnable(true);
        // Load-more is disabled, which matches the empty onLoadMore. Only pull-to-refresh reaches
        // this listener with work to do.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new ProjectEvaluateAdapter();
        xListView.setAdapter(adapter);

        initDialog();
    }

    /**
     * The dialog is built once here and later only shown or hidden. Its window is anchored to the
     * bottom, stretched to the display width, given a transparent background and zero decor
     * padding, so the layout sits against the screen edge.
     */
    private void initDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_project_evaluate, null);
        etDialogContent = (EditText) view.findViewById(R.id.et_evaluate_content);
        TextView tvDialogUser = (TextView) view.findViewById(R.id.tv_evaluate_user);
        tvDialogUser.setText(Utils.getUserName());

        view.findViewById(R.id.tv_dialog_evaluate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEvaluateDialog();
            }
        });
        view.findViewById(R.id.tv_dialog_evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);
        dialog = builder.create();
        final Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(attributes);
    }

    @Override
    public void onRefresh() {
        getProjectEvaluateList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows a progress dialog and posts the user id, org number, pkvalue and the current type. On
     * either outcome it hides the progress and stops the list's refresh and load-more indicators,
     * then parses the response or shows the failure toast.
     */
    private void getProjectEvaluateList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("type", type);//0 本人 1 所有
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getProjectEvaluateList", false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseProjectEvaluateList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * A fastjson error leaves parse null and leads to the failure toast, as does any result other
     * than "success". On success the button is visible only when canevaluate is "Y", and rows go
     * to the adapter.
     */
    private void parseProjectEvaluateList(String result) {
        ProjectEvaluateBean parse = null;
        try {
            parse = JSON.parseObject(result, ProjectEvaluateBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (parse != null && parse.result.equals("success")) {
            tv_evaluate_btn.setVisibility(TextUtils.equals(parse.canevaluate,"Y") ? View.VISIBLE :View.GONE);
            adapter.setObjects(parse.rows);
        } else {
            toast(R.string.parse_data_failed);
        }
    }

    private void submitEvaluate() {
        // TextUtils.isEmpty is true only for an empty string, so text made only of whitespace is
        // still sent.
        if (TextUtils.isEmpty(etDialogContent.getText().toString())) {
            toast("评价内容不能为空");
        } else {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("pkvalue", pkvalue);
            params.addBodyParameter("evalcontent", etDialogContent.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("submitEvaluate", false), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Invalid JSON leaves jsonObject null. Either that or a result other than
                    // "success" shows the failure toast and keeps the dialog open with its text.
                    if (jsonObject == null || !TextUtils.equals(jsonObject.optString("result"), "success")) {
                        toast(R.string.parse_data_failed);
                    } else {
                        toast("提交成功");
                        closeEvaluateDialog();
                        // Reloads with the currently selected tab's type.
                        getProjectEvaluateList();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the dialog stays open, so the same content can be
                    // submitted again.
                    closeProgressDialog();
                    toast(R.string.request_failed);
                }
            });
        }
    }

    @OnClick({R.id.tv_evaluate_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_evaluate_btn:
                // Checked on every click. It is independent of the server's canevaluate, which
                // controls only whether the button is visible.
                if (canEvaluate) {
                    showEvaluateDialog();
                } else {
                    toast("超过项目竣工日期，不能再评价！");
                }
                break;
        }
    }

    private void showEvaluateDialog() {
        // The isShowing checks make showing and closing idempotent, so a repeated call changes
        // nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeEvaluateDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
