/*
 * Shows read-only details of one phone device passed in through the launching Intent as a
 * Parcelable under the key "DeviceItem". onCreate reads the item first, then sets up the header
 * and finds the nine text views, and only then fills them, because the fill step writes into those
 * views. If no item was passed, every view keeps what the layout gives it.
 */
package net.telvonix.qxzs.ui.device;

import android.os.Bundle;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.DateUtil;

/**
 * Function: 手机设备详情
 */
public class DeviceDetailActivity extends BaseActivity {
    HeaderLayout headerLayout;
    /**
     * Stays null when the Intent carries no "DeviceItem" extra; initData checks for that before
     * touching any field.
     */
    DeviceItem currentItem = null;
    private TextView devicedetailplatform;
    private TextView devicedetailbdnum;
    private TextView devicedetailloginnum;
    private TextView devicedetaillogintime;
    private TextView devicedetailstatus;
    private TextView devicedetaildeviceid;
    private TextView devicedetailorgname;
    private TextView devicedetailusrname;
    private TextView devicedetailmbno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        getIntentData();
        initHeaderView();
        initView();
        initData();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("手机设备详情");
    }

    private void getIntentData(){
        // The key must match the one the launching screen uses when it puts the item into the
        // Intent.
        currentItem = getIntent().getParcelableExtra("DeviceItem");
    }

    private void initView() {
        devicedetailplatform = (TextView) findViewById(R.id.devicedetail_platform);
        devicedetailbdnum = (TextView) findViewById(R.id.devicedetail_bdnum);
        devicedetailloginnum = (TextView) findViewById(R.id.devicedetail_loginnum);
        devicedetaillogintime = (TextView) findViewById(R.id.devicedetail_logintime);
        devicedetailstatus = (TextView) findViewById(R.id.devicedetail_status);
        devicedetaildeviceid = (TextView) findViewById(R.id.devicedetail_deviceid);
        devicedetailorgname = (TextView) findViewById(R.id.devicedetail_orgname);
        devicedetailusrname = (TextView) findViewById(R.id.devicedetail_usrname);
        devicedetailmbno = (TextView) findViewById(R.id.devicedetail_mbno);
    }

    /**
     * Must run after initView, since it writes into the views found there.
     */
    private void initData(){
        if (currentItem != null) {
            // Only the exact code "A" shows Android; every other value, including an empty string,
            // is shown as iOS.
            if (currentItem.platform.equals("A")) {
                devicedetailplatform.setText("Android");
            } else {
                devicedetailplatform.setText("iOS");
            }
            // Counts are shown with the unit 次 appended, for example a bdnum of 3 becomes "3 次".
            devicedetailbdnum.setText(currentItem.bdnum + " 次");
            devicedetailloginnum.setText(currentItem.loginnum + " 次");
            // The raw login time is passed through DateUtil.getDateForMinute rather than shown as
            // received.
            devicedetaillogintime.setText(DateUtil.getDateForMinute(currentItem.logintime));
            // Any status containing the character "1" (for example "1" or "10") shows the label
            // 解绑; anything else shows 已解绑.
            if (currentItem.status.contains("1")) {
                devicedetailstatus.setText("解绑");
            } else {
                devicedetailstatus.setText("已解绑");
            }
            devicedetaildeviceid.setText(currentItem.deviceid);
            devicedetailorgname.setText(currentItem.orgname);
            devicedetailusrname.setText(currentItem.usrname);
            devicedetailmbno.setText(currentItem.mbno);
        }
    }

}
