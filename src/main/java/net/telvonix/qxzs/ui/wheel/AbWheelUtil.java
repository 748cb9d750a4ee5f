package net.telvonix.qxzs.ui.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Fills the three wheels of the picker dialog (BaseActivity.showWheelDialog). Confirm writes the
 * picked value into the text view; confirm and cancel both dismiss activity.mDialog.
 */
public class AbWheelUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Year, month and day wheels; years run from startYear for yearCount years. Confirm writes
     * "yyyy-MM-dd". With initText the default date is written at once.
     */
    public static void initWheelDefaultDatePicker(final BaseActivity activity, final TextView textView,
            final AbWheelView wheelY, final AbWheelView wheelM, final AbWheelView wheelD,
            Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
            final int startYear, int yearCount, boolean initText) {
        wheelY.setAdapter(new AbNumericWheelAdapter(startYear, startYear + yearCount - 1, "%d"));
        wheelY.setLabel("年");
        wheelY.setCurrentItem(defaultYear - startYear);
        wheelM.setAdapter(new AbNumericWheelAdapter(1, 12, "%02d"));
        wheelM.setLabel("月");
        wheelM.setCyclic(false);
        wheelM.setCurrentItem(defaultMonth - 1);
        wheelD.setLabel("日");
        wheelD.setCyclic(false);
        updateDays(startYear, wheelY, wheelM, wheelD, defaultDay - 1);
        AbWheelView.OnWheelChangedListener listener = new AbWheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                updateDays(startYear, wheelY, wheelM, wheelD, wheelD.getCurrentItem());
            }
        };
        wheelY.setOnWheelChangedListener(listener);
        wheelM.setOnWheelChangedListener(listener);
        if (initText) {
            textView.setText(String.format(Locale.US, "%04d-%02d-%02d", defaultYear, defaultMonth, defaultDay));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(String.format(Locale.US, "%04d-%02d-%02d", startYear + wheelY.getCurrentItem(),
                        wheelM.getCurrentItem() + 1, wheelD.getCurrentItem() + 1));
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    /** As the format overload, writing "yyyy-MM-dd HH时mm分". */
    public static void initWheelTimePicker(BaseActivity activity, TextView textView,
            AbWheelView wheelDate, AbWheelView wheelH, AbWheelView wheelMin, Button okBtn, Button cancelBtn,
            int defaultYear, int defaultMonth, int defaultDay, int defaultHour, int defaultMinute,
            boolean initText, boolean cyclic) {
        initWheelTimePicker(activity, "yyyy-MM-dd HH时mm分", textView, wheelDate, wheelH, wheelMin, okBtn,
                cancelBtn, defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute, initText, cyclic);
    }

    /**
     * Date, hour and minute wheels. The date wheel holds every day from the year before the
     * default's to the year after it. Confirm writes the pick with format (a SimpleDateFormat
     * pattern; null means "yyyy-MM-dd HH:mm"). cyclic makes the hour and minute wheels wrap.
     */
    public static void initWheelTimePicker(final BaseActivity activity, String format, final TextView textView,
            final AbWheelView wheelDate, final AbWheelView wheelH, final AbWheelView wheelMin,
            Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
            int defaultHour, int defaultMinute, boolean initText, boolean cyclic) {
        final SimpleDateFormat outFormat = new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm" : format,
                Locale.CHINA);
        final Calendar first = Calendar.getInstance();
        first.clear();
        first.set(defaultYear - 1, Calendar.JANUARY, 1);
        Calendar end = (Calendar) first.clone();
        end.add(Calendar.YEAR, 3);
        final int days = daysBetween(first, end);
        final SimpleDateFormat itemFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Wheels that held a date picker before must no longer refill the third wheel.
        wheelDate.setOnWheelChangedListener(null);
        wheelH.setOnWheelChangedListener(null);
        wheelDate.setAdapter(new AbWheelAdapter() {
            @Override
            public int getItemsCount() {
                return days;
            }

            @Override
            public String getItem(int index) {
                return itemFormat.format(dayAt(first, index).getTime());
            }
        });
        Calendar picked = (Calendar) first.clone();
        picked.set(defaultYear, defaultMonth - 1, defaultDay);
        wheelDate.setCurrentItem(daysBetween(first, picked));
        wheelDate.setLabel("");
        wheelH.setAdapter(new AbNumericWheelAdapter(0, 23, "%02d"));
        wheelH.setLabel("时");
        wheelH.setCyclic(cyclic);
        wheelH.setCurrentItem(defaultHour);
        wheelMin.setAdapter(new AbNumericWheelAdapter(0, 59, "%02d"));
        wheelMin.setLabel("分");
        wheelMin.setCyclic(cyclic);
        wheelMin.setCurrentItem(defaultMinute);
        if (initText) {
            picked.set(Calendar.HOUR_OF_DAY, defaultHour);
            picked.set(Calendar.MINUTE, defaultMinute);
            textView.setText(outFormat.format(picked.getTime()));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = dayAt(first, wheelDate.getCurrentItem());
                c.set(Calendar.HOUR_OF_DAY, wheelH.getCurrentItem());
                c.set(Calendar.MINUTE, wheelMin.getCurrentItem());
                textView.setText(outFormat.format(c.getTime()));
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    /** Gives the day wheel the days of the picked month and selects day (0-based), clamped. */
    private static void updateDays(int startYear, AbWheelView wheelY, AbWheelView wheelM, AbWheelView wheelD,
            int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheelY.getCurrentItem(), wheelM.getCurrentItem(), 1);
        wheelD.setAdapter(new AbNumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
        wheelD.setCurrentItem(day);
    }

    private static Calendar dayAt(Calendar first, int index) {
        Calendar c = (Calendar) first.clone();
        c.add(Calendar.DATE, index);
        return c;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // Rounded, so a summer-time hour does not lose a day.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MS);
    }

    private static void dismiss(BaseActivity activity) {
        if (activity.mDialog != null) {
            activity.mDialog.dismiss();
        }
    }
}
