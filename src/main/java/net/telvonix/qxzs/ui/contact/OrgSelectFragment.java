/*
 * Lets the user pick a department and hands that department's staff back to the hosting activity
 * as its result. It starts at the user's own org (Utils.getOrgNo) at level "0". onRefresh loads
 * sub-units from orgnaizinfo into OrgSelectAdapter, while readCompany loads the companies from
 * orginfo, caches them on App and shows the current company's name. Tapping a row checks it, and
 * getUserByDept fetches its users and finishes the activity with their fields as parallel string
 * lists. Descending into a non-leaf child opens OrgSelectList, whose OK result is passed straight
 * up; picking a company in CompanyList reloads at level "0".
 */
package net.telvonix.qxzs.ui.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.Organize;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.OrgSelectAdapter;
import net.telvonix.qxzs.ui.view.OrgSelectList;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ReadNetData;
import net.telvonix.qxzs.util.Utils;

public class OrgSelectFragment extends NewBaseFragment {
    private HeaderLayout mHeaderLayout;
    private OrgSelectAdapter mAdapter;
    ListView deptListView;
    private View headerView;
    /**
     * 组织结构实体
     */
    private Organize organize;
    /**
     * Holds the adapter's current rows and is replaced wholesale on each load. select indexes into
     * it, with -1 meaning no row is checked.
     */
    private List<Company> rows = new ArrayList<Company>();
    private int select = -1;
    private Toast myToast = null;
    /**
     * currNo and level are the request parameters shared by onRefresh and getUserByDept. Level "0"
     * is the company level, and tapping a row switches it to "1".
     */
    String currNo = "";
    String level = "0";
    private List<SortUser> sortUsers = new ArrayList<SortUser>();

