/*
 * Draws one pill per page of the attached pager, centred as a row. The current page is opaque
 * white and the others are translucent white. It redraws whenever a page is selected.
 */
package net.telvonix.qxzs.ui.view.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page marks under a ViewPager: one rounded bar per page, the current one highlighted.
 */
public class RoundCornerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public RoundCornerIndicator(Context context) {
        this(context, null);
    }

    public RoundCornerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        // Sizes follow the view height: each bar is three heights wide with one height between
        // bars. The h / 2 corner radius rounds the bar ends into half circles.
        float h = getHeight(), w = h * 3, gap = h;
        // Example: height 10 and 4 pages give a row of 4*30 + 3*10 = 150. A width of 200 then
        // leaves 25 on the left, so the bars start at 25, 65, 105 and 145.
        float left = (getWidth() - count * w - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            float x = left + i * (w + gap);
            canvas.drawRoundRect(new RectF(x, 0, x + w, h), h / 2, h / 2, paint);
        }
    }
}
