/*
 * Converts dp values to whole screen pixels using the display density.
 */
package net.telvonix.qxzs.ui.wheel.other;

import android.content.Context;

public class AbViewUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 7dp at density 1.5 is 10.5, plus 0.5, truncated to
        // 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
