/*
 * Shows one level of the organisation tree as a single list: departments first, people after, both
 * loaded by one POST of currNo and level to orgnaizinfo. The depts and users fields are shared by
 * the row adapter, the click handler and the 确定 button. Each maps position p to depts[p] when p is
 * below depts.size(), and otherwise to users[p minus depts.size()]. Tapping a department starts
 * another instance for that level with startActivityForResult. When a level finishes with
 * RESULT_OK, each parent copies the result and finishes as well, so the first caller receives the
 * picks made at the deepest level.
 */
package net.telvonix.qxzs.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ReadNetData;

/**
 * Picks people through the org tree (extras currNo, level, type 1 single / 2 multiple, title):
 * the departments of a level, then their people. A department opens the next level; a person is
 * returned at once (single) or ticked for 确定 (multiple). The result has the picker's lists
 * userids, usernames, positions, cstnos, cstnames.
 */
public class OrgSelectPeopleList extends BaseActivity {
    /**
     * Filled once by load. Departments always occupy the first rows, so row-to-entry mapping
     * depends on this list's size.
     */
    private final List<Company> depts = new ArrayList<Company>();
    private final List<SortUser> users = new ArrayList<SortUser>();
    /**
     * Value 1 picks one person and returns at once. Any other value, including the default 2 when
     * the extra is missing, allows several picks confirmed with 确定.
     */
    private int type;
    private RowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org_select_people_list);
        type = getIntent().getIntExtra("type", 2);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        // Only multiple-pick mode needs the confirm button. In single mode, a tap on a person ends
        // the screen.
        if (type != 1) {
            headerLayout.setRightText("确定");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SortUser> picked = new ArrayList<SortUser>();
                    // Only this level's users are scanned. A pick confirmed at a deeper level
                    // reaches the caller through onActivityResult instead.
                    for (SortUser u : users) {
                        if (u.getIsChecked()) picked.add(u);
                    }
                    if (picked.isEmpty()) {
                        Toast.makeText(OrgSelectPeopleList.this, "当前未选择，请选择", Toast.LENGTH_SHORT).show();
                    } else {
                        finishWith(picked);
                    }
                }
            });
        } else {
            headerLayout.isShowRightText(false);
        }
        ListView listView = (ListView) findViewById(R.id.org_people_list);
        listView.setAdapter(adapter = new RowAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 3 departments and 5 people, position 2 opens a department and
                // position 4 maps to users.get(1).
                if (position < depts.size()) {
                    Intent intent = new Intent(OrgSelectPeopleList.this, OrgSelectPeopleList.class);
                    intent.putExtra("currNo", depts.get(position).getId());
                    // Every deeper screen gets level 1, whatever the current level, with the
                    // department's id as its currNo.
                    intent.putExtra("level", "1");
                    // Passing type on keeps the deeper level in the same single or multiple mode.
                    intent.putExtra("type", type);
                    intent.putExtra("title", depts.get(position).getCompanyName());
                    startActivityForResult(intent, 0);
                    return;
                }
                SortUser user = users.get(position - depts.size());
                if (type == 1) {
                    List<SortUser> one = new ArrayList<SortUser>();
                    one.add(user);
                    finishWith(one);
                } else {
                    // The tick is stored on the SortUser itself, so it survives scrolling and is
                    // what the confirm button reads. The redraw updates the check box.
                    user.setIsChecked(!user.getIsChecked());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        load();
    }

    private void load() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", getIntent().getStringExtra("currNo"));
        params.addBodyParameter("level", getIntent().getStringExtra("level"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orgnaizinfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Organize organize = ReadNetData.parseJsonToOrg(responseInfo.result);
                        // Results are appended, not replaced. Since load runs once per instance,
                        // each list holds one response.
                        depts.addAll(organize.getCompanyList());
                        users.addAll(organize.getSortUserList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Toast.makeText(OrgSelectPeopleList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds five lists in step, so index i of each one describes the same person. Note that
     * getDept goes out under the cstnames key.
     */
    private void finishWith(List<SortUser> picked) {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> positions = new ArrayList<String>();
        ArrayList<String> cstnos = new ArrayList<String>();
        ArrayList<String> cstnames = new ArrayList<String>();
        for (SortUser u : picked) {
            ids.add(u.getUserId());
            names.add(u.getUserName());
            positions.add(u.getPosition());
            cstnos.add(u.getCstNo());
            cstnames.add(u.getDept());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("userids", ids);
        data.putStringArrayListExtra("usernames", names);
        data.putStringArrayListExtra("positions", positions);
        data.putStringArrayListExtra("cstnos", cstnos);
        data.putStringArrayListExtra("cstnames", cstnames);
        // RESULT_OK is the code that makes every parent level pass this intent on in
        // onActivityResult.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick made at a deeper level goes back through every level to the first caller.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /** Departments first (with an arrow), then people (with a check box when picking several). */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // All departments come first, then all people. Empty server lists give zero rows.
            return depts.size() + users.size();
        }

        @Override
        public Object getItem(int position) {
            return position < depts.size() ? depts.get(position) : users.get(position - depts.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(OrgSelectPeopleList.this).inflate(R.layout.org_list_item, parent, false);
            }
            boolean dept = position < depts.size();
            CheckBox check = (CheckBox) view.findViewById(R.id.org_checkbox);
            TextView name = (TextView) view.findViewById(R.id.tv_org_list_dept);
            // Visibility is set on every bind because one recycled view can serve both a
            // department row and a person row. The arrow is never clickable, so the whole row
            // receives the tap.
            view.findViewById(R.id.org_arrow).setVisibility(dept ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.org_arrow).setClickable(false);
            if (dept) {
                check.setVisibility(View.GONE);
                name.setText(depts.get(position).getCompanyName());
            } else {
                SortUser user = users.get(position - depts.size());
                // In single mode the check box is hidden, because a tap returns at once.
                check.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
                check.setChecked(user.getIsChecked());
                name.setText(user.getUserName());
            }
            return view;
        }
    }
}
