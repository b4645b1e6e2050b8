/*
 * A countdown timer bound to one message. On each tick it writes the remaining seconds into that
 * message and reports the message to the chat adapter, and it reports the message again once time
 * runs out.
 */
package net.renvidor.android.view.msgchat.SecretUtil;

import android.os.CountDownTimer;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;

public class Mi3SecretTimer extends CountDownTimer {

    Mi3Msg mMsg = null;
    Mi3ChatAdapterInterface mChatAdapterInterface = null;

    public Mi3SecretTimer(long millisInFuture, long countDownInterval, Mi3Msg msg, Mi3ChatAdapterInterface chatAdapterInterface) {
        super(millisInFuture, countDownInterval);

        mMsg = msg;
        mChatAdapterInterface = chatAdapterInterface;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The value shown is one less than the floored seconds and never negative. For example,
        // 4500 ms gives 4 and then 3, and 800 ms gives 0, then -1, which is clamped to 0.
        int sec = (int) (millisUntilFinished / 1000);
        sec = sec - 1;
        if (sec < 0) {
            sec = 0;
        }
        mMsg.setSecretCount(sec);

        mChatAdapterInterface.onSecretTimeUpdateMessage(mMsg);
    }

    @Override
    public void onFinish() {
        // This only notifies the adapter; the message's secret count is left at whatever the last
        // tick set.
        mChatAdapterInterface.onSecretTimeOverMessage(mMsg);
    }
}
