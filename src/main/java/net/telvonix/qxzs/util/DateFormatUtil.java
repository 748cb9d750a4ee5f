package net.telvonix.qxzs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /** Day-only format, "yyyy-MM-dd". */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String getYMD(Date date) {
        return format.format(date);
    }

    /** Today, "yyyy-MM-dd". */
    public static String getNowDateHString() {
        return getYMD(new Date());
    }

    /** Now, "yyyy-MM-dd HH:mm". */
    public static String getYmdHmEn() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * The date part of a date text as "yyyy-MM-dd", e.g. "2024年05月20日" or "2024-05-20 10时30分"
     * give "2024-05-20".
     */
    public static String formatWithoutMh(String text) {
        return formatWithMh(text).split(" ")[0];
    }

    /**
     * A date-time text with colons, e.g. "2024-05-20 10时30分" or "2024年05月20日 10时30分" give
     * "2024-05-20 10:30".
     */
    public static String formatWithMh(String text) {
        return text.replace("年", "-").replace("月", "-").replace("日", "")
                .replace("时", ":").replace("分", "").trim();
    }
}
