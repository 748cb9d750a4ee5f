/*
 * Shows the projects of one task type for picking and returns the choice to the caller. onCreate
 * sets the title from the "title" extra, binds an ArrayAdapter directly to the names list and
 * starts getProjects. getProjects posts the "sublogTyp" extra to getTaskProjectList and appends
 * each row's number and name. Tapping a row returns that row's selectno and selectname with
 * RESULT_OK and closes the screen.
 */
package net.telvonix.qxzs.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ListEmptyFiller;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择任务所属项目：列出任务类型 sublogTyp 下的项目，点选后返回 selectno、selectname
 */
public class ProjectDetailSelectActivity extends BaseActivity {
    private ListView listView;
    /**
     * nos and names are parallel lists: index i of both belongs to the same project, which the
     * click handler relies on.
     */
    private final ArrayList<String> nos = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_select);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.project_select_list);
        // The adapter wraps names itself, so filling names and calling notifyDataSetChanged is
        // enough to show the rows.
        listView.setAdapter(adapter = new ArrayAdapter<>(this, R.layout.item_project_select, R.id.project_select_name, names));
        ListEmptyFiller.fill(this, listView, "暂无项目");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("selectno", nos.get(position));
                // position indexes both lists directly because the list has no header rows.
                data.putExtra("selectname", names.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        getProjects();
    }

    private void getProjects() {
        showProgressDialog("");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("sublogTyp", getIntent().getStringExtra("sublogTyp"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTaskProjectList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONArray rows = new JSONObject(responseInfo.result).getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        // optString gives "" for a missing field, so a row without projectno still
                        // appears and returns an empty selectno.
                        nos.add(rows.getJSONObject(i).optString("projectno"));
                        names.add(rows.getJSONObject(i).optString("projectname"));
                    }
                    // Called once after all rows are added, so the list redraws a single time.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A missing rows array or a non-JSON body ends here with a parse-failure
                    // toast.
                    toast(R.string.parse_data_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }
}
