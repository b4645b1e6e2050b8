/*
 * Shows the adapter's rows side by side and scrolls them by a content offset, mNextX, measured
 * from the left edge of row 0. Touch handling moves mNextX directly while dragging, or starts the
 * Scroller on a fling. Each onLayout pass then reads the scroller and clamps the offset. It
 * removes rows that left the view into per-type recycle pools and adds rows on the right and left
 * until the width is covered. Finally it places the rows. While a fling runs, each layout posts
 * mScrollRunnable, so a new layout happens every animation frame. mMaxX is learned only when the
 * last adapter row has been laid out.
 */
package net.renvidor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;
import java.util.ArrayList;

import net.renvidor.android.R;

/**
 * A list that lays its adapter's rows out side by side and scrolls them sideways. Rows are made as
 * they come into view and recycled when they leave it. Attributes (styleable HorizontalListView):
 * android:divider drawn between rows, dividerWidth (else the divider's own width),
 * android:fadingEdgeLength and android:requiresFadingEdge="horizontal".
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * One pool per adapter view type, indexed by getItemViewType. Pooled views go back to getView
     * as its convertView. setAdapter rebuilds the pools.
     */
    private final ArrayList<ArrayDeque<View>> mRecycled = new ArrayList<ArrayDeque<View>>();

    /** Adapter position of the first child, and its left edge in content coordinates. */
    private int mFirstPosition = 0;
    /**
     * mFirstLeft is the content x of child 0's left edge. The child at index i shows adapter
     * position mFirstPosition + i.
     */
    private int mFirstLeft = 0;
    /** Scroll position shown now, the one to show next, and the largest one (known at the end). */
    private int mCurrentX = 0;
    private int mNextX = 0;
    /**
     * Stays Integer.MAX_VALUE until the last row has been laid out. Until then, clamping to it has
     * no effect and the right fading edge is drawn at full strength.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Set by the data observer and by width changes; the next onLayout consumes it by rebuilding
     * every row.
     */
    private boolean mDataChanged = false;

    private Drawable mDivider;
    /**
     * The gap between rows. It enters every position sum even when no divider drawable is set.
     */
    private int mDividerWidth = 0;
    private final Rect mDividerRect = new Rect();

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX;
    private float mLastX;
    /**
     * True once the finger has moved past the touch slop, or when a touch lands during a fling.
     */
    private boolean mIsBeingDragged = false;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the scroll position; only the rows are rebuilt on the next layout.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, this also returns to the start of the list.
            resetList();
            mNextX = 0;
            invalidate();
            requestLayout();
        }
    };

    /**
     * Each run triggers a layout, and that layout pulls the Scroller's next x.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0);
            Drawable divider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
            if (divider != null) setDivider(divider);
            int dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
            // setDivider has already taken the drawable's own width, so a positive dividerWidth
            // attribute overrides it here.
            if (dividerWidth > 0) mDividerWidth = dividerWidth;
            int requiresFadingEdge = a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0);
            // 0x1000 is the "horizontal" flag of android:requiresFadingEdge.
            if ((requiresFadingEdge & 0x1000) != 0) setHorizontalFadingEdgeEnabled(true);
            if (a.hasValue(R.styleable.HorizontalListView_android_fadingEdgeLength))
                setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
            a.recycle();
        }
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        // The drawable's width is used only while no width is set; e.g. a 2px divider with
        // mDividerWidth 0 gives 2, but a later divider keeps the earlier width.
        if (divider != null && mDividerWidth == 0 && divider.getIntrinsicWidth() > 0)
            mDividerWidth = divider.getIntrinsicWidth();
        requestLayout();
        invalidate();
    }

    public void setDividerWidth(int width) {
        // Negative widths become 0.
        mDividerWidth = Math.max(0, width);
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter's observer keeps that adapter's changes from touching this
        // view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mDataObserver);
        resetList();
        mRecycled.clear();
        // Always at least one pool, even when there is no adapter.
        int types = (mAdapter != null) ? Math.max(1, mAdapter.getViewTypeCount()) : 1;
        for (int i = 0; i < types; i++) mRecycled.add(new ArrayDeque<View>());
        mNextX = 0;
        mCurrentX = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // The view keeps no selection.
        return null;
    }

    /**
     * Scrolls so that the row at position is the first one shown (as far as the end allows).
     */
    @Override
    public void setSelection(int position) {
        // Positions outside the adapter are ignored.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) return;
        int left = 0;
        // Sums the widths of all earlier rows, each built, measured and recycled. E.g. rows 100
        // and 120 wide with divider 2 give 224 for position 2. The cost grows with position.
        for (int i = 0; i < position; i++) {
            View child = obtainView(i);
            measureChild(child);
            left += child.getMeasuredWidth() + mDividerWidth;
            recycle(i, child);
        }
        // Stops any fling so onLayout does not replace mNextX with the scroller's x. onLayout also
        // clamps the offset to mMaxX once that is known.
        mScroller.forceFinished(true);
        mNextX = left;
        requestLayout();
    }

    private void resetList() {
        // Each child goes back to its pool under its own adapter position before all children are
        // removed.
        for (int i = getChildCount() - 1; i >= 0; i--) recycle(mFirstPosition + i, getChildAt(i));
        removeAllViewsInLayout();
        mFirstPosition = 0;
        mFirstLeft = 0;
        // The end is unknown again until the last row is laid out.
        mMaxX = Integer.MAX_VALUE;
        mDataChanged = false;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View scrap = null;
        // A type outside the pools gets no scrap view, so the adapter builds a new one.
        if (type >= 0 && type < mRecycled.size()) scrap = mRecycled.get(type).poll();
        return mAdapter.getView(position, scrap, this);
    }

    private void recycle(int position, View child) {
        // Views of positions past the current count, left over after the data shrank, are dropped
        // rather than pooled.
        if (mAdapter == null || child == null || position >= mAdapter.getCount()) return;
        int type = mAdapter.getItemViewType(position);
        if (type >= 0 && type < mRecycled.size()) mRecycled.get(type).offer(child);
    }

    private ViewGroup.LayoutParams paramsOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Rows without params wrap their width and fill the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        return params;
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams params = paramsOf(child);
        // Before the first layout getHeight() is 0, so the measured height stands in. If neither
        // is known, the height is unspecified.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec;
        // A fixed pixel height wins, MATCH_PARENT fills the inner height, and WRAP_CONTENT may
        // grow up to it.
        if (params.height > 0) heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        else if (height <= 0) heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        else heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        // The width is unbounded unless fixed, so each row takes its own width.
        int widthSpec = (params.width > 0)
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void addChild(View child, int index) {
        // Added without requesting another layout; index -1 appends and 0 puts the row first.
        addViewInLayout(child, index, paramsOf(child), true);
        measureChild(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Wraps the height around the first row.
            View child = obtainView(0);
            ViewGroup.LayoutParams params = paramsOf(child);
            int heightSpec = (params.height > 0)
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Row 0 is measured with unbounded width, then recycled so the first layout can reuse
            // it.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, child);
            // Under AT_MOST, the first row's height plus padding is capped by the parent's limit.
            if (heightMode == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) return;

        if (mDataChanged) {
            int keep = mNextX;
            // Rows may now have other view types: drop them rather than file them under the new types.
            removeAllViewsInLayout();
            resetList();
            mNextX = keep;
        }
        // While a fling runs, the scroller's current x becomes the offset.
        if (mScroller.computeScrollOffset()) mNextX = mScroller.getCurrX();

        int count = mAdapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mNextX < 0) {
            mNextX = 0;
            // Stopping the scroller keeps a fling from pushing further past the start.
            mScroller.forceFinished(true);
        }
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // Rows that left on the right.
        while (getChildCount() > 0) {
            // A row is removed once it starts at or past the visible right edge. E.g. with width
            // 300 and mNextX 100, a row starting at 400 goes and one at 399 stays.
            int lastLeft = lastChildLeft();
            if (lastLeft < mNextX + width) break;
            int index = getChildCount() - 1;
            recycle(mFirstPosition + index, getChildAt(index));
            removeViewInLayout(getChildAt(index));
        }
        if (getChildCount() == 0) {
            // After the data shrank, the first position may lie past the end, so layout restarts
            // from row 0.
            if (mFirstPosition >= count) {
                mFirstPosition = 0;
                mFirstLeft = 0;
            }
        }

        // New rows on the right, until the view is full or the adapter ends.
        int position = mFirstPosition + getChildCount();
        // Content x where the next row would start, after the last child and its divider.
        int rightEdge = (getChildCount() == 0) ? mFirstLeft : lastChildLeft() + getChildAt(getChildCount() - 1).getMeasuredWidth() + mDividerWidth;
        while (rightEdge < mNextX + width && position < count) {
            View child = obtainView(position);
            addChild(child, -1);
            // The last row's right edge minus the width. E.g. a row at 900 that is 120 wide, in a
            // 300 wide view, gives 720. Content narrower than the view gives 0.
            if (position == count - 1) mMaxX = Math.max(0, rightEdge + child.getMeasuredWidth() - width);
            rightEdge += child.getMeasuredWidth() + mDividerWidth;
            position++;
        }
        if (count == 0) mMaxX = 0;
        // Clamped again, since mMaxX may have just been learned above.
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // Rows that left on the left.
        while (getChildCount() > 0) {
            View first = getChildAt(0);
            // A row whose right edge plus divider is at or before mNextX is wholly off the left.
            int firstRight = mFirstLeft + first.getMeasuredWidth() + mDividerWidth;
            if (firstRight > mNextX) break;
            recycle(mFirstPosition, first);
            removeViewInLayout(first);
            mFirstLeft = firstRight;
            mFirstPosition++;
        }

        // New rows on the left.
        while (mFirstLeft > mNextX && mFirstPosition > 0) {
            View child = obtainView(mFirstPosition - 1);
            addChild(child, 0);
            mFirstPosition--;
            mFirstLeft -= child.getMeasuredWidth() + mDividerWidth;
        }
        if (mFirstPosition == 0 && mFirstLeft != 0) {
            // Row widths changed since they were first laid out: start again from the first row.
            mNextX -= mFirstLeft;
            mFirstLeft = 0;
        }

        // Place the rows.
        int x = mFirstLeft - mNextX + getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, childTop, x + w, childTop + child.getMeasuredHeight());
            x += w + mDividerWidth;
        }
        // The fading edges read mCurrentX.
        mCurrentX = mNextX;

        // Keeps the fling moving one frame at a time.
        if (!mScroller.isFinished()) postOnAnimation(mScrollRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The end of the scroll range depends on the width: lay the rows out again to find it.
        if (w != oldw) mDataChanged = true;
    }

    private int lastChildLeft() {
        int left = mFirstLeft;
        // Sums the widths and dividers of every child except the last.
        for (int i = 0; i < getChildCount() - 1; i++) left += getChildAt(i).getMeasuredWidth() + mDividerWidth;
        return left;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mDivider == null || mDividerWidth <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            // No divider follows the adapter's last row.
            if (mFirstPosition + i >= mAdapter.getCount() - 1) break;
            View child = getChildAt(i);
            // The divider fills the gap right of each child, over the inner height.
            mDividerRect.set(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth, getHeight() - getPaddingBottom());
            mDivider.setBounds(mDividerRect);
            mDivider.draw(canvas);
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        int length = getHorizontalFadingEdgeLength();
        if (length <= 0) return 0f;
        // Grows with the distance scrolled; e.g. length 40 and mCurrentX 10 give 0.25.
        return Math.min(1f, mCurrentX / (float) length);
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        int length = getHorizontalFadingEdgeLength();
        if (length <= 0) return 0f;
        if (mMaxX == Integer.MAX_VALUE) return 1f;
        return Math.min(1f, Math.max(0, mMaxX - mCurrentX) / (float) length);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch during a fling stops it and takes the gesture as a drag.
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the slop starts a drag, and the parent is told not to intercept the
                // rest of the gesture.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the gesture away from the rows.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The touch is not handled when the view is disabled or has no adapter.
        if (!isEnabled() || mAdapter == null) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastX = x;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsBeingDragged) {
                    // A finger moving left raises the offset; e.g. mLastX 200 and x 180 add 20.
                    mNextX += (int) (mLastX - x);
                    mLastX = x;
                    requestLayout();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The finger's velocity is negated because the offset moves against it.
                        // The fling is bounded to 0..mMaxX, and onLayout clamps it as the end
                        // becomes known.
                        mScroller.fling(mNextX, 0, -velocity, 0, 0, mMaxX, 0, 0);
                        requestLayout();
                    }
                } else {
                    // A touch that never became a drag is a tap on the row under it.
                    performClickAt((int) ev.getX(), (int) ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void performClickAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit rects are in this view's coordinates, as are the event's x and y.
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                int position = mFirstPosition + i;
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }
}
