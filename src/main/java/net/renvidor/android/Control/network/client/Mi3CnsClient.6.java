package net.renvidor.android.Control.network.client;
import android.content.Context;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.PendingTalkMsg;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;

/**
 * Handles server packets as a TcpClientListener and passes results to mCnsClientListener. That
 * listener must be set before any packet arrives.
 */
public class Mi3CnsClient implements TcpClientListener {
	
	private Context mContext = null;
	private Mi3CnsClientListener mCnsClientListener;
	
	private String mUserId = "";
	private String mUserName = "";
	
	private boolean mIsReserve = false;
	
	private void confirmRemoveMessage_MSG(String msgTempKey) {
		Mi3Log.e("confirmRemoveMessage_MSG!! :: "+msgTempKey);
		
		Mi3Msg msg = Mi3Data.get().getDatabase().findMsgBySerial(msgTempKey);
		
		// With no matching message, no delete packet is sent.
		if(msg==null){
			Mi3Log.e("예약쪽지를 발견하지 못했습니다.");
			return;
		}
		
		sendPacket(buildMsgRecvDelete("MSG", msgTempKey));
	}
	
	public void onSendMsgConfirm(Mi3Protocol recv) {
		Mi3Log.w("onSendMsgConfirm [메세지 상대방이 읽음]");

		String msgTempKey = recv.strings(0);
		String receiveTime = recv.strings(1);

		// State 5 is written before the time check, so the message is marked read even when no
		// time arrives.
		Mi3Data.get().getDatabase()
				.updateTransferStateBySerial(msgTempKey, 5);

		// 날자데이터가없는경우는 넘어감
		if(receiveTime!=null && !receiveTime.equalsIgnoreCase("")){
			// The time arrives as two space-separated parts with a two-digit year, and they are
			// swapped. For example, "10:15:30 24-03-05" becomes "2024-03-05 10:15:30". A value
			// without a space throws here.
			String[] temp = receiveTime.split(" ");
			receiveTime="20"+temp[1]+" "+temp[0];
			Mi3Data.get().getDatabase().updateMsgTimeBySerial(receiveTime, msgTempKey);		
		}

		mCnsClientListener.onSendMsgConfirm(msgTempKey);
	}
	
	public void onLogoffByServer(Mi3Protocol recv, String serverIp, String userId) {
		// Without a context, cleanup is skipped, but the listener is still told.
		if (mContext != null) {
			onDeleteTarget();
			Mi3Noti.get().cancelAllNoti(mContext);
		}

		mCnsClientListener.onLogoffByServer(this, serverIp, userId);
	}
	
	public void onNickNameUpdate(Mi3Protocol recv) {
		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}
	
	private void onExtraServerInfo(Mi3Protocol recv) {
		String fileServer = recv.strings(1);

		Mi3Log.d("file Server : " + fileServer);
		// mContext must be set before this runs.
		Mi3Shared.setFileServer(mContext.getApplicationContext(), fileServer);
	}

	private void onUserInfo(Mi3Protocol recv) {
		ArrayList<String> n = recv.stringArray();

		mCnsClientListener.onUserInfo(n);
	}
	
