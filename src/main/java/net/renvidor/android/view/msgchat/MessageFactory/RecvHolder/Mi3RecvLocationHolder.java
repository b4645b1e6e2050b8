/*
 * Shows a received location message as a map image and a title text. Both are filled later, when
 * Mi3LocationComponenet calls back through the Mi3LocationListener methods this holder implements.
 * bind sets up the base parts and clears both views before requesting the location, so a recycled
 * holder does not show the previous message's map. Tapping the image opens ActivityMsgChatLocation
 * in view mode with the message's latitude and longitude.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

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

public class Mi3RecvLocationHolder extends Mi3ChatViewHolder implements Mi3LocationComponenet.Mi3LocationListener {

    @BindView(R.id.recv_location_image)  ImageView mRecvLocationImage;
    @BindView(R.id.recv_location_text)   TextView mRecvLocationText;

    public Mi3RecvLocationHolder(ActivityMsgChat2 aActivity, View itemView, Mi3ChatAdapterInterface aInterface) {
        super(aActivity, itemView, aInterface);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final Mi3Msg aMsg, final int aPosition, int aType, boolean aoverlay, boolean aDay,  boolean aSearch, String aSearchKeyword ){
        setMsg(aMsg);
        super.onProfileSetting(aPosition, aType);
        super.onMessageTimeSetting(aoverlay, getMsg().getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(aDay);
        holerClear();
        onViewLongClick(mRecvLocationImage);
        // The listener reads getMsg() at click time, so it uses whichever message is bound when
        // the tap happens. Any exception from starting the activity is printed and swallowed.
        mRecvLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent intent = new Intent(getContext(),ActivityMsgChatLocation.class);
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                    // activity, and FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of
                    // the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("cmd", "view");
                    intent.putExtra("latitude",getMsg().getLatitude()); // 위도
                    intent.putExtra("longitude",getMsg().getLongitude()); // 경도
                    getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Called last, after holerClear, so the component's callbacks fill views that have just
        // been cleared.
        Mi3LocationComponenet.get().onLocation(getContext(),getMsg(),this);
    }



    @Override
    public void bind(final Mi3Msg aMsg, final int aPosition, int aType, boolean aoverlay, boolean aDay) {
        // Non-search form that forwards with aSearch false and an empty keyword.
        bind(aMsg,aPosition,aType,aoverlay,aDay,false,"");
    }

    /**
     * Clears image and text so the previous message's values are not shown until the
     * callbacks arrive.
     */
    @Override
    public void holerClear() {
        mRecvLocationImage.setImageDrawable(null);
        mRecvLocationText.setText("");
    }

    @Override
    public void onMapBitmapListener(Bitmap bitmap) {
        // Shows whatever bitmap the component delivers, replacing the cleared image.
        mRecvLocationImage.setImageBitmap(bitmap);
    }

    @Override
    public void onMapTitleListener(String title) {
        mRecvLocationText.setText(title);
    }
}
