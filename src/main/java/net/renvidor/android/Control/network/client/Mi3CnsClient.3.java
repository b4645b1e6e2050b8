package net.renvidor.android.Control.network.client;
import android.content.Context;
import java.util.ArrayList;
import java.util.Iterator;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Control.network.util.Mi3Network;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BlockedMember;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;

/**
 * Builds and sends Mi3Protocol packets. request* methods send through mTcpClient and return false
 * without sending when it is null. build* methods only return the packet, and the static ones need
 * no instance state.
 */
public class Mi3CnsClient implements TcpClientListener {

    private TcpClient mTcpClient = null;
    private Context mContext = null;
    private String mUserId = "";

    private Mi3CnsClientListener mCnsClientListener;

    public boolean requestUserMergeList() {
        Mi3Log.w("requestUserMergeList [전화번호 친구 아이디통합시 정보 요청]");

        if (mTcpClient == null) {
            return false;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2d, (byte) 0x49);

        // The user id is read from Mi3Shared on each call, not taken from mUserId.
        protocol.add(Mi3Shared.getUserId(mContext));

        sendPacket(protocol);

        return true;
    }

    public boolean requestMsgRead(String roomKey, String targetId, String msgSerial, String readTime, Mi3ResponseHandler handler) {
        if (mTcpClient == null) {
            return false;
        }

        // Only an exact empty string is rejected; a null serial or read time still passes these
        // checks.
        if ("".equalsIgnoreCase(msgSerial)) {
            return false;
        }

        if ("".equalsIgnoreCase(readTime)) {
            return false;
        }

        Mi3Log.i("requestMsgRead");

        // Command 0x33/0x17 carries many message kinds. Each one uses this field order: target,
        // sender, room key, packed payload, time, serial, kind name. The payload's first string
        // repeats the kind name, and it is also the last field.
        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("RECEIVE_MSG_RETURN");
        array.addString(msgSerial);
        array.addString(readTime);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);
        protocol.add("RECEIVE_MSG_RETURN");

        sendPacket(protocol, handler);

