/*
 * Shows a received sticker: bind stores the message, runs the parent's shared setup calls in a
 * fixed order, passes the sticker view to onViewLongClick and hands it to Mi3StickerComponent,
 * which fills it for the message.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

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

public class Mi3RecvStickerHolder extends Mi3ChatViewHolder {

    @BindView(R.id.recv_sticker_image)
    ImageView mStickerImage;

    public Mi3RecvStickerHolder(ActivityMsgChat2 aActivity, View aView, Mi3ChatAdapterInterface aInterface) {
        super(aActivity, aView, aInterface);
        ButterKnife.bind(this, aView);
    }

    @Override
    public void bind(Mi3Msg aMsg, int aPosition, int aCount, boolean aTimeView, boolean aDay) {
        // Forwards with search highlighting off; the full bind does not read the highlight flag or
        // keyword at all.
        bind(aMsg, aPosition, aCount, aTimeView, aDay, false, "");
    }

    @Override
    public void bind(Mi3Msg aMsg, int aPosition, int aCount, boolean aTimeView, boolean aDay, boolean aSearchHighlite, String aKeyword) {
        setMsg(aMsg);
        super.onProfileSetting(aPosition, aCount);
        super.onMsgImage();
        super.onMessageTimeSetting(aTimeView, aMsg.getTimeSmart());
        super.onSecret();
        super.onReadMsg();
        super.onDay(aDay);

        onViewLongClick(mStickerImage);

        Mi3StickerComponent.get().onSettingImageView(getMsg(), mStickerImage);
    }

    /**
     * Nothing is reset between binds; the sticker component sets mStickerImage afresh on every
     * bind.
     */
    @Override
    public void holerClear() {

    }
}