    LinearLayout companySelect;
    TextView company;
    App app;
    ProgressDialog progressDialog;
    /**
     * Request code for CompanyList; OrgSelectList is started with 0.
     */
    private static final int COM_REQUEST_CODE = 100;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orgselect_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View setup lives here because getView() returns the view only after onCreateView. currNo
        // and app must be set before readCompany and onRefresh, whose requests and callbacks use
        // them.
        currNo= Utils.getOrgNo();
        app= (App) getActivity().getApplicationContext();
        initHeaderView();
        initListView();
        readCompany();
        onRefresh();

    }


    private void initHeaderView() {
        companySelect=(LinearLayout)getView().findViewById(R.id.create_group_company_select);
        // The company picker shows only at level "0". This is evaluated once, so a later level
        // change does not hide it.
        companySelect.setVisibility(level.equals("0")?View.VISIBLE:View.GONE);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),CompanyList.class);
                intent.putExtra("currNo",currNo);
                startActivityForResult(intent,COM_REQUEST_CODE);
            }
        });
        company=(TextView)getView().findViewById(R.id.create_group_compang_name);
    }

    private void initListView() {
        deptListView=(ListView)getView().findViewById(R.id.dept_list);
        mAdapter = new OrgSelectAdapter(getActivity(), rows, new OrgSelectAdapter.ChildListener() {
            @Override
            public void jumpToChild(int id) {
                // Only a child whose leafage is "0" opens a deeper level; for any other value the
                // call does nothing. id is used as an index into rows.
                if (rows.get(id).getLeafage().equals("0")) {

                    Intent intent1 = new Intent(getActivity(), OrgSelectList.class);
                    intent1.putExtra("currNo", rows.get(id).getId());
                    intent1.putExtra("level", "1");
                    intent1.putExtra("title", rows.get(id).getCompanyName());
                    // Any RESULT_OK coming back from OrgSelectList is forwarded by
                    // onActivityResult.
                    startActivityForResult(intent1, 0);
                }
            }
        });
        deptListView.setAdapter(mAdapter);
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Single selection: the previous row is unchecked before the new one is checked.
                // With row 2 checked, tapping row 5 sets rows[2] false, rows[5] true and select to
                // 5.
                if (select != -1) {
                    rows.get(select).setCheck(false);
                }
                select = position;
                rows.get(select).setCheck(true);
                mAdapter.setList(rows);
                sortUsers.clear();
                // These overwrite the shared request state, so a later onRefresh would load the
                // tapped department at level "1".
                currNo=rows.get(select).getId();
                level="1";
                getUserByDept();
            }
        });
    }

    public void onRefresh() {
        // A fresh ProgressDialog replaces the field on every refresh.
        initProgress("正在加载数据...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        getActivity().getSharedPreferences(
                "LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", level);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("orgnaizinfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("OrgSelectList", "result==" + result);
                        organize = ReadNetData.parseJsonToOrg(result);
                        // select is reset because the old index refers to the previous list.
                        rows = organize.getCompanyList();
                        select = -1;
                        // sortUsers is stored here, but the users returned to the host come from
                        // getUserByDept.
                        sortUsers = organize.getSortUserList();
                        mAdapter.setList(rows);
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The dialog is dismissed before the detach check, so it closes even when
                        // the fragment has left its activity.
                        progressDialog.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络不稳定",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    private void initProgress(String title) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user may dismiss the spinner with back or an outside touch; the request keeps
        // running.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    /**
     * 接收来自OrgSelectList的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, is passed to the host activity with the same
        // data, and the activity closes. A selection made deeper in OrgSelectList therefore
        // travels straight back.
        if (resultCode == getActivity().RESULT_OK) {
            getActivity().setResult(getActivity().RESULT_OK, data);
            getActivity().finish();
        }else if(requestCode==COM_REQUEST_CODE&&resultCode==CompanyList.RESULT_COMPANY){
            currNo=data.getStringExtra("CompanyId");
            level="0";
            if (app.getCompanies() != null) {
                setCompanyName(currNo);
            }
            onRefresh();
        }
    }

    private void setCompanyName(String OrgNo){
        // Needs app.getCompanies() to be filled already, so it is only called after parsing or a
        // company pick with the list present. If
        // several entries match, the last one wins.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            // OrgNo must not be null, as equals is called on it; it is compared against each
            // company's id.
            if (OrgNo.equals(app.getCompanies().get(i).getId())){
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * Sends no parameters; parseCompany caches the parsed companies on App.
     */
    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("orginfo"), null,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        parseCompany(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络不稳定",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    private void parseCompany(String json) {
        // Caching on App lets onActivityResult look up names later; the current company's name is
        // shown right after.
        app.setCompanies(ReadNetData.parseJsonToCom(json));
        setCompanyName(currNo);
    }

    /*
    获取指定部门底下的所有员工
     */
    public void getUserByDept(){
        // Fetches the users of the department in currNo at the current level, "1" after a row tap.
        // It returns them to the host activity instead of showing them.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        getActivity().getSharedPreferences(
                "LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", level);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("orgnaizinfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("OrgSelectList", "result==" + result);
                        organize = ReadNetData.parseJsonToOrg(result);
                        sortUsers = organize.getSortUserList();

                        // Builds five parallel lists in which index k describes the same user, so
                        // two users give five lists of two entries each. cstnames is filled from
                        // getDept.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        ArrayList<String> ids = new ArrayList<String>();
                        ArrayList<String> names = new ArrayList<String>();
                        ArrayList<String> positions = new ArrayList<String>();
                        ArrayList<String> cstnos = new ArrayList<String>();
                        ArrayList<String> cstnames = new ArrayList<String>();
                        for (int k = 0; k < sortUsers.size(); k++) {
                            ids.add(sortUsers.get(k).getUserId());
                            names.add(sortUsers.get(k).getUserName());
                            positions.add(sortUsers.get(k).getPosition());
                            cstnos.add(sortUsers.get(k).getCstNo());
                            cstnames.add(sortUsers.get(k).getDept());
                        }
                        bundle.putStringArrayList("userids", ids);
                        bundle.putStringArrayList("usernames", names);
                        bundle.putStringArrayList("positions", positions);
                        bundle.putStringArrayList("cstnos", cstnos);
                        bundle.putStringArrayList("cstnames", cstnames);
                        intent.putExtras(bundle);

                        // The result is dropped if the fragment has already left its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // The Intent carries the lists under userids, usernames, positions, cstnos
                        // and cstnames, and finishing delivers it to whatever started the host
                        // activity for a result.
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                        getActivity().finish();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Dismisses the dialog from the latest onRefresh; getUserByDept shows none
                        // of its own.
                        progressDialog.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络不稳定",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

}
