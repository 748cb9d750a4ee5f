package net.telvonix.qxzs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatTools {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy年MM月dd日" (always 11 characters: the year part, then month and day). */
    public static String getNowNYR() {
        return now("yyyy年MM月dd日");
    }

    /** Today, "yyyy-MM-dd". */
    public static String getNowDateHString() {
        return now("yyyy-MM-dd");
    }

    /** Now to the minute, "yyyy-MM-dd HH:mm". */
    public static String getNowTime4MinuteString() {
        return now("yyyy-MM-dd HH:mm");
    }

    /** Now to the second, "yyyy-MM-dd HH:mm:ss". */
    public static String getNowTimeString() {
        return now("yyyy-MM-dd HH:mm:ss");
    }
}
