/*
 * Activity that shows one level of an organisation tree and returns the chosen department's name
 * and number to its caller. The caller supplies title, currNo and level. onCreate caches the
 * company list in App and fetches the entries under currNo into rows. Tapping a row moves the
 * single selection, and a row's arrow opens this same activity one level down. Any OK result,
 * whether from the confirm button or from a deeper level, is passed straight up and closes the
 * screen, so a pick deep in the tree unwinds the whole stack. At level "0" a company switcher
 * changes currNo and reloads.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.contact.CompanyList;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.ReadNetData;

public class OrgSelectList extends BaseActivity {

	/**
	 * Request code for CompanyList; child levels are started with 0 instead.
	 */
	private static final int COM_REQUEST_CODE = 100;
	ListView deptListView;
	private OrgSelectAdapter mAdapter;
	private HeaderLayout mHeaderLayout;
	private View headerView;
	/**
	 * Replaced by the parsed list on each load, then handed to the adapter through setList.
	 */
	private List<Company> rows = new ArrayList<Company>();
	private Organize organize;
	/**
	 * Index into rows of the checked entry, or -1 when none is checked.
	 */
	private int select = -1;
	private Toast myToast = null;
	String title = "";
	String currNo = "";
	String level = "";

	TextView company;
	LinearLayout companySelect;
	App app;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orgselectlist);

		deptListView = (ListView)findViewById(R.id.dept_list);
		app = (App) getApplicationContext();

		getIntentData();
		initHeaderView();
		initListView();
		readCompany();
		onRefresh();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		currNo = intent.getStringExtra("currNo");
		level = intent.getStringExtra("level");
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(title);
		mHeaderLayout.setRightText("确定");
		mHeaderLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming with nothing selected only shows a toast and keeps the screen open.
				if (select == -1) {
					myToast = Toast.makeText(OrgSelectList.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
					myToast.show();
				} else {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					// The deptname and deptno extras come from the selected Company's name and id.
					b.putString("deptname", rows.get(select).getCompanyName());
					b.putString("deptno", rows.get(select).getId());
					intent.putExtras(b);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		companySelect = (LinearLayout) findViewById(R.id.create_group_company_select);
		// level must be non-null here; the company switcher is shown only at level "0".
		companySelect.setVisibility(level.equals("0")?View.VISIBLE:View.GONE);
		companySelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgSelectList.this, CompanyList.class);
				intent.putExtra("currNo",currNo);
				startActivityForResult(intent,COM_REQUEST_CODE);
			}
		});
		company = (TextView) findViewById(R.id.create_group_compang_name);
	}

	private void initListView() {
		mAdapter = new OrgSelectAdapter(this, rows, new OrgSelectAdapter.ChildListener() {
			@Override
			public void jumpToChild(int i) {
				// Only entries with leafage "0" have children to open. The child screen gets level
				// "1", so it hides its company switcher.
				if (rows.get(i).getLeafage().equals("0")) {
					Intent intent = new Intent(OrgSelectList.this, OrgSelectList.class);
					intent.putExtra("currNo", rows.get(i).getId());
					intent.putExtra("level","1");
					intent.putExtra("title",rows.get(i).getCompanyName());
					// An OK result from the child takes the first branch of onActivityResult and
					// is forwarded to this screen's caller.
					startActivityForResult(intent,0);
				}
			}
		});
		deptListView.setAdapter(mAdapter);
		deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The previous entry is unchecked before the new one is checked, so at most one
				// Company is checked: tapping row 2 and then row 5 leaves only row 5 checked.
				if (select != -1) rows.get(select).setCheck(false);
				select = i;
				rows.get(select).setCheck(true);
				// rows is the same list the adapter already holds, so this call only redraws the
				// check marks.
				mAdapter.setList(rows);
			}
		});
	}

	public void onRefresh(){
		// A new dialog replaces the field on each call, and both callbacks dismiss it.
		initProgress("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// params.addBodyParameter("currNo",currNo);
		getSharedPreferences("LoginUser", MODE_PRIVATE);
		params.addBodyParameter("currNo",currNo);
		params.addBodyParameter("level",level);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"),
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("OrgSelectList", "result==" + result);
						organize = ReadNetData.parseJsonToOrg(result);
						// Old indexes do not apply to the new list, so the selection is reset to
						// none.
						rows = organize.getCompanyList();
						select = -1;
						mAdapter.setList(rows);
						progressDialog.dismiss();
					}
					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initProgress(String title){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever its request code, is handed to this screen's caller and the
		// screen closes, so a choice made several levels down unwinds each level in turn.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (requestCode == COM_REQUEST_CODE && resultCode == CompanyList.RESULT_COMPANY) {
			currNo = data.getStringExtra("CompanyId");
			setCompanyName(currNo);
			onRefresh();
		}
	}

	private void setCompanyName(String s) {
		// Linear scan of the companies cached in App; if no id matches, the label keeps its
		// previous text. s must be non-null.
		for (int i = 0; i < app.getCompanies().size(); i++) {
			if (s.equals(app.getCompanies().get(i).getId()))
				company.setText(app.getCompanies().get(i).getCompanyName());
		}
	}

	private void readCompany() {
		HttpUtils httpUtils = new HttpUtils();
		// Fetches every company with no body parameters; the reply is parsed in parseCompany.
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"),null,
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
					public void onFailure(HttpException e, String s) {
						Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void parseCompany(String result){
		// This reply can arrive after onCreate has already used currNo, so the company label is
		// set here once the companies are known.
		app.setCompanies(ReadNetData.parseJsonToCom(result));
		setCompanyName(currNo);
	}
}
