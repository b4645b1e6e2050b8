/*
 * Fills one recycled chat row with a received message that carries a web action button. The attach
 * content is read as pipe-separated fields: destination, action and an optional sub-text. Bind
 * shows the message text, and it shows the third field as the sub-text only when the third field
 * exists. The button's listener splits the attach content again when it is tapped, then sends the
 * destination to the activity interface's home, chat or webview handler according to the action.
 * An unknown action or an empty destination does nothing.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3RecvWebLinkHoler  extends Mi3ChatViewHolder {
    @BindView(R.id.chat_recv_link_web_message)
    TextView mMessageView;
    @BindView(R.id.chat_recv_link_web_btn)
    TextView mBtnView;

    @BindView(R.id.chat_recv_link_web_submessage)
    TextView mSubMessageView;


    public Mi3RecvWebLinkHoler(ActivityMsgChat2 activity, View itemView, Mi3ChatAdapterInterface inter) {
        super(activity,itemView,inter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Mi3Msg data, int position, int messageType, boolean showTime, boolean showDay, boolean highlight, String search) {

        setMsg(data);
        super.onProfileSetting(position, messageType);
        super.onMessageTimeSetting(showTime,getMsg().getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(showDay);

        onViewLongClick(mMessageView);

        // getAttatchContent must not be null, because split on the next step would throw.
        Mi3Log.d("getMsg().getAttatchContent() 1: " + getMsg().getAttatchContent());

        // attach content: target|type|subtext
        String arAttachText[] =getMsg().getAttatchContent().split("\\|");

        // Example: "path|home|More" gives 3 fields and the sub-text "More", while "path|home"
        // gives 2 and the sub-text is hidden. Java's split drops trailing empty strings, so
        // "path|home|" also gives 2.
        if(arAttachText.length>=3) {
            String subText = arAttachText[2];
            Mi3Log.d("subText : "  + subText);
            mSubMessageView.setText(subText);
            mSubMessageView.setVisibility(View.VISIBLE);
        } else {
            mSubMessageView.setVisibility(View.GONE);
        }

        mMessageView.setText(data.getMsgContent());
        // A new listener replaces the previous one on every bind, so a recycled button never acts
        // for an older message.
        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mi3Log.d("getMsg().getAttatchContent() 2: " + getMsg().getAttatchContent());
                getMsg().getLog();
                // Reads the message held at tap time, not at bind time.
                String arAttachText[] =getMsg().getAttatchContent().split("\\|");

                if(arAttachText.length>=2) {
                    // Both the destination and the action must be non-empty; an action other than
                    // home, chat or webview is ignored.
                    if(!TextUtils.isEmpty(arAttachText[0]) && !TextUtils.isEmpty(arAttachText[1])) {
                        String destPath = arAttachText[0];

                        if(arAttachText[1].equals("home")) {
                            getActivityInterface().onFinish_Home_WEBLink(destPath);
                        } else if(arAttachText[1].equals("chat")) {
                            getActivityInterface().onFinish_Chat_WEBLink(destPath);
                        } else if(arAttachText[1].equals("webview")) {
                            getActivityInterface().onFinish_Web_WEBLink(destPath);
                        }
                    }
                }

            }
        });

        // Runs after the message text is set, so the search is applied to the current text.
        if(highlight) search(mMessageView,Color.rgb(0xf5, 0x7c, 0x00),search);
    }

    @Override
    public void bind(Mi3Msg data, int position, int messageType, boolean showTime, boolean showDay) {
        // Same rendering with highlighting off and an empty search term.
        bind(data,position,messageType,showTime,showDay,false, "");
    }

    /**
     * Nothing to reset, because each bind sets the text, listener and sub-text visibility itself.
     */
    @Override
    public void holerClear() {

    }
}