        return true;
    }

    public Mi3Protocol buildTalkInviteOpen(String targetId, String ipAddress, String roomKey) {
        // Builds the packet without checking mTcpClient, so it can be prepared while no client is
        // connected.
        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x15);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString(ipAddress);
        // Same IP and two-value order as the SEND_OK_CHAT_MSG payload in reqeustTalkInviteAnswer.
        array.addString("7004");
        array.addString("9004");
        array.addString(userName);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        return protocol;
    }

    public boolean requestTalkInviteOpen(String targetId, String ipAddress, String roomKey) {
        if (mTcpClient == null) {
            return false;
        }

        sendPacket(buildTalkInviteOpen(targetId, ipAddress, roomKey));

        return true;
    }

    public boolean requestTalkInviteClose(String targetId, String roomKey) {
        if (mTcpClient == null) {
            return false;
        }

        // Stops before the user name lookup when there is no application context.
        if (mContext.getApplicationContext() == null) {
            return false;
        }

        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());

        Mi3Log.i("requestTalkInviteClose");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ConnectClose");
        array.addString(mUserId);
        array.addString(userName);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);
        protocol.add("ConnectClose");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] ConnectClose room_key : " + roomKey);

        return true;
    }

    public boolean requestTalkInviteAllUserStatus(String targetId, String roomKey, ArrayList<Mi3BuddyMember> memberList, String inviteIdComma) {
        if (mTcpClient == null) {
            return false;
        }

        Mi3Log.i(".Talk", "");
        Mi3Log.i(".Talk", "Mi3CnsClient.requestTalkInviteAllUserStatus()");
        Mi3Log.i(".Talk", "- aTargetId : " + targetId);
        Mi3Log.i(".Talk", "- aRoomKey : " + roomKey);
        Mi3Log.i(".Talk", "- aInviteIdComma : " + inviteIdComma);
        Mi3Log.i(".Talk", "");

        // Serial format is 17 digits from yyyyMMddHHmmssSSS, a dot, then mUserId. At 13:05:09.123
        // the digits end in "130509123", giving "...130509123.user1". If mUserId is still "", the
        // serial ends with a bare dot.
        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;

        String allUser;
        try {
            // 0x0C separates members, 0x0B separates the fields of one member
            String rowSeparator = new String(new byte[]{12}, "EUC-KR");
            String colSeparator = new String(new byte[]{11}, "EUC-KR");

            allUser = "";
            Iterator<Mi3BuddyMember> iterator = memberList.iterator();

            while (iterator.hasNext()) {
                Mi3BuddyMember member = iterator.next();

                // Each member becomes id, 0x0B, name, 0x0B, "1", 0x0B, 0x0C, so both the last
                // field and the last row keep their separators. An empty memberList yields "".
                allUser += "" + member.getUserId() + colSeparator + member.getUserName() + colSeparator + "1" + colSeparator + rowSeparator;
            }
        } catch (Exception e) {
            // A failure while building the member string aborts without sending anything.
            e.printStackTrace();
            return false;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ALL_USER_STATUS");
        array.addString(allUser);
        array.addString(inviteIdComma);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        // ALL_USER_STATUS leaves the time field empty, where the other 0x33/0x17 kinds send the
        // current time.
        protocol.add("");
        protocol.add(msgSerial);
        protocol.add("ALL_USER_STATUS");

        sendPacket(protocol);

        Mi3StringList userIdList = new Mi3StringList();
        for (Mi3BuddyMember member : memberList) {
            userIdList.add(member.getUserId());
        }

        Mi3Log.i(".Talk", "[Send] ALL_USER_STATUS room_key : " + roomKey + ", all_user : " + userIdList.toCommaStr());

        return true;
    }

    public boolean reqeustTalkInviteAnswer(String targetId, String roomKey, String inviteUserId) {
        if (mTcpClient == null) {
            return false;
        }

        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());
        String localIpAddress = Mi3Network.getLocalIpAddress();
        // A null local address is sent as an empty field so the payload keeps its position count.
        String ipAddress = localIpAddress == null ? "" : localIpAddress;

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SEND_OK_CHAT_MSG");
        array.addString(mUserId);
        array.addString(userName);
        array.addString("1");
        array.addString(ipAddress);
        // These two values follow the IP address in the same order as in buildTalkInviteOpen. Keep
        // both payloads in step.
        array.addString("7004");
        array.addString("9004");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        sendPacket(protocol);

        return true;
    }

    public boolean requestTalkInviteSetStatus(String targetId, String roomKey, String status) {
        if (mTcpClient == null) {
            return false;
        }

        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SETSTATUS");
        array.addString(status);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(currentTime);
        protocol.add(msgSerial);
        protocol.add("SETSTATUS");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] SETSTATUS room_key : " + roomKey + ", target_id : " + targetId);

        return true;
    }

    public boolean requestTalkInviteGuestUserAdd(String targetId, String roomKey, String guestId, String guestName) {
        if (mTcpClient == null) {
            return false;
        }

        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("GUEST_USER_ADD");
        array.addString(guestId);
        array.addString(guestName);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(currentTime);
        protocol.add(msgSerial);
        protocol.add("GUEST_USER_ADD");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] GUEST_USER_ADD room_key : " + roomKey + ", target_id : " + targetId);

        return true;
    }

    public Mi3Protocol buildTalkMsg(String targetId, String roomKey, String talkMsg, String msgSerial, boolean isFileTalk) {

         // Drops blocked ids from the comma list before sending, matching ids case-insensitively.
         // The filter runs only when the block list is non-empty; otherwise targetId is sent
         // unchanged. When it does run, every kept id gets a trailing comma: "a,b,c" with b
         // blocked becomes "a,c,".
         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    Mi3Log.d("nUserId : " + temp);
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        Mi3Log.d("targetter : " + targetId);
        // If every recipient was blocked, nothing is sent. The message is marked with transfer
        // state 2 and confirmed through the listener, so mCnsClientListener must be set before
        // this point. Callers must handle the null return.
        if (targetId.equalsIgnoreCase("")) {
            Mi3Data.get().getDatabase().updateTransferStateBySerial(msgSerial, 2);

            mCnsClientListener.onSendMsgConfirm(msgSerial);
            return null;
        }

        String nMsgSerial = msgSerial;
        // An empty serial is replaced by a fresh one: 17 timestamp digits, ".", then the user id.
        // The debug log further down still prints the serial that was passed in.
        if (msgSerial.equalsIgnoreCase("")) {
            nMsgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ChatText");
        array.addString(talkMsg);
        array.addString("0");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(nMsgSerial);
        protocol.add("ChatText");

        // Trailing flag is "1" for a file message and an empty field otherwise. The field is
        // always present.
        if (isFileTalk) {
            protocol.add("1");
        } else {
            protocol.add("");
        }


        Mi3Log.d("aTalkMsg : " + talkMsg);
        Mi3Log.d("aMsgSerial : " + msgSerial);
        Mi3Log.d("aTargetIdComma : " + targetId);
        Mi3Log.d("aRoomKey : " + roomKey);
        Mi3Log.d("mUserId : " + mUserId);


        return protocol;
    }

    public Mi3Protocol buildTalkFile(String targetId, String roomKey, String savedFile, String msgSerial, String fileName, String fileSize, boolean isFileDown) {

         // Same blocked-id filter as buildTalkMsg, including the trailing comma on kept ids. An
         // all-blocked list returns null without touching the database or the listener.
         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        if (targetId.equalsIgnoreCase("")) {
            return null;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("REQUEST_FILE");
        array.addString(fileName);
        array.addString("0");
        array.addString(fileSize);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // Unlike buildTalkMsg and buildTalkShake, an empty msgSerial is sent as-is and not
        // regenerated.
        protocol.add(msgSerial);
        protocol.add("REQUEST_FILE");

        // Trailing flag is "1" when isFileDown is true and an empty field otherwise.
        if (isFileDown) {
            protocol.add("1");
        } else {
            protocol.add("");
        }

        return protocol;
    }


    public Mi3Protocol buildTalkShake(String targetId, String roomKey, String msgSerial) {

         // Same blocked-id filter as buildTalkMsg; returns null when every id is blocked.
         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        if (targetId.equalsIgnoreCase("")) {
            return null;
        }

        // An empty serial is generated here the same way as in buildTalkMsg.
        if (msgSerial.equalsIgnoreCase("")) {
            msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SHAKE_FORM");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(msgSerial);
        protocol.add("SHAKE_FORM");

        return protocol;
    }

    /**
     * Unlike the other request methods, this does not check mTcpClient first; it returns the
     * result of sendPacket.
     */
    public boolean requestGroupChatRoomList(String groupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x22, (byte) 0x17);
        protocol.add(groupId);

        return sendPacket(protocol);
    }

    /**
     * 일반 프로토콜 생성 부분
     */
    public static Mi3Protocol buildSetCallName(String userId, String friendId, String name) {


        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2d, (byte) 0x15);

        protocol.add(userId);        // user_id
        protocol.add(friendId);        // friend_id
        protocol.add(name);        // call_name

        return protocol;
    }


    public static Mi3Protocol buildWithdrawOneMsg(String roomKey, String talkType, String msgId) {

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3d);

        protocol.add(talkType); // talk_type
        protocol.add(roomKey); // talk_id
        protocol.add("1"); // msg_type => 0:유저전체 --- 1:개별메시지
        protocol.add(msgId); // msg_id
        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildWithdrawUserMsg(String roomKey, String talkType) {

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3d);

        protocol.add(talkType); // talk_type
        protocol.add(roomKey); // talk_id
        protocol.add("0"); // msg_type => 0:유저전체 --- 1:개별메시지
        protocol.add(talkType); // msg_id
        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildReserveWithdrawMsgUser(String userId) {

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3f);

        protocol.add(userId); // user_id

        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildReserveWithdrawSerial(String msgSerial) {

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x41);

        protocol.add(msgSerial); // msg_serial

        protocol.add("8"); // service_type

        return protocol;
    }


    // 그룹 생성
    public static Mi3Protocol buildGroupAdd(String name) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x15);

        protocol.add(name);

        return protocol;
    }


    // 그룹명 수정
    public static Mi3Protocol buildGroupRename(String groupId, String name) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x17);

        protocol.add(groupId);
        protocol.add(name);

        return protocol;
    }


    // 그룹삭제
    public static Mi3Protocol buildGroupDelete(String groupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x1b);

        protocol.add(groupId);

        return protocol;
    }


    // 그룹 멤버 추가
    public static Mi3Protocol buildGroupMemberAdd(String groupId, String userIdComma, String aUserId) {
        // The server takes bar-separated ids: "u1,u2" is sent as "u1|u2".
        String userIdBar = userIdComma.replace(",", "|");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2b);

        protocol.add(groupId);
        protocol.add(userIdBar);
        // The two empty fields keep aUserId in sixth position.
        protocol.add("DUPLICATE");
        protocol.add("");
        protocol.add("");
        protocol.add(aUserId);

        return protocol;
    }


    // 그룹 멤버 삭제
    public static Mi3Protocol buildGroupMemberDelete(String groupId, String userId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2f);

        protocol.add(groupId);
        protocol.add(userId);

        return protocol;
    }


    // 멤버를 그룹에 복사
    public static Mi3Protocol buildGroupMemberCopy(String groupId, String userId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x31);

        protocol.add(groupId);
        protocol.add(userId);
        protocol.add("DUPLICATE");

        return protocol;
    }


    // 멤버를 그룹에 이동
    public static Mi3Protocol buildGroupMemberMove(String beforeGroupId, String userId, String afterGroupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2d);

        protocol.add(beforeGroupId);
        protocol.add(userId);
        protocol.add(afterGroupId);

        return protocol;
    }


    public static Mi3Protocol buildBlackListAdd(String userId) {
        Mi3Log.w("buildBlackListAdd [블랙리스트 등록 요청 - 내 블랙리스트에 추가] ");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        protocol.add(userId);
        protocol.add("ADD");

        return protocol;
    }

    public static Mi3Protocol buildBlackListDel(String userId) {
        Mi3Log.w("buildBlackListDel [블랙리스트 삭제 요청 - 내 블랙리스트에서 제거] ");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        protocol.add(userId);
        protocol.add("DEL");

        return protocol;
    }

    public static Mi3Protocol buildBlackListRecv() {
        Mi3Log.w("buildBlackListRecv [블랙리스트 요청 - 날 블랙리스트로 등록한 사용자]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        protocol.add("@ALL");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertAddByRoomKey(String roomKey) {
        Mi3Log.w("buildRoomAlertAddByRoomKey [방알림 상태 변경(ADD) - Roomkey 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        // 0x33/0x4f fields: action, key type ("0" room key, "1" target id), key, then a final
        // flag. The flag is "0" for ADD and "1" for DEL in all four builders.
        protocol.add("ADD");
        protocol.add("0");
        protocol.add(roomKey);
        protocol.add("0");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertAddByTargetId(String targetId) {
        Mi3Log.w("buildRoomAlertAddByTargetId [방알림 상태 변경(ADD) - TargetID 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("ADD");
        protocol.add("1");
        protocol.add(targetId);
        protocol.add("0");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertDelByRoomKey(String roomKey) {
        Mi3Log.w("buildRoomAlertDelByRoomKey [방알림 상태 변경(DEL) - Roomkey 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("DEL");
        protocol.add("0");
        protocol.add(roomKey);
        protocol.add("1");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertDelByTargetId(String targetId) {
        Mi3Log.w("buildRoomAlertDelByTargetId [방알림 상태 변경(DEL) - TargetID 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("DEL");
        protocol.add("1");
        protocol.add(targetId);
        protocol.add("1");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertList() {
        Mi3Log.w("buildRoomAlertList [모든 방알림 요청]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        // The list request sends only "ALL" under the same command as the ADD/DEL builders.
        protocol.add("ALL");

        return protocol;
    }

    public Mi3Protocol buildAlertConfigMod(String targetId, String chatId, String chatType, String alertType) {
        Mi3Log.w("buildAlertConfigMod [알림 상태 수정(MOD)]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x51);

        // Field order after "MOD" is target id, chat id, chat type, alert type.
        protocol.add("MOD");
        protocol.add(targetId);
        protocol.add(chatId);
        protocol.add(chatType);
        protocol.add(alertType);

        return protocol;
    }
}
