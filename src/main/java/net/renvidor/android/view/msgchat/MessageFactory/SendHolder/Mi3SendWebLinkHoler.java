/*
 * Renders a sent message that carries a web link button, plus an optional sub message line. After
 * the inherited bind steps it sets the message text and shows the third pipe-separated part of the
 * attach content as sub text when present. It wires the button to open the first part through the
 * activity interface, choosing the handler by the second part. The five-argument bind forwards
 * here with search mode off.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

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

public class Mi3SendWebLinkHoler extends Mi3ChatViewHolder {

    @BindView(R.id.chat_send_link_web_message)
    TextView mMessageView;
    @BindView(R.id.chat_send_link_web_btn)
    TextView mBtnView;
    @BindView(R.id.chat_send_link_web_submessage)
    TextView mSubMessageView;

    public Mi3SendWebLinkHoler(ActivityMsgChat2 chat, View view, Mi3ChatAdapterInterface mInterface) {
        super(chat, view, mInterface);
        ButterKnife.bind(this, view);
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

        onViewLongClick(mMessageView);

        mMessageView.setText(msg.getMsgContent());
        Mi3Log.d("getMsg().getAttatchContent() 3: " + getMsg().getAttatchContent());

        // attach content: link|target|subText
        String[] contentInfo = getMsg().getAttatchContent().split("\\|");
        if (contentInfo.length >= 3) {
            String subText = contentInfo[2];
            Mi3Log.d("subText : " + subText);
            mSubMessageView.setText(subText);
            mSubMessageView.setVisibility(View.VISIBLE);
        } else {
            mSubMessageView.setVisibility(View.GONE);
        }

        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mi3Log.d("getMsg().getAttatchContent() 4: " + getMsg().getAttatchContent());
                // The content is split again at tap time from getMsg(), so a reused view routes
                // the message bound most recently, not the one from this call.
                String[] contentInfo = getMsg().getAttatchContent().split("\\|");

                // Both link and target must be non-empty. For "page|webview" the web handler gets
                // "page"; a target other than home, chat or webview does nothing.
                if(contentInfo.length >= 2 && !TextUtils.isEmpty(contentInfo[0]) && !TextUtils.isEmpty(contentInfo[1])) {
                    if (contentInfo[1].equals("home")) {
                        getActivityInterface().onFinish_Home_WEBLink(contentInfo[0]);
                    } else if (contentInfo[1].equals("chat")) {
                        getActivityInterface().onFinish_Chat_WEBLink(contentInfo[0]);
                    } else if (contentInfo[1].equals("webview")) {
                        getActivityInterface().onFinish_Web_WEBLink(contentInfo[0]);
                    }
                }
            }
        });

        if (isSearchmode) {
            search(mMessageView, Color.rgb(245, 124, 0), searchKeyword);
        }
    }

    @Override
    public void bind(Mi3Msg msg, int position, int postTotal, boolean isVisibleTime, boolean visibleDay) {
        // Forwards with search mode off and an empty keyword.
        bind(msg, position, postTotal, isVisibleTime, visibleDay, false, "");
    }

    /**
     * This holder keeps no extra per-view state, so clearing does nothing.
     */
    @Override
    public void holerClear() {

    }
}
