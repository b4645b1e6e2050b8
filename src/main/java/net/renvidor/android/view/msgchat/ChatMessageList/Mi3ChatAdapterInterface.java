/*
 * Callbacks that the chat adapter hands to its view holders and secret timers, so they can report
 * clicks, link results, resends and secret countdown events, and look up a message by uid.
 */
package net.renvidor.android.view.msgchat.ChatMessageList;

import net.renvidor.android.Data.vo.Mi3Msg;

public interface Mi3ChatAdapterInterface {
    void onMessageLongClick(Mi3Msg msg);
    void onFinish_Web_WEBLink(String textBody_html);
    void onFinish_Home_WEBLink(String url);
    void onFinish_Chat_WEBLink(String url);

    void onUpdateLink(Mi3Msg msg);
    void onRefreshHolderItem(Mi3Msg msg);
    void onResendMsg(Mi3Msg msg);
    void onSecretTimeOverMessage(Mi3Msg msg);
    void onSecretTimeUpdateMessage(Mi3Msg msg);
    void onScrollBottom();
    Mi3Msg getMsgByUID(int uid);
}
