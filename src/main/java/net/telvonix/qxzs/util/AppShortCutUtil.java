package net.telvonix.qxzs.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications and launcher badge.
 */
public class AppShortCutUtil {

    /** Removes the app's notifications once the user is back in the app. */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
