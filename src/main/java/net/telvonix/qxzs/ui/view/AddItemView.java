/*
 * Lays out a single theme-coloured text view in a centred, clickable horizontal row; it shows only
 * a plus until setDescription adds text after it.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.qxzs.R;

/**
 * An "add another row" button of the forms: a plus and its description.
 */
public class AddItemView extends LinearLayout {
    private final TextView text;

    public AddItemView(Context context) {
        this(context, null);
    }

    public AddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.theme));
        // The vertical padding of 24 is given in pixels, not dp.
        text.setPadding(0, 24, 0, 24);
        text.setText("＋");
        addView(text);
    }

    public void setDescription(String description) {
        // Replaces the whole text, so each call keeps only the latest description after the plus.
        text.setText("＋ " + description);
    }
}
