/*
 * Keeps a current index into an AbWheelAdapter plus a pixel offset, and draws the centre item with
 * its neighbours shifted by that offset. Finger moves, flings and the settling animation all go
 * through moveBy, which turns offset travel into index steps and reports each step to the listener
 * through changeTo. The Scroller is advanced in computeScroll during drawing. After a scroll ends,
 * snap runs a short scroll that returns the offset to 0, so the wheel rests on whole items.
 */
package net.telvonix.qxzs.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A vertical wheel picker: shows the adapter's items around the current one, scrolls and flings
 * with the finger and always comes to rest on one item.
 */
public class AbWheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(AbWheelView wheel, int oldValue, int newValue);
    }

    /**
     * Preferred height in rows; onMeasure asks for five item heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AbWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label = "";
    private OnWheelChangedListener listener;

    // Distance the items are moved from their resting place; kept within half an item.
    private float offset;
    private float lastTouchY;
    private int lastScrollY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public AbWheelView(Context context) {
        this(context, null);
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(AbWheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        // Re-clamps the kept index to the new adapter's size and stops any fling; e.g. index 30
        // becomes 29 when the new adapter has 30 items.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public AbWheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out of range values are clamped to the first or last item. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items, this gives max(0, -1) = 0.
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        offset = 0;
        // Fires the listener when the index actually changes, including a change caused only by
        // clamping.
        changeTo(index);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text drawn after each item, e.g. "年". */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private void changeTo(int index) {
        int old = currentItem;
        currentItem = Math.max(index, 0);
        // Listeners hear only real changes, one call per step while scrolling.
        if (old != currentItem && listener != null) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private int getItemHeight() {
        // Rows are twice the text size, e.g. 36 px text gives 72 px rows.
        return (int) (textPaint.getTextSize() * 2);
    }

    private void moveBy(float dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            offset = 0;
            return;
        }
        int h = getItemHeight();
        // Worked case: h 72, offset 30 plus dy 50 is 80, above 36, so the offset becomes 8 and the
        // previous item is centred; when cyclic, index 0 wraps to count-1.
        offset += dy;
        // Moving the items down brings the previous item to the centre, and up the next one.
        while (offset > h / 2f && (cyclic || currentItem > 0)) {
            offset -= h;
            changeTo((currentItem - 1 + count) % count);
        }
        while (offset < -h / 2f && (cyclic || currentItem < count - 1)) {
            offset += h;
            changeTo((currentItem + 1) % count);
        }
        // Without wrapping, the first item cannot move down past centre and the last cannot move
        // up past it, so the offset is pinned to 0 there.
        if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0)) {
            offset = 0;
        }
    }

    private void snap() {
        // The scroller starts at y 0, so lastScrollY is reset to measure deltas from there;
        // scrolling to -offset over 300 ms brings the item back to rest.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 300);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Returning false leaves the events to the parent while disabled or without an
            // adapter.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; the tracker is recycled here and obtained again
                // on the next touch.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // Bounds are effectively unlimited; moveBy handles the ends, and computeScroll
                    // snaps once the fling stops between items.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                } else {
                    snap();
                }
                break;
        }
        invalidate();
        // Consuming every event, the down included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // Feeds only the change since the last frame, so moveBy keeps the offset within half a row
        // as items pass.
        moveBy(y - lastScrollY);
        lastScrollY = y;
        if (scroller.isFinished()) {
            // A fling usually stops between items, so a second, short scroll centres the nearest
            // one; under 1 px the offset is simply zeroed.
            if (Math.abs(offset) >= 1) {
                snap();
            } else {
                offset = 0;
            }
        }
        // Keeps frames coming until the scroller is finished.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for a date text like "0000-00-00" plus one text size of margin on each side.
        int width = (int) (textPaint.measureText("0000-00-00") + textPaint.getTextSize() * 2);
        // resolveSize takes the parent's exact size, or the smaller of this and an at-most limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        float centerY = getHeight() / 2f;
        // The two lines frame the centre row.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Shifts the baseline so the text is centred vertically on its row's y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // Rows drawn on each side of centre; for a 360 px height and 72 px rows this is 3, giving
        // 7 rows, so partly shown rows stay covered while the offset moves.
        int half = getHeight() / h / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Wraps negatives too: with 5 items, index -1 becomes 4.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // The centre row is dark and the others are light grey.
            textPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f,
                    centerY + i * h + offset + baseline, textPaint);
        }
    }
}
