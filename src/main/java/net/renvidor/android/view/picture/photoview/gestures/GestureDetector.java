package net.renvidor.android.view.picture.photoview.gestures;

import android.view.MotionEvent;

/**
 * Turns raw MotionEvents into drag, fling and scale callbacks on the listener set here.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
