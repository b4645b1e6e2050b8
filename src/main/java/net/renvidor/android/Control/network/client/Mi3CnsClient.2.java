package net.renvidor.android.Control.network.client;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Control.util.RunnableFunctor6;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.database.Mi3Database;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BlockedMember;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;

public class Mi3CnsClient implements TcpClientListener {

	private Mi3CnsClientListener mCnsClientListener;

	private TcpClient mTcpClient = null;

	private Context mContext = null;

	private String mUserId = "";
	private String mUserName = "";
	private String mUserPw = "";

	
	
	/**
	 * Returns null when there is no database, no stored cns entries, or no entry matching this id,
	 * so callers must check for null. The password is encrypted before it is added, and the field
	 * order is part of the packet format.
	 */
	public static Mi3Protocol buildRequestLogin(Context context, String id, String pw, String gcmId) {

		Mi3Log.w("buildRequestLogin [로그인 시도]");
		
		String appVer = Mi3Data.getVersionName(context);
		String appId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String osModel = Build.MODEL;
		
		Mi3Database db = Mi3Data.get().getDatabase();
		if (db == null) {
			return null;
		}

		ArrayList<Mi3CnsInfo> cnsList = Mi3Data.get().getDatabase().selectCns();
		if (cnsList == null || cnsList.size() == 0) {
			return null;
		}

		Mi3CnsInfo cnsInfo = Mi3CnsInfo.findCnsInfoByUserId(context, cnsList, id);
		if (cnsInfo == null) {
			return null;
		}
		
		String appOsCode = "1";
		String userVer = cnsInfo.getCountry();
		String osVer = "1.1.1.1";

		Mi3Protocol protocol = new Mi3Protocol((byte) 31, (byte) 21);
		protocol.add(id);
		protocol.add(HeartCrypt.Encrypt(pw));
		protocol.add(appOsCode);
		protocol.add(userVer);
		protocol.add(osVer);
		protocol.add(osModel);
		protocol.add(appId);
		protocol.add(appVer);
		protocol.add("8");
		protocol.add("0");
		protocol.add(appId);
		protocol.add(gcmId);
		
        String chatNum = Mi3Shared.getUserCountryCode(context);
        String chatUUID = Mi3Shared.getUserUUIDCode(context);
        // The UUID is appended only when both the country code and the UUID are non-empty. That
        // makes the packet 12 or 13 fields long.
        if (chatNum != null && chatNum.length() > 0 && chatUUID != null && chatUUID.length() > 0) {
        	protocol.add(chatUUID);
        }

		return protocol;
	}

