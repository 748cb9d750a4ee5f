/*
 * Shows the user's companies as a single-choice list fetched by one POST to orginfo. It ticks the
 * company whose id matches the caller's currNo extra and returns the tapped company to the caller.
 * The companies field feeds both the row names and the click handler, each indexed by position.
 * Because showCompanies builds the names from that list in order, row i and companies.get(i) are
 * the same company.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ReadNetData;

/**
 * Company switch of the pickers: lists the user's companies (orginfo), the current one (extra
 * currNo) ticked; a tap returns result code 10 with CompanyId and CompanyName.
 */
public class CompanyList extends BaseActivity {
    /**
     * Used as the result code in place of RESULT_OK, so a caller checks for 10.
     */
    public static final int RESULT_COMPANY = 10;
    private final List<Company> companies = new ArrayList<Company>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("选择公司");
        listView = (ListView) findViewById(R.id.company_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Before the load succeeds the list has no adapter and no rows, so a tap can only
                // reach here once companies is filled.
                data.putExtra("CompanyId", companies.get(position).getId());
                data.putExtra("CompanyName", companies.get(position).getCompanyName());
                setResult(RESULT_COMPANY, data);
                finish();
            }
        });
        showProgressDialog("正在加载数据...");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orginfo"), App.ctx.getParams_2(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // Parsed companies are appended to the field. The list rows are then built
                        // from it in showCompanies.
                        companies.addAll(ReadNetData.parseJsonToCom(responseInfo.result));
                        App.ctx.setCompanies(companies);
                        showCompanies();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the list stays empty and only a toast is shown. No retry is
                        // made.
                        closeProgressDialog();
                        Toast.makeText(CompanyList.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showCompanies() {
        List<String> names = new ArrayList<String>();
        // A missing currNo extra is null, and then no row is ticked because String.equals(null) is
        // false.
        String current = getIntent().getStringExtra("currNo");
        for (int i = 0; i < companies.size(); i++) {
            names.add(companies.get(i).getCompanyName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < companies.size(); i++) {
            // The tick has to be set after setAdapter because the single-choice state lives on the
            // ListView. If two companies share the id, the later one stays checked, since single
            // choice keeps only one row checked.
            if (companies.get(i).getId().equals(current)) listView.setItemChecked(i, true);
        }
    }
}
