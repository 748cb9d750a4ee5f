/*
 * Lays out a calendar as a flat list. The list starts with seven weekday headers, then runs whole
 * weeks from the Sunday on or before fromDate to the Saturday on or after toDate, and marks
 * whether each day lies inside that range. The constructor sets the range to the month of the
 * given calendar and builds the days. setFromDate and setToDate only store the bounds, so
 * refreshDays must run to rebuild the list. flag_date is the highlighted day: setDefaultFocusDay
 * moves it, and getFocusDay checks it against the range.
 */
package net.telvonix.qxzs.ui.view.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.PixelUtils;

import org.joda.time.LocalDate;

/**
 * 日历表格：第一行（位置0到6）是星期，其后按周排列，从起始日期所在周的周日到结束日期所在周的周六。
 */
public class CalendarAdapter<T> extends BaseAdapter {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** 当前选中（标记）的一天 */
    public Day<T> flag_date;

    private final Context context;
    private Calendar calendar;
    private int viewMode = ExtendedArrangeCalendarView.MONTH_VIEW;
    private LocalDate fromDate;
    private LocalDate toDate;
    private List<Day<T>> dayList = new ArrayList<>();

    public CalendarAdapter(final Context context, final Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
        flag_date = new Day<>(context, calendar);
        final Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        fromDate = LocalDate.fromCalendarFields(first);
        // This gives the last day of the month. For a 30-day month, the 1st plus one month is the
        // next month's 1st, and one day back is the 30th.
        toDate = fromDate.plusMonths(1).minusDays(1);
        refreshDays();
    }

    public int getViewMode() {
        return viewMode;
    }

    /** focusDay 不为空时作为新的标记日 */
    public void setViewMode(final int viewMode, final Day<T> focusDay) {
        this.viewMode = viewMode;
        if (focusDay != null) {
            flag_date = focusDay;
        }
    }

    /** 标记日按月视图移动 offset 个月，按周视图移动 offset 周 */
    public void setDefaultFocusDay(final int offset) {
        // getCalendar hands back a copy, so adding to it leaves the old flag_date unchanged until
        // it is replaced below.
        final Calendar cal = flag_date.getCalendar();
        if (viewMode == ExtendedArrangeCalendarView.MONTH_VIEW) {
            // Calendar.add keeps the day inside the target month, so the 31st moved one month into
            // a 30-day month lands on the 30th.
            cal.add(Calendar.MONTH, offset);
        } else {
            cal.add(Calendar.DATE, 7 * offset);
        }
        flag_date = new Day<>(context, cal);
    }

    /** 标记日在有效范围内时返回标记日，否则返回起始日 */
    public Day<T> getFocusDay() {
        final LocalDate flag = flag_date.getLocalDate();
        // Both bounds are inclusive, so the first and last day of the range count as inside.
        if (!flag.isBefore(fromDate) && !flag.isAfter(toDate)) {
            return flag_date;
        }
        return new Day<>(context, toCalendar(fromDate));
    }

    public void setCalendar(final Calendar calendar) {
        this.calendar = calendar;
    }

    public void setFromDate(final LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(final LocalDate toDate) {
        this.toDate = toDate;
    }

    public String getStartDay() {
        return fromDate.toString();
    }

    public String getEndDay() {
        return toDate.toString();
    }

    /** 按起止日期重建表格中的日子 */
    public void refreshDays() {
        // joda: 周一为1，周日为7
        LocalDate date = fromDate.minusDays(fromDate.getDayOfWeek() % 7);
        // dayOfWeek % 7 turns Sunday into 0 and Saturday into 6. The start above goes back that
        // many days, so a Wednesday minus 3 gives the Sunday before. Here a Sunday toDate adds 6
        // days and a Saturday adds 0, so the list runs Sunday to Saturday and always holds a
        // multiple of 7 days.
        final LocalDate last = toDate.plusDays(6 - toDate.getDayOfWeek() % 7);
        final List<Day<T>> days = new ArrayList<>();
        while (!date.isAfter(last)) {
            final Day<T> day = new Day<>(context, toCalendar(date));
            // Padding days from the neighbouring weeks are kept but marked false, and getView
            // draws them in light grey.
            day.isDayOfMonth = !date.isBefore(fromDate) && !date.isAfter(toDate);
            days.add(day);
            date = date.plusDays(1);
        }
        dayList = days;
    }

    public List<Day<T>> getDayList() {
        return dayList;
    }

    public void setDayList(final List<Day<T>> dayList) {
        this.dayList = dayList;
        notifyDataSetChanged();
    }

    private static Calendar toCalendar(final LocalDate date) {
        final Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear() leaves the time at midnight. The month goes down by one because Joda counts
        // months from 1 and Calendar counts from 0.
        cal.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return cal;
    }

    @Override
    public int getCount() {
        // The seven header cells come first, so a day's index in dayList is position - 7.
        return 7 + dayList.size();
    }

    /** 位置0到6是星期，返回null */
    @Override
    public Object getItem(final int position) {
        return position < 7 ? null : dayList.get(position - 7);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.extendedcalendar_day, parent, false);
        }
        final TextView textView = convertView.findViewById(R.id.textView1);
        // Size and activated state are set on every call because a recycled view may have served
        // either a header or a day.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtils.dp2px(position < 7 ? 20 : 37)));
        if (position < 7) {
            textView.setText(WEEK_NAMES[position]);
            textView.setTextColor(Color.GRAY);
            textView.setActivated(false);
        } else {
            final Day<T> day = dayList.get(position - 7);
            textView.setText(String.valueOf(day.getDay()));
            textView.setTextColor(day.isDayOfMonth ? Color.BLACK : Color.LTGRAY);
            // Dates are compared without time of day, so the time held in flag_date's calendar
            // does not affect the highlight.
            textView.setActivated(day.getLocalDate().equals(flag_date.getLocalDate()));
        }
        return convertView;
    }
}
