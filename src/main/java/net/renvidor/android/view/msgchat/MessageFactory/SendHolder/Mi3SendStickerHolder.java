/*
 * Shows an outgoing sticker message. After the inherited shared steps and the long-click setup on
 * the image, Mi3StickerComponent fills the image view from the message. Unlike the file and image
 * rows, it sets no click listener and does no search highlighting, so bind ignores its search
 * arguments.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3StickerComponent;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3SendStickerHolder extends Mi3ChatViewHolder {
    @BindView(R.id.send_sticker_image)
    ImageView mStickerImage;

    public Mi3SendStickerHolder(final ActivityMsgChat2 chat, View itemView, Mi3ChatAdapterInterface mcai) {
        super(chat, itemView, mcai);
        ButterKnife.bind(this,itemView);

    }

    @Override
    public void holerClear() {

    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype,boolean dateline, boolean isDel, boolean isSearch, String keyword) {
        // Stored first so that the getMsg call feeding the sticker component returns this message.
        setMsg(chatmsg);

        super.onMsgImage();
        super.onMessageTimeSetting(dateline, chatmsg.getTimeSmart());
        super.onSecret();
        super.onReadMsg();
        super.onDay(isDel);
        super.onResendBtnSettig();

        onViewLongClick(mStickerImage);

        Mi3StickerComponent.get().onSettingImageView(getMsg(), mStickerImage);
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel) {
        bind(chatmsg,position,chatviewtype,dateline,isDel,false,"");
    }

}
