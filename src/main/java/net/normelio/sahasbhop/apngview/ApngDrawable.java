package net.normelio.sahasbhop.apngview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Drawable of an APNG image. It shows the image's first frame, so playing changes no pixels:
 * start and stop only set whether it counts as running.
 */
public class ApngDrawable extends BitmapDrawable implements Animatable {

    private boolean mRunning;
    private String mFileName;

    public ApngDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    /** The drawable an ImageView shows, or null when it shows none of this kind. */
    public static ApngDrawable getFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof ApngDrawable) {
                return (ApngDrawable) drawable;
            }
        }
        return null;
    }

    /** Names the file the image came from. */
    public void setf(String fileName) {
        mFileName = fileName;
    }

    @Override
    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
