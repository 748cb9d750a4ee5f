/*
 * Adds pull-to-refresh and load-more rows to a ListView by changing the header text's layout
 * height from onTouchEvent. The touch handler, startRefresh and startLoadMore share the refreshing
 * and loading flags with the public stop and enable methods. A refresh cannot start again until
 * stopRefresh clears its flag. A load-more is ignored while one is pending or while load-more is
 * disabled. Both callbacks go to the single IXListViewListener set by setXListViewListener, and
 * nothing is called while it is null.
 */
package net.telvonix.qxzs.ui.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row, always at position 0, and a load-more row at the
 * end. Pulling the list down past the trigger height and letting go calls onRefresh; tapping the
 * load-more row, or pulling up at the end of the list, calls onLoadMore. The owner ends each with
 * stopRefresh / stopLoadMore; enabling load-more again also ends a pending load-more.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by the finger's travel divided by this rate, so a 90 px pull adds 50 px.
     */
    private static final float PULL_RATE = 1.8f;

    private final TextView headerText;
    private final TextView footerText;
    /**
     * Header height in pixels at which letting go starts a refresh; it is also the footer's
     * height. It is 60 dp, e.g. 120 px at density 2.
     */
    private final int trigger;
    private IXListViewListener listener;
    private boolean refreshEnable = true;
    private boolean loadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means there is no earlier touch point, so the first move after it counts as zero travel.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trigger = (int) (60 * density);

        headerText = row(context, "下拉刷新");
        // Zero height hides the header until a pull grows it; LinearLayout params are needed
        // because setHeaderHeight casts to them.
        headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header row cannot be clicked as an item.
        addHeaderView(wrap(context, headerText), null, false);

        footerText = row(context, "查看更多");
        footerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, trigger));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true), matching loadEnable starting false.
        footerText.setVisibility(GONE);
        addFooterView(wrap(context, footerText), null, false);
    }

    private static TextView row(Context context, String text) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        t.setText(text);
        return t;
    }

    /**
     * ListView needs AbsListView params on its header and footer views, so each text row sits
     * inside a box that wraps the row and collapses when the row is gone or zero high.
     */
    private static LinearLayout wrap(Context context, View child) {
        LinearLayout box = new LinearLayout(context);
        box.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        box.addView(child);
        return box;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // Only collapses the header; a refresh in progress keeps its flag until stopRefresh.
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (enable) stopLoadMore();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Negative heights, from an upward move larger than the header, clamp to 0.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        headerText.setText("正在刷新...");
        // Keeps the header open at the trigger height while the refresh runs.
        setHeaderHeight(trigger);
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        // Ignores taps and pulls while disabled or while a load is pending, so onLoadMore is not
        // called twice for one load.
        if (!loadEnable || loading) return;
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0;
    }

    private boolean atEnd() {
        // getCount includes the header and footer rows, so this is true once the footer's position
        // is on screen.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header shows, upward moves shrink it too; returning true keeps the list
                // from scrolling while the header is resized.
                if (refreshEnable && !refreshing && atTop() && (dy > 0 || headerHeight() > 0)) {
                    // With trigger 120 px, the finger travels about 216 px before the text asks
                    // for release; each step is truncated, so a move under 1.8 px adds nothing.
                    setHeaderHeight(headerHeight() + (int) (dy / PULL_RATE));
                    headerText.setText(headerHeight() >= trigger ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                // A finger moving up at the end of the list asks for more rows.
                if (dy < 0 && atEnd()) startLoadMore();
                break;
            default:
                // Every masked action other than down and move, including up and cancel, ends the
                // gesture here.
                lastY = -1;
                if (refreshEnable && !refreshing && headerHeight() > 0) {
                    // A pull past the trigger starts a refresh, which pins the header at trigger
                    // height; a shorter pull springs back to 0.
                    if (headerHeight() >= trigger) startRefresh();
                    else setHeaderHeight(0);
                    // The finger pulled the list, so the row it went down on is not tapped.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
