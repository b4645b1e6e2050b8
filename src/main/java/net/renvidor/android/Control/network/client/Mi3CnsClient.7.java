package net.renvidor.android.Control.network.client;
import android.content.Context;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;

/**
 * Handles chat packets from the CNS connection. It stores messages in the local database and
 * forwards events to mCnsClientListener.
 */
public class Mi3CnsClient implements TcpClientListener {
    private Context mContext = null;
    private String mUserId = "";

    private Mi3CnsClientListener mCnsClientListener;

    /**
     * While set, listener callbacks in most branches are skipped. Text and location messages go to
     * addLastMsg instead, and room-outs go to mLastRoomOut.
     */
    private boolean mIsReserve = false;

    private ArrayList<RoomoutData> mLastRoomOut = null;//지연로그인상태에서 메신저를 끈 사람 넣기

    /**
     * A room key paired with the room's remaining target ids, as a comma string, after a member
     * left.
     */
    private class RoomoutData {
        String roomkey;
        String targetid;

        RoomoutData(String roomkey, String targetid) {
            this.roomkey = roomkey;
            this.targetid = targetid;
        }
    }

    /**
     * Packet fields: 0 target ids as a comma string, 1 sender, 2 room key, 3 nested array whose
     * element 0 is the chat type, 4 time, 5 serial. The chat type is matched case-insensitively.
     * lLastMsg collects the messages stored by this packet.
     */
    private void onTalkMsg(Mi3Protocol aPacket) {
        Mi3Log.w("onTalkMsg [채팅 메세지 수신]");

        ArrayList<Mi3Msg> lLastMsg = new ArrayList<Mi3Msg>();

        String lTargetIdComma = aPacket.strings(0);
        String lSenderId = aPacket.strings(1);
        String lRoomKey = aPacket.strings(2);
        BytesArray lDataArray = Mi3Protocol.bytesToArray(aPacket.array().get(3));
        String lChatType = lDataArray.getString(0);
        String lTime = aPacket.strings(4);
        String lMsgSerial = aPacket.strings(5);

        Mi3Log.d("lMsgSerial chat key : " + lMsgSerial);

        // lTime is expected as two space-separated parts, swapped and given a "20" century prefix;
        // "13:05:22 24-03-15" becomes "2024-03-15 13:05:22". With no space, or a null time, the
        // catch falls back to the local clock in the same format.
        String lRecvTime = "";
        try {
            String[] lSplit = lTime.split(" ");
            lRecvTime = "20" + lSplit[1] + " " + lSplit[0];
        }
        catch (Exception e){
            lRecvTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            e.printStackTrace();
        }

        // The delete request goes out before the chat type is examined, so it is sent even for
        // types that are later dropped, such as blocked senders or the empty branches below.
        if(lMsgSerial != null && lMsgSerial.length()> 0) {
            // 수신블럭 : 시리얼을 받아서 즉시 삭제한다.
            Mi3Log.d("예약 쪽지 삭제 : "+lMsgSerial);
            sendPacket(buildMsgRecvDelete("DCCMSG", lMsgSerial));
        }

        String lUserId = Mi3Shared.getUserId(mContext);
        Mi3StringList lTargetIdList = new Mi3StringList();
        lTargetIdList.addByComma(lTargetIdComma);

        Mi3Log.i("Talk", String.format("onTalkMsg Start ------------------"));
        Mi3Log.i("Talk", String.format("lRecvTime : %s", lRecvTime));
        Mi3Log.i("Talk", String.format("TargetIdComma : %s", lTargetIdComma));
        Mi3Log.i("Talk", String.format("SenderId : %s", lSenderId));
        Mi3Log.i("Talk", String.format("RoomKey : %s", lRoomKey));
        Mi3Log.i("Talk", String.format("ChatType : %s", lChatType));
        Mi3Log.i("Talk", String.format("onTalkMsg End ----------------------"));

        if("SEND_OK_CHAT_MSG".equalsIgnoreCase(lChatType)) {
            String lSendOkId = lDataArray.getString(1);
            Mi3Data.get().getSendOkRecvList().add(lSendOkId);

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("SEND_OK_CHAT_MSG1".equalsIgnoreCase(lChatType)) {
            String lSendOkId = lDataArray.getString(1);
            Mi3Data.get().getSendOkRecvList().add(lSendOkId);

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("GUEST_USER_ADD".equalsIgnoreCase(lChatType)) {
            // Our own join is ignored. This check uses the id from shared storage, while the rest
            // of the branch uses mUserId.
            String lSendOkId = lDataArray.getString(1);
            if(lSendOkId.equalsIgnoreCase(lUserId))
                return;

            // Only a room that already has a box counts as a group here. For an unknown room key
            // the branch returns without a notice or onRoomUserIn.
            int lIsGroupChat = 0;
            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            if (lMsgBox == null) {
                Mi3Log.e("Talk", "MsgBox not found. room_key : " + lRoomKey + " , send_ok_id : " + lSendOkId);
            }
            else
                lIsGroupChat = 1;

            Mi3StringList lRoomUserIdList = new Mi3StringList();
            if (lMsgBox != null) {
                lRoomUserIdList.addByComma(lMsgBox.getTargetId());
            }

            if(lIsGroupChat == 0)
                return;

            // An id already in the box gets no second invite notice, but onRoomUserIn still fires
            // below.
            if(!lRoomUserIdList.isContainStr(lSendOkId)) {
                Mi3StringList lSendUserIdList = new Mi3StringList();

                // Members become the box targets, then the invited id, the inviter and ourselves.
                lSendUserIdList.addByComma(lRoomUserIdList.toCommaStr());
                lSendUserIdList.addByComma(lSendOkId);
                lSendUserIdList.addByComma(lSenderId);
                lSendUserIdList.add(mUserId);

                String lNoticeText = String.format("'%s'님이 '%s'님을 초대했습니다.."
                        , Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId)
                        , Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSendOkId) );

                Mi3Msg lNewMsg = new Mi3Msg();
                lNewMsg.setTransferType(3);
                lNewMsg.setNoticeType(2);

                lNewMsg.setFrom(lSenderId);
                lNewMsg.setTo(lSenderId);
                // The local serial is a millisecond timestamp plus our id, for example
                // "20240315130522123.<id>".
                lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

                lNewMsg.setTime(lRecvTime);
                lNewMsg.setRoomKey(lRoomKey);
                lNewMsg.setRoomUserIdComma(lSendUserIdList.toCommaStr());
                lNewMsg.setMsgContent(lNoticeText);
                lNewMsg.setConfirm(1);
                lNewMsg.setFromWhere(1);

                lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewMsg);

                onReserverTimer(lLastMsg);
            }

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("ALL_USER_STATUS".equalsIgnoreCase(lChatType)) {
            Mi3Log.i("Talk", String.format("ServerTime : %s", lRecvTime));
            Mi3Log.i("Talk", String.format("0 : " + lDataArray.getString(0)));
            Mi3Log.i("Talk", String.format("1 : " + lDataArray.getString(1)));

            try {
                Mi3StringList lUserIdList = new Mi3StringList();
                Mi3StringList lFullIdList = new Mi3StringList();
                String lAllUserStatus = lDataArray.getString(1);
                String lChatInviter = lDataArray.getString(2);
                // Record separator is byte 0x0c and field separator 0x0b. Building them through an
                // encoding name can throw a checked exception, which is one reason this branch
                // sits in a try.
                String lAttendPerson = new String(new byte[] { 0x0c }, "EUC-KR");
                String[] lAllInfo = lAllUserStatus.split(lAttendPerson);
                String lAttendInfo = new String(new byte[] { 0x0b }, "EUC-KR");
                for (String lInfo : lAllInfo) {
                    Mi3Log.i("lAttendPerson : " + lInfo);
                    String[] lData = lInfo.split(lAttendInfo);
                    String lAttendId = lData[0];
                    // A record without the 0x0b separator throws here, and the catch at the end of
                    // this branch then skips the notice and onRoomUserIn for the whole packet.
                    String lAttendStatus = lData[1];
                    lUserIdList.add(lAttendId);
                    lFullIdList.addByComma(lAttendId);
                    Mi3Log.i(lAttendId + " " + lAttendStatus);
                }
                // The inviter is added and the sender removed, since the sender is the one doing
                // the inviting.
                lFullIdList.addByComma(lChatInviter);
                lFullIdList.removeByComma(lSenderId);

                int lIsGroupChat = 0;
                Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
                if (lMsgBox == null) {
                    // With no box, a room counts as a group only with more than two status
                    // records.
                    if (lAllInfo.length > 2 ) {
                        lIsGroupChat = 1;
                    }
                }
                else {
                    lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lUserIdList);
                }

                if(lIsGroupChat == 0)
                    return;

                // Drop the ids already in the box and our own id, so the notice names only newly
                // invited people. If nobody is new, no notice is stored.
                if(lMsgBox != null) {
                    for(String lTargetId : lMsgBox.getTargetIdArray()) {
                        lFullIdList.removeByComma(lTargetId);
                    }
                    lFullIdList.removeByComma(lUserId);
                }

                if(lFullIdList.size() > 0) {
                    Mi3Msg lNewMsg = new Mi3Msg();
                    String lNoticeText = String.format("'%s'님이 '",
                        Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

                    // Names are joined with ", " and the last one closes the quote. With ids A, B,
                    // C the text reads 'S'님이 'A, B, C'님을 초대했습니다. With one id the loop does not
                    // run.
                    for(int i = 0; i < (lFullIdList.size()-1); i++) {
                        String lId = lFullIdList.get(i);
                        lNoticeText += String.format("%s, ", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lId));
                    }

                    lNoticeText += String.format("%s'님을 초대했습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lFullIdList.get(lFullIdList.size()-1)));

                    lNewMsg.setTransferType(3);
                    lNewMsg.setNoticeType(2);

                    lNewMsg.setFrom(lSenderId);
                    lNewMsg.setTo(lSenderId);
                    lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

                    lNewMsg.setTime(lRecvTime);
                    lNewMsg.setRoomKey(lRoomKey);
                    lNewMsg.setRoomUserIdComma(lUserIdList.toCommaStr());
                    lNewMsg.setMsgContent(lNoticeText);
                    lNewMsg.setConfirm(1);
                    lNewMsg.setFromWhere(1);

                    lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
                    lLastMsg.add(lNewMsg);

                    if (!mIsReserve) {
                        ArrayList<Mi3Msg> lMsgList = new ArrayList<Mi3Msg>();
                        lMsgList.add(lNewMsg);
                        mCnsClientListener.onMsgRecv(this, lMsgList);
                    }

                    onReserverTimer(lLastMsg);
                }

                // Unlike the other branches, this call is made even while mIsReserve is set.
                mCnsClientListener.onRoomUserIn(lRoomKey, lUserIdList.toCommaStr(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if("REQUEST_FILE".equalsIgnoreCase(lChatType)) {
            // Blocked senders are dropped here, after the serial delete has already been sent.
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            // Members are the sender, then the packet's targets, then ourselves.
            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            // No box has this room key yet, so an existing non-group box with the sender adopts
            // the key. Later packets for the room then land in that box, and the listener is told
            // about the new key.
            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            String lRequestRes = lDataArray.getRtfString(1);
            String lProgramDir=lDataArray.getRtfString(2);
            String lResData = lDataArray.getRtfString(3);

            // Keeps only the last backslash-separated component, so "C:\dir\a.jpg" becomes
            // "a.jpg".
            String[] fileNamePathArr = lRequestRes.split("\\\\");
            if(fileNamePathArr.length > 1) {
                lRequestRes = fileNamePathArr[fileNamePathArr.length-1];
            }

            Mi3StringList lResDataList = new Mi3StringList();
            lResDataList.addByToken(lResData, "\\|");

            // Stored as "name|res0|1|file|res1", where res0 and res1 are the first two "|" fields
            // of lResData.
            String lAttatchContent = String.format("%s|%s|1|file|%s", lRequestRes, lResDataList.get(0), lResDataList.get(1));
            String lAttatchType = Mi3File.getExtension(lRequestRes);
            // Extensions are compared case-insensitively: images map to 1, videos to 2, anything
            // else to 3.
            int lAttatchTypeNo = 0;
            if (lAttatchType.equalsIgnoreCase("jpg") || lAttatchType.equalsIgnoreCase("jpeg") || lAttatchType.equalsIgnoreCase("png") || lAttatchType.equalsIgnoreCase("gif") || lAttatchType.equalsIgnoreCase("bmp")) {
                lAttatchTypeNo = 1;
            }
            else if(lAttatchType.equalsIgnoreCase("avi") || lAttatchType.equalsIgnoreCase("wmv") || lAttatchType.equalsIgnoreCase("mp4") || lAttatchType.equalsIgnoreCase("mkv")) {
                lAttatchTypeNo = 2;
            }
            else
                lAttatchTypeNo = 3;

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
            lNewChatMsg.setTransferType(2);
            lNewChatMsg.setFrom(lSenderId);
            lNewChatMsg.setTo(mUserId);
            lNewChatMsg.setTime(lRecvTime);
            lNewChatMsg.addReadMan(lSenderId);

            lNewChatMsg.setAttatchType(lAttatchTypeNo);
            lNewChatMsg.setTransferState(0);
            Mi3Log.d("lAttatchStr = " + lAttatchContent);
            lNewChatMsg.setAttatchContent(lAttatchContent);
            lNewChatMsg.setConfirm(0);
            lNewChatMsg.setRoomKey(lRoomKey);
            lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewChatMsg.setMsgContent("사진");
            lNewChatMsg.setFromWhere(1);

            // A serial that is already stored is neither saved nor queued. lLastMsg then stays
            // empty, so no onMsgRecv and no notification follow.
            if(Mi3Data.get().getDatabase().findMsgBySerial(lMsgSerial) == null) {
                lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewChatMsg);
            }

            onReserverTimer(lLastMsg);

            if(!mIsReserve) {
                // The notification is raised only when onMsgRecv returns false.
                if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                    String lNotiMsgContent = lNewChatMsg.getMsgContent();
                    if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                        lNotiMsgContent = "비밀 메세지가 있습니다.";

                    Mi3Noti.get().createNotification(mContext, 0,
                            "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                            lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
                }
            }
        }
        else if("ChatText".equalsIgnoreCase(lChatType)) {
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            String lContent = lDataArray.getRtfString(1);

            // An empty text body is discarded without storing anything.
            if(lContent != null && lContent.equals(""))
                return;

            // 끝의 개행과 공백 문자를 잘라낸다
            if(lContent.substring(lContent.length()-1, lContent.length()).equals("\n")){
                // Trailing characters at or below ' ' are stripped only when the text ends in
                // "\n". "hi \n\n" becomes "hi", but "hi  " keeps its spaces.
                int  l = lContent.length();

                char[] val = lContent.toCharArray();


                while ( (l > 0) && (val[l - 1] <= ' ') )
                    l--;

                lContent = lContent.substring(0, l);
            }


            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
			lNewChatMsg.setTransferType(2);
			lNewChatMsg.setFrom(lSenderId);
			lNewChatMsg.setTo(mUserId);
            lNewChatMsg.addReadMan(lSenderId);
			lNewChatMsg.setTime(lRecvTime);
			lNewChatMsg.setAttatchType(0);
            // Text that resolves to a sticker resource is stored with attach type 4 instead of 0.
            if(Mi3EmoticonStickerHelper.getStickerRes(lContent) != 0) {
                lNewChatMsg.setAttatchType(4);
            }
            lNewChatMsg.setTransferState(2);
			lNewChatMsg.setAttatchContent("");
			lNewChatMsg.setMsgContent(lContent);
			lNewChatMsg.setNeedShake(0);
			lNewChatMsg.setRoomKey(lRoomKey);
			lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
			lNewChatMsg.setFromWhere(1);

            if(Mi3Data.get().getDatabase().findMsgBySerial(lMsgSerial) == null) {
                lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewChatMsg);
            }

            onReserverTimer(lLastMsg);

            if(!mIsReserve)
			{
				if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                    String lNotiMsgContent = lNewChatMsg.getMsgContent();
                    if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                        lNotiMsgContent = "비밀 메세지가 있습니다.";

                    Mi3Noti.get().createNotification(mContext, 0,
                            "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                            lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
				}
			}
			else
            {
				addLastMsg(lLastMsg);
            }
        }
        else if("ConnectClose".equalsIgnoreCase(lChatType)) {
            String lCloseId = lDataArray.getRtfString(1);
            Mi3Log.d("data1 = " + lCloseId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            if(lMsgBox == null) {
                Mi3Log.e("MsgBox not found. room_key : " + lRoomKey + " , close_id : " + lCloseId);
                return;
            }

            // Our own id leaving the room removes the room locally. Its messages are deleted
            // before the box, using the box UId.
            if(lCloseId.equalsIgnoreCase(mUserId)) {
                Mi3Log.e("ConnectClose 중복 로그인한 아이디가 퇴장해서 방 삭제한다.");

                Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(lMsgBox.getUId());
                Mi3Data.get().getDatabase().deleteMsgBoxByUId(lMsgBox.getUId());

                mCnsClientListener.onRoomMultiSelfOut(lRoomKey);

                return;
            }

            // A plain 1:1 box has one target, no leading '#', no comma and groupChat 0. A close
            // there leaves the box untouched.
            if(lMsgBox.getTargetSize() == 1 && !lMsgBox.getTargetId().startsWith("#") && !lMsgBox.getTargetId().contains(",") && lMsgBox.getGroupChat() == 0) {
                Mi3Log.d("Close 1:1");
                return;
            }

            // The leaving id is removed from the box targets and persisted before group status is
            // checked.
            Mi3StringList lUserIdList = new Mi3StringList();
            lUserIdList.addByComma(lMsgBox.getTargetId());
            lUserIdList.removeByComma(lCloseId);

            Mi3Data.get().getDatabase().updateMsgBoxTargetIdByUId(lUserIdList.toCommaStr(), lMsgBox.getUId());

            // The notice names the packet sender, while the member removed above is lCloseId.
            String lNoticeText = String.format("'%s'님이 퇴장했습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

            // Group status is recomputed from the reduced member list. A room that is no longer a
            // group has talkChat cleared in memory and in the database, and no notice is stored.
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lUserIdList);
            if(lIsGroupChat == 0 && lMsgBox != null) {
                lMsgBox.setTalkChat(0);
                Mi3Data.get().getDatabase().updateMsgBoxTalkChat(lMsgBox.getUId(), 0);
            }

            if(lIsGroupChat == 0) {
                Mi3Log.d("omgggggggggggggggg2222");
                return;
            }

            Mi3Msg lNewMsg = new Mi3Msg();
            lNewMsg.setTransferType(3);
            lNewMsg.setNoticeType(1);

            lNewMsg.setFrom(lSenderId);
            lNewMsg.setTo(mUserId);
            lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

            lNewMsg.setTime(lRecvTime);
            lNewMsg.setRoomKey(lRoomKey);
            lNewMsg.setRoomUserIdComma(lUserIdList.toCommaStr());
            lNewMsg.setMsgContent(lNoticeText);
            lNewMsg.setConfirm(1);
            lNewMsg.setFromWhere(1);

            Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat);
            lLastMsg.add(lNewMsg);

            onReserverTimer(lLastMsg);

            // Re-read the box so the listener gets the target list persisted above, not the stale
            // one held in lMsgBox.
            lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(lMsgBox.getUId());

            if(!mIsReserve)
                mCnsClientListener.onRoomUserOut(lMsgBox.getRoomKey(), lMsgBox.getTargetId(), "");
            else
            {
                // Room-outs are queued only when mLastRoomOut exists. It starts as null, so they
                // are otherwise dropped in reserve mode.
                if (mLastRoomOut != null)
                    mLastRoomOut.add(new RoomoutData(lMsgBox.getRoomKey(), lMsgBox.getTargetId()));
            }
        }
        else if("MSGREFUSAL".equalsIgnoreCase(lChatType)) {
        }
        else if("Typing".equalsIgnoreCase(lChatType)) {
        }
        else if("NoTyping".equalsIgnoreCase(lChatType)) {
        }
        else if("DELETE_CHATTEXT".equalsIgnoreCase(lChatType)) {
        }
        else if("SecurityMode_ON".equalsIgnoreCase(lChatType)) {
        }
        else if("SecurityMode_OFF".equalsIgnoreCase(lChatType)) {
        }
        else if("SHAKE_FORM".equalsIgnoreCase(lChatType)) {
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            String lNoticeText = String.format("'%s'님이 대화창을 흔들었습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewMsg = new Mi3Msg();
            lNewMsg.setTransferType(3);
            lNewMsg.setNoticeType(3);

            lNewMsg.setFrom(lSenderId);
            lNewMsg.setTo(mUserId);
            lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

            lNewMsg.setTime(lRecvTime);
            lNewMsg.setRoomKey(lRoomKey);
            lNewMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewMsg.setMsgContent(lNoticeText);
            lNewMsg.setConfirm(1);
            lNewMsg.setFromWhere(1);

            lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
            lLastMsg.add(lNewMsg);

            onReserverTimer(lLastMsg);

            if(!mIsReserve)
            {
                if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                        String lNotiMsgContent = lNewMsg.getMsgContent();
                        if(Mi3Noti.get().isSecretMsg(lNewMsg))
                            lNotiMsgContent = "비밀 메세지가 있습니다.";

                        Mi3Noti.get().createNotification(mContext, 0,
                                "comment", Mi3File.getUserProfile(mContext, lNewMsg.getTargetId()),
                                lNewMsg.getTargetId(), lNotiMsgContent,lNewMsg.getRoomKey());
                }

                // The shake callback fires whether or not onMsgRecv handled the message.
                mCnsClientListener.onTalkShake(lRoomKey, lSenderId);
            }
        }
        else if("RECEIVE_MSG_RETURN".equalsIgnoreCase(lChatType)) {
            String lFromMsgId = lDataArray.getString(1);
            String lToMsgId = lDataArray.getString(2);

            ArrayList<Mi3Msg> lFromMsgList = Mi3Data.get().getDatabase().findMsgsBySerial(lFromMsgId);
            ArrayList<Mi3Msg> lToMsgList = Mi3Data.get().getDatabase().findMsgsBySerial(lToMsgId);

            // An exact serial match is tried first, then the ByStart lookup for the lower bound
            // and the ByEnd lookup for the upper bound. If either end is still not found, nothing
            // is marked read.
            if(lFromMsgList == null || lFromMsgList.size() == 0) {
                lFromMsgList = Mi3Data.get().getDatabase().findMsgsBySerialByStart(lFromMsgId);
                if(lFromMsgList == null || lFromMsgList.size() == 0)
                    return;
            }
            if(lToMsgList == null || lToMsgList.size() == 0) {
                lToMsgList = Mi3Data.get().getDatabase().findMsgsBySerialByEnd(lToMsgId);
                if(lToMsgList == null || lToMsgList.size() == 0)
                    return;


            }

            // The range comes from the box of the first lower-bound match and runs from that
            // message's UId to the UId of the last upper-bound match.
            ArrayList<Mi3Msg> lRecvMsgList = Mi3Data.get().getDatabase().selectMsgFromToByUId(lFromMsgList.get(0).getMsgBoxUId(), lFromMsgList.get(0).getUId(), lToMsgList.get(lToMsgList.size()-1).getUId());
            for(Mi3Msg msg : lRecvMsgList) {
                // The sender is merged into each message's reader list, both on the object and in
                // the database.
                Mi3StringList readList = new Mi3StringList();
                readList.addByComma(msg.getReadMan());
                readList.addByComma(lSenderId);
                msg.addReadMan(readList.toCommaStr());
                Mi3Data.get().getDatabase().updateMsgReadManByUId(msg.getUId(), readList.toCommaStr());
            }

            // The else branch also runs outside reserve mode when the range is empty, handing
            // addLastReadMsg an empty list.
            if(!mIsReserve && lRecvMsgList.size() != 0) {
                //UI처리를 위한 리스너 이벤트
                mCnsClientListener.onMsgRead(lRecvMsgList.get(lRecvMsgList.size()-1).getSerial(), lSenderId);
                mCnsClientListener.onMsgRead2(lRecvMsgList);
            }
            else {
                addLastReadMsg(lRecvMsgList);
            }
        }
        else if("POSITION".equalsIgnoreCase(lChatType)) {
            String lLatitude = lDataArray.getRtfString(1);
            String lLongitude = lDataArray.getRtfString(2);
            // Stored as "latitude:longitude", for example "37.5:127.0".
            String lLoc = String.format("%s:%s", lLatitude, lLongitude);

            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);
            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
            lNewChatMsg.setTransferType(2);
            lNewChatMsg.setFrom(lSenderId);
            lNewChatMsg.setTo(mUserId);
            lNewChatMsg.addReadMan(lSenderId);
            lNewChatMsg.setTime(lRecvTime);
            lNewChatMsg.setAttatchType(5);
            lNewChatMsg.setTransferState(2);
            lNewChatMsg.setAttatchContent("");
            lNewChatMsg.setMsgContent("위치");
            lNewChatMsg.setNeedShake(0);
            lNewChatMsg.setRoomKey(lRoomKey);
            lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewChatMsg.setFromWhere(1);
            lNewChatMsg.setLoc(lLoc);

            // Here onReserverTimer receives the list before the location message is added, so the
            // list is still empty.
            onReserverTimer(lLastMsg);

            // This branch has no serial duplicate check, so a repeated packet is stored again.
            lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
            lLastMsg.add(lNewChatMsg);

            if(!mIsReserve)
            {
                // The notification is raised whatever onMsgRecv returns, unlike the text and file
                // branches.
                if(lLastMsg.size() > 0) {
                    mCnsClientListener.onMsgRecv(this, lLastMsg);

                        String lNotiMsgContent = lNewChatMsg.getMsgContent();
                        if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                            lNotiMsgContent = "비밀 메세지가 있습니다.";

                        Mi3Noti.get().createNotification(mContext, 0,
                                "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                                lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
                }
            }
            else
                addLastMsg(lLastMsg);
        }
    }
}
