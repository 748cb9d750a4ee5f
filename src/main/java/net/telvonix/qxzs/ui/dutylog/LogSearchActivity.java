/*
 * Lets the user pick a shift and a date for LogDetailActivity, prefilled with the values it passed
 * in. The date label opens DateChooseView, and the shift label opens a bottom popup over the
 * passed sft choices. Search returns the two labels' current text with RESULT_OK and finishes.
 */
package net.telvonix.qxzs.ui.dutylog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.BottomPopupWindow;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class LogSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView sftTextView;
    private TextView dateTextView;
    /**
     * These are the shift choices from the "sftCrw" extra. The value is null when the launching
     * intent lacks that extra.
     */
    private List<String> sftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_search);
        sftList = getIntent().getStringArrayListExtra("sftCrw");
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.log_search_title);
        dateTextView = (TextView) findViewById(R.id.date_text);
        sftTextView = (TextView) findViewById(R.id.sft_text);
        TextView logSearchTextView = (TextView) findViewById(R.id.log_search);

        String logDate = getIntent().getStringExtra("logDate");
        String sft = getIntent().getStringExtra("sft");
        dateTextView.setText(logDate);
        sftTextView.setText(sft);

        dateTextView.setOnClickListener(this);
        sftTextView.setOnClickListener(this);
        logSearchTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_text:
                // Search later reads the date back from dateTextView's text, not from a separate
                // field.
                DateChooseView.pickDate(this, dateTextView);
                break;
            case R.id.sft_text:
                showPopup();
                break;
            case R.id.log_search:
                Intent intent = new Intent();
                // The returned values are whatever the labels show, so an untouched field returns
                // the value it was opened with.
                intent.putExtra("sft", sftTextView.getText().toString());
                intent.putExtra("logDate", dateTextView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void showPopup() {
        // A new popup is built on each tap, and the position it reports indexes sftList.
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(this, sftTextView, sftList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sftTextView.setText(sftList.get(position));
            }
        });
    }
}
