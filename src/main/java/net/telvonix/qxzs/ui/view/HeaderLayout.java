/*
 * Builds a title bar by inflating its own layout into itself and keeping references to the back
 * button, title, right image and right text. Callers then show and wire each part through the show
 * and set methods. The getters expose the three containers and the right text for content those
 * methods don't cover.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.qxzs.R;

/**
 * The title bar of a screen: a back button on the left, the title in the middle, and an image
 * button or a text button on the right. Each part is hidden until it is asked for.
 */
public class HeaderLayout extends LinearLayout {

    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    private LinearLayout rightContainer;
    private TextView backBtn;
    private TextView titleView;
    private ImageView rightImageButton;
    private TextView rightText;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.theme);
        // Attaching to this layout puts the inflated children inside it, so the findViewById calls
        // below find them; every later method needs these fields.
        LayoutInflater.from(context).inflate(R.layout.header_layout, this, true);
        leftContainer = (LinearLayout) findViewById(R.id.header_left_container);
        centerContainer = (LinearLayout) findViewById(R.id.header_center_container);
        rightContainer = (LinearLayout) findViewById(R.id.header_right_container);
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleView = (TextView) findViewById(R.id.header_title);
        rightImageButton = (ImageView) findViewById(R.id.header_right_image);
        rightText = (TextView) findViewById(R.id.right_sure_text);
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }

    public void showTitle(int resId) {
        titleView.setText(resId);
    }

    /** Shows the back button; it closes the screen. */
    public void showLeftBackButton() {
        showLeftBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the button does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Makes the back button visible with the caller's action instead of closing the screen.
     */
    public void showLeftBackButton(OnClickListener listener) {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(listener);
    }

    public void showRightImageButton(int resId, OnClickListener listener) {
        rightImageButton.setImageResource(resId);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(listener);
    }

    /**
     * Changes only visibility; the image and listener set earlier stay, so the button can be
     * hidden and shown again.
     */
    public void isShowRightImageButton(boolean show) {
        rightImageButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isShowRightText(boolean show) {
        rightText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the right text button with this text. */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the click action; the text becomes visible through setRightText or
     * isShowRightText(true).
     */
    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public TextView getRightTxtVew() {
        return rightText;
    }

    public LinearLayout getLeftContainer() {
        return leftContainer;
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }
}
