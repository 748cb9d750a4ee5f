package net.telvonix.qxzs.util;

import net.telvonix.qxzs.base.App;

public class PixelUtils {

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dp2px(int dp) {
        return Math.round(dp * App.ctx.getResources().getDisplayMetrics().density);
    }
}
