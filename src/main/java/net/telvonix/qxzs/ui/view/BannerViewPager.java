/*
 * A ViewPagerInScrollView that moves to the next page every 3000 ms through a Handler that reposts
 * its own message, wrapping from the last page back to the first. The timer starts in the
 * constructors, restarts on attach and is cleared on detach. A touch pauses it on ACTION_DOWN and
 * resumes it on ACTION_UP or ACTION_CANCEL.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPagerInScrollView {

    public BannerViewPager(Context context) {
        super(context);
        // Field initializers run before the constructor body, so bannerHandler already exists
        // here.
        bannerHandler.sendEmptyMessageDelayed(0,3000);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerHandler.sendEmptyMessageDelayed(0,3000);
    }

    // 每3秒自动切换到下一页，到末尾后回到第一页
    private Handler bannerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int item=getCurrentItem();

            item=item+1;

            // With 3 pages at item 2, item becomes 3, not below getCount, so it wraps to 0; a
            // missing adapter also gives 0.
            if(getAdapter()==null||item>=getAdapter().getCount()){
                item=0;
            }

            setCurrentItem(item);
            bannerHandler.sendEmptyMessageDelayed(0,3000);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending messages are cleared first so the constructor's post and this one don't both run
        // and double the rate.
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no page changes are posted while detached.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Holding a finger down halts auto-advance until the gesture ends.
                bannerHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                bannerHandler.sendEmptyMessageDelayed(0,3000);
                break;
            case MotionEvent.ACTION_CANCEL:
                bannerHandler.sendEmptyMessageDelayed(0,3000);
                break;
        }
        // The timer handling only observes; every event still reaches the pager.
        return super.dispatchTouchEvent(ev);
    }
}
