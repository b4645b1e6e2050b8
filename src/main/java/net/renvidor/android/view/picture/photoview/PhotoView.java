/*
 * Zoomable image view that hands all of its drawing to a PhotoViewAttacher and keeps only the
 * ImageView's own scale type fixed at MATRIX. A scale type that arrives before the attacher
 * exists, as from layout attributes during the superclass constructor, is parked in
 * mPendingScaleType and passed on once the attacher is built. Each image setter asks the attacher
 * to recompute its placement, and a single tap reaches the picture listener.
 */
package net.renvidor.android.view.picture.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.renvidor.android.view.picture.Mi3PictureListener;

/**
 * ImageView with pinch zoom, pan and double-tap zoom (PhotoViewAttacher). setScaleType chooses
 * how the image is placed before zooming. A single tap calls the picture listener's
 * PictrueSubMenu.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Neither field has an initializer, so a value stored while the superclass constructor runs is
     * not wiped out afterwards.
     */
    private PhotoViewAttacher mAttacher;
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls ImageView's own setter, not the override. When the attacher then asks for the
        // scale type, mAttacher is still null, so it sees MATRIX and keeps its FIT_CENTER default.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        // A scale type from the layout arrives before the attacher exists.
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    /**
     * A null listener clears the attacher's tap listener, so taps do nothing.
     */
    public void setPictrueListener(final Mi3PictureListener listener) {
        if (listener == null) {
            mAttacher.setOnViewTapListener(null);
            return;
        }
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.PictrueSubMenu();
            }
        });
    }

    /**
     * A MATRIX type is ignored by the attacher.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher != null) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The superclass constructor can set an image from layout attributes before mAttacher
        // exists, so each setter checks for null.
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
