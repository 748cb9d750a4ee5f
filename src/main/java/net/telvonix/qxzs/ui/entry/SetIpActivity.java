/*
 * Lets the user enter an outer and an inner server address and port, and stores them in the
 * private SharedPreferences file named "address". onCreate inflates the layout, binds the views,
 * shows or hides the inner-network rows from AppConfig.inoutnet, loads the stored values into the
 * fields and wires the save button. On save, the current network mode decides which pair is also
 * written under the plain "ip" and "port" keys, next to all four separate values.
 */
package net.telvonix.qxzs.ui.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.Utils;

public class SetIpActivity extends BaseActivity {

    /**
     * Name of the preferences file read in setView and written in saveData.
     */
    private static final String ADDRESS = "address";

    private SharedPreferences shared;

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.innet_lnr)
    LinearLayout innet_lnr;
    @InjectView(R.id.get_ip_inner)
    ClearEditText ip_inner;
    @InjectView(R.id.set_ip)
    TextView set_ip;
    @InjectView(R.id.get_port_inner)
    ClearEditText port_inner;

    @InjectView(R.id.get_ip)
    ClearEditText ip;
    @InjectView(R.id.get_port)
    ClearEditText port;
    @InjectView(R.id.btn_conserve)
    Button save;


    /**
     * Only assigned in setView, from the stored "outnet" key with true as the default, and written
     * back unchanged by saveData.
     */
    boolean outnet = true;  //false：内网  true：外网

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setip_layout);
        // Must run before config, which reads innet_lnr and set_ip; those fields are null until
        // injection.
        ButterKnife.inject(this);
        config();
        // Must be set before setView, which reads every stored value from it.
        shared = getSharedPreferences(ADDRESS, Context.MODE_PRIVATE);
        initTitle();
        setView();
        setData();
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetIpActivity.this.finish();
            }
        });
        title.showTitle(getString(R.string.setting));
    }

    private void setView() {
        // Keys that were never saved give null here, and the matching field then shows no text.
        outnet = shared.getBoolean("outnet", true);
        String tempIp = shared.getString("ip_out", null);
        String tempPort = shared.getString("port_out", null);
        String tempIp_inner = shared.getString("ip_inner", null);
        String tempPort_inner = shared.getString("port_inner", null);
        ip.setText(tempIp);
        port.setText(tempPort);
        ip_inner.setText(tempIp_inner);
        port_inner.setText(tempPort_inner);
    }


    /**
     * Writes the active pair under "ip" and "port", and keeps all four values under their own keys
     * so the form can be refilled later. For example, with outnet false, "ip" gets mIp_inner while
     * "ip_out" still keeps mIp.
     */
    private void saveData(String mIp, String mPort, String mIp_inner, String mPort_inner) {
        SharedPreferences.Editor editor = shared.edit();
        if (outnet) {
            editor.putString("ip", mIp);
            editor.putString("port", mPort);
        } else {
            editor.putString("ip", mIp_inner);
            editor.putString("port", mPort_inner);
        }
        editor.putString("ip_out", mIp);
        editor.putString("port_out", mPort);
        editor.putString("ip_inner", mIp_inner);
        editor.putString("port_inner", mPort_inner);
        editor.putBoolean("outnet", outnet);
        // commit writes synchronously, so the values are stored before the click handler shows its
        // toast and finishes the activity.
        editor.commit();
    }

    private void setData() {
        //保存
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer address and port are always required. An empty value shows a toast and
                // returns, so nothing is saved.
                String tempIp = ip.getText().toString();
                String tempPort = port.getText().toString();
                if (null == tempIp || tempIp.equals("")) {
                    Utils.toast(R.string.ip_not_allow_empty);
                    return;
                }
                if (null == tempPort || tempPort.equals("")) {
                    Utils.toast(R.string.port_not_allow_empty);
                    return;
                }
                String tempIp_inner = ip_inner.getText().toString();
                String tempPort_inner = port_inner.getText().toString();
                // The inner pair is checked only when the inner-network rows are shown. Otherwise
                // it is saved as whatever the hidden fields hold, possibly empty.
                if (AppConfig.inoutnet) {
                    if (null == tempIp_inner || tempIp_inner.equals("")) {
                        Utils.toast(R.string.ip_not_allow_empty);
                        return;
                    }
                    if (null == tempPort_inner || tempPort_inner.equals("")) {
                        Utils.toast(R.string.port_not_allow_empty);
                        return;
                    }
                }
                saveData(tempIp, tempPort, tempIp_inner, tempPort_inner);
                Utils.toast(R.string.setting_success);
                SetIpActivity.this.finish();
            }
        });

    }


    private void config() {
        // The same flag drives both views, and GONE also removes them from the layout.
        innet_lnr.setVisibility(AppConfig.inoutnet ? View.VISIBLE : View.GONE);
        set_ip.setVisibility(AppConfig.inoutnet ? View.VISIBLE : View.GONE);
    }


}
