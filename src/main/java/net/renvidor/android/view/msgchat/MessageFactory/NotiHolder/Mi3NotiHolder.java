/*
 * Shows a notice row in the chat list. The message content goes into one text view, and the base
 * class handles the day separator. When highlighting is requested, the search word is marked in
 * orange. holerClear empties the text so a reused row shows nothing from its last message.
 */
package net.renvidor.android.view.msgchat.MessageFactory.NotiHolder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3NotiHolder extends Mi3ChatViewHolder {

    @BindView(R.id.chat_noti_userinfo) TextView mDateTextView;

    public Mi3NotiHolder(ActivityMsgChat2 context, View itemView, Mi3ChatAdapterInterface i) {
        super(context, itemView, i);
    }


    @Override
    public void bind(Mi3Msg msg, int prevMsg, int nextMsg, boolean timeCheck, boolean dayCheck, boolean highlight, String word) {
        setMsg(msg);
        super.onDay(dayCheck);
        mDateTextView.setText(msg.getMsgContent());
        if(highlight)
            search(mDateTextView, Color.rgb(245,124,0), word);
    }

    @Override
    public void bind(Mi3Msg msg, int prevMsg, int nextMsg, boolean timeCheck, boolean dayCheck) {
        // Passes highlight as false with an empty word, so search is never reached.
        bind(msg, prevMsg, nextMsg, timeCheck, dayCheck, false, "");
    }

    @Override
    public void holerClear() {
        mDateTextView.setText("");
    }
}
