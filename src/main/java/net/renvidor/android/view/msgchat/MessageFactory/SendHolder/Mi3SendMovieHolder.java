/*
 * Shows an outgoing video message as a still made from the message's file1 by
 * Mi3Image.loadChatImage. A donut progress is shown while the transfer is not in state 5, and a
 * play icon once it is. Clicking the still plays the file through Mi3File.viewMoveFile, but only
 * in state 5, so a tap during the transfer does nothing. bind stores the message and runs the
 * inherited shared steps, then sets the listener and the still before choosing between progress
 * and play icon.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3SendMovieHolder extends Mi3ChatViewHolder {
    @BindView(R.id.chat_send_movie)
    ImageView mSendMovieImage;
    @BindView(R.id.chat_send_movie_donut_progress)
    DonutProgress mDp;
    @BindView(R.id.chat_send_movie_play)
    ImageView mPlayBtn;
    public Mi3SendMovieHolder(final ActivityMsgChat2 chat, View itemView, Mi3ChatAdapterInterface mcai) {
        super(chat, itemView, mcai);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void holerClear() {

    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel, boolean isSearch, String keyword) {
        setMsg(chatmsg);
        super.onMessageTimeSetting(dateline, chatmsg.getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(isDel);
        super.onResendBtnSettig();


        onViewLongClick(mSendMovieImage);
        mSendMovieImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage();
            }
        });

        // The still is rebuilt and set directly on every bind, so it always replaces what a
        // recycled row showed.
        Bitmap bitmap = Mi3Image.loadChatImage(getContext(), getMsg().getFile1());
        mSendMovieImage.setImageBitmap(bitmap);

        // Each branch sets both views, so the progress and the play icon are never visible
        // together.
        if (getMsg().getTransferState() == 5) {
            mDp.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mDp.setVisibility(View.VISIBLE);
            mDp.setProgress(getMsg().getTransferProgress());
            mPlayBtn.setVisibility(View.GONE);
        }

        if (isSearch) {
            search(mSendMovieImage, Color.rgb(245, 124, 0), keyword);
        }
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel) {
        bind(chatmsg,position,chatviewtype,dateline,isDel,false,"");
    }

    /**
     * Reads the transfer state at click time rather than relying on the state seen at bind.
     */
    private void onClickImage(){
        if (getMsg().getTransferState() == 5) {
            Mi3File.viewMoveFile(getContext(), getMsg().getFilePath());
        }
    }
}
