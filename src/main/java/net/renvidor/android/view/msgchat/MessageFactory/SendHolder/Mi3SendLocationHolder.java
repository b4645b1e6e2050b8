/*
 * Shows an outgoing location message as a map image and a title. Mi3LocationComponenet delivers
 * both through onMapBitmapListener and onMapTitleListener. A click on the map opens
 * ActivityMsgChatLocation with cmd view at the message's latitude and longitude. bind clears both
 * views before asking the component for them, so a recycled row does not keep the previous
 * message's map and title.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3LocationComponenet;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatLocation;

public class Mi3SendLocationHolder extends Mi3ChatViewHolder implements Mi3LocationComponenet.Mi3LocationListener {
    @BindView(R.id.chat_send_location_image)
    ImageView mLocationImage;

    @BindView(R.id.chat_send_location_text)
    TextView mLocationText;

    public Mi3SendLocationHolder(final ActivityMsgChat2 chat, View itemView, Mi3ChatAdapterInterface mcai) {
        super(chat, itemView, mcai);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void holerClear() {
        mLocationImage.setImageDrawable(null);
        mLocationText.setText("");
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype,boolean dateline, boolean isDel, boolean isSearch, String keyword) {
        setMsg(chatmsg);
        super.onMsgImage();
        super.onMessageTimeSetting(dateline, chatmsg.getTimeSmart());
        super.onSecret();
        super.onReadMsg();
        super.onDay(isDel);
        super.onResendBtnSettig();
        // Cleared before onLocation, so the views stay blank until the component calls back.
        holerClear();

        onViewLongClick(mLocationImage);

        mLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), ActivityMsgChatLocation.class);
                    // SINGLE_TOP reuses the location screen if it is already on top instead of
                    // stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("cmd", "view");
                    intent.putExtra("latitude", getMsg().getLatitude());
                    intent.putExtra("longitude", getMsg().getLongitude());

                    getContext().startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Passes this holder as the listener, so the two callbacks below write straight into its
        // image and title views.
        Mi3LocationComponenet.get().onLocation(getContext(), getMsg(),this);
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel) {
        bind(chatmsg,position,chatviewtype,dateline,isDel,false,"");
    }

    @Override
    public void onMapBitmapListener(Bitmap bitmap) {
        mLocationImage.setImageBitmap(bitmap);
    }

    @Override
    public void onMapTitleListener(String title) {
        mLocationText.setText(title);
    }
}
