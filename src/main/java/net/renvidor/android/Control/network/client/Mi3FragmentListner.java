/*
 * Callbacks that screen fragments implement to receive buddy, user info, message, room, network
 * state, screen rotation, resume, advertisement and web page events. Many of them carry the
 * Mi3CnsClient involved.
 */
package net.renvidor.android.Control.network.client;

import android.content.res.Configuration;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3Msg;

public interface Mi3FragmentListner {
    // 연결관련
    void onFragBuddyRecvComplete(Mi3CnsClient cnsClient) ;
    void onWithdraw();
    void NetworkError();
    void NetworkSucces();

    void onFragBuddyUpdate(Mi3CnsClient cnsClient);

    void onFragUserInfo(ArrayList<String> data);
    void onFragUserInfoModifyComplete(Mi3CnsClient cnsClient);

    void ktblocation(String url);
    void locationURL(String url);
    void onScreenRotate(Configuration newConfig);
    void activityResume();
    void onFragLoginComplete(Mi3CnsClient cnsClient) ;
    void AppResume();
    void EmptyURL(String url);

    /**
     * The only method here that returns a value; each implementer must supply an int.
     */
    int onFragGroupSync();
    void onFragMsgRecv(Mi3CnsClient client, Mi3Msg msgVo);
    /**
     * Progress here is total size, percent and remaining, unlike the total and received counts
     * used by the CNS listener.
     */
    void onFragMsgProgress(Mi3CnsClient client, String roomId, int nTotalSize, int nPercent, int nRemained);
    void onFragSendMsgConfirm(String msgId);
    void onFragRecvMsgConfirm(String msgId);
    void onFragMsgRead(String roomId, String msgId);

    void onFragSearchUserResult(ArrayList<Mi3BuddyMember> data);

    void onFragRoomUserEnter(String roomId, String userId);
    void onFragRoomUserExit(String roomId, String userId);
    void onFragRoomMultiSelfOut(String roomId);

    void onFragAdRecvComplete();

    void onFragRoomUserInfo(String userId, String info);
    void onBuddyGroupRecv(Mi3CnsClient cnsClient);
    /**
     * Takes JavaScript code as a plain string.
     */
    void goToJavascript(String javascriptCode);
    void javaScriptonBack();

}
