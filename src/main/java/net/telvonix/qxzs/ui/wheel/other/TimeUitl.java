/*
 * Gives the current local date and time, to the minute, as text.
 */
package net.telvonix.qxzs.ui.wheel.other;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUitl {

    /** Now as "yyyy-MM-dd HH:mm". */
    public static String getCurrentTime() {
        // Locale.CHINA fixes the digits and separators whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
