/*
 * Exercises XListView on a bare Activity with a two-item ArrayAdapter. It covers the header row
 * the list adds at position 0, pull-to-refresh driven by synthetic touch events, and the load-more
 * footer. The listener counts its calls in a field array, which the assertions read after each
 * gesture or click.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.telvonix.qxzs.ui.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The lists' pull to refresh, load more and their header row at position 0. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * Call counters: index 0 counts onRefresh and index 1 counts onLoadMore.
     */
    private final int[] calls = new int[2];

    /** A finger pulling the list down by dy pixels and letting go. */
    public static void pull(View list, float dy) {
        // All events share the down time t. The finger goes down at y 10, moves in ten steps of
        // dy/10 that are 10 ms apart, and lifts at 10+dy. For dy 400 the moves go 50, 90 and so on
        // up to 410. Idling the main looper afterwards runs whatever the release posted.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; returns null
     * when nothing matches.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void pullRefreshesLoadMoreOnlyWhenEnabledAndRowsStartAtOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(host);
        host.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        final int[] taps = new int[1];
        list.setOnItemClickListener((parent, view, position, id) -> taps[0]++);
        ShadowLooper.idleMainLooper();
        // The list's own header takes position 0, so the first adapter item is at 1 and position 0
        // is not enabled.
        assertEquals("甲", list.getItemAtPosition(1));
        assertFalse(list.getAdapter().isEnabled(0));

        // Pull distances are given in dp and converted to pixels, so the thresholds hold at any
        // density.
        float density = host.getResources().getDisplayMetrics().density;
        pull(list, 40 * density);
        // A 40dp pull is too short to refresh, while 200dp is enough.
        assertEquals(0, calls[0]);
        pull(list, 200 * density);
        assertEquals(1, calls[0]);
        assertTrue(list.isRefreshing());
        // Pulling again while a refresh is running does not call onRefresh again.
        pull(list, 200 * density);
        assertEquals(1, calls[0]);
        list.stopRefresh();
        assertFalse(list.isRefreshing());
        // Lets the header animate back before checking that none of the pulls counted as an item
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, taps[0]);

        // The footer stays hidden until load-more is enabled.
        assertEquals(View.GONE, find(list, "查看更多").getVisibility());
        list.setPullLoadEnable(true);
        find(list, "查看更多").performClick();
        assertEquals(1, calls[1]);
        // While loading, the footer's label changes and tapping it does nothing; stopLoadMore
        // restores the label, and the next tap loads again.
        find(list, "正在加载...").performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        find(list, "查看更多").performClick();
        assertEquals(2, calls[1]);
    }
}
