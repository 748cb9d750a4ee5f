/*
 * Builds, in code, a horizontal bar on the theme colour holding three white text views: a back
 * label, a title that takes all the space between the other two, and a refresh label. The back
 * label starts hidden and appears only after showBackButton, while refresh is always shown. Each
 * listener setter wraps the given listener in a platform click listener, so calling a setter again
 * replaces the previous listener.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.qxzs.R;

/**
 * Title bar of DeviceBaseActivity: a back button, the title and a refresh button.
 */
public class TitleView extends LinearLayout {

    public interface OnBackClickListener {
        void onClick(View backbutton);
    }

    public interface OnRefreshButtonClickListener {
        void onClick(View refreshbutton);
    }

    private final TextView back;
    private final TextView title;
    private final TextView refresh;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.theme);
        back = add(context, "返回", 0);
        title = add(context, "", 1);
        title.setGravity(Gravity.CENTER);
        refresh = add(context, "刷新", 0);
        back.setVisibility(GONE);
    }

    private TextView add(Context context, String text, float weight) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(0xFFFFFFFF);
        // The padding is in raw pixels, so its size on screen changes with screen density.
        t.setPadding(24, 24, 24, 24);
        // Weight 0 gives a wrap-content width. A non-zero weight gives width 0 plus the weight, so
        // the title stretches over whatever the two labels leave.
        addView(t, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showBackButton() {
        back.setVisibility(VISIBLE);
    }

    public void setBackButtonClickListener(final OnBackClickListener listener) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRefreshButtonClickListener(final OnRefreshButtonClickListener listener) {
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
