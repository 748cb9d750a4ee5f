/*
 * Builds a three-wheel picker and writes the chosen moment back into a text view. pickDate sets
 * the wheels from the text view's value, and the confirm handler rebuilds a Calendar from their
 * positions. dayAt and daysBetween convert between a day-wheel index and a calendar day, both
 * counting from the same first day.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.wheel.AbNumericWheelAdapter;
import net.telvonix.qxzs.ui.wheel.AbWheelAdapter;
import net.telvonix.qxzs.ui.wheel.AbWheelView;

/**
 * Date-time picker: a bottom dialog with a day wheel (the year before the start's to the year
 * after it), an hour and a minute wheel, starting at the text view's "yyyy-MM-dd HH:mm" or now.
 * 确定 writes "yyyy-MM-dd HH:mm" into the text view, then hands the 确定 button (its tag holds the
 * value) to the listener.
 */
public class DateTimeChooseView {

    /**
     * Milliseconds in a 24-hour day, the divisor that daysBetween rounds against.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static DateTimeChooseView instance;

    /**
     * Created on the first call and then shared; it keeps no state between pickDate calls, since
     * each call builds its own formats, calendars and dialog.
     */
    public static DateTimeChooseView getInstance() {
        if (instance == null) {
            instance = new DateTimeChooseView();
        }
        return instance;
    }

    public void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    public void pickDate(Context context, final TextView textView, final View.OnClickListener listener) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar start = Calendar.getInstance();
        try {
            // If the text fails to parse, start stays at the current time; otherwise it carries
            // the parsed hour and minute, which set the other two wheels.
            start.setTime(format.parse(textView.getText().toString().trim()));
        } catch (ParseException e) {
            // not a date-time yet: start now
        }
        final Calendar first = Calendar.getInstance();
        // clear() zeroes the time fields, so first is exactly midnight; daysBetween measures every
        // distance from its millis.
        first.clear();
        first.set(start.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        Calendar end = (Calendar) first.clone();
        end.add(Calendar.YEAR, 3);
        // Three years from first give 1095 rows, plus one if a leap year falls among them.
        final int days = daysBetween(first, end);
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_picker, null);
        final AbWheelView wheelDay = (AbWheelView) view.findViewById(R.id.wheelView1);
        final AbWheelView wheelH = (AbWheelView) view.findViewById(R.id.wheelView2);
        final AbWheelView wheelMin = (AbWheelView) view.findViewById(R.id.wheelView3);
        wheelDay.setAdapter(new AbWheelAdapter() {
            @Override
            public int getItemsCount() {
                return days;
            }

            @Override
            public String getItem(int index) {
                return dayFormat.format(dayAt(first, index).getTime());
            }
        });
        // start always lies in the middle of the three years, so its index is always inside the
        // wheel.
        wheelDay.setCurrentItem(daysBetween(first, start));
        wheelH.setAdapter(new AbNumericWheelAdapter(0, 23, "%02d"));
        wheelH.setLabel("时");
        // Hour values run 0 to 23 from index 0, so an index equals its hour; the minute wheel
        // works the same way with 0 to 59.
        wheelH.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
        wheelMin.setAdapter(new AbNumericWheelAdapter(0, 59, "%02d"));
        wheelMin.setLabel("分");
        wheelMin.setCurrentItem(start.get(Calendar.MINUTE));
        final Dialog dialog = DateChooseView.dialog(context, view);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen day's midnight plus the wheel hour and minute; seconds stay zero
                // because first was cleared.
                Calendar c = dayAt(first, wheelDay.getCurrentItem());
                c.set(Calendar.HOUR_OF_DAY, wheelH.getCurrentItem());
                c.set(Calendar.MINUTE, wheelMin.getCurrentItem());
                String value = format.format(c.getTime());
                dialog.dismiss();
                textView.setText(value);
                // The tag is set before the listener runs, so the listener can read the value from
                // the button's tag.
                v.setTag(value);
                if (listener != null) listener.onClick(v);
            }
        });
    }

    /**
     * Index 0 is first itself; cloning leaves first unchanged for the next call.
     */
    private static Calendar dayAt(Calendar first, int index) {
        Calendar c = (Calendar) first.clone();
        c.add(Calendar.DATE, index);
        return c;
    }

    /** Whole days from the first day to the day of to, rounded over a summer-time hour. */
    private static int daysBetween(Calendar from, Calendar to) {
        // Truncating to midnight maps a start with a time of day to its own row. Across a clock
        // shift, two midnights 47 hours apart give 47/24 ≈ 1.96, which rounds to 2.
        Calendar day = (Calendar) to.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((day.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MS);
    }
}
