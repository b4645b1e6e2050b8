/*
 * Shows an outgoing image message as a thumbnail sized from the message's stored dimensions. While
 * the transfer is not in state 5 it adds a donut progress, and a click opens ActivityPicture at
 * this image's place among the box's file messages. bind stores the message, runs the inherited
 * shared steps and wires listeners, then picks one of three looks from transfer state and file
 * path: loaded from disk, blank, or a greyed placeholder with progress. Loading goes through
 * Universal Image Loader, and the view's pending task is cancelled before a new load or a clear,
 * so a late result cannot replace the current image.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.Collections;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;
import net.renvidor.android.view.picture.ActivityPicture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Mi3SendImageHolder extends Mi3ChatViewHolder {
    @BindView(R.id.chat_send_image)
    ImageView mSendImage;
    @BindView(R.id.chat_send_donut_progress)
    DonutProgress mDp;


    public Mi3SendImageHolder(final ActivityMsgChat2 chat, View itemView, Mi3ChatAdapterInterface mcai) {
        super(chat, itemView, mcai);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void holerClear() {

    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype,boolean dateline, boolean isDel, boolean isSearch, String keyword) {
        setMsg(chatmsg);
        super.onMessageTimeSetting(dateline, chatmsg.getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(isDel);
        super.onResendBtnSettig();

        onViewLongClick(mSendImage);
        // A new listener per bind; it calls onClickImage, which reads getMsg at click time.
        mSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickImage();
            }
        });


        // The file is loaded only at state 5 with a non-empty path. At state 5 with an empty path,
        // the image is cleared below.
        if(getMsg().getTransferState() == 5 && !TextUtils.isEmpty(getMsg().getFilePath())){
            ImageLoader.getInstance().cancelDisplayTask(mSendImage);
            String path = ImageDownloader.Scheme.FILE.wrap(getMsg().getFilePath());

            ImageLoader.getInstance().displayImage(path, mSendImage, getImageOptions(),new ImageLoadingListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {}
                @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap bitmap = Mi3Image.loadChatImage(getContext(), loadedImage);
                    mSendImage.setImageBitmap(bitmap);
                }
                @Override public void onLoadingCancelled(String imageUri, View view) {}
            });
        }

        if (getMsg().getTransferState() == 5) {
            // Removes the grey filter that an earlier bind in another state may have left on this
            // recycled view.
            mSendImage.setColorFilter(null);
            mDp.setVisibility(View.GONE);
            if (TextUtils.isEmpty(getMsg().getFilePath())) {
                ImageLoader.getInstance().cancelDisplayTask(mSendImage);
                mSendImage.setImageDrawable(null);
            }
        } else {
            // Any state other than 5 greys the placeholder with a multiply filter and shows the
            // message's transfer progress on the donut.
            mSendImage.setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.MULTIPLY);
            mSendImage.setImageResource(R.drawable.loading_img);
            mDp.setVisibility(View.VISIBLE);
            mDp.setProgress(getMsg().getTransferProgress());
        }

        // The cast requires the image's parent to be a RelativeLayout. Width and height are taken
        // from the message as they stand, so a value of 0 gives a zero-size view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSendImage.getLayoutParams();
        params.width = chatmsg.getThumbnailWidth();
        params.height = chatmsg.getThumbnailHeight();
        mSendImage.setLayoutParams(params);

        if (isSearch) {
            search(mSendImage, Color.rgb(245, 124, 0), keyword);
        }
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel) {
        bind(chatmsg,position,chatviewtype,dateline,isDel,false,"");
    }

    /**
     * Sorts the box's file messages with gMsgFileComparatorUId and finds the clicked UId's index,
     * then opens ActivityPicture at that index. If the list is null or the UId is missing,
     * position stays 0; if several entries match, the last one wins. For example, sorted UIds 3,
     * 7, 9 and a click on 7 give position 1.
     */
    public void onClickImage(){
        Mi3Msg clickMsg = getMsg();

        ArrayList<Mi3Msg> times = Mi3Data.get().getDatabase().findNotOffsetMsgByUidFile(clickMsg.getMsgBoxUId());
        int position = 0;
        if(times != null) {
            Collections.sort(times, Mi3Msg.gMsgFileComparatorUId);
            for (int i = 0; i < times.size(); i++) {
                if (clickMsg.getUId() == times.get(i).getUId()) {
                    position = i;
                }
            }
        }
        Intent intent = new Intent(getActivity(), ActivityPicture.class);
        intent.putExtra("boxUid",clickMsg.getMsgBoxUId());
        intent.putExtra("position",position);
        intent.putExtra("type", 1);
        intent.putExtra("filebox_direct",true);
        // Started for a result with request code 1007 on the holder's activity, so that activity's
        // onActivityResult receives the outcome.
        getActivity().startActivityForResult(intent,1007);
    }
}
