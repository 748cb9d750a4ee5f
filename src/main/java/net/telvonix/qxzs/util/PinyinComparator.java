package net.telvonix.qxzs.util;

import java.util.Comparator;

import net.telvonix.qxzs.entity.SortUser;

/**
 * Orders people by their sort letter A-Z, "#" (names not starting with a letter) last, then by
 * the pinyin of their names.
 */
public class PinyinComparator implements Comparator<SortUser> {

    private static String letter(SortUser u) {
        return u.getSortLetters() == null ? "#" : u.getSortLetters();
    }

    @Override
    public int compare(SortUser a, SortUser b) {
        String la = letter(a), lb = letter(b);
        if (!la.equals(lb)) {
            if (la.equals("#")) return 1;
            if (lb.equals("#")) return -1;
            return la.compareTo(lb);
        }
        return FirstLetterUtil.getFullSpell(a.getUserName()).compareTo(FirstLetterUtil.getFullSpell(b.getUserName()));
    }
}
