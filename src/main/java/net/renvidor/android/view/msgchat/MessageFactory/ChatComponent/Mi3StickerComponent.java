/*
 * Shows a sticker or emoticon in an ImageView from a message's content. onSettingImageView first
 * clears the view and cancels any pending animated load, then picks the first available source: an
 * animated APNG from assets, a static sticker resource, or an emoticon resource. setApngDwonload
 * loads the APNG, starts it once the drawable is ready, and makes a tap restart the animation.
 */
package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.view.View;
import android.widget.ImageView;

import net.normelio.sahasbhop.apngview.ApngDrawable;
import net.normelio.sahasbhop.apngview.ApngImageLoader;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonInfo;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class Mi3StickerComponent {

    private static Mi3StickerComponent mSticker = null;
    public Mi3StickerComponent(){}
    public static Mi3StickerComponent get() {
        if (mSticker == null) {
            mSticker = new Mi3StickerComponent();
        }
        return mSticker;
    }

    /**
     * The view is cleared and its pending APNG task cancelled before choosing, so a reused
     * ImageView does not keep showing an earlier message's sticker.
     */
    public void onSettingImageView(Mi3Msg aMsg, ImageView aView) {
        int emoticonApng = Mi3EmoticonStickerHelper.getStickerRes(aMsg.getMsgContent());
        String stockManApng = Mi3EmoticonStickerHelper.isStockManApng(emoticonApng);
        Mi3EmoticonInfo info = new Mi3EmoticonInfo(aMsg.getMsgContent());
        int stickerResId = info.getRes();

        aView.setImageDrawable(null);
        aView.setBackgroundResource(0);
        ApngImageLoader.getInstance().cancelDisplayTask(aView);

        // The order of checks sets priority: a non-empty APNG name wins, then a positive sticker
        // resource id, then the emoticon resource.
        if (!stockManApng.equals("")) {
            // The message UId, as a string, and the APNG name are stored in view tags under two
            // fixed keys.
            aView.setTag(2131297739, Integer.toString(aMsg.getUId())); // UID 값 셋팅.
            aView.setTag(2131297733, stockManApng);
            setApngDwonload("stockman", stockManApng, aView, aMsg.getUId());

        } else if (stickerResId > 0) {
            aView.setBackgroundResource(stickerResId);
        } else {
            aView.setBackgroundResource(Mi3EmoticonIconHelper.getEmoticonRes(aMsg.getMsgContent()));
        }
    }

    /**
     * Any earlier display on the view is cancelled, then the APNG is loaded from the assets URL
     * made of the scheme, "apng", the folder name and the file name plus ".png".
     */
    public void setApngDwonload(String aFolderName, final String aFileName, final ImageView aView, final int tag) {
        ApngImageLoader.getInstance().cancelDisplayTask(aView);
        final String apngUrl = ImageDownloader.Scheme.ASSETS + "://apng/" + aFolderName + "/" + aFileName + ".png";

        ApngImageLoader.getInstance().displayApng(apngUrl, aView, new ApngImageLoader.ApngConfig(0, true, false), new ApngImageLoader.ApngDrawableFinishListener() {
            @Override
            public void onApngDrawableSuccess(boolean b, String s, ImageView imageView) {

            }

            @Override
            public void onApngDrawable(final ApngDrawable apng, String s, final ImageView imageView) {
                apng.setf(aFileName);
                // A running animation is stopped, the background and old drawable are cleared, and
                // then the new drawable is set and started from the beginning.
                if (apng.isRunning()) {
                    apng.stop();
                }
                imageView.setBackgroundResource(0);
                imageView.setImageDrawable(null);
                imageView.setImageDrawable(apng);
                apng.start();

                // A tap stops the animation if it is running and starts it again, so every tap
                // replays it; the message UId is only logged.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mi3Log.d("Tag : " + tag);
                        if (apng.isRunning()) {
                            apng.stop();
                        }
                        apng.start();
                    }
                });
            }
        });
    }
}
