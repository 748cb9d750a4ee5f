/*
 * Settings screen for the gesture password with two rows. One row opens SettingGesturePwdActivity
 * to draw a new pattern. The other sends a delete request to the "reDrawImgPwd" service, passing
 * the saved pattern as the old value and an empty new value. When the server confirms the
 * deletion, the locally saved pattern id is cleared too, and the screen shows a tip and closes.
 */
package net.telvonix.qxzs.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

/**
 * 我的--设置手势密码
 */

public class GestureSettingActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private RelativeLayout  delete_gesture_Lyt,change_gesture_Lyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("手势密码");

        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GestureSettingActivity.this.finish();
            }
        });
        // The delete row is bound to the layout id new_gesture_Lyt; change_gesture_Lyt opens the
        // redraw screen.
        delete_gesture_Lyt=(RelativeLayout)findViewById(R.id.new_gesture_Lyt);
        change_gesture_Lyt=(RelativeLayout)findViewById(R.id.change_gesture_Lyt);
    }


    private void initEvent(){
        delete_gesture_Lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLockPattern();
            }
        });

        change_gesture_Lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent change=new Intent(GestureSettingActivity.this,SettingGesturePwdActivity.class);
                startActivity(change);

            }
        });

    }


    /**
     * Posts the user id, organization number and currently saved pattern id. If "result" is
     * "success", "flg" decides the outcome: "0" clears the saved pattern and reports success, "1"
     * reports failure, and the screen closes in both cases. Any other "result" leaves the screen
     * open with an error toast.
     */
    public void deleteLockPattern(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("oldImgPwd",Utils.getImageId());
        // An empty new value is how deletion is requested from the same service that handles
        // redrawing.
        params.addBodyParameter("newImgPwd","");

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("reDrawImgPwd"), params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultString = jsonObject.optString("result");

                    if ("success".equals(resultString)){
                        String flg = jsonObject.optString("flg");
                        // If "flg" is neither "0" nor "1", tip stays empty and an empty toast is
                        // shown before the screen closes.
                        String tip = "";
                        if ("0".equals(flg)) {
                            tip = "删除成功";
                            // Only a confirmed deletion clears the local pattern id, so local and
                            // server state change together.
                            Utils.saveImageId("");
                        }
                        else if("1".equals(flg)) tip = "删除失败";

                        saveChosenPatternAndFinish(tip);

                    }else {
                        Toast.makeText(GestureSettingActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Utils.toast("数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("无法连接网络");
            }
        });
    }

    /**
     * Called for both the success and failure "flg" values; it shows the tip and then closes the
     * screen.
     */
    private void saveChosenPatternAndFinish(String tip) {
        Utils.toast(tip);
        finish();

    }
}
