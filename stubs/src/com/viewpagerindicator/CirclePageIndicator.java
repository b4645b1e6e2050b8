// Stand-in for com.viewpagerindicator.CirclePageIndicator (served only against the old support
// library): a view that keeps its dot colours and the selected page. The project never attaches a
// ViewPager to it (no setViewPager call), so it has no pages and draws no dots.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

    private int mPageColor;
    private int mFillColor;
    private int mStrokeColor;
    private int mCurrentPage;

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

    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }
}
