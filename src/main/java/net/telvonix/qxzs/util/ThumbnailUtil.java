/*
 * Draws up to four drawables into a transparent 96 x 96 bitmap as a 2 x 2 grid of 48 px cells.
 * Extra ids are ignored, and with fewer than four ids the remaining cells stay empty.
 */
package net.telvonix.qxzs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Pictures made of several icons.
 */
public class ThumbnailUtil {

    private static final int SIZE = 96;

    /** The first four icons in a 2x2 grid on one square picture. */
    public static Bitmap createThumbnailByResIds(Context context, int[] resIds) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int cell = SIZE / 2;
        for (int i = 0; i < resIds.length && i < 4; i++) {
            Drawable d = context.getResources().getDrawable(resIds[i]);
            // Index i goes to column i % 2 and row i / 2, so the fourth icon (i = 3) starts at
            // (48, 48).
            int x = (i % 2) * cell, y = (i / 2) * cell;
            // A 2 px inset on each side leaves a 4 px gap between neighbouring icons.
            d.setBounds(new Rect(x + 2, y + 2, x + cell - 2, y + cell - 2));
            d.draw(canvas);
        }
        return bitmap;
    }
}
