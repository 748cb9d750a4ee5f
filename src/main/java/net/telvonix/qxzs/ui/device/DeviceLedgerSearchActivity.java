/*
 * Shows a search form. The user types a device name, the header's "清空" text clears it, and the
 * search button opens DeviceLedgerListActivity_New with that text and empty unit and profession
 * numbers. The views are injected by ButterKnife, which also sends search button clicks to click.
 */
package net.telvonix.qxzs.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

public class DeviceLedgerSearchActivity extends BaseActivity {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.et_devicename)
    EditText et_devicename;
    @InjectView(R.id.tv_search_btn)
    TextView tvSearchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ledger_search);
        // The injection has to follow setContentView so the ids resolve before initView uses
        // headerLayout.
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("设备台账查询");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only empties the input; nothing is searched until the button is
                // pressed.
                et_devicename.setText("");
            }
        });
    }

    @OnClick({R.id.tv_search_btn})
    public void click(View view) {
        // Only the search button is bound to this handler, so the default branch does nothing.
        switch (view.getId()) {
            case R.id.tv_search_btn:
                // Empty unit and profession numbers are sent, so only the typed name filters the
                // list.
                DeviceLedgerListActivity_New.goActivity(mActivity, et_devicename.getText().toString(), "", "");
                break;
            default:
                break;
        }
    }
}