	/**
	 * Like every request here, this does nothing when no TCP client is set.
	 */
	public void requestBuddyGroup() {

		Mi3Log.w("requestBuddyGroup [그룹 목록 요청]");

		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 23);
		p.add(mUserId);
		p.add("");
		p.add("");
		sendPacket(p);
	}

	public void requestBuddyMember() {

		Mi3Log.w("requestBuddyMember [친구 목록 요청]");

		if (mTcpClient == null) {
			return;
		}

		// The buffered member list is emptied before asking, so the reply rebuilds it from
		// scratch.
		Mi3BufferMember bufferMember = Mi3BufferMember.getMember();
		bufferMember.clearMember();

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 25);
		p.add(mUserId);
		p.add("8");
		p.add("");
		sendPacket(p);
	}

	
	public void requestReserveMsgs() {

		Mi3Log.w("requestReserveMsgs [예약 쪽지 요청]");
				
		if (mTcpClient == null) {
			return;
		}
		
		String serial = "";
		String serial2 = "";
		
		// These are the serials of the last stored non-talk and talk messages, sent so only newer
		// messages come back. Each is an empty string when no such message exists.
		Mi3Msg lastMsg = Mi3Data.get().getDatabase().findLastMsgByIsTalk(false);
		if (lastMsg != null) {
			serial = lastMsg.getSerial();
		}
		
		lastMsg = Mi3Data.get().getDatabase().findLastMsgByIsTalk(true);
		if (lastMsg != null) {
			serial2 = lastMsg.getSerial();
		}
		
		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 47);
		p.add("8");
		p.add(mUserId);
		p.add("DCCMSG");
		p.add(serial);
		p.add(serial2);
		p.add("NEWMSGS");
		
		sendPacket(p);
	}

    public void requestReadyJoin(String sGroupId, String sMemId, String ownerId, String roomName) {
        if (mTcpClient == null) {
            return;
        }

        Mi3Protocol p = new Mi3Protocol((byte) 21, (byte) 23);
        p.add(sGroupId);
        p.add(sMemId);
        p.add(ownerId);
        p.add(roomName);

        sendPacket(p);
    }
	
	public void requestSleep() {
		if (mTcpClient == null) {
			return;
		}
		
		Mi3Log.e("App go to Sleep");

			Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
            p.add("4");
            p.add(Mi3Shared.getUserNick(mContext));
            p.add("8");
			sendPacket(p);

	}

	public void requestStateText() {
		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
		p.add("1");
        p.add(Mi3Shared.getUserNick(mContext));
        p.add("8");
		sendPacket(p);

	}

	public void requestLogoutComplete() {
		if (mTcpClient == null) {
			return;
		}

		Mi3Log.i("requestSleep 8");
		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
		p.add("8");
		p.add(Mi3Shared.getUserNick(mContext));
		p.add("8");
		sendPacket(p);

	}

	public void requestLogout(String reCode) {
		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 31, (byte) 29);
		p.add(mUserId);
		p.add(mUserPw);
		p.add("1");
		p.add(reCode);
		p.add("8");
		sendPacket(p);
	}

	/**
	 * The lock covers only recipient resolution. The packet is built and sent later on its own
	 * thread, outside this lock, so a true result means the send was started, not delivered.
	 */
	synchronized
	public boolean requestReturnMsg(final String uid, String rcvStr, final String sms, String msgType, final String meg, final String origUid, String roomKey, String userList, String nickName) {

		if (mTcpClient == null) {
			return false;
		}
		ArrayList<Mi3BuddyMember> mList;
		// A recipient string starting with "#" names a buddy group. The name after the "#" is
		// replaced by the group's member ids, each followed by a comma, so "#Team" with members a
		// and b becomes "a,b,". An unknown group name returns false and nothing is sent.
		if (rcvStr.startsWith("#")) {
			Mi3BuddyGroup bGroup;
			bGroup = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(rcvStr.substring(1));
			if (bGroup == null) {
				Mi3Log.e("NotFoundGroup GroupName : " + rcvStr.substring(1));
				return false;
			}

			mList = bGroup.getBuddyMemberList();

			rcvStr = "";
			for (Mi3BuddyMember buddy : mList) {
				rcvStr += (buddy.getUserId() + ",");
			}

		}

		ArrayList<Mi3BlockedMember> blockedList = Mi3Data.get().getDatabase().selectBlockedListAll();
		// Recipients whose id matches a blocked user id, ignoring case, are dropped, and the
		// survivors are rebuilt in the same "id," form. If every recipient is blocked, rcvStr ends
		// up empty and the no-target branch below runs.
		if(!blockedList.isEmpty()) {
			Mi3StringList id_list = new Mi3StringList();
			id_list.addByComma(rcvStr);

			// keep only recipients that are not blocked
			String tmp_rcvStr = "";
			for (String rcv_id : id_list) {
				boolean blockEx = false;
				for (Mi3BlockedMember mis : blockedList) {
					if (mis.getUserId().equalsIgnoreCase(rcv_id)) {
						blockEx = true;
						break;
					}
				}

				if (!blockEx) {
                    tmp_rcvStr += (rcv_id + ",");
				}
			}
            rcvStr = tmp_rcvStr;
		}

		Mi3Log.d("target = "+rcvStr.length());
		if(rcvStr.length()>0) {

			final String _msg = meg;
			final String _rcvStr = rcvStr;
			final String _msgType = msgType;
			final String _sms = sms;
			final String _origUid = origUid;
			final String _roomKey = roomKey;
			final String _userList = userList;
			final String _nickName = nickName;

			RunnableFunctor6<Mi3CnsClient, String, String, String, String, String> runnable;

			runnable = new RunnableFunctor6<Mi3CnsClient, String, String, String, String, String>(this, uid, _msgType, _sms, _rcvStr, _msg) {

				@Override
				protected void execute() {
					Mi3CnsClient _self = mP1;
					String _uid = mP2;
					// uid must be a decimal integer. It is parsed before the try block, so a
					// non-numeric uid ends the worker thread with an exception.
					int _uidNum = Integer.parseInt(mP2);
					String _msgType = mP3;
					String _sms = mP4;
					String _rcvStr = mP5;
					String _msg = mP6;

					String tmpCallbackRcv="";
					Mi3Log.d("test 5");
					Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(_uid);
					if (lMsg == null) {
						Mi3Log.d("lMsg == null");
					}
					// A non-negative uid names a locally stored message, and if that row is gone
					// nothing is sent. The negative uids -1 and -2 are sends with no local row.
					if (lMsg == null && _uidNum >= 0) {
						//업로드 메시지인데 로컬에 존재해야 하는 메시지가 없음
						Mi3Log.e("can not find msg by uid " + _uid);
						return;
					}

					// For msgType 129, the local row is deleted and lMsg is cleared. The packet
					// then carries a freshly built key instead of a stored serial.
					Integer _oldSMS =  Integer.valueOf(_msgType);
					if(_oldSMS == 129) {
						Mi3Data.get().getDatabase().deleteMsgByMsgUId(_uidNum);	// 비밀쪽지 메시지를 디비에 저장안함.
						lMsg = null;
					}

					// The message body is packed field by field into one byte block and added to
					// the packet as a single field. The field order is part of the packet format.
					try {
						BytesArray array = new BytesArray();
						array.addString(_msgType);
						array.addString(_sms);
						array.addString("340:112");
						array.addString(_msg);
						array.addString(_origUid);
						array.addString(mUserName);
						array.addString(String.valueOf(1));
						array.addString("");
						array.addString(String.valueOf(Mi3Shared.getSecretTime(mContext)));
						byte[] lMsgData = Mi3Protocol.arrayToBytes(array);

						Mi3Protocol p = new Mi3Protocol((byte) 43, (byte)43);
						p.add(_rcvStr);
						p.add(mUserId);

						p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));      // 실제 메시지를 보낸 시간
						p.add(lMsgData);
						p.add("0");        // state
						// This field is the stored message's serial when the row exists.
						// Otherwise, for uid -2 it is the part of nickName before the first "_",
						// then "~", then the own user id, so "kim_1" with user "me" gives
						// "kim~me". For other uids it is a "yyyyMMddHHmmssSSS" timestamp, then
						// ".", then mUserId.
						if (lMsg != null) {
							p.add(lMsg.getSerial());
						} else {
							if(_uidNum == -2) {
								String[] rcvName = _nickName.split("_");
								if(rcvName != null) {
									// requestSendMsg passes an empty nickName. That splits to a
									// single empty part, so for uid -2 this field stays empty.
									if (rcvName[0] != null && !rcvName[0].equals("")) {
										tmpCallbackRcv = rcvName[0] + "~" + Mi3Shared.getUserId(mContext);
									}
								}
							} else {
								tmpCallbackRcv = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
							}
							p.add(tmpCallbackRcv);
						}
						p.add(_roomKey);

						p.add(_userList);

						// The -1 and -2 paths post to the UI thread by casting mContext to
						// Activity, so mContext must be an Activity for those uids. When a stored
						// message fails to send, it is marked with transfer state 3 and progress
						// is reported as 0 of 1.
						if (sendPacket(p)) {
							if(_uidNum == -2){
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ22222222222222222222");
									}
								});
							}else if(_uidNum == -1) {
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// show toast
										Toast.makeText(mContext, "비밀쪽지를 전송하였습니다.",Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							if(_uidNum == -2){
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ33333333");
									}
								});
							}
							else if(_uidNum == -1) {
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// show toast
										Toast.makeText(mContext, "비밀쪽지를 전송에 실패하였습니다.",Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ");
								Mi3Data.get().getDatabase().updateTransferStateByUId(_uidNum, 3);
								_self.onProgress(_uid, 0, 1, 100);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			};

			new Thread(runnable).start();

		} else {
			if (!uid.equals("-1") && !uid.equals("-2")) {
				Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(uid);
				Mi3Data.get().getDatabase().updateTransferStateBySerial(lMsg.getSerial(), 2);
				mCnsClientListener.onSendMsgConfirm(lMsg.getSerial());
			}
		}

		return true;
	}

	synchronized
	public boolean requestSendMsg(final String uid, String rcvStr, final String sms, String msgType, final String meg, String origUid, String roomKey, String userList) {
		// A null origUid becomes an empty string because it is written into the message body as a
		// string field.
		if(origUid == null){
			origUid = "";
		}
        return requestReturnMsg(uid, rcvStr, sms, msgType, meg, origUid, roomKey, userList, "");
	}
	
	public boolean requestExtraServer(String id) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 42, (byte) 27);
		p.add(mUserId);
		sendPacket(p);

		return true;
	}

	public boolean requestJoin(String id, String name, String otherId, String meg) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestJoin");

		String sos		 = "0";
		String ver 		= "";
		String reqRoomId = "";
		String dnsOrIp 	= "||";
		String uphoto	 = meg;			// nick
		String uPhone	 = "";
		String uCate	 = "1";
		String uDistInfo = "";
		String kind 	= "S";
		String sUno 	= "";
		String roomStatus = "1";
		String incCnt  	= "";
		String shareStatus = "";
		String userBlind = "";
		String openType	 = "";
		String internetMsg = "1011111";
		String shareMode = "";

		Mi3Protocol p = new Mi3Protocol((byte) 23, (byte) 21);


		p.add(id);
		p.add(name);
		p.add(otherId);
		p.add(sos);
		p.add(ver);
		p.add(dnsOrIp);
		p.add(uphoto);
		p.add(uPhone);
		p.add(uCate);
		p.add(uDistInfo);
		p.add(kind);
		p.add(sUno);
		p.add(reqRoomId);
		p.add(incCnt);
		p.add(roomStatus);
		p.add(shareStatus);
		p.add(userBlind);
		p.add(openType);
		p.add(internetMsg);
		p.add(shareMode);

		sendPacket(p);

		return true;
	}

    public boolean requestUserModifyPhoto(String photo){

        if (mTcpClient == null) {
            return false;
        }

        Mi3Log.i("requestUserModify");

        Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 51);

        String userId      = "";
        String userPw      = "";
        String tPhone      = "";
        String imgUrl      = "";
        String chgUType    = "";
        String uEmail      = "";
        String oUType      = "";
        String uUNOInfo    = "";
        String status      = "";
        String targetUno   = "";
        String uspt        = "";
        String webUserYn   = "";
        String userSts     = "";
        String chkUYn      = "";
        String uuKey       = "";
        String telComId    = "";
        String birthDt     = "";   // 생일
        String dInfo       = "";
        String uPwdIsLipEnc= "";

        p.add(userId);
        p.add(userPw);
        p.add(tPhone);
        p.add(imgUrl);
        p.add(chgUType);
        p.add(uEmail);
        p.add(oUType);
        p.add(uUNOInfo);
        p.add(status);
        p.add(targetUno);
        p.add(uspt);
        p.add(webUserYn);
        p.add(userSts);
        p.add(chkUYn);
        p.add(uuKey);
        p.add(telComId);
        p.add(birthDt);
        p.add(dInfo);
        p.add(uPwdIsLipEnc);
        p.add(photo);

        sendPacket(p);

        return true;
    }

	public boolean requestUserModify(ArrayList<String> modifyData,
			String userPwdIsLipEnc, String uPhone, String uMail, String uPosition, String dInfo, String newPwd) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestUserModify");

        if (modifyData.size() < 20) {
        	Mi3Log.e("requestUserModify Invalid Param " + modifyData.size());
        	return false;
        }

        String userId = Mi3Shared.getUserId(mContext.getApplicationContext());
        // Every "S", every "M" and every "()" are removed, then the result is trimmed, so "A(S)"
        // becomes "A()" and then "A".
        String chgUType = modifyData.get(8).replaceAll("S", "")
        				.replaceAll("M", "")
        				.replaceAll("\\(\\)", "").trim();

		// The new password is trimmed and lowercased before encryption, so passwords differing
		// only in case or outer spaces produce the same value.
		String encPwd = HeartCrypt.Encrypt(newPwd.trim().toLowerCase());

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 51);
		p.add(userId);
		p.add(encPwd);								// String userPw
		p.add(uPhone);                            // String uPhone
		p.add("0");										// uPid
		p.add("");
		p.add(modifyData.get(4));
		p.add(uMail);                             // String uMail
		p.add("");
		p.add(modifyData.get(7));
		p.add(chgUType);                          // String uPosiType
		p.add("S");
		p.add("");
		p.add(modifyData.get(10));
		p.add(modifyData.get(11));
		p.add("1");
		p.add(uPosition);
		p.add(dInfo);
		p.add("");
		p.add(modifyData.get(20));
		p.add(modifyData.get(21));
		p.add("1");

		sendPacket(p);

		return true;
	}

	public boolean requestSearchUser(int sNum1, String sStr1, String sNum2, String sStr2) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestSearchUser");

		Mi3Protocol p = new Mi3Protocol((byte) 52, (byte) 49);
		p.add(Integer.toString(sNum1));		// ID_TYPE
		p.add(sStr1);	// VALUE_T
		p.add(sNum2);	// INC_TYPE
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("8");

		sendPacket(p);

		return true;
	}

	public boolean requestUserInfo(String uId) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestUserInfo");

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 33);
		p.add(uId);		// USER_ID
		sendPacket(p);

		return true;
	}
	
	public static Mi3Protocol buildAddToGroup(String sGroupId, String sGroupName, Runnable run) {
		Mi3Log.i("buildAddToGroup");

		Mi3Protocol p = new Mi3Protocol((byte) 45, (byte) 43,(byte) 45, (byte) 44);
		p.add(sGroupId);	// 친구그룹 ID
		p.add(sGroupName);
		p.add("DUPLICATE");
		return p;
	}

	
	private static Mi3Protocol buildAddToMultiGroup(String sGroupId, String sGroupName, Runnable run) {
		Mi3Log.i("buildAddToMultiGroup");
		Mi3Log.e("Mi3Protocol", "buildAddToGroup:" + sGroupId + "," + sGroupName);
		
		Mi3Protocol p = new Mi3Protocol((byte) 45, (byte) 43,(byte) 45, (byte) 76);
		p.add(sGroupId);	// 친구그룹 ID
		p.add(sGroupName);
		p.add("DUPLICATE");
		p.add("ALL");
		p.add("8");
		return p;
	}

	public boolean requestAddToGroup(String sGroupId, String sGroupName, Runnable cb) {

		if (mTcpClient == null) {
			return false;
		}
		
		return sendPacket(buildAddToGroup(sGroupId, sGroupName, cb));
	}
	
	public boolean requestAddToMultiGroup(String sGroupId, String sGroupName, Runnable cb) {

		if (mTcpClient == null) {
			return false;
		}
		return sendPacket(buildAddToMultiGroup(sGroupId, sGroupName, cb));
	}
	
	/**
	 * Only builds the packet, so the caller decides when to send it; requestGroupUserInfo sends it
	 * immediately.
	 */
	public static Mi3Protocol buildGroupUserInfo(String sGroupId, String sGroupName) {
		Mi3Log.i("requestAddToGroup:" + sGroupId + "," + sGroupName);

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 25,(byte) 32, (byte) 26);
		p.add("IDINFO");
		p.add(sGroupId);
		p.add(sGroupName);
		
		return p;		
	}
	
	private void onRenvidorUserMove(Mi3Protocol p) {

		Mi3Log.e("onRenvidorUserMove:" + Mi3Protocol.bytesToArray(p.array().get(0)).size());
	}
	
	/**
	 * Reads the group id first and then the user info, in that order.
	 */
	private void onAddToGroup(Mi3Protocol p) {
		
		int i = 0;
		
		String groupId = p.strings(i++);

		String userInfo = p.strings(i++);
		
		// Group id "-2" marks a favorite. The user is stored as a favorite in the database and
		// added to the member buffer before the info request below.
		if (groupId.equals("-2")) {
            String userId = userInfo;
            Mi3Data.get().getDatabase().insertBuddyFavorite(userId);
            Mi3BuddyMember mem = new Mi3BuddyMember();
            mem.setGroupId(groupId);
            mem.setUserId(userId);
            Mi3BufferMember.getMember().insertBufferMember(mem);
        }
		
		// Group user info is requested for every group id, with userInfo passed as the second
		// argument.
		requestGroupUserInfo(groupId, userInfo);
	}
	
	public boolean requestGroupUserInfo(String sGroupId, String sGroupName) {

		if (mTcpClient == null) {
			return false;
		}

		sendPacket(buildGroupUserInfo(sGroupId, sGroupName));

		return true;
	}
	
	public boolean requestRoomChatAdd(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestGroupChatInvite");

		Mi3Protocol p = new Mi3Protocol((byte) 34, (byte) 21);
		p.add(roomId);		// 대화방 ROOM_ID
		p.add(userId);		// 유저 리스트(구분자,) USER_LIST
		p.add(userName);	// 유저 nick (구분자,) NICK_LIST
		p.add("GUEST_USER_ADD");
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatDel(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestGroupChatOut");

		Mi3Protocol p = new Mi3Protocol((byte) 34, (byte) 21);
		p.add(roomId);	// 대화방 ROOM_ID
		p.add(userId);	// 유저 리스트(구분자,) USER_LIST
		p.add(userName);	// 유저 nick (구분자,) NICK_LIST
		p.add("GUEST_USER_DEL");
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatTypingStart(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}
		
		Mi3Log.i("requestGroupChatTypingStart");

		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 67);
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatTypingEnd(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}
		
		Mi3Log.i("requestGroupChatTypingStart");

		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 67);
		sendPacket(p);
		
		return true;
	}

}
