package net.telvonix.qxzs.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of names, through the system's Han-to-Latin transliteration: the full spelling
 * ("张三" gives "zhangsan") and the initials ("zs"). Letters and digits stay as they are.
 */
public class FirstLetterUtil {

    private static Transliterator toLatin;

    private static synchronized String latin(String text) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
        }
        return toLatin.transliterate(text);
    }

    public static String getFullSpell(String text) {
        if (text == null) return "";
        return latin(text).replaceAll("[^a-z0-9]", "");
    }

    public static String getFirstSpell(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String spell = getFullSpell(text.substring(i, i + 1));
            if (!spell.isEmpty()) sb.append(spell.charAt(0));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }
}
