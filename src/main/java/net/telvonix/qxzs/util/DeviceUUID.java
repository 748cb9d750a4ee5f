package net.telvonix.qxzs.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUUID {

    /** The device's Android id, which stays the same for this app on this device. */
    public static String getExactDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
