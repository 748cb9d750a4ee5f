package net.telvonix.qxzs.util;

/**
 * Splits the server's compound values "id|name", e.g. "LISI|李四" or "1|待办".
 */
public class SplitUtil {

    /** The part before the first "|"; the whole text when there is none, "" for null. */
    public static String getIdBy1(String text) {
        if (text == null) return "";
        int i = text.indexOf('|');
        return i < 0 ? text : text.substring(0, i);
    }

    /** The part after the first "|"; the whole text when there is none, "" for null. */
    public static String getNameBy1(String text) {
        if (text == null) return "";
        int i = text.indexOf('|');
        return i < 0 ? text : text.substring(i + 1);
    }
}
