/*
 * Loads a chat message's image on a background thread and then shows it in an ImageView. A message
 * with a local file path counts as downloaded and is shown normally. A message with only file1 is
 * shown gray-tinted, and a separate download icon appears with the caller's click listener.
 * doInBackground picks the source and packs the bitmap and downloaded flag into an ImageItem,
 * which onPostExecute applies on the UI thread.
 */
package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;

public class Mi3ImageAsync extends AsyncTask<Mi3Msg, Void, Mi3ImageAsync.ImageItem> {
    /**
     * The views and the context are held weakly so the task does not keep a closed screen alive,
     * and each is checked before use.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final WeakReference<ImageView> mDownloadImage;
    private WeakReference<Context> mContext;
    private View.OnClickListener mClickListener;

    public Mi3ImageAsync(Context aContext, ImageView imageView, ImageView downloadImage, View.OnClickListener aListener) {
        mContext = new WeakReference<>(aContext);
        imageViewReference = new WeakReference<>(imageView);
        mDownloadImage = new WeakReference<>(downloadImage);
        mClickListener = aListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ImageItem doInBackground(Mi3Msg... params) {
        Bitmap lBitmap = null;
        boolean isDownload = false;

        // If the context has been collected, nothing is loaded: the result is "not downloaded"
        // with a null bitmap, so the placeholder, gray tint and download icon appear.
        if (mContext != null && mContext.get() != null) {

            // A non-empty file path marks the image as downloaded; otherwise file1 is loaded and
            // stored on the message as its thumbnail, and the flag stays false.
            if (!TextUtils.isEmpty(params[0].getFilePath())) {
                lBitmap = Mi3Image.loadChatImage(mContext.get(), params[0].getFilePath());
                isDownload = true;
            } else {
                if (params[0].getFile1() != null) {
                    lBitmap = Mi3Image.loadChatImage(mContext.get(), params[0].getFile1());
                    params[0].setThumbnail(lBitmap);
                }
            }
        }
        return new ImageItem(isDownload, lBitmap);
    }

    @Override
    protected void onPostExecute(ImageItem result) {
        super.onPostExecute(result);

        ImageView imageView = imageViewReference.get();
        // The view was collected while loading, so there is nothing to update.
        if (imageView == null) {
            return;
        }

        if (result.mBitmap != null) {
            imageView.setImageBitmap(result.mBitmap);
        }
        else {
            // A null bitmap, from a failed load or no source, shows the loading placeholder
            // instead.
            imageView.setImageResource(R.drawable.loading_img);;
        }

        if (result.Download) {
            imageView.setColorFilter(null);
            if (mDownloadImage != null && mDownloadImage.get() != null)
                mDownloadImage.get().setVisibility(View.GONE);
        }
        else {
            // Images that are not downloaded are darkened by multiplying with light gray #BDBDBD,
            // and the download icon is shown and wired to the click listener if one was given.
            imageView.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.MULTIPLY);

            if (mDownloadImage != null && mDownloadImage.get() != null) {
                mDownloadImage.get().setVisibility(View.VISIBLE);
                if (mClickListener != null)
                    mDownloadImage.get().setOnClickListener(mClickListener);
            }
        }
    }

    /**
     * Carries the downloaded flag and the bitmap from the background thread to onPostExecute.
     */
    class ImageItem {
        boolean Download;
        Bitmap mBitmap;
        ImageItem(boolean aDownload, Bitmap aBitmap) {
            Download = aDownload;
            mBitmap = aBitmap;
        }
    }
}
