package net.telvonix.qxzs.ui.view.pattern;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.util.Utils;

/**
 * The gesture password kept by the app: the pattern string stored as the user's image id
 * (Utils.getImageId), which the server also holds.
 */
public class LockPatternUtils {

    /** The pattern itself is kept through Utils, so the context is not held. */
    public LockPatternUtils(Context context) {
    }

    /** Forgets the stored pattern. */
    public void clearLock() {
        Utils.saveImageId("");
    }

    /** The pattern as the dots' numbers 0-8 (row * 3 + column) in drawing order, e.g. "01258". */
    public String getPatternStr(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
