package net.telvonix.qxzs.push.AvPush;

import android.util.Log;

/**
 * Push through the chat service's own channel, used when the chat service is switched off. That
 * channel has no server here, so starting it only records the call.
 */
public class AvPushManager {

    public static void init() {
        Log.i("AvPushManager", "init");
    }
}
