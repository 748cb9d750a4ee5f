/*
 * Each entry point funnels into show, which parses the starting date, fills three numeric wheels
 * and opens them in a bottom dialog. Changing the year or month rebuilds the day wheel through
 * updateDays so it matches that month's length. 确定 formats the wheels as zero-padded parts, closes
 * the dialog, calls the date listener, then sets the button's tag to the full date and calls the
 * optional click listener.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.wheel.AbNumericWheelAdapter;
import net.telvonix.qxzs.ui.wheel.AbWheelView;

/**
 * Date picker: a bottom dialog with year, month and day wheels, starting at the date in the text
 * view ("yyyy-MM-dd") or today. 确定 writes "yyyy-MM-dd" into the text view, or hands the parts to
 * an OnDatePickListener.
 */
public class DateChooseView {

    public interface OnDatePickListener {
        void onDatePick(String year, String month, String day);
    }

    /**
     * The year wheel covers 1970 to 1970 + 131 - 1 = 2100; a start date outside that range does
     * not map onto the wheel.
     */
    private static final int FIRST_YEAR = 1970;
    private static final int YEARS = 131;

    public static void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    /** After the text is written, listener gets the 确定 button, whose tag holds the date. */
    public static void pickDate(Context context, final TextView textView, final View.OnClickListener listener) {
        // The text view's current text is the starting date, so an empty or unparsable text starts
        // at today.
        show(context, textView.getText().toString(), new OnDatePickListener() {
            @Override
            public void onDatePick(String year, String month, String day) {
                textView.setText(year + "-" + month + "-" + day);
            }
        }, listener);
    }

    public static void pickDate(Context context, OnDatePickListener listener) {
        // listener must not be null, because 确定 calls it unguarded; the empty text always starts
        // at today.
        show(context, "", listener, null);
    }

    private static void show(Context context, String text, final OnDatePickListener pick,
                             final View.OnClickListener after) {
        Calendar c = Calendar.getInstance();
        try {
            // Text is trimmed before parsing; a ParseException leaves c at the current date and
            // time.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text.trim()));
        } catch (ParseException e) {
            // not a date yet: start at today
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_picker, null);
        final AbWheelView wheelY = (AbWheelView) view.findViewById(R.id.wheelView1);
        final AbWheelView wheelM = (AbWheelView) view.findViewById(R.id.wheelView2);
        final AbWheelView wheelD = (AbWheelView) view.findViewById(R.id.wheelView3);
        wheelY.setAdapter(new AbNumericWheelAdapter(FIRST_YEAR, FIRST_YEAR + YEARS - 1, "%d"));
        wheelY.setLabel("年");
        // Wheel index is the year offset, e.g. 2024 gives 54.
        wheelY.setCurrentItem(c.get(Calendar.YEAR) - FIRST_YEAR);
        wheelM.setAdapter(new AbNumericWheelAdapter(1, 12, "%02d"));
        wheelM.setLabel("月");
        // Calendar.MONTH is 0-based, matching the wheel where index 0 shows "01".
        wheelM.setCurrentItem(c.get(Calendar.MONTH));
        wheelD.setLabel("日");
        // The day is passed 0-based, so the 15th is index 14.
        updateDays(wheelY, wheelM, wheelD, c.get(Calendar.DAY_OF_MONTH) - 1);
        AbWheelView.OnWheelChangedListener days = new AbWheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // Keeps the chosen day where the new month has it; e.g. the 31st moving to
                // February 2023 becomes index min(30, 27) = 27, the 28th.
                updateDays(wheelY, wheelM, wheelD, wheelD.getCurrentItem());
            }
        };
        wheelY.setOnWheelChangedListener(days);
        wheelM.setOnWheelChangedListener(days);
        final Dialog dialog = dialog(context, view);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes turn back into values: month index 4 becomes "05", day index 0 becomes
                // "01".
                String y = String.valueOf(FIRST_YEAR + wheelY.getCurrentItem());
                String m = String.format(Locale.ROOT, "%02d", wheelM.getCurrentItem() + 1);
                String d = String.format(Locale.ROOT, "%02d", wheelD.getCurrentItem() + 1);
                // Closed before the callbacks, so a listener may open another dialog.
                dialog.dismiss();
                pick.onDatePick(y, m, d);
                // The tag is set after the date listener ran, so the click listener sees both the
                // updated text and the date in v.getTag().
                v.setTag(y + "-" + m + "-" + d);
                if (after != null) after.onClick(v);
            }
        });
    }

    /** The day wheel of the picked month, keeping the day (0-based) where the month has it. */
    private static void updateDays(AbWheelView wheelY, AbWheelView wheelM, AbWheelView wheelD, int day) {
        Calendar c = Calendar.getInstance();
        // Clearing resets the time fields, so the maximum depends only on the year and month set
        // next.
        c.clear();
        c.set(FIRST_YEAR + wheelY.getCurrentItem(), wheelM.getCurrentItem(), 1);
        // February 2024 gives 29 and February 2023 gives 28.
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheelD.setAdapter(new AbNumericWheelAdapter(1, max, "%02d"));
        // A new adapter is installed on every change, then the day index is capped at the month's
        // last day.
        wheelD.setCurrentItem(Math.min(day, max - 1));
    }

    /** Shows view as a full-width bottom dialog whose 取消 button closes it. */
    static Dialog dialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.dialog_style_for_wheel);
        // The width is the full screen width in pixels, so the dialog spans the screen.
        dialog.setContentView(view, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // A tap outside also closes the dialog without any callback.
        dialog.setCanceledOnTouchOutside(true);
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returned already showing, so callers only wire buttons on it.
        dialog.show();
        return dialog;
    }
}
