/*
 * Activity base that applies app-wide styling each time a layout is set. setContentView inflates
 * the layout, loads the typeface asset once into a static field shared by every instance, passes
 * the decor view to setGlobalFont, and resets the status bar to the mi3StatusBarColor resource.
 * The action bar helpers only act when getSupportActionBar returns non-null.
 */
package net.renvidor.android.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import net.renvidor.android.R;

/**
 * setContentView를 Override하여 setGlobalFont를 적용
 */
public class Mi3FontActivity extends Mi3CnsActivity {
    private static Typeface mTypeface;

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The static field outlives each activity instance, so the asset is read only on the first
        // setContentView in the process.
        if(mTypeface == null) {
            mTypeface = Typeface.createFromAsset(getAssets(), "NanumBarunGothic.ttf");
        }

        setGlobalFont(getWindow().getDecorView());

        setStatusBarColor();
    }

    public static void setGlobalFont(View view)
    {
    }

    public void setStatusBarColor(final int color) {
        Window window = getWindow();
        window.setStatusBarColor(color);
    }

    /**
     * A color set with setStatusBarColor(int) before setContentView is replaced by this resource
     * color when setContentView runs.
     */
    public void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }

    public void setActionBarTitle(String title) {
        if (null != getSupportActionBar())
            getSupportActionBar().setTitle(title);
    }
    public void setActionBar_HomeAsUpIndicator(int res_id) {
        if (null != getSupportActionBar())
            getSupportActionBar().setHomeAsUpIndicator(res_id);
    }
    public void setActionBar_HomeAsUpIndicator(Drawable drawable) {
        if (null != getSupportActionBar())
            getSupportActionBar().setHomeAsUpIndicator(drawable);
    }
    public void setActionBar_DisplayShowHomeEnabled(boolean showHomeEnabled) {
        if (null != getSupportActionBar())
            getSupportActionBar().setDisplayShowHomeEnabled(showHomeEnabled);
    }
    public void setActionBar_DisplayHomeAsUpEnabled(boolean homeAsUpEnabled) {
        if (null != getSupportActionBar())
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
    }
}
