// Stand-in for com.viewpagerindicator.CirclePageIndicator (served only against the old support
// library): a view that keeps its dot colours and the selected page, and once a ViewPager is set
// draws one dot per page, the selected one filled, following the pager's page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageColor;
    private int mFillColor;
    private int mStrokeColor;
    private int mCurrentPage;
    private ViewPager mViewPager;

    /**
     * This stub ignores the style attributes in attrs, unlike the library, which reads radius,
     * colours and other settings from them.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageColor(int pageColor) {
        mPageColor = pageColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    /**
     * This stub accepts a pager with no adapter, unlike the library, which throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChange);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChange);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    private final ViewPager.OnPageChangeListener mPageChange = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            CirclePageIndicator.this.onPageSelected(position);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        for (int i = 0; i < count; i++) {
            float x = getWidth() / 2f + (i - (count - 1) / 2f) * radius * 3;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == mCurrentPage ? mFillColor : mPageColor);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mStrokeColor);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}