	private void onProcessLogOff(Mi3Protocol logoffMsg) {
		// Element 1 carries a nested packet, which is parsed on its own. Its PTH and PTL are read
		// only after located() runs.
		byte[] temp = logoffMsg.array().get(1);

		Mi3Protocol recv = new Mi3Protocol();
		recv.insert(temp);
		recv.located();

		int pth = recv.PTH();
		if (51 == pth) {
			int ptl = recv.PTL();

			switch (ptl) {
			// 오프라인 대화 초대 : '51:22'
			case 22:
				String guest = recv.strings(0);
				String host = recv.strings(1);
				String roomKey = recv.strings(2);
				Mi3Log.i(".Talk", String.format("[51:22] onTalkMsg Offline!!!!!! -------------------------------------------"));
				Mi3Log.i(".Talk", String.format("Host : %s", host));
				Mi3Log.i(".Talk", String.format("Guest : %s", guest));
				Mi3Log.i(".Talk", String.format("RoomKey : %s", roomKey));
				
				Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
				if (msgBox == null) {
					Mi3Log.e("MsgBox is null. room_key : " + roomKey);
					return;
				}
				
				Mi3Log.d(".Talk", "SendOkRecvList : " + Mi3Data.get().getSendOkRecvList().toCommaStr());
				Mi3Log.d(".Talk", "SendOkWaitList : " + Mi3Data.get().getSendOkWaitList().toCommaStr());
				// The guest is dropped from the wait list before the completion check below. That
				// lets an offline guest count as answered.
				Mi3Data.get().getSendOkWaitList().removeByComma(guest);
				
				// target_user 업데이트 하기
				Mi3StringList strlist = new Mi3StringList();
				strlist.addByComma(msgBox.getTargetId());
				strlist.removeByComma(guest);
				msgBox.setTargetId(strlist.toCommaStr());
				Mi3Log.d("일번");
				Mi3Data.get()
						.getDatabase()
						.updateMsgBoxTargetIdByUId(strlist.toCommaStr(),
								msgBox.getUId());
				
				// 시스템 메세지 처리
	
				// target_id에 자신을 추가 한다.
				Mi3StringList listStringList = new Mi3StringList();
				// This is a separate list from the saved target id. It drops the guest and adds
				// our own id, and it is used as the room's user list for the system message.
				listStringList.addByComma(msgBox.getTargetId());
				listStringList.removeByComma(guest);
	
				listStringList.add(mUserId);
	
				int isGroupChat = 0;
				if (msgBox != null) {
					isGroupChat = msgBox.getGroupChat();
				} 
				
				String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				String sysMsg = String.format("'%s'님은 오프라인 상태라서 초대할 수 없습니다.", guest);
	
				Mi3Msg msg = new Mi3Msg();
				msg.setTransferType(3);
				msg.setFrom(host);
				msg.setTo(host);
				// The serial is the time to the millisecond plus the host. Two system messages in
				// the same millisecond would share one serial.
				msg.setSerial(String.format("%s.%s", Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS"), host));
				msg.setTime(currentTime);
				msg.setRoomKey(roomKey);
				msg.setRoomUserIdComma(listStringList.toCommaStr());
				msg.setMsgContent(sysMsg);
				msg.setConfirm(1);
				msg.setFromWhere(1);
				
				Mi3Data.applyNewMsgToDatabase(host, msg, 1, isGroupChat);
	
				// The invite completes only when the wait list is non-empty and holds the same
				// items as the received list.
				if (Mi3Data.get().getSendOkWaitList().size() > 0 && Mi3Data.get().getSendOkWaitList().isSameItems(Mi3Data.get().getSendOkRecvList())) {
					Mi3Log.d(".Talk", "초대완료!");
					Mi3Data.get().setIsInviting(false);
					ArrayList<Mi3BuddyMember> targetArray = new ArrayList<Mi3BuddyMember>();
					for (String userId : msgBox.getTargetIdArray()) {
						Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userId);
						if (member == null) {
							member = new Mi3BuddyMember();
							member.setUserId(userId);
							member.setUserName(userId);
						}
						targetArray.add(member);
					}
					
					// 나를 추가합니다.
					Mi3BuddyMember meMember = new Mi3BuddyMember();
					meMember.setUserId(mUserId);
					meMember.setUserName(mUserName);
					// Our own member always goes last, after every target.
					targetArray.add(meMember);
					requestTalkInviteAllUserStatus(msgBox.getTargetId(), roomKey, targetArray, Mi3Data.get().getSendOkRecvList().toCommaStr());
	
					// Queued talk messages are resent with the final target list. The queue is
					// cleared afterward so none goes out twice.
					for (PendingTalkMsg pendingTalkMsg : Mi3Data.get().getPendingTalkList()) {
						pendingTalkMsg.setTargetIdComma(msgBox.getTargetId());
						Mi3Protocol request = pendingTalkMsg.buildPacket();
						get(41).sendPacket(request);
						Mi3Log.i(".Talk", String.format("Pending TalkMsg Packet Send, " + msgBox.getTargetId()));
					}
					Mi3Data.get().getPendingTalkList().clear();
				}else{
					Mi3Log.d(".Talk", "초대대기.");
				}
	
				// In reserve mode, listener callbacks are suppressed.
				if (!mIsReserve) {
					mCnsClientListener.onRefreshMember();
				}
				
				Mi3Log.d("51:22 그룹초대");
				break;
			case 24:
				Mi3Log.d("51:24 그룹채팅");
				break;
			default:
				break;
			}
		}
	}
	
	private void onRoomUserList(Mi3Protocol recv) {
		String roomKey = recv.strings(0);
		String userId = recv.strings(1);
		String guestUserList = recv.strings(2);
		
		// Only packets tagged GUEST_USER_LIST update the room. Our own id is removed so the stored
		// target id never lists us.
		if (guestUserList.equalsIgnoreCase("GUEST_USER_LIST")) {
			Mi3StringList strList = new Mi3StringList();
			strList.addByComma(userId);
			strList.removeToken(mUserId);
			
			
			Mi3Data.get().getDatabase().updateMsgBoxTargetIdByRoomKey(strList.toCommaStr(), roomKey);
			mCnsClientListener.onRoomUserList(roomKey, userId);
		}
	}
	
	private void onMsgRead(Mi3Protocol recv) {
		String targetUserId = recv.strings(0);
		String guestUserId = recv.strings(1);
		String readReturn = recv.strings(2);
		String msgKey = recv.strings(3);

		// Only RECEIVE_MSG_RETURN replies count. The reader is merged into the existing read list.
		if (readReturn.equalsIgnoreCase("RECEIVE_MSG_RETURN")) {
			Mi3Msg msg = Mi3Data.get().getDatabase().findMsgBySerial(msgKey);
			if (msg == null) {
				return;
			}
			
			Mi3StringList readList = new Mi3StringList();
			readList.addByComma(msg.getReadMan());
			readList.addByComma(guestUserId);
			
			Mi3Data.get().getDatabase().updateMsgReadManByUId(msg.getUId(), readList.toCommaStr());
			
			if (!mIsReserve) {
				mCnsClientListener.onMsgRead(msgKey, guestUserId);
			}
		}
	}
	
	private void onTalkInvite(Mi3Protocol recv) {
		String coreId = recv.strings(0);
		String host = recv.strings(1);
		String argument = recv.strings(2);
		
		byte[] temp = recv.array().get(3);
		
		BytesArray bytesArray = Mi3Protocol.bytesToArray(temp);
		String targetUserId = bytesArray.getString(0);
		String guest = bytesArray.getString(1);
		String roomKey = bytesArray.getString(2);
		String sendoutMsg = bytesArray.getString(3);
		String target = bytesArray.getString(4);
		String ip = recv.strings(4);
		
		System.out.print("");
	}
	
	// 대상이 3명 이상이거나 대화방이 이미 그룹채팅이면 1을 돌려준다.
	private int isMsgBoxGroupChat(Mi3MsgBox msgBox, Mi3StringList targetIds) {
		int isGroupChat = 0;
		if (targetIds.size() > 2) {
			isGroupChat = 1;
		}
		
		if (msgBox != null) {
			if (1 == msgBox.getGroupChat()) {
				isGroupChat = 1;
			}
		}
		
		return isGroupChat;
	}

}
