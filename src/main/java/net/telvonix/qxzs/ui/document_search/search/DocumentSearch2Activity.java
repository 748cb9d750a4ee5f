/*
 * Shows a single search box and, on confirm, opens DocumentListActivity with the typed text under
 * the extra "search". It then finishes itself, so going back from the list skips this screen. The
 * header's right text clears the box.
 */
package net.telvonix.qxzs.ui.document_search.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.document_search.list.DocumentListActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class DocumentSearch2Activity extends BaseActivity implements View.OnClickListener {

    private HeaderLayout headerLayout;
    private EditText textSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search2);
        initView();
    }

    private void initView() {

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("文件搜索");
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        TextView rightTxtVew = headerLayout.getRightTxtVew();
        rightTxtVew.setText("清空");
        rightTxtVew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads textSearch only when it is clicked. The field is assigned a
                // few steps after this registration, and that is fine because no click can arrive
                // before initView returns.
                textSearch.setText("");
            }
        });
        textSearch = (EditText) findViewById(R.id.text_search);
        findViewById(R.id.button_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sure:
                Intent intent = new Intent(mActivity, DocumentListActivity.class);
                intent.putExtra("search", textSearch.getText().toString());
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so pressing back from
                // the list does not return to it.
                finish();
                break;
        }
    }
}
