package net.renvidor.android.view.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import net.renvidor.android.util.Mi3Log;

/**
 * ViewPager for zoomable pages. A multi-touch gesture that a page's PhotoView ends can leave the
 * pager with a pointer index it no longer has, and ViewPager then throws IllegalArgumentException
 * ("pointerIndex out of range"); such an event is dropped instead.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Mi3Log.e(ex.toString());
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Mi3Log.e(ex.toString());
        }
        return false;
    }
}
