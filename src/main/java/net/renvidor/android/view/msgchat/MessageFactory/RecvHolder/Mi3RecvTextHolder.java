/*
 * Fills one recycled chat row with a received text message. The constructor binds the row's views
 * with ButterKnife and makes links in the text tappable. Each bind stores the message, runs the
 * base holder's profile, time, image, secret, read-state and day steps, and styles the bubble by
 * the message's origin. It then sets the spannable text, optionally highlights a search term, and
 * ends by showing or hiding a link preview card. Tapping that card opens an in-app web activity.
 * When the message has no link data, the adapter interface is asked to update it instead.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.LinkUtil.LinkData;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3RecvTextHolder extends Mi3ChatViewHolder {

    @BindView(R.id.chat_recv_text)      TextView mRecvText;
    @BindView(R.id.chat_recv_url_link_image)
    ImageView mUrlLinkImage;
    @BindView(R.id.chat_recv_url_link_bot_text_title)
    TextView mUrlLinkBotTitle;
    @BindView(R.id.chat_recv_url_link_bot_text_sub)
    TextView mUrlLinkBotSub;
    @BindView(R.id.chat_recv_url_link_bot_text_link)
    TextView mUrlLinkBotLink;
    @BindView(R.id.chat_recv_url_link_layout)
    RelativeLayout mUrlLinklayout;
    @BindView(R.id.chat_recv_url_link_bot_layout)
    LinearLayout mUrlLinkBotLayout;





    public Mi3RecvTextHolder(ActivityMsgChat2 activity, View itemView, Mi3ChatAdapterInterface inter){
        super(activity,itemView,inter);
        // Binding must happen before any field is used; without it mRecvText would still be null
        // on the next line.
        ButterKnife.bind(this, itemView);

        // LinkMovementMethod lets clickable spans inside the spannable text react to taps instead
        // of being inert.
        mRecvText.setMovementMethod(LinkMovementMethod.getInstance());

        }

    @Override
    public void bind(Mi3Msg data, int position, int messageType,boolean showTime,boolean showDay, boolean setSearch,String search) {
        // Must come first, because every base-class call and each getMsg() below reads the message
        // stored here.
        setMsg(data);

        super.onProfileSetting(position, messageType);
        super.onMessageTimeSetting(showTime,getMsg().getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(showDay);


        /*
        textview 정보 설정
         */
        onTextViewTouch(mRecvText);

        onTextSize(mRecvText);


        // Only origins 0 and 1 change the bubble; any other value keeps whatever background and
        // colour the recycled view already has.
        if(getMsg().getFromWhere()==0) {
            mRecvText.setBackgroundResource(R.drawable.bg_memo_msg_friend);
            mRecvText.setTextColor(Color.BLACK);
        } else if(getMsg().getFromWhere()==1) {
            mRecvText.setBackgroundResource(R.drawable.bg_memo_friend);
            mRecvText.setTextColor(Color.BLACK);
        }

        // A null or empty spannable clears the TextView's current text.
        if(getMsg().getSpannableString()!=null&&!getMsg().getSpannableString().equals(""))
            mRecvText.setText(getMsg().getSpannableString());
        else
            mRecvText.setText("");



        // Runs after setText, since setting the text afterwards would replace what the highlight
        // applied; the colour is rgb(245, 124, 0).
        if(setSearch) search(mRecvText,Color.rgb(0xf5, 0x7c, 0x00),search);


        // Done last; when there is no link data this calls back into the adapter interface with
        // the message set at the top of bind.
        setLinkDataPreView(data.getLinkData());

    }


    @Override
    public void bind(Mi3Msg data, int position, int messageType, boolean showTime, boolean showDay) {
        // Same rendering with highlighting off and an empty search term.
        bind(data, position, messageType,showTime,showDay, false, "");
    }

    @Override
    public void holerClear() {
        // Hides the preview card so a recycled row does not show the previous message's link.
        if(mUrlLinklayout.getVisibility()!=View.GONE)
            mUrlLinklayout.setVisibility(View.GONE);

    }


    /**
     * Resets the card to hidden, then shows it only for non-null link data; null means the link
     * has not been parsed yet, so the adapter is asked to update it through onUpdateLink.
     */
    private void setLinkDataPreView(final LinkData lMsgLink){
        mUrlLinklayout.setVisibility(View.GONE); //미리 감춰준다.

        if(lMsgLink!=null) {
            mUrlLinklayout.setVisibility(View.VISIBLE);
            mUrlLinklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link with target_type "InAppWeb". SINGLE_TOP reuses the web
                    // activity if it is already on top, and request code 1010 lets the chat
                    // activity recognise the result.
                    Intent webPage = new Intent(getActivity(), Mi3WebAcitivty.class);
                    webPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    webPage.putExtra("target_url", lMsgLink.getLink());
                    webPage.putExtra("target_type", "InAppWeb");

                    getActivity().startActivityForResult(webPage, 1010);
                }
            });
            if(lMsgLink.getImageFile()!=null) {
                // Decodes the file on the calling thread at every bind; decodeFile returns null
                // when the file cannot be decoded, which leaves the image empty.
                Bitmap bitmap = BitmapFactory.decodeFile(lMsgLink.getImageFile().getPath());
                mUrlLinkImage.setImageBitmap(bitmap);


                mUrlLinkBotLayout.setBackgroundResource(R.drawable.url_content_box);

            } else {
                // Clears any bitmap left from an earlier bind, and the full-box background fills
                // the space the image would take.
                mUrlLinkImage.setImageResource(0);
                mUrlLinkBotLayout.setBackgroundResource(R.drawable.url_content_full_box);

            }
            mUrlLinkBotTitle.setText(lMsgLink.getTitle());
            mUrlLinkBotSub.setText(lMsgLink.getDescription());
            // Title, description and link are set in both the image and the no-image cases.
            mUrlLinkBotLink.setText(lMsgLink.getLink());
        } else {
            //파싱 안됬음.
            mInterface.onUpdateLink(getMsg());
        }
    }









}
