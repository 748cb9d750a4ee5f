/*
 * Debug-style screen that shows each boolean flag of AppConfig as a checkbox and lets the user
 * change them. onCreate binds the checkboxes and then copies the current AppConfig values into
 * them. Pressing OK copies the checkbox states back into AppConfig, calls ConfigUtils.saveConfigs,
 * closes this screen and returns to the login screen. Leaving by Back changes nothing.
 */
package net.telvonix.qxzs.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.ui.entry.EntryLoginActivity;
import net.telvonix.qxzs.util.ConfigUtils;

/**
 * 配置相关activity
 */
public class ConfigTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_test_activity);
        // initdefaultdata needs the checkboxes bound by initView, so the order matters.
        initView();
        initdefaultdata();

    }

    /**
     * Each checkbox pairs one-to-one with the AppConfig field of the same name in both
     * initdefaultdata and getdata.
     */
    CheckBox multiCompany_ck,autostart_ck,inoutnet_ck,leancloud_ck,contact_ck,myspace_ck,module_net_ck,
            safeparam_ck,pushable_ck,myset_ck,message_ck;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private void initView() {
        multiCompany_ck=findViewById(R.id.multiCompany_ck);
        autostart_ck=findViewById(R.id.autostart_ck);
        inoutnet_ck=findViewById(R.id.inoutnet_ck);
        leancloud_ck=findViewById(R.id.leancloud_ck);
        contact_ck=findViewById(R.id.contact_ck);
        myspace_ck=findViewById(R.id.myspace_ck);
        module_net_ck=findViewById(R.id.module_net_ck);
        safeparam_ck=findViewById(R.id.safeparam_ck);
        pushable_ck=findViewById(R.id.pushable_ck);
        myset_ck=findViewById(R.id.myset_ck);
        message_ck=findViewById(R.id.message_ck);
        Button ok= findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata();
                // getdata runs first, so AppConfig already holds the checked values when
                // saveConfigs is called.
                ConfigUtils.saveConfigs(ConfigTestActivity.this);
                finish();
                Intent intent1 = new Intent(ConfigTestActivity.this, EntryLoginActivity.class);
                // CLEAR_TOP closes any activities above an existing login screen in this task
                // instead of stacking a second one on top.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
        });
    }

    //初始化赋值
    private void initdefaultdata() {
        // Shows the flags as they currently are in memory, so reopening the screen reflects the
        // last values applied.
        multiCompany_ck.setChecked(AppConfig.multiCompany);
        autostart_ck.setChecked(AppConfig.autostart);
        inoutnet_ck.setChecked(AppConfig.inoutnet);
        leancloud_ck.setChecked(AppConfig.leancloud);
        contact_ck.setChecked(AppConfig.contact);
        myspace_ck.setChecked(AppConfig.myspace);
        module_net_ck.setChecked(AppConfig.module_net);
        safeparam_ck.setChecked(AppConfig.safeparam);
        pushable_ck.setChecked(AppConfig.pushable);
        myset_ck.setChecked(AppConfig.myset);
        message_ck.setChecked(AppConfig.message);
    }
    //取值
    private void getdata() {
        // The exact reverse of initdefaultdata; it is only called from the OK handler, so
        // unconfirmed edits never reach AppConfig.
        AppConfig.multiCompany=multiCompany_ck.isChecked();
        AppConfig.autostart=autostart_ck.isChecked();
        AppConfig.inoutnet=inoutnet_ck.isChecked();
        AppConfig.leancloud=leancloud_ck.isChecked();
        AppConfig.contact=contact_ck.isChecked();
        AppConfig.myspace=myspace_ck.isChecked();
        AppConfig.module_net=module_net_ck.isChecked();
        AppConfig.safeparam=safeparam_ck.isChecked();
        AppConfig.pushable=pushable_ck.isChecked();
        AppConfig.myset=myset_ck.isChecked();
        AppConfig.message=message_ck.isChecked();
    }


}
