/*
 * Renders one sent text message in the chat list, with an optional link preview card below it. The
 * constructor binds the views and makes links in the text tappable. Each bind first stores the
 * message with setMsg and runs the inherited steps for image, time, secret, read state, day header
 * and resend button. It then styles and fills the text and builds the preview card. The card is
 * shown only when the message carries link data; otherwise the holder asks the adapter interface
 * for a link update, and holerClear hides the card between uses of the view.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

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
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.LinkUtil.LinkData;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3SendTextHolder extends Mi3ChatViewHolder {

    @BindView(R.id.chat_send_text)
    TextView mSendText;
    @BindView(R.id.chat_send_url_link_image)
    ImageView mUrlLinkImage;
    @BindView(R.id.chat_send_url_link_bot_text_title)
    TextView mUrlLinkBotTitle;
    @BindView(R.id.chat_send_url_link_bot_text_sub)
    TextView mUrlLinkBotSub;
    @BindView(R.id.chat_send_url_link_bot_text_link)
    TextView mUrlLinkBotLink;

    @BindView(R.id.chat_send_url_link_layout)
    RelativeLayout mUrlLinklayout;
    @BindView(R.id.chat_send_url_link_bot_layout)
    LinearLayout mUrlLinkBotLayout;


    public Mi3SendTextHolder(ActivityMsgChat2 chat, View view, Mi3ChatAdapterInterface mInterface) {
        super(chat, view, mInterface);
        ButterKnife.bind(this, view);
        this.mInterface = mInterface;
        // LinkMovementMethod makes clickable spans in the text respond to taps; without it the
        // links would show but do nothing.
        mSendText.setMovementMethod(LinkMovementMethod.getInstance());    // 링크 사용시
    }

    @Override
    public void bind(final Mi3Msg msg, int position, int postTotal, boolean isVisibleTime, boolean visibleDay, boolean isSearchmode, String searchKeyword) {
        setMsg(msg);

        super.onMsgImage();
        super.onMessageTimeSetting(isVisibleTime, getMsg().getTimeSmart());
        super.onSecret();
        super.onReadMsg();
        super.onDay(visibleDay);
        super.onResendBtnSettig();

        onTextViewTouch(mSendText);
        onTextSize(mSendText);

        // fromWhere 0 gives white text on the memo_msg_me background and 1 gives black text on
        // memo_me; any other value keeps the colors left from the view's previous bind.
        if (getMsg().getFromWhere() == 0) {
            mSendText.setBackgroundResource(R.drawable.bg_memo_msg_me);
            mSendText.setTextColor(Color.WHITE);
        } else if (getMsg().getFromWhere() == 1) {
            mSendText.setBackgroundResource(R.drawable.bg_memo_me);
            mSendText.setTextColor(Color.BLACK);
        }

        // A null or empty spannable clears the text from the previous bind.
        if (getMsg().getSpannableString() != null && !getMsg().getSpannableString().equals("")) {
            mSendText.setText(getMsg().getSpannableString());
        } else {
            mSendText.setText("");
        }

        // Only in search mode is the keyword passed to the inherited search, along with orange,
        // rgb(245, 124, 0).
        if (isSearchmode) {
            search(mSendText, Color.rgb(245, 124, 0), searchKeyword);
        }

        // Reads link data from the msg argument, the same object just stored with setMsg.
        setLinkDataPreView(msg.getLinkData());

    }

    @Override
    public void bind(Mi3Msg msg, int position, int postTotal, boolean isVisibleTime, boolean visibleDay) {
        // Delegates with search mode off and an empty keyword.
        bind(msg, position, postTotal, isVisibleTime, visibleDay, false, "");
    }

    @Override
    public void holerClear() {
        // Hides the link preview card so a reused view starts without it.
        if (mUrlLinklayout.getVisibility() != View.GONE) {
            mUrlLinklayout.setVisibility(View.GONE);
        }
    }

    private void setLinkDataPreView(final LinkData lMsgLink) {
        // Hiding first resets a recycled view, so a card shown for an earlier message does not
        // stay up; it becomes visible again only for non-null link data.
        mUrlLinklayout.setVisibility(View.GONE);
        if (lMsgLink != null) {
            mUrlLinklayout.setVisibility(View.VISIBLE);
            mUrlLinklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's link data, so a tap opens that link
                    // through the interface's web handler.
                    mInterface.onFinish_Web_WEBLink(lMsgLink.getLink());
                }
            });

            if (lMsgLink.getImageFile() != null) {
                // Any exception here is printed and skipped, so the title, description and link
                // text below are still filled.
                try {
                    Bitmap imgBit = BitmapFactory.decodeFile(lMsgLink.getImageFile().getPath());
                    mUrlLinkImage.setImageBitmap(imgBit);
                    mUrlLinkBotLayout.setBackgroundResource(R.drawable.url_content_box);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no image file the image is cleared with resource 0, and the text area uses
                // the full-box background instead of url_content_box.
                mUrlLinkImage.setImageResource(0);
                mUrlLinkBotLayout.setBackgroundResource(R.drawable.url_content_full_box);
            }

            mUrlLinkBotTitle.setText(lMsgLink.getTitle());
            mUrlLinkBotSub.setText(lMsgLink.getDescription());
            mUrlLinkBotLink.setText(lMsgLink.getLink());
        } else {
            // Without link data the current message is handed to the interface's onUpdateLink.
            mInterface.onUpdateLink(getMsg());
        }
    }


}
