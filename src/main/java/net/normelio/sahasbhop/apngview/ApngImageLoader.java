package net.normelio.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import net.normelio.sahasbhop.flog.FLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows APNG images in ImageViews. Only the first frame is decoded (BitmapFactory reads an APNG as
 * its first frame), and at once, on the calling thread, so no load is ever pending.
 * URIs are "assets://path" (asset files) or "file://path"; the scheme is matched in any case, as
 * callers build "ASSETS://" from the image loader's Scheme name.
 */
public class ApngImageLoader {

    private static ApngImageLoader sInstance;

    private Context mContext;

    public static synchronized ApngImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ApngImageLoader();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * How an image plays. Only autoPlay (start once shown) matters here: with one frame shown,
     * the number of plays and the frame kept on stop change nothing.
     */
    public static class ApngConfig {
        final boolean autoPlay;

        public ApngConfig(int numPlays, boolean showLastFrameOnStop, boolean autoPlay) {
            this.autoPlay = autoPlay;
        }
    }

    public interface ApngDrawableFinishListener {
        /** Whether the image could be read; on false nothing is shown. */
        void onApngDrawableSuccess(boolean isOk, String imageUri, ImageView imageView);

        /** The drawable now shown in imageView. */
        void onApngDrawable(ApngDrawable drawable, String imageUri, ImageView imageView);
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        displayApng(uri, imageView, config, null);
    }

    /**
     * Shows the image in imageView and starts it when the config says autoPlay. The listener
     * hears onApngDrawableSuccess, then, when the image was read, onApngDrawable.
     */
    public void displayApng(String uri, ImageView imageView, ApngConfig config,
                            ApngDrawableFinishListener listener) {
        Context context = mContext != null ? mContext : imageView.getContext();
        Bitmap firstFrame = decodeFirstFrame(context, uri);
        if (firstFrame == null) {
            if (listener != null) {
                listener.onApngDrawableSuccess(false, uri, imageView);
            }
            return;
        }
        ApngDrawable drawable = new ApngDrawable(context.getResources(), firstFrame);
        imageView.setImageDrawable(drawable);
        if (config != null && config.autoPlay) {
            drawable.start();
        }
        if (listener != null) {
            listener.onApngDrawableSuccess(true, uri, imageView);
            listener.onApngDrawable(drawable, uri, imageView);
        }
    }

    /** Loads run at once in displayApng, so there is never one to cancel. */
    public void cancelDisplayTask(ImageView imageView) {
    }

    private Bitmap decodeFirstFrame(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        int sep = uri.indexOf("://");
        if (sep < 0) {
            FLog.w("ApngImageLoader", "no scheme: " + uri);
            return null;
        }
        String scheme = uri.substring(0, sep).toLowerCase(Locale.US);
        String path = uri.substring(sep + 3);
        InputStream in = null;
        try {
            if (scheme.equals("assets")) {
                in = context.getAssets().open(path);
            } else if (scheme.equals("file")) {
                in = new FileInputStream(path);
            } else {
                FLog.w("ApngImageLoader", "unsupported scheme: " + uri);
                return null;
            }
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            FLog.w("ApngImageLoader", "cannot read " + uri + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
