/*
 * A calendar widget that inflates a header (arrows and month title) above a GridView driven by
 * CalendarAdapter, and shows a month, a week or a week-in-month. Arrow clicks and qualifying
 * horizontal flings go through nextView/previousView. These move the adapter's flag day, recompute
 * the from/to date range, resize the grid and refresh the adapter. About 100 ms later the title is
 * rewritten and the view-changed listener is told. The adapter's flag_date and the focusedCalendar
 * field are shared state that each navigation path resets before the range is computed.
 */
package net.telvonix.qxzs.ui.view.calendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.PixelUtils;

import org.joda.time.LocalDate;

/**
 * T is only carried through to Day<T>, CalendarAdapter<T> and the listener callbacks; this class
 * never inspects it.
 */
public class ExtendedArrangeCalendarView<T> extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Values for setGesture; onFling acts only when the type is LEFT_RIGHT_GESTURE, so NO_GESTURE
     * and UP_DOWN_GESTURE both leave flings unhandled here.
     */
    public static final int NO_GESTURE = 0;
    public static final int LEFT_RIGHT_GESTURE = 1;
    public static final int UP_DOWN_GESTURE = 2;

    /**
     * Modes stored in the adapter; WEEK_VIEW and WEEK_MONTH_VIEW navigate and size the grid
     * identically and differ only in the title text.
     */
    public static final int MONTH_VIEW = 0;
    public static final int WEEK_VIEW = 1;
    public static final int WEEK_MONTH_VIEW = 2;

    /**
     * Starts at NO_GESTURE, so swipes do nothing until setGesture(LEFT_RIGHT_GESTURE) is called.
     */
    private int gestureType = 0;

    private final GestureDetector calendarGesture ;

    /**
     * Horizontal travel in raw pixels and speed in pixels per second; a fling must exceed both to
     * change the page.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 400;

    private GridView gridView;
    public CalendarAdapter<T> mAdapter;

    private TextView month;
    private TextView next;
    private TextView prev;

    private LinearLayout ll_head;
    private ImageView extendedcalendarMonthImage;

    private LinearLayout leftcontainer;
    private LinearLayout rightcontainer;

    private RelativeLayout base;
    private LinearLayout date_layout;
    private View extendedcalendar_line1;
    private View extendedcalendar_line2;

    /**
     * Anchor for the month range in setAvalidDaysOfMonth; most paths overwrite it from the
     * adapter's flag day before use.
     */
    private Calendar focusedCalendar;

    private LocalDate weekDate;

    private OnDayClickListener dayListener;

    private OnViewChangedClickListener viewListener;

    private Context context;

    /**
     * Read only by setTitleView in WEEK_VIEW, choosing week-of-month over week-of-year.
     */
    private boolean isShowMonth = false;

    public ExtendedArrangeCalendarView(final Context context) {
        super(context);
        // The detector is built before init() because init() installs a grid touch listener that
        // forwards to it.
        calendarGesture = new GestureDetector(context, new GestureListener());
        this.context = context;
        init();
    }

    public ExtendedArrangeCalendarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        calendarGesture = new GestureDetector(context, new GestureListener());
        this.context = context;
        init();
    }

    public ExtendedArrangeCalendarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        calendarGesture = new GestureDetector(context, new GestureListener());
        this.context = context;
        init();
    }

    public void setFocusedCalendar(Calendar focused_calendar) {
        this.focusedCalendar = focused_calendar;
    }

    /**
     *  控制手指滑动
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Only the x distance and x velocity are checked. A start at x=800 and end at x=400 gives
         * 400 > 300; with a velocity of -900 (abs 900 > 400) this leftward swipe calls nextView.
         * The mirror case calls previousView, and anything else returns false.
         */
        @Override
        public boolean onFling(final MotionEvent e1 ,final MotionEvent e2 ,final float velocityX ,
                               final float velocityY) {

            if (gestureType == LEFT_RIGHT_GESTURE) {
                if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    nextView();
                    return true;
                } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    previousView();
                    return true;
                }
            }
            return false;
        }

    }


    private void init() {
        // This initial instance is only what the adapter is constructed with; it is replaced by
        // the flag day's calendar a few lines below.
        focusedCalendar = Calendar.getInstance();

        // Inflated without a parent and attached through addView at the end of init().
        final View view = LayoutInflater.from(this.context).inflate(R.layout.extendedcalendar_arrange_view, null);
        extendedcalendar_line1 = view.findViewById(R.id.extendedcalendar_line1);
        extendedcalendar_line2 = view.findViewById(R.id.extendedcalendar_line2);
        date_layout = view.findViewById(R.id.date_layout);
        ll_head = view.findViewById(R.id.ll_head);
        extendedcalendarMonthImage = view.findViewById(R.id.extendedcalendar_month_image);

        prev = view.findViewById(R.id.extendedcalendar_arrow_left);
        prev.setOnClickListener(this);
        month = view.findViewById(R.id.extendedcalendar_month);
        base = view.findViewById(R.id.extendedcalendar_month_base);
        next = view.findViewById(R.id.extendedcalendar_arrow_right);
        next.setOnClickListener(this);

        gridView = view.findViewById(R.id.extendedcalendar_gridview);
        mAdapter = new CalendarAdapter(this.context, focusedCalendar);


        // Today becomes the flag day, and focusedCalendar and weekDate are derived from it, so
        // every navigation path starts from the same date.
        mAdapter.flag_date = new Day(this.context, Calendar.getInstance());
        focusedCalendar = mAdapter.flag_date.getCalendar();
        weekDate = mAdapter.flag_date.getLocalDate();


        gridView.setAdapter(mAdapter);

        // Every grid touch is fed to the gesture detector; when the detector reports the event
        // handled, the grid's own touch processing is skipped for that event.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return calendarGesture.onTouchEvent(event);
            }
        });


        addView(view);
    }

    /**
     *
     * 设置标头的背景颜色
     *
     * @param colorId
     *            背景颜色的资源id
     */
    public void setBackground(final int colorId) {
        // colorId is a color resource id resolved through the context's resources, not a packed
        // ARGB value.
        ll_head.setBackgroundColor(this.context.getResources().getColor(colorId));
    }

    /**
     *
     * 设置标头的字体颜色
     *
     * @param isShowImage
     *            是否显示图片 true显示ImageView
     * @param textColor
     *            字体颜色的资源id
     * @param color
     *            标头的背景颜色的资源id
     */
    public void showMonthTextStyle(final boolean isShowImage, final int textColor, final int color) {
        extendedcalendarMonthImage.setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        month.setTextColor(this.context.getResources().getColor(textColor));

        // color is a resource id applied to date_layout, not to the ll_head header that
        // setBackground colors.
        date_layout.setBackgroundColor(this.context.getResources().getColor(color));
    }

    @Override
    public void onItemClick(final AdapterView<?> gridView ,final View view ,final int position ,
                            final long id) {
        // This method runs only after setOnDayClickListener registers it on the grid; without a
        // listener the tap also leaves the focus unchanged.
        if (this.dayListener == null) {
            return;
        }

        // Positions 0 to 6 are ignored; position 3 returns here, and 7 is the first cell that is
        // processed.
        if (position - 7 < 0) {
            return;
        }

        @SuppressWarnings("unchecked")
        final Day<T> d = (Day<T>) mAdapter.getItem(position);
        // The tapped cell becomes both the adapter's flag day and the focused date, and
        // invalidating makes the grid redraw around the new flag.
        mAdapter.flag_date = d;
        focusedCalendar = d.getCalendar();

        mAdapter.notifyDataSetInvalidated();

        // A day outside the current month re-centers the month range on that day and rebuilds
        // without calling the listener. A day inside the month is reported only when its day
        // number is non-zero.
        if (d.isDayOfMonth != true) {
            setAvalidDaysOfMonth();
            rebuildCalendar();
        } else if (d.getDay() != 0) {
            this.dayListener.onDayClicked(gridView ,view ,position ,id ,d);
        }
    }

    public interface OnViewChangedClickListener<T> {
        void onViewChanged(final Day<T> day);
    }

    public interface OnDayClickListener<T> {
        void onDayClicked(final AdapterView<?> adView ,final View view ,final int position ,final long id ,
                          final Day<T> day);
    }

    /**
     * Handle clicks on the "prev" and "next" arrows
     */
    @Override
    public void onClick(final View currentView) {
        // Both arrows share this click handler and are told apart by view id; any other id does
        // nothing.
        switch (currentView.getId()) {
            case R.id.extendedcalendar_arrow_left: {
                previousView();
                break;
            }
            case R.id.extendedcalendar_arrow_right: {
                nextView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * WEEK_VIEW and WEEK_MONTH_VIEW both step by one week; an unknown mode does nothing.
     */
    private void nextView() {
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            nextMonth();

        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            nextWeek();

        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            nextWeek();
        }
    }

    private void previousView() {
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            previousMonth();

        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            previousWeek();

        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            previousWeek();
        }
    }

    private void previousWeek() {
        addWeek(-1);
    }

    private void nextWeek() {
        addWeek(1);
    }

    /**
     * The adapter moves its flag day by the offset first, because setAvalidDaysOfWeek derives the
     * whole week from that flag day.
     */
    private void addWeek(final int offset) {
        mAdapter.setDefaultFocusDay(offset);
        setAvalidDaysOfWeek();
        rebuildCalendar();
    }

    /**
     * Builds a Sunday-to-Saturday range around the flag day. For a Wednesday, DAY_OF_WEEK is 4, so
     * the start is moved by 1-4 = -3 days (Sunday) and the end by 7-4 = +3 days (Saturday).
     */
    private void setAvalidDaysOfWeek() {
        focusedCalendar = mAdapter.flag_date.getCalendar();
        weekDate = mAdapter.flag_date.getLocalDate();

        final Calendar fcalendar = mAdapter.flag_date.getCalendar();
        final int weekNum = fcalendar.get(Calendar.DAY_OF_WEEK);
        fcalendar.add(Calendar.DATE, 1 - weekNum);
        final LocalDate fromDate = LocalDate.fromCalendarFields(fcalendar);

        final Calendar tCalendar = mAdapter.flag_date.getCalendar();
        tCalendar.add(Calendar.DATE, (7 - weekNum));
        final LocalDate toDate = LocalDate.fromCalendarFields(tCalendar);

        setFromToDate(fromDate, toDate);
        mAdapter.setCalendar(this.focusedCalendar);
    }

    private void previousMonth() {
        addMonth(-1);
    }

    private void nextMonth() {
        addMonth(1);
    }

    /**
     * The adapter shifts its flag day, and focusedCalendar is rolled by whole months on its own.
     * Calendar.add clamps the day, so day 31 plus one month lands on the last day of a shorter
     * month.
     */
    private void addMonth(final int offset) {
        mAdapter.setDefaultFocusDay(offset);
        focusedCalendar.add(Calendar.MONTH, offset);
        setAvalidDaysOfMonth();
        rebuildCalendar();
    }

    /**
     * Clones keep focusedCalendar unchanged while the range ends are set; for a 30-day month the
     * range runs from day 1 to day 30 of the focused month.
     */
    private void setAvalidDaysOfMonth() {
        final Calendar fromCalendar = (Calendar) this.focusedCalendar.clone();
        final int maxDayOfMonth = this.focusedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        fromCalendar.set(Calendar.DATE, 1);
        final LocalDate fromDate = LocalDate.fromCalendarFields(fromCalendar);

        final Calendar toCalendar = (Calendar) this.focusedCalendar.clone();
        toCalendar.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);
        final LocalDate toDate = LocalDate.fromCalendarFields(toCalendar);

        setFromToDate(fromDate, toDate);
        mAdapter.setCalendar(this.focusedCalendar);
    }

    /**
     * Month mode gives the grid 242dp and both week modes give it 60dp. An unknown mode keeps the
     * current height but still refreshes.
     */
    private void rebuildCalendar() {
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            final ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(242);
            gridView.setLayoutParams(params);

        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            final ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(60);
            gridView.setLayoutParams(params);
        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            final ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(60);
            gridView.setLayoutParams(params);
        }

        refreshCalendar();
    }

    /**
     * Handler() binds to the calling thread's looper, so this must run on a looper thread. The
     * title and listener callback run 100 ms after the adapter rebuild, not synchronously.
     */
    public void refreshCalendar() {
        mAdapter.refreshDays();
        mAdapter.notifyDataSetChanged();

        cleargridactivate();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleView();
            }
        }, 100);
    }

    /**
     * Display the month and year in the title
     */
    private void setTitleView() {
        // getMonth() is passed to Calendar.set as a zero-based month, which is why every title
        // adds 1 before display.
        final Day<T> date = mAdapter.getFocusDay();
        final Calendar cal = Calendar.getInstance();

        String title = "";
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            cal.set(date.getYear(), date.getMonth(), date.getDay());
            title = cal.get(Calendar.YEAR) + "年 - " + (cal.get(Calendar.MONTH) + 1) + "月";
            month.setText(title);

        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            cal.set(date.getYear(), date.getMonth(), date.getDay());
            if (isShowMonth) {
                // Months below 10 are zero-padded, so a zero-based index 2 prints "03".
                // WEEK_OF_MONTH and WEEK_OF_YEAR follow the default Calendar's first-day-of-week
                // settings.
                title = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1 < 10 ? "0" + (cal.get(Calendar.MONTH) + 1) : (cal.get(Calendar.MONTH) + 1)) + " " + "第" + cal.get(Calendar.WEEK_OF_MONTH) + "周";
            } else {
                title = cal.get(Calendar.YEAR) + "年 - " + "第" + cal.get(Calendar.WEEK_OF_YEAR) + "周";
            }
            month.setText(title);
        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            cal.set(date.getYear(), date.getMonth(), date.getDay());
            title = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + " 第" + cal.get(Calendar.WEEK_OF_MONTH) + "周";
            month.setText(title);
        }

        // The listener fires after every refresh that reaches setTitleView, including the first,
        // with the same focus day used for the title.
        if (this.viewListener != null) {
            this.viewListener.onViewChanged(mAdapter.getFocusDay());
        }
    }

    /**
     * 设置月和周标题的显示规则
     *
     * @param isShowMonth true时显示周所在的月份，false显示周所在的年第几周
     */
    public void setCalendarTitle(boolean isShowMonth) {
        this.isShowMonth = isShowMonth;
    }


    public void setMonthTextBackgroundColor(final int color) {
        base.setBackgroundColor(color);
    }

    @SuppressLint("NewApi")
    public void setMonthTextBackgroundDrawable(final Drawable drawable) {
        // View.setBackground exists only from API 16, so on older devices this call leaves the
        // background unchanged.
        if (Build.VERSION.SDK_INT > 15) {
            base.setBackground(drawable);
        }
    }

    public void setMonehtTextBackgroundResource(final int resid) {
        base.setBackgroundResource(resid);
    }

    /**
     * The grid and both divider lines are shown or hidden together; GONE also frees their layout
     * space.
     */
    public void setGridViewVisible(final boolean isVisible) {
        if (isVisible) {
            gridView.setVisibility(View.VISIBLE);
            extendedcalendar_line1.setVisibility(View.VISIBLE);
            extendedcalendar_line2.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
            extendedcalendar_line1.setVisibility(View.GONE);
            extendedcalendar_line2.setVisibility(View.GONE);
        }
        requestLayout();
    }

    /**
     * The item-click hookup happens only here, so onItemClick never runs unless this is called. It
     * does nothing if gridView is null.
     */
    public void setOnDayClickListener(final OnDayClickListener listener) {
        if (gridView == null) {
            return;
        }
        this.dayListener = listener;
        gridView.setOnItemClickListener(this);
    }

    /**
     * The listener is only stored; setTitleView invokes it after each refresh.
     */
    public void setOnViewChangedListener(final OnViewChangedClickListener listener) {
        if (gridView == null) {
            return;
        }
        this.viewListener = listener;
    }

    public void setGesture(final int type) {
        this.gestureType = type;
    }


    /**
     * Changes the adapter's mode, then resizes and refreshes the grid; the date range is not
     * recomputed here, which revertToDay does before calling this.
     */
    public void setViewMode(final int viewMode) {
        mAdapter.setViewMode(viewMode, null);
        rebuildCalendar();
    }

    /**
     *  返回 MONTH_VIEW、WEEK_VIEW 或 WEEK_MONTH_VIEW
     */
    public int getViewMode() {
        return mAdapter.getViewMode();
    }

    /**
     *
     * 设置日历显示开始日期和结束日期
     */
    public void setFromToDate(final LocalDate start, final LocalDate end) {
        mAdapter.setFromDate(start);
        mAdapter.setToDate(end);
    }

    /**
     * 获取显示日期
     *
     */
    public String getStartDay() {
        // Reads the first entry of the adapter's full day list; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Day<T> day = getDayList().get(0);
        return Day.getDayString(day);
    }

    public String getEndDay() {
        List<Day<T>> daylist = getDayList();
        // The last entry of the same list; an empty list gives index -1 and throws.
        Day<T> day = daylist.get(daylist.size() - 1);
        return Day.getDayString(day);
    }


    /**
     *
     * 获取有效显示日期
     *
     */

    public String getAvalidStartDay() {
        // Unlike getStartDay, this asks the adapter for its valid-range start rather than the
        // first cell of the day list.
        return mAdapter.getStartDay();
    }

    public String getAvalidEndDay() {
        return mAdapter.getEndDay();
    }

    public List<Day<T>> getDayList() {
        return mAdapter.getDayList();
    }

    public void setDayList(final List<Day<T>> date) {
        mAdapter.setDayList(date);
    }

    /**
     * 回到今天
     */
    public void revertToToday(int currentMode) {
        // Both the focused calendar and the adapter's flag day are reset to now before the range
        // is rebuilt for the given mode.
        focusedCalendar = Calendar.getInstance();
        mAdapter.flag_date = new Day(this.context, Calendar.getInstance());

        revertToDay(currentMode);
    }

    public void revertToDate(int currentMode, Calendar revertDate) {
        // The caller's Calendar is stored as is, but revertToDay immediately replaces
        // focusedCalendar with the flag day's calendar.
        focusedCalendar = revertDate;

        mAdapter.flag_date = new Day(this.context, revertDate);

        revertToDay(currentMode);
    }


    /**
     * 回到某个日期,确保该日有效显示
     */
    public void revertToDay(int currentMode) {
        // Recomputes the month or week range from the flag day, then applies the mode and
        // rebuilds. An unknown mode skips the range step but is still passed to setViewMode.
        Log.e("revertToDay", Day.getDayString(mAdapter.flag_date));
        focusedCalendar = mAdapter.flag_date.getCalendar();
        if (currentMode == MONTH_VIEW) {
            setAvalidDaysOfMonth();
        } else if (currentMode == WEEK_VIEW) {
            setAvalidDaysOfWeek();
        } else if (currentMode == WEEK_MONTH_VIEW) {
            setAvalidDaysOfWeek();
        }

        setViewMode(currentMode);
    }

    /**
     * 清除 gridview child的活动状态；
     */

    public void cleargridactivate() {
        Log.e("ExtendedCalendarView", "cleargridactivate");
        // Only the grid's currently attached child views are visited; each is expected to contain
        // a TextView with id textView1.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            TextView textView = (TextView) gridView.getChildAt(i).findViewById(R.id.textView1);
            textView.setActivated(false);
        }
    }

    public LinearLayout getLeftcontainer() {
        return leftcontainer;
    }

    public LinearLayout getRightcontainer() {
        return rightcontainer;
    }

    public TextView getMonthText() {
        return month;
    }

    public Day<T> getFlagDay(){
        return mAdapter.flag_date;
    }

    public Day<T> getFocusDay(){
        return mAdapter.getFocusDay();
    }

    /**
     * Maps to the int constants but offers only MONTH and WEEK; WEEK_MONTH_VIEW has no enum value,
     * and getDefault returns MONTH.
     */
    public static enum Mode {
        MONTH(ExtendedArrangeCalendarView.MONTH_VIEW), WEEK(ExtendedArrangeCalendarView.WEEK_VIEW);

        private int mIntValue;

        static Mode getDefault() {
            return MONTH;
        }

        private Mode(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }

    }
}
