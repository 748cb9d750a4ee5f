package net.telvonix.qxzs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the online statistics; it is stopped when the user logs out.
 */
public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
