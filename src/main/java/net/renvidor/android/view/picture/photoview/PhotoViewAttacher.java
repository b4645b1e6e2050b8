/*
 * Makes a given ImageView zoomable by drawing it through two matrices: mBaseMatrix places the
 * drawable as the chosen scale type asks, mSuppMatrix holds the user's zoom and pan, and their
 * product is set as the image matrix. onTouch passes each event to ScaleDragDetector (pinch, drag,
 * fling) and to a platform GestureDetector (single and double tap). The detector calls onScale,
 * onDrag and onFling, and each of them changes mSuppMatrix, then runs checkBounds before the
 * matrix is applied. update resets both matrices and has to run whenever the drawable or view size
 * changes, as onLayoutChange and PhotoView's setters do. A fling runs as a posted FlingRunnable
 * that update or a new touch cancels.
 */
package net.renvidor.android.view.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import net.renvidor.android.view.picture.photoview.gestures.GestureDetector;
import net.renvidor.android.view.picture.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 4x), drag and fling while zoomed, double tap to
 * switch between 1x and 2x. The image is drawn with a matrix: the base matrix places the drawable
 * as the view's scale type asked (FIT_CENTER, CENTER, ...), and the zoom and pan are applied on
 * top of it. While the image is at an edge, a drag towards that edge is handed back to the parent,
 * so a ViewPager around the view can still change pages.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    /**
     * onScale stops a pinch only once the scale is already past a limit, so one step can
     * overshoot. From 3.9 with a factor of 1.1 the scale becomes 4.29. Shrinking goes down to
     * about MIN_SCALE / 2, and lifting the fingers then springs back to 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * Written by checkBounds and read by onDrag. NONE means the image is wider than the view and
     * neither side edge is reached. LEFT or RIGHT means that edge is reached, and BOTH means the
     * image fits the view's width.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * Called on a single tap that is not part of a double tap; x and y are view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are ever posted here, which is why getScale can read
     * MSCALE_X as the zoom.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect on every call, so a caller must not keep the returned rect across
     * another call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Never MATRIX: both the constructor and setScaleType refuse it, so the switch in update never
     * meets it.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Drawable seen by the last update. onLayoutChange compares against it to notice a new image.
     */
    private Drawable mLastDrawable;
    /**
     * Starts as BOTH so the parent may take a drag before the first checkBounds has run.
     */
    private int mScrollEdge = EDGE_BOTH;

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnViewTapListener mOnViewTapListener;
    private FlingRunnable mCurrentFling;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;

        // The view is drawn through the matrix from now on; its former scale type becomes the
        // placement of the base matrix.
        ImageView.ScaleType lScaleType = imageView.getScaleType();
        // A null type or MATRIX leaves the FIT_CENTER default in place.
        if (lScaleType != ImageView.ScaleType.MATRIX) {
            if (lScaleType != null) {
                mScaleType = lScaleType;
            }
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }

        // A view keeps only one touch listener, so a listener set on this view later replaces this
        // one and stops zooming.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);

        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x this goes to 2x. At 2x or more, such as 3.5 after a pinch, it goes back to
                // 1x, both around the tapped point.
                setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }
        });

        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * MATRIX is ignored: the attacher owns the matrix.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Setting the current type again is a no-op, so it does not reset the zoom through update.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /**
     * Zoom factor on top of the base placement, 1 when not zoomed.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Recomputes the base placement for the current drawable and view size and resets the zoom.
     */
    public void update() {
        // A running fling would otherwise keep moving the freshly reset placement.
        cancelFling();
        Drawable d = mImageView.getDrawable();
        mLastDrawable = d;
        mSuppMatrix.reset();
        mBaseMatrix.reset();

        float lViewWidth = getViewWidth();
        float lViewHeight = getViewHeight();
        // Before the first layout, or without a drawable, both matrices stay identity; the layout
        // change that follows calls update again.
        if (d == null || lViewWidth <= 0 || lViewHeight <= 0) {
            applyMatrix();
            return;
        }
        int lDrawableWidth = d.getIntrinsicWidth();
        int lDrawableHeight = d.getIntrinsicHeight();
        if (lDrawableWidth <= 0 || lDrawableHeight <= 0) {
            applyMatrix();
            return;
        }

        float lScale;
        // For CENTER_CROP, a 1000x1000 drawable in a 1080x1920 view gets scale max(1.08, 1.92) =
        // 1.92, so it is 1920x1920, shifted by (1080 - 1920) / 2 = -420 in x and 0 in y.
        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((lViewWidth - lDrawableWidth) / 2f, (lViewHeight - lDrawableHeight) / 2f);
                break;
            case CENTER_CROP:
                lScale = Math.max(lViewWidth / lDrawableWidth, lViewHeight / lDrawableHeight);
                mBaseMatrix.postScale(lScale, lScale);
                mBaseMatrix.postTranslate((lViewWidth - lDrawableWidth * lScale) / 2f, (lViewHeight - lDrawableHeight * lScale) / 2f);
                break;
            case CENTER_INSIDE:
                // The cap at 1 keeps a small image at its own size. A 500x300 drawable in
                // 1080x1920 stays 1x at offset (290, 810).
                lScale = Math.min(1.0f, Math.min(lViewWidth / lDrawableWidth, lViewHeight / lDrawableHeight));
                mBaseMatrix.postScale(lScale, lScale);
                mBaseMatrix.postTranslate((lViewWidth - lDrawableWidth * lScale) / 2f, (lViewHeight - lDrawableHeight * lScale) / 2f);
                break;
            default:
                RectF lSource = new RectF(0, 0, lDrawableWidth, lDrawableHeight);
                RectF lTarget = new RectF(0, 0, lViewWidth, lViewHeight);
                // FIT_CENTER and any type not named below use ScaleToFit.CENTER. FILL may scale x
                // and y differently, which only affects the base matrix.
                Matrix.ScaleToFit lFit = Matrix.ScaleToFit.CENTER;
                if (mScaleType == ImageView.ScaleType.FIT_START) {
                    lFit = Matrix.ScaleToFit.START;
                } else if (mScaleType == ImageView.ScaleType.FIT_END) {
                    lFit = Matrix.ScaleToFit.END;
                } else if (mScaleType == ImageView.ScaleType.FIT_XY) {
                    lFit = Matrix.ScaleToFit.FILL;
                }
                mBaseMatrix.setRectToRect(lSource, lTarget, lFit);
                break;
        }
        // Applies the bounds rule to the new placement as well. With FIT_START or FIT_END, an
        // image that doesn't fill an axis is therefore centred along that axis.
        checkBounds();
        applyMatrix();
    }

    private void setScale(float scale, float focusX, float focusY) {
        // Turns an absolute target into a factor relative to the current zoom. Going from 2.5 to 1
        // posts 0.4 around the focus point.
        float lDelta = scale / getScale();
        mSuppMatrix.postScale(lDelta, lDelta, focusX, focusY);
        checkAndApplyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any change of the view's bounds, or a drawable different from the one last seen, resets
        // placement and zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom
                || mImageView.getDrawable() != mLastDrawable) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the event is not consumed and goes to the view's normal handling.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent lParent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the gesture until onDrag decides the parent may have it.
                if (lParent != null) {
                    // Without this, a ViewPager parent could take the gesture on its first move,
                    // before the image has panned.
                    lParent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch that ended below 1x springs back to 1x.
                if (getScale() < MIN_SCALE) {
                    RectF lRect = getDisplayRect();
                    if (lRect != null) {
                        setScale(MIN_SCALE, lRect.centerX(), lRect.centerY());
                    }
                }
                break;
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moving fingers during a pinch are not also turned into panning.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndApplyMatrix();

        ViewParent lParent = mImageView.getParent();
        if (lParent != null) {
            // mScrollEdge was just refreshed by checkAndApplyMatrix. Example: at EDGE_LEFT, a
            // finger moving right by 1px or more pulls past the left edge, so the parent may
            // intercept and page back. At EDGE_BOTH the parent may always intercept.
            boolean lAtEdge = mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (mScrollEdge == EDGE_RIGHT && dx <= -1f);
            lParent.requestDisallowInterceptTouchEvent(!lAtEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        mCurrentFling = new FlingRunnable(mImageView.getContext());
        // The scroller moves a scroll position, which runs opposite to the finger.
        mCurrentFling.fling((int) getViewWidth(), (int) getViewHeight(), (int) -velocityX, (int) -velocityY);
        // Posting runs the first step on the next pass of the UI thread, after the fling has been
        // set up.
        mImageView.post(mCurrentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float lScale = getScale();
        // At 4.0, spreading (factor 1.05) is refused and pinching (0.95) is allowed. At 0.5 or
        // below, only spreading is allowed.
        if ((lScale < MAX_SCALE || scaleFactor < 1f) && (lScale > MIN_SCALE / 2f || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndApplyMatrix();
        }
    }

    private void cancelFling() {
        if (mCurrentFling != null) {
            mCurrentFling.cancel();
            mCurrentFling = null;
        }
    }

    private void checkAndApplyMatrix() {
        // Bounds are corrected before the matrix is set, so the view never draws an out-of-bounds
        // frame.
        checkBounds();
        applyMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the zoom and pan after the base placement, in view pixels, so focus
        // points and drag deltas need no conversion.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void applyMatrix() {
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's intrinsic bounds through the current draw matrix to get where the
        // image now sits.
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Centres an image smaller than the view and keeps a larger one covering it, then records
     * which horizontal edge is reached.
     */
    private void checkBounds() {
        RectF lRect = getDisplayRect();
        if (lRect == null) {
            return;
        }
        float lViewWidth = getViewWidth();
        float lViewHeight = getViewHeight();
        float lDeltaX = 0;
        float lDeltaY = 0;

        // Example: view height 1920, image height 1000 with top at 100 gives deltaY = (1920 -
        // 1000) / 2 - 100 = 360, which puts the top at 460.
        if (lRect.height() <= lViewHeight) {
            lDeltaY = (lViewHeight - lRect.height()) / 2f - lRect.top;
        } else if (lRect.top > 0) {
            lDeltaY = -lRect.top;
        } else if (lRect.bottom < lViewHeight) {
            lDeltaY = lViewHeight - lRect.bottom;
        }

        if (lRect.width() <= lViewWidth) {
            lDeltaX = (lViewWidth - lRect.width()) / 2f - lRect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (lRect.left >= 0) {
            lDeltaX = -lRect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (lRect.right <= lViewWidth) {
            lDeltaX = lViewWidth - lRect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the zoom matrix as one translation and leaves the scale
        // unchanged.
        mSuppMatrix.postTranslate(lDeltaX, lDeltaY);
    }

    private float getViewWidth() {
        // Content size inside the padding; all placement and bounds use it, not the raw view size.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private float getViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Moves the zoomed image after a fling until the scroller stops or reaches an edge.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF lRect = getDisplayRect();
            if (lRect == null) {
                return;
            }
            // Scroll positions are offsets of the view over the image. A 2160-wide image in a 1080
            // view with left at -540 starts at 540 with range 0 to 1080.
            int lStartX = Math.round(-lRect.left);
            int lStartY = Math.round(-lRect.top);
            int lMinX = lStartX;
            int lMaxX = lStartX;
            int lMinY = lStartY;
            int lMaxY = lStartY;
            // An axis the image doesn't overflow keeps min = max = start, so the fling doesn't
            // move along it.
            if (viewWidth < lRect.width()) {
                lMinX = 0;
                lMaxX = Math.round(lRect.width() - viewWidth);
            }
            if (viewHeight < lRect.height()) {
                lMinY = 0;
                lMaxY = Math.round(lRect.height() - viewHeight);
            }
            mCurrentX = lStartX;
            mCurrentY = lStartY;
            // With neither axis movable the scroller is never started, and run returns at once
            // because a new OverScroller counts as finished.
            if (lStartX != lMaxX || lStartY != lMaxY || lStartX != lMinX || lStartY != lMinY) {
                mScroller.fling(lStartX, lStartY, velocityX, velocityY, lMinX, lMaxX, lMinY, lMaxY);
            }
        }

        @Override
        public void run() {
            // A cancelled fling ends here, since forceFinished marks the scroller finished.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int lNewX = mScroller.getCurrX();
                int lNewY = mScroller.getCurrY();
                // Scroll offsets grow as the image moves left, so the translation is old minus
                // new.
                mSuppMatrix.postTranslate(mCurrentX - lNewX, mCurrentY - lNewY);
                checkAndApplyMatrix();
                mCurrentX = lNewX;
                mCurrentY = lNewY;
                // Reposts itself each animation frame until computeScrollOffset reports the end.
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * GestureDetector of the gestures package: pinch through ScaleGestureDetector, drag once the
     * finger has moved past the touch slop, and a fling when a drag ends fast enough. It follows
     * one active pointer and moves to another when that pointer lifts.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX;
        private float mLastTouchY;
        private int mActivePointerId = -1;
        private int mActivePointerIndex = 0;

        ScaleDragDetector(Context context) {
            ViewConfiguration lConfiguration = ViewConfiguration.get(context);
            mTouchSlop = lConfiguration.getScaledTouchSlop();
            mMinimumVelocity = lConfiguration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float lFactor = detector.getScaleFactor();
                    // A factor that is NaN or infinite is dropped before it can reach the matrix.
                    if (Float.isNaN(lFactor) || Float.isInfinite(lFactor)) {
                        return false;
                    }
                    if (mListener != null) {
                        mListener.onScale(lFactor, detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        private float getActiveX(MotionEvent ev) {
            try {
                // An index the event doesn't have falls back to the first pointer.
                return ev.getX(mActivePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        private float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(mActivePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event before the drag logic.
            mScaleDetector.onTouchEvent(ev);

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mActivePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int lPointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(lPointerIndex) == mActivePointerId) {
                        // With the active pointer lifted, follow index 1 if it was 0, else index
                        // 0. Resetting the last position keeps the next delta from jumping by the
                        // distance between the fingers.
                        int lNewIndex = lPointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(lNewIndex);
                        mLastTouchX = ev.getX(lNewIndex);
                        mLastTouchY = ev.getY(lNewIndex);
                    }
                    break;
            }
            // Pointer indices shift as fingers go down and up, so the index is looked up again on
            // every event. A missing pointer falls back to index 0.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId != -1 ? mActivePointerId : 0);
            if (mActivePointerIndex < 0) {
                mActivePointerIndex = 0;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float lX = getActiveX(ev);
                    float lY = getActiveY(ev);
                    float lDx = lX - mLastTouchX;
                    float lDy = lY - mLastTouchY;
                    if (!mIsDragging) {
                        // Until dragging starts, the last position stays at the down point, so the
                        // total movement is what meets the slop. With a slop of 24, (10, 10) is 14
                        // and waits, while (20, 15) is 25 and starts a drag whose first delta is
                        // the whole (20, 15).
                        mIsDragging = Math.sqrt(lDx * lDx + lDy * lDy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onDrag(lDx, lDy);
                        }
                        mLastTouchX = lX;
                        mLastTouchY = lY;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);
                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give pixels per second, the unit of the minimum fling
                        // velocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float lVelocityX = mVelocityTracker.getXVelocity();
                        float lVelocityY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(lVelocityX), Math.abs(lVelocityY)) >= mMinimumVelocity && mListener != null) {
                            mListener.onFling(mLastTouchX, mLastTouchY, lVelocityX, lVelocityY);
                        }
                    }
                    // The tracker is released after every UP, fling or not, and a new one is
                    // obtained on the next DOWN.
                    recycleVelocityTracker();
                    break;
            }
            return true;
        }

        private void recycleVelocityTracker() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
}
