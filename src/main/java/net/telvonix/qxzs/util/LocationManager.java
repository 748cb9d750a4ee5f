package net.telvonix.qxzs.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * The one location client of the app: each initLocation starts a new lookup (stopping the one
 * before), which reports to its listener until stopLocation.
 */
public class LocationManager {

    private static LocationManager mInstance;
    private LocationClient client;

    public static synchronized LocationManager getmInstance() {
        if (mInstance == null) {
            mInstance = new LocationManager();
        }
        return mInstance;
    }

    public boolean isActive() {
        return client != null && client.isStarted();
    }

    public void initLocation(Context context) {
        initLocation(context, null);
    }

    public void initLocation(Context context, BDLocationListener listener) {
        stopLocation();
        client = new LocationClient(context);
        if (listener != null) {
            client.registerLocationListener(listener);
        }
        client.start();
    }

    public void stopLocation() {
        if (client != null) {
            client.stop();
        }
    }
}
