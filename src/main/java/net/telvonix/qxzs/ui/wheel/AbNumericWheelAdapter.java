package net.telvonix.qxzs.ui.wheel;

import java.util.Locale;

/**
 * Whole numbers from min to max, each written with the given format (e.g. "%02d").
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public AbNumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.US, format, min + index);
    }
}
