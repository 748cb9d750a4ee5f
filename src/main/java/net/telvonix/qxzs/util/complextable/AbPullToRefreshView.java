/*
 * Wraps its XML children between a pull-to-refresh header and a "加载更多" footer, both built in the
 * constructor and inserted in onFinishInflate. onInterceptTouchEvent records where a touch starts
 * and takes over a downward drag once every list inside is at its top. onTouchEvent then updates
 * the header text and, when released at least 60 dp down, calls the header listener. Header and
 * footer share one busy flag, so only one request runs at a time. The owner must call
 * onHeaderRefreshFinish or onFooterLoadFinish, or later pulls and taps are ignored.
 */
package net.telvonix.qxzs.util.complextable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around lists: pulling down while its lists are at their top asks for a
 * refresh (header); the "加载更多" row at its end, shown while more can be loaded, asks for the next
 * page (footer). The owner reports each done with onHeaderRefreshFinish / onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final TextView header;
    private final TextView footer;
    private final int trigger;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    private boolean busy;
    private float downY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels: at density 3 this is 180 px, and interception starts at a third of it,
        // 60 px.
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = row(context, "下拉刷新");
        header.setVisibility(GONE);
        footer = row(context, "加载更多");
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // busy also blocks taps while a header refresh is running, because both share the
                // flag.
                if (!busy && footerListener != null) {
                    busy = true;
                    footer.setText("正在加载...");
                    footerListener.onFooterLoad(AbPullToRefreshView.this);
                }
            }
        });
    }

    private static TextView row(Context context, String text) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 24, 0, 24);
        t.setText(text);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The rows are added after inflation, so the header sits at index 0 above the XML children
        // and the footer comes after them.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Clearing busy here also re-enables the footer, since the flag is shared.
     */
    public void onHeaderRefreshFinish() {
        busy = false;
        header.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        busy = false;
        footer.setText("加载更多");
    }

    /** Whether every list inside is scrolled to its top. */
    private static boolean atTop(View v) {
        // A list is at its top when it cannot scroll up (direction -1). A group is at its top only
        // if all of its children are, and other views do not block the pull.
        if (v instanceof AbsListView) return !v.canScrollVertically(-1);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (!atTop(((ViewGroup) v).getChildAt(i))) return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getRawY();
        // Returning true on a qualifying move takes the gesture from the child, and the rest of
        // its events go to onTouchEvent. The raw Y keeps the distance independent of child
        // offsets.
        return ev.getAction() == MotionEvent.ACTION_MOVE && !busy && ev.getRawY() - downY > trigger / 3f && atTop(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The distance is measured from the downY recorded by onInterceptTouchEvent at
        // ACTION_DOWN.
        float dy = ev.getRawY() - downY;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The header shows only while the finger is below its starting point and reads
            // "松开刷新数据" once it reaches the trigger.
            header.setVisibility(dy > 0 ? VISIBLE : GONE);
            header.setText(dy >= trigger ? "松开刷新数据" : "下拉刷新");
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A refresh starts only when released at or past the trigger with nothing busy.
            // Otherwise the header hides and nothing is requested.
            if (dy >= trigger && !busy && headerListener != null) {
                busy = true;
                header.setText("正在刷新...");
                headerListener.onHeaderRefresh(this);
            } else {
                header.setVisibility(GONE);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
