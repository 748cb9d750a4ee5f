/*
 * Shows one level of an organization tree: a list of sub-units, placed in a header view, sits
 * above a list of users. onCreate reads currNo, level and title from the launching Intent and
 * builds both lists on empty data. onRefresh then POSTs currNo and level and refills both adapters
 * from the parsed Organize. Tapping a sub-unit opens another OrgList for that unit at level "1";
 * tapping a user opens FriendDetails.
 */
package net.telvonix.qxzs.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.Organize;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ReadNetData;

public class OrgList extends Activity {
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.user_list)
    ListView userListView;
    /**
     * Not injected: it lives in the separately inflated orglist_header layout and is looked up in
     * initListView.
     */
    ListView deptListView;
    private View headerView;
    private OrgDeptAdapter orgDeptAdapter;
    private OrgUserAdapter orgUserAdapter;
    /**
     * 组织结构实体
     */
    private Organize organize;
    /**
     * Both lists start empty so the adapters built in initListView have data before the first
     * response. onSuccess replaces these references, and the click listeners read the fields, so
     * they index the lists the adapters currently show.
     */
    private List<Company> companies=new ArrayList<Company>();
    private List<SortUser> sortUsers=new ArrayList<SortUser>();
    private String currNo;
    private String level;
    private String titleStr;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        	setContentView(R.layout.orglist);
        // Must follow setContentView, since it looks up the ids in the inflated layout. It must
        // also precede initTitle and initListView, which use title and userListView.
        ButterKnife.inject(this);
        // setData runs first because onRefresh sends currNo and level as request parameters; a
        // missing extra leaves the field null.
        setData();
        initTitle();
        initListView();
        onRefresh();

    }

    private void setData() {
        currNo=getIntent().getStringExtra("currNo");
        level=getIntent().getStringExtra("level");
        titleStr=getIntent().getStringExtra("title");
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle(titleStr);
    }

    private void initListView() {
            headerView=getLayoutInflater().inflate(R.layout.orglist_header, null);
            deptListView=(ListView) headerView.findViewById(R.id.dept_list);
            orgDeptAdapter=new OrgDeptAdapter(this, companies);
            deptListView.setAdapter(orgDeptAdapter);
            setListViewHeight(deptListView);
            deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(OrgList.this,OrgList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each tap stacks a new OrgList for the tapped company, always at level "1";
                    // tapping row 2 passes the id and name of companies.get(2).
                    intent.putExtra("currNo", companies.get(position).getId());
                    intent.putExtra("level", "1");
                    intent.putExtra("title", companies.get(position).getCompanyName());
                    startActivity(intent);
                }
            });
            // addHeaderView comes before setAdapter, which older Android versions require.
            userListView.addHeaderView(headerView);
            orgUserAdapter=new OrgUserAdapter(this, sortUsers);
            userListView.setAdapter(orgUserAdapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The header takes position 0 in userListView, so positions are shifted down
                    // by one to index sortUsers: the first user, at position 1, reads
                    // sortUsers.get(0).
                    position-=1;
                    Intent intent=new Intent(OrgList.this,FriendDetails.class);
                    SortUser temp=sortUsers.get(position);
                    intent.putExtra("name",temp.getUserName());
                    intent.putExtra("company",temp.getOrgName());
                    intent.putExtra("phone",temp.getPhone());
                    intent.putExtra("email",temp.getEmail());
                    intent.putExtra("dept",temp.getDept());
                    intent.putExtra("position",temp.getPosition());
                    intent.putExtra("cloudsta",temp.getCloudSta());
                    intent.putExtra("id",temp.getUserId());
                    startActivity(intent);
                }
            });

    }

    public void onRefresh() {
        // The dialog is created once and reused on later refreshes.
        if(progressDialog==null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("currNo",currNo);
        params.addBodyParameter("level",level);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                organize = ReadNetData.parseJsonToOrg(result);
                progressDialog.dismiss();
                // The parsed lists replace the fields before being handed to the adapters, keeping
                // the click listeners and the adapters on the same data.
                companies=organize.getCompanyList();
                orgDeptAdapter.updateListView(companies);
                sortUsers=organize.getSortUserList();
                orgUserAdapter.updateListView(sortUsers);
                // Recomputed because the row count changed; otherwise the header keeps the height
                // it had for the previous data.
                setListViewHeight(deptListView);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(OrgList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the URL from the ip and port saved in the "address" preferences; true picks orginfo,
     * false picks orgnaizinfo. An unset key is concatenated as the text null.
     */
    private String getUrl(boolean isComepany){
        SharedPreferences preferences=getSharedPreferences("address", Context.MODE_PRIVATE);
        String ip=preferences.getString("ip", null);
        String port=preferences.getString("port", null);
        String url="";
        if(isComepany){
            url="http://"+ip+":"+port+"/Liems/webservice/orginfo";
        }else{
            url="http://"+ip+":"+port+"/Liems/webservice/orgnaizinfo";
        }
        return url;
    }

    /**
     * Sets the list's height to the sum of its rows' natural heights plus one divider between each
     * pair, so every row shows without scrolling. For example, 3 rows of 40 px with a 1 px divider
     * give 120 + 2 = 122 px.
     */
    private void setListViewHeight(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0,len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row just for measuring.
            // measure(0, 0) passes an unspecified spec, so the row reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider term at 0 for an empty list instead of minus one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
