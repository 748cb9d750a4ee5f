package net.telvonix.qxzs.util;

import android.app.Activity;
import android.net.ParseException;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". */
    public static Date parseDate(String text) throws ParseException {
        if (text != null) {
            for (String pattern : PATTERNS) {
                ParsePosition pos = new ParsePosition(0);
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim(), pos);
                if (date != null && pos.getIndex() == text.trim().length()) {
                    return date;
                }
            }
        }
        throw new ParseException("Unparseable date: " + text);
    }

    /** A date-time text cut to the minute, e.g. "2024-05-20 10:30:15" gives "2024-05-20 10:30". */
    public static String getDateForMinute(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > 16 ? text.substring(0, 16) : text;
    }

    /** A start after the end is refused: toast, and the field just changed (start or end) is emptied. */
    public static void checkVoStartToEndDate(Activity activity, TextView start, TextView end, boolean isStart) {
        checkOrder(activity, start, end, isStart ? start : end, "开始时间不能晚于结束时间");
    }

    /** As checkVoStartToEndDate, for a scaffold's build date and use deadline. */
    public static void checkScaffoldVoStartToEndDate(Activity activity, TextView build, TextView dead, boolean isStart) {
        checkOrder(activity, build, dead, isStart ? build : dead, "搭设日期不能晚于使用截止日期");
    }

    /** An extension date before the deadline is refused: toast, and with clearDelay the extension is emptied. */
    public static void checkScaffoldVoDeadToDelayDate(Activity activity, TextView dead, TextView delay, boolean clearDelay) {
        checkOrder(activity, dead, delay, clearDelay ? delay : null, "超期日期不能早于使用截止日期");
    }

    private static void checkOrder(Activity activity, TextView first, TextView second, TextView toClear, String msg) {
        String a = first.getText().toString();
        String b = second.getText().toString();
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return;
        }
        try {
            if (parseDate(a).after(parseDate(b))) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if (toClear != null) {
                    toClear.setText("");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
