/*
 * Shows the duty log entries for one org and program within a single shift, loaded from the
 * server. Each request sends the current sft and date plus two relative flags. lastsft or nextsft
 * set to "1" moves to the previous or next shift, and both empty asks for the given shift exactly.
 * Each reply replaces the logs, the type list and the shift choices, and its entry flagged "true"
 * becomes the current shift and date for later requests. The type dropdown filters the stored logs
 * locally without a new request.
 */
package net.telvonix.qxzs.ui.dutylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.http.entity.request.LogDetailRequest;
import net.telvonix.qxzs.http.entity.response.LogInfo;
import net.telvonix.qxzs.http.entity.response.LogListInfo;
import net.telvonix.qxzs.http.entity.response.SftCrwInfo;
import net.telvonix.qxzs.http.util.parser.ParseCallback;
import net.telvonix.qxzs.http.util.request.DutyLogReqUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.Utils;

public class LogDetailActivity extends BaseActivity implements View.OnClickListener {

    private HeaderLayout mHeaderLayout;
    private LogDetailAdapter adapter;
    private ListView listView;
    private TextView switchTextView;
    private TextView unionTextView;
    private TextView periodTextView;
    private List<LogInfo> logs = new ArrayList<>();
    private SpinerPopWindow spinerPopWindow;
    private List<String> typeInfos = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    private DutyLogReqUtil reqUtil;
    /**
     * At most one of lastsft and nextsft is set to "1" at a time. When both are empty, the request
     * asks for exactly the shift in sft and oprlogdatestr.
     */
    private String lastsft = "";
    private String nextsft = "";
    private String oprlogdatestr = "";
    private String sft = "";
    /**
     * "全部" shows every entry; any other value keeps only entries whose type equals it.
     */
    private String typ = "全部";
    private String orgno = "";
    private String pgmId = "";
    private String pgmName = "";

    public static void launchLogDetailActivity(Context context, String orgNo, String pgmId, String pgmName) {
        Intent intent = new Intent(context, LogDetailActivity.class);
        intent.putExtra("orgno", orgNo);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("pgmName", pgmName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);
        orgno = getIntent().getStringExtra("orgno");
        pgmId = getIntent().getStringExtra("pgmId");
        pgmName = getIntent().getStringExtra("pgmName");
        initView();
        getLogDetails();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.log_model_title);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LogSearchActivity to pick a new shift and date; its answer arrives in
                // onActivityResult.
                onRefreshClick();
            }
        });

        TextView preButton = (TextView) findViewById(R.id.pre_btn);
        TextView nextButton = (TextView) findViewById(R.id.next_btn);
        periodTextView = (TextView) findViewById(R.id.period_title);
        switchTextView = (TextView) findViewById(R.id.switch_text);
        unionTextView = (TextView) findViewById(R.id.union_text);
        listView = (ListView) findViewById(R.id.detail_listview);
        adapter = new LogDetailAdapter();
        listView.setAdapter(adapter);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        switchTextView.setOnClickListener(this);
        initSpinnerWindow();
    }

    private void initSpinnerWindow() {
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes typeInfos, the same list handed to the popup in parseLogs.
                typ = typeInfos.get(pos);
                switchTextView.setText(typ);
                sortLogByTyp(typ);
            }
        });
    }

    /**
     * Holds the sft values from the last non-empty shift list, passed to the search screen as
     * choices.
     */
    private ArrayList<String> sftList = new ArrayList<>();

    private void onRefreshClick() {
        Intent intent = new Intent(this, LogSearchActivity.class);
        intent.putStringArrayListExtra("sftCrw", sftList);
        intent.putExtra("logDate", oprlogdatestr);
        intent.putExtra("sft", sft);
        // onActivityResult checks only resultCode and the data intent, never this request code.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_btn:
                // The move is relative to the sft and date that parseLogs last stored from a
                // reply.
                lastsft = "1";
                nextsft = "";
                getLogDetails();
                break;
            case R.id.next_btn:
                lastsft = "";
                nextsft = "1";
                getLogDetails();
                break;
            case R.id.switch_text:
                spinerPopWindow.showAsDropDown(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        sft = data.getStringExtra("sft");
        oprlogdatestr = data.getStringExtra("logDate");
        // Both flags are cleared so the request fetches exactly the chosen shift instead of moving
        // away from it.
        nextsft = "";
        lastsft = "";
        getLogDetails();
    }

    private void getLogDetails() {
        // The dialog and the request helper are created on first use and reused by every later
        // request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        LogDetailRequest request = new LogDetailRequest();
        request.orgNo = orgno;
        request.pgmId = pgmId;
        request.oprlogdatestr = oprlogdatestr;
        request.sft = sft;
        request.lastsft = lastsft;
        request.nextsft = nextsft;
        if (reqUtil == null) {
            reqUtil = new DutyLogReqUtil();
        }
        reqUtil.getLogDetailList(request, new ParseCallback<LogListInfo>() {
            @Override
            public void complete(Exception e, LogListInfo result) {
                // Dismissing before the error check closes the dialog on both success and failure.
                progressDialog.dismiss();
                if (e == null) {
                    parseLogs(result);
                } else {
                    Utils.showCustomToast(LogDetailActivity.this, e.getMessage());
                }
            }
        });
    }

    private void parseLogs(LogListInfo result) {
        typeInfos = result.ltyp;
        // An empty shift list clears both labels but leaves sftList, sft and the date as they
        // were.
        if (result.sftcrw.size() == 0) {
            unionTextView.setText("");
            periodTextView.setText("");
        } else {
            sftList.clear();
            for (SftCrwInfo sftCrwInfo : result.sftcrw) {
                sftList.add(sftCrwInfo.sft);
                // If several entries are flagged "true", the last one wins. If none is, sft and
                // the date keep their previous values while sftList is still replaced.
                if ("true".equals(sftCrwInfo.flag)) {
                    unionTextView.setText(sftCrwInfo.crw);
                    sft = sftCrwInfo.sft;
                    oprlogdatestr = sftCrwInfo.logdate;
                    periodTextView.setText(sftCrwInfo.logdate + "\t " + sft);
                }
            }
        }
        spinerPopWindow.refreshData(typeInfos, 0);
        logs = result.log;
        // Each load resets the filter to the first type. For example, with ltyp ["全部", "交接班"] typ
        // becomes "全部". An empty list leaves typ unchanged.
        if (typeInfos.size() > 0) {
            typ = typeInfos.get(0);
        }
        switchTextView.setText(typ);
        sortLogByTyp(typ);
    }

    /**
     * Builds a new filtered list each time and leaves logs complete, so switching back to "全部"
     * needs no request.
     */
    private void sortLogByTyp(String typ) {
        if ("全部".equals(typ)) {
            adapter.setLogInfos(logs);
        } else {
            List<LogInfo> infos = new ArrayList<>();
            for (LogInfo log : logs) {
                if (typ.equals(log.type)) {
                    infos.add(log);
                }
            }
            adapter.setLogInfos(infos);
        }
    }
}
