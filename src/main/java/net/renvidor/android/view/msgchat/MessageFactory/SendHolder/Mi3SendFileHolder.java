/*
 * Shows an outgoing file message in the chat list as a row with the attachment name, and a click
 * on that row opens the stored file path through Mi3File.viewFile. bind stores the message and
 * runs the inherited Mi3ChatViewHolder steps for the shared parts of the row. It then resets this
 * holder's text and listeners with holerClear and wires them again, because a recycled holder
 * still carries the previous message's handlers. The five-argument bind forwards to the
 * seven-argument one with search off.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

public class Mi3SendFileHolder extends Mi3ChatViewHolder   {
    @BindView(R.id.chat_send_ohter_layout)
    LinearLayout mlayout;
    @BindView(R.id.chat_send_ohter_file_text)
    TextView mFileText;
    @BindView(R.id.chat_send_ohter_icon)
    ImageView mFileIcon;

    public Mi3SendFileHolder(final ActivityMsgChat2 chat, View itemView, Mi3ChatAdapterInterface mcai) {
        super(chat, itemView, mcai);
        // Fills the three @BindView fields through Mi3SendFileHolder_ViewBinding; until this runs
        // they are null.
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void holerClear() {
        // Puts back a fixed placeholder name and drops the row's click and long-click handlers and
        // the icon's long-click handler.
        mFileText.setText("파일명");
        mlayout.setOnLongClickListener(null);
        mlayout.setOnClickListener(null);
        mFileIcon.setOnLongClickListener(null);
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype,boolean dateline, boolean isDel, boolean isSearch, String keyword) {
        // Stored first so that the getMsg calls below, including the one in the click listener,
        // see this message.
        setMsg(chatmsg);
        super.onMessageTimeSetting(dateline, chatmsg.getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(isDel);
        super.onResendBtnSettig();

        // This nulls mlayout's click and long-click listeners, so it has to run before the calls
        // below that set them again.
        holerClear();
        onViewLongClick(mlayout);
        onTextSize(mFileText);

        mFileText.setText(getMsg().getAttatchFileName());

        if(getMsg().getFromWhere() == 0){
            mlayout.setBackgroundResource(R.drawable.btn_mi3wihte_round);
            mFileText.setTextColor(Color.BLACK);
        }else{
            mlayout.setBackgroundResource(R.drawable.btn_mi3wihte_round);
            mFileText.setTextColor(Color.BLACK);
        }



        // One listener object is shared by every bind; it reads getMsg when clicked, so it opens
        // the file of the message bound last.
        mlayout.setOnClickListener(onStartFileClick);


        if (isSearch) {
            search(mFileText, Color.rgb(245, 124, 0), keyword);
        }
    }

    @Override
    public void bind(Mi3Msg chatmsg, int position, int chatviewtype, boolean dateline, boolean isDel) {
        bind(chatmsg,position,chatviewtype,dateline,isDel,false,"");
    }

    /**
     * Created once per holder; the file path is looked up at click time, not when the listener is
     * attached.
     */
    private View.OnClickListener onStartFileClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Mi3Log.d("안눌럿네 ~ ㅋㅋ");
            Mi3File.viewFile(getActivity(),getMsg().getFilePath());
        }
    };
}
