/*
 * Draws a ring: a full background circle in restColor, then an arc clockwise from the top covering
 * percent of 360°, and the percent as centred text. Both colours are 0 (transparent) until
 * setValue is called.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: the done part of the circle in one colour, the rest in another, the percent
 * in the middle.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private int color;
    private int restColor;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** percent 0-100; colours as colour resources. */
    public void setValue(int percent, int colorRes, int restColorRes) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        color = getResources().getColor(colorRes);
        restColor = getResources().getColor(restColorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a tenth of the shorter side and the radius is inset by a full stroke: a
        // 200-pixel view gives stroke 20 and radius 80.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(restColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        // -90° is twelve o'clock; each percent sweeps 3.6°, so 25 gives a 90° arc ending at three
        // o'clock.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 2);
        // Text size is half the radius; the baseline sits r/6 below the centre so the digits look
        // vertically centred.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + r / 6, paint);
    }
}
