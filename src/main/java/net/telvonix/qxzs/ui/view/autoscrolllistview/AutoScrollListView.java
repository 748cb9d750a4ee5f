/*
 * A list that, while attached to a window, moves its top row on by one every INTERVAL
 * milliseconds. It does this through a task that reposts itself; the task is started on attach and
 * removed on detach.
 */
package net.telvonix.qxzs.ui.view.autoscrolllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that moves on by one line every few seconds while it is shown.
 */
public class AutoScrollListView extends ListView {
    private static final long INTERVAL = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getCount() > 0) {
                smoothScrollToPositionFromTop(getFirstVisiblePosition() + 1, 0);
            }
            // The task reposts itself even when the list is empty, so it keeps checking every 3
            // seconds until rows arrive.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task stops the repeating scroll once the view leaves the window; the next
        // attach starts it again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
