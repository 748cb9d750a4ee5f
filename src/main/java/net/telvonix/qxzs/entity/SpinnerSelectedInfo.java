package net.telvonix.qxzs.entity;

import android.widget.TextView;

/**
 * One drop-down field: the view that shows the choice, and the values with their labels.
 */
public class SpinnerSelectedInfo {
    public String name;
    public TextView view;
    public String[] values;
    public String[] labels;

    public SpinnerSelectedInfo(String name, TextView view, String[] values, String[] labels) {
        this.name = name;
        this.view = view;
        this.values = values;
        this.labels = labels;
    }
}
