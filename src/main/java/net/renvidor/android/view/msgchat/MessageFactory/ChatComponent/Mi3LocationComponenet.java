/*
 * Produces a map preview and an address title for a location message. onLocation starts an
 * asynchronous static-map image load from the message's latitude and longitude; when the load
 * completes, the bitmap is rounded and sent to onMapBitmapListener. In the same call, it
 * reverse-geocodes the coordinates and sends the first address line to onMapTitleListener. The
 * title can therefore arrive before the map image.
 */
package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import java.io.IOException;
import java.util.List;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Mi3LocationComponenet {

    private static Mi3LocationComponenet mLocation = null;
    public Mi3LocationComponenet(){}
    /**
     * Returns one shared instance, created on the first call; the public constructor still allows
     * separate instances.
     */
    public static Mi3LocationComponenet get() {
        if (mLocation == null) {
            mLocation = new Mi3LocationComponenet();
        }
        return mLocation;
    }

    /**
     * One loader and option set are shared by all calls; images are cached in memory and on disk,
     * and the target is reset before loading.
     */
    ImageLoader mImageLoader = ImageLoader.getInstance();
    DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .build();

    public void onLocation(final Context aContext, Mi3Msg aMsg, final Mi3LocationListener aListener) {
        // image load
        String lServerUrl = getStaticImageOfGoogleMap(aMsg.getLatitude(), aMsg.getLongitude());
        // Only the completion callback is handled, so a failed or cancelled image load never
        // reaches the listener.
        mImageLoader.loadImage(lServerUrl, mImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap lGoogleMap = Mi3Image.getRoundedCornerBitmap(aContext, loadedImage, 5, true, true, false, false);
                    aListener.onMapBitmapListener(lGoogleMap);
            }
        });

        // The geocoder runs on the calling thread inside onLocation, not in a callback.
        Geocoder lGeocoder = new Geocoder(aContext);
        try {
            // The coordinate strings are parsed as doubles and one result is requested; with no
            // result or an IOException the title listener is never called.
            List<Address> lList = lGeocoder.getFromLocation(Double.parseDouble(aMsg.getLatitude()), Double.parseDouble(aMsg.getLongitude()), 1);
            if (lList != null && lList.size() > 0 && lList.get(0) != null) {
                aListener.onMapTitleListener(lList.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a static map request centred on "lat,lng" with a red marker labelled C, roadmap type,
     * zoom 17 and a 300x300 size; for "37.5" and "127.0" the centre parameter is
     * center=37.5,127.0, and %7C is the URL-encoded "|" separator.
     */
    private String getStaticImageOfGoogleMap(String aLatitute, String aLongitude) {
        StringBuilder sb = new StringBuilder("http://maps.google.com/maps/api/staticmap?center=");
        sb.append(aLatitute).append(",").append(aLongitude);
        sb.append("&markers=color:red%7Clabel:C%7C")
                .append("&maptype=roadmap")
                .append("&zoom=17")
                .append("&size=300x300")
                .append("&key=YOUR_GOOGLE_MAPS_API_KEY");

        return  sb.toString();
    }

    public static interface Mi3LocationListener {
        public void onMapTitleListener(String aTitle);
        public void onMapBitmapListener(Bitmap aBitmap);
    }
}
