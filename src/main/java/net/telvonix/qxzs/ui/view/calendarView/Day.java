/*
 * Wraps one date in a private Calendar copy and exposes it as year, zero-based month, day of month
 * and a Joda LocalDate. isDayOfMonth is set by the calendar adapter to mark days inside its range.
 */
package net.telvonix.qxzs.ui.view.calendarView;

import android.content.Context;

import java.util.Calendar;

import org.joda.time.LocalDate;

/**
 * 日历中的一天
 */
public class Day<T> {

    /** 是否在日历的有效显示范围内 */
    public boolean isDayOfMonth = true;

    private final Calendar calendar;

    public Day(final Context context, final Calendar calendar) {
        // Cloning keeps the day fixed even if the caller goes on changing its calendar.
        this.calendar = (Calendar) calendar.clone();
    }

    /** 返回副本，修改它不影响这一天 */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public LocalDate getLocalDate() {
        return LocalDate.fromCalendarFields(calendar);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 从0开始，同 Calendar.MONTH */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM-dd */
    public static String getDayString(final Day<?> day) {
        return day.getLocalDate().toString();
    }
}
