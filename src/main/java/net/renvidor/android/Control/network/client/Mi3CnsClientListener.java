/*
 * Callbacks that the owner of a CNS client implements to hear about connection, login, buddy list,
 * chat room, message, update, block list, blacklist, withdrawal and logout events. Many of them
 * carry the Mi3CnsClient that raised the event. The rest carry only ids, messages or result
 * values.
 */
package net.renvidor.android.Control.network.client;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;

public interface Mi3CnsClientListener {
    // 연결관련
    void onSocketConnect(Mi3CnsClient cnsClient);
    /**
     * Four independent on/off flags, delivered together in one call.
     */
    void onAlertConfig(boolean transPublic, boolean transPhone, boolean transNight, boolean transAsk);
    void onCnsSwitch(Mi3CnsInfo cnsInfo);   // cnsInfo
    void onToastMsg(String toast);
    void onDisconnet();
    // 로그인 관련
    boolean onMsgRecv(Mi3CnsClient client, ArrayList<Mi3Msg> msgs);
    void onLogoffByServer(Mi3CnsClient client, String title, String message);
    void onJoinInfo(Mi3CnsClient cnsClient);
    void onJoinResult(Mi3CnsClient cnsClient, int result);
    void onUserInfo(ArrayList<String> datas);
    void onSearchUserResult(ArrayList<Mi3BuddyMember> members);
    void onUserInfoModifyComplete(Mi3CnsClient cnsClient);
    void onBuddyMemberRecv(Mi3CnsClient client, Mi3BuddyMember member);
    /**
     * Overloads the single-member form with a list form, so implementers must handle both shapes
     * of buddy data.
     */
    void onBuddyMemberRecv(Mi3CnsClient client, ArrayList<Mi3BuddyMember> member);
    void onBuddyGroupRecv(Mi3CnsClient client);
    void onBuddyMemberStatusUpdate(Mi3CnsClient client);
    void onCompleteLoginDuplicateCut(Mi3CnsClient cnsClient);
    void onRequestAllEnd();
    // 대화방 관련
    void onSendMsgConfirm(String msgId);
    void onRecvMsgConfirm(String msgId);
    void onRoomUserList(String roomId, String nickName);
    void onRoomUserIn(String userId, String roomId, String outCode);
    void onRoomUserOut(String userId, String roomId, String outCode);
    void onRoomMultiSelfOut(String roomId);
    void onRoomKeyUpdate(String roomId, String roomKey);
    void onMsgRead(String roomId, String userId);
    void onMsgRead2(ArrayList<Mi3Msg> mivocamsgvos);
    /**
     * Progress is given as total and received counts plus a result code, together with the user it
     * concerns.
     */
    void onMsgProgress(Mi3CnsClient cnsClient, String userId, int total, int recv, int result);
    // 업데이트
    void onAdRecvComplete();
    void onUpdateVersion(String version);
    void onForceUpdateVersion(String version);
    void onLoginDuplicated(Mi3CnsClient cnsClient, String msg);
    void onReserveMsgAlert(String alertMsg);
    // 파트너 관려
    void onRoomAlert(String roomId, String nickName, boolean isFav);
    void onGroupChatRoomListAlert(String roomId);
    // 파트너야톡 관런
    void onTalkShake(String userId, String talkShake);
    void onRefreshMember();
    void onWithdraw_Public(String message);
    // 탈퇴 처리후 리스너
    void onWithdraw(int result);
    
    // 차단친구 관련
    void onBlockedListRecv(String blockID);
    void onBlockedListAdd(String blockID);
    void onBlockedListDel(String blockID);
    /**
     * Gives the CNS login outcome as a success flag plus an error message text.
     */
    void onCnsLoginResult(Mi3CnsClient cnsClient, boolean isSuccess, String errMsg);

    //거래중단 리스너
    void onBlackListRecvResult(String resultMsg);
    void onBlackListAddResult(String resultMsg);
    void onBlackListDelResult(String resultMsg);
    
    //로그아웃처리후 리스너
    void onLogoutResult();

}
