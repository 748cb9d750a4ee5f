package net.telvonix.qxzs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Writes a remark (e.g. the time a photo was taken) onto a picture.
 */
public class ImageRemarkUtil {

    /**
     * A copy of the bitmap with text of size (dp) and color at its bottom right corner, paddings
     * in dp.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        new Canvas(copy).drawText(text, copy.getWidth() - bounds.width() - paddingRight * density,
                copy.getHeight() - paddingBottom * density, paint);
        return copy;
    }
}
