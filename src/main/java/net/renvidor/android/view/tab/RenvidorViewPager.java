/*
 * Provides a ViewPager whose swipe paging can be switched off while taps and other non-move
 * touches still reach the pager. enabled starts false, so swiping is off until
 * setPagingEnabled(true) is called.
 */
package net.renvidor.android.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class RenvidorViewPager extends ViewPager {

    private boolean enabled;

    public RenvidorViewPager(Context context) {
        super(context);
    }

    public RenvidorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled)
            return super.onInterceptTouchEvent(event);

        // While paging is disabled, move events are swallowed so swiping cannot change the page.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE)
            return false;
        else {
            // When disabled, non-move events still go through super so the pager keeps tracking
            // the gesture; if it would intercept, the event is fed to onTouchEvent directly.
            if (super.onInterceptTouchEvent(event)) {
                super.onTouchEvent(event);
            }
        }

        // Returning false means children always keep receiving events while paging is disabled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onTouchEvent(event);
        } else {
            // Move events are dropped here too, so a drag that reaches the pager directly cannot
            // turn the page.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE)
                return false;
            else
                return super.onTouchEvent(event);
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
