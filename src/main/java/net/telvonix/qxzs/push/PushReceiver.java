package net.telvonix.qxzs.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push notification the user opened, as JPush hands it over (its extras are a JSON
 * object naming the program and the record), and opens that record's screen.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        try {
            JSONObject extras = new JSONObject(intent.getStringExtra(EXTRA_EXTRA));
            PushManager.pushJumpToActivityDetail(context, extras.optString("pkvalue"), extras.optString("programid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
