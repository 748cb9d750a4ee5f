/*
 * Shows one ledger device as a header of its fields above a list of its maintenance records,
 * together with a QR code. Other screens start it through jumpDeviceLedgerDetailActivity, which
 * passes the key as "pkValue"; onCreate reads that key, builds the views, then requests the
 * detail. When the response arrives, setData fills the header fields, appends the records to the
 * list the adapter also holds, and renders a QR code of "SBTZ_" plus the returned key on a worker
 * thread. The image is written to a file and then shown on the UI thread, and the home screen's
 * scanner reads that same prefix format back.
 */
package net.telvonix.qxzs.ui.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.QRCodeUtil;

/**
 * Function: 设备详情
 */
public class DeviceLedgerDetailActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private ListView listView;
    private ImageView qrCodeLyt;
    private TextView deviceId;
    private TextView deviceName;
    private TextView deviceModel;
    private TextView deviceType;
    private TextView deviceStatus;
    private TextView deviceDate;
    private TextView deviceUsername;
    private TextView tvFactory;
    private TextView tvFactoryNumber;
    private TextView tvUseTime;
    private TextView tvInstallPosition;
    private TextView tvRegisterNumber;
    private TextView tvMajorParam;
    private TextView tvFunctionDescription;

    /**
     * pkValue is the key sent in the request; qrcode holds the key returned by the server and is
     * what gets encoded in the image.
     */
    private String pkValue, qrcode;
    /**
     * The same list object is handed to the adapter, so adding to it here and calling
     * notifyDataSetChanged is how new records reach the screen.
     */
    private List<DeviceLedgerDetailItem> list = new ArrayList<>();
    private DeviceLedgerDetailAdapter adapter;

    /**
     * Entry point for other screens; the extra key "pkValue" must match what initIntent reads.
     */
    public static void jumpDeviceLedgerDetailActivity(Context context, String pkValue) {
        Intent intent = new Intent(context, DeviceLedgerDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notice_detail);
        // Order matters: the key must be read before initData sends it, and the views must exist
        // before the response fills them.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("设备信息");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new DeviceLedgerDetailAdapter(mActivity, list);
        listView.setAdapter(adapter);
        // The detail fields live in a separately inflated header view, so they scroll together
        // with the record rows below them.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_device_ledger_detail_head, null);
        qrCodeLyt = (ImageView) headView.findViewById(R.id.activity_device_ledger_detail_QrcodeImg); //二维码图标
        deviceId = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_ID);
        deviceName = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_name);
        deviceModel = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_model);
        deviceType = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_type);
        deviceStatus = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_status);
        deviceDate = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_date);
        deviceUsername = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_username);

        tvFactory = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_factory);
        tvFactoryNumber = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_factorynumber);
        tvUseTime = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_usetime);
        tvInstallPosition = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_installposition);
        tvRegisterNumber = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_registernumber);
        tvMajorParam = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_majorparameter);
        tvFunctionDescription = (TextView) headView.findViewById(R.id.activity_device_ledger_detail_functiondescription);
        // Because of this header, ListView positions run one ahead of the adapter's indexes, while
        // the adapter itself still counts records from zero.
        listView.addHeaderView(headView);
    }

    private void initData() {
        // The dialog is closed in the callback on both the success and the error path.
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getDeviceLedgerDetail(pkValue, DeviceLedgerDetailResp.class, new ParseCallback<DeviceLedgerDetailResp>() {
            @Override
            public void complete(Exception e, DeviceLedgerDetailResp o) {
                closeProgressDialog();
                // A request or parse error is shown as its message; a response that arrives but is
                // not "success" is handled inside setData instead.
                if (e == null) {
                    setData(o);
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(DeviceLedgerDetailResp resp) {
        // Putting the literal first means a null result does not throw; a missing or other result
        // only shows 数据错误 and leaves the screen empty.
        if ("success".equals(resp.result)) {
            //生成二维码
            qrcode = resp.pkvalue;
            // The file name is fixed in the external storage root, so each opening of this screen
            // overwrites the previous image.
            final String filePath = Environment.getExternalStorageDirectory() + File.separator + "bc_qxzs.jpg";
            // Image generation runs off the UI thread; only the bitmap assignment goes back
            // through runOnUiThread, because views may only be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Encodes, for example, key "1001" as "SBTZ_1001" at 800 by 800 pixels; the
                    // home screen's scan handler takes the part after the underscore.
                    boolean success = QRCodeUtil.createQRImage("SBTZ_" + qrcode, 800, 800, null, filePath);
                    // If creation fails, the QR image view is left as it was.
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeLyt.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                }
            }).start();

            deviceId.setText(resp.number);
            deviceName.setText(resp.name);
            deviceModel.setText(resp.model);
            deviceType.setText(resp.type);
            deviceStatus.setText(resp.statusName);
            deviceDate.setText(resp.date);
            deviceUsername.setText(resp.user);
            tvFactory.setText(resp.factory);
            tvFactoryNumber.setText(resp.factorynumber);
            tvUseTime.setText(resp.usetime);
            tvInstallPosition.setText(resp.installposition);
            tvRegisterNumber.setText(resp.registernumber);
            tvMajorParam.setText(resp.majorparam);
            tvFunctionDescription.setText(resp.functiondescription);
            // Records are appended rather than replaced; with a single load per screen the list
            // starts empty.
            list.addAll(resp.leafs);
            adapter.notifyDataSetChanged();
        } else {
            toast("数据错误");
        }
    }

}
