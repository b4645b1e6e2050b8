package net.renvidor.android.Control.network.client;
import android.content.Context;
import android.provider.Settings;

import com.syvitia.push.util.web.MisoHttpClient;
import com.syvitia.push.util.web.listener.MisoListener;
import com.syvitia.push.util.web.model.MisoRequestModel;
import com.syvitia.push.util.web.model.MisoResponseModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;

import org.json.JSONException;

/**
 * Handles the CNS server connection: builds outgoing Mi3Protocol packets and applies incoming ones
 * to the shared buffers, preferences and the database before notifying mCnsClientListener.
 */
public class Mi3CnsClient implements TcpClientListener {
	private Mi3CnsClientListener							mCnsClientListener;

	private Context											mContext										= null;
	private String											mUserId											= "";
	private String											mUserName										= "";
	private ArrayList<Mi3BuddyMember>						mBuddyMemberList								= null;
	private ArrayList<Mi3BuddyMember>						mSearchUserList									= null;
	private ArrayList<Mi3Msg>								mLastMsgAll										= null;
	private ArrayList<Mi3Msg>								mLastReadManMsg									= null;

	public Mi3Protocol buildAlertConfigRecv() {
		Mi3Log.w("buildAlertConfigRecv [단말기 알림 상태 요청]");

		Mi3Protocol reqPacket = new Mi3Protocol((byte) 51, (byte) 81);
		reqPacket.add("ALL");

		return reqPacket;
	}

	/**
	 * The packet carries the room key before the user key, the reverse of the parameter order.
	 */
	public Mi3Protocol buildMsgRecvDelete(String userKey, String roomKey) {
		Mi3Log.w("buildMsgRecvDelete [예약쪽지 삭제] :: " + roomKey + " / " + userKey);

		Mi3Protocol packet = new Mi3Protocol((byte) 43, (byte) 69);

		packet.add("8");
		packet.add(roomKey);
		packet.add(userKey);

		return packet;
	}

	/**
	 * The coordinates go as one nested field ("POSITION", latitude, longitude), followed by the
	 * send time, the location text and a trailing "POSITION" marker; receivers read these by
	 * position, so the field order must stay fixed.
	 */
	public Mi3Protocol buildLocationTalk(String extra, String roomKey, String latitude, String longitude, String location) {
		// Send time is the device's local clock formatted like "2024-01-31 13:05:09".
		String sendTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		BytesArray latitudeBytes = new BytesArray();
		latitudeBytes.addString("POSITION");
		latitudeBytes.addString(latitude);
		latitudeBytes.addString(longitude);

		Mi3Protocol packet = new Mi3Protocol((byte) 51, (byte) 23);

		packet.add(extra);
		packet.add(mUserId);
		packet.add(roomKey);
		packet.add(Mi3Protocol.arrayToBytes(latitudeBytes));
		packet.add(sendTime);

		packet.add(location);

		packet.add("POSITION");

		return packet;
	}

	public Mi3Protocol buildReqAd(String userKey) {
		Mi3Log.w("buildReqAd [광고 팝업 데이터 요청]");

		Mi3Protocol packet = new Mi3Protocol((byte) 61, (byte) 37);

		packet.add(mUserId);
		packet.add(userKey);

		return packet;
	}

	private void onHeartBeat(Mi3Protocol packet) {
		Mi3Log.d(packet.strings(0));
	}

	private void onForceUpdate(Mi3Protocol packet) {
		String version = packet.strings(6);
		mCnsClientListener.onForceUpdateVersion(version);
	}

	private void onCheckVersion(Mi3Protocol packet) {
		Mi3Log.i("onCheckVersion");

		String version = packet.strings(6);
		mCnsClientListener.onUpdateVersion(version);
	}

	/**
	 * Reads fields by fixed index (0, 2, 4, 9, 10, 14, 29, 32, 33, 34, 40, 41), so the packet must
	 * carry at least 42 fields.
	 */
	private void onLoginEnd(Mi3Protocol packet) {
		Mi3Log.w("onLoginEnd [로그인 성공]");

		String userId = packet.strings(0);
		String userName = packet.strings(2);
		String userEmail = packet.strings(4);
		String groupMaxCount = packet.strings(9);
		String memberMaxCount = packet.strings(10);
		String userNick = packet.strings(14);
		String profileServer = packet.strings(29);
		String updateDate = packet.strings(32);
		String friendAuto = packet.strings(33);
		String friendAdd = packet.strings(34);
		String loginDeviceId = packet.strings(40);
		String socialLoginID = packet.strings(41);

		Mi3Shared.setUserName(mContext.getApplicationContext(), userName);
		mUserName = userName;

		Mi3Shared.setInfoMail(mContext.getApplicationContext(), userEmail);

		Mi3Shared.setGroupMaxCount(mContext.getApplicationContext(), groupMaxCount);
		Mi3Shared.setGroupMemberMaxCount(mContext.getApplicationContext(), memberMaxCount);

		Mi3Shared.setUserNick(mContext.getApplicationContext(), userNick);
		Mi3Shared.setImageFileServer(mContext.getApplicationContext(), profileServer);

		Mi3Shared.setInfoUpdateDate(mContext.getApplicationContext(), updateDate);

		// Only the exact string "1" enables a setting; any other value, including an empty one,
		// disables it.
		boolean bFriedAuto = friendAuto.equals("1");
		boolean bFriendAdd = friendAdd.equals("1");
		Mi3Shared.setUserFriendAuto(mContext, bFriedAuto);
		Mi3Shared.setUserFriendAdd(mContext, bFriendAdd);

		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Register the push token again when logged in from another device or the last registration failed
		if(!loginDeviceId.equals(deviceId) || !Mi3Shared.getDeviceTokenRegisterSuc(mContext)) {
			try {
				MisoRequestModel misoRequestModel = new MisoRequestModel();

				misoRequestModel.setDEBUG(false);

				misoRequestModel.addParameter("appId", "YOUR_PUSH_APP_ID");
				misoRequestModel.addParameter("userKey", userId);
				misoRequestModel.addParameter("deviceToken", Mi3Shared.getDeviceToken(mContext));
				misoRequestModel.addParameter("os", "android");
				misoRequestModel.addParameter("versionId", Mi3Version.getVersion());

				MisoListener misoListener = new MisoListener() {
					@Override
					public void succese(MisoResponseModel misoResponseModel) {
						Mi3Log.w("Register DeviceToken is Succese");

						// Only response code 0 counts as registered; any other code or a failure
						// clears the flag, so the next login tries again.
						if(misoResponseModel.getCode() == 0) {
							Mi3Shared.setDeviceTokenRegisterSuc(mContext, true);
						} else {
							Mi3Shared.setDeviceTokenRegisterSuc(mContext, false);
						}
					}

					@Override
					public void fail(String s) {
						Mi3Log.e("fail :: " + s);
						Mi3Shared.setDeviceTokenRegisterSuc(mContext, false);
					}
				};

				MisoHttpClient.INSTANCE.requestTargetInsert(misoRequestModel, misoListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Mi3Shared.setSocialLoginID(mContext, socialLoginID);

		// The heartbeat starts before the listener hears of the login, so it runs even if the
		// callback switches screens.
		startHeartBeat();

		mCnsClientListener.onCnsLoginResult(this, true, userId);
	}

	private void onLoginFail(Mi3Protocol packet) {
		Mi3Log.w("onLoginFail [로그인 실패]");

		String userId = packet.strings(0);

		mCnsClientListener.onCnsLoginResult(this, false, userId);
	}

	private void onLoginDuplicated(Mi3Protocol packet) {
		String readState = packet.strings(0);

		Mi3Log.e("onLoginDuplicated State : " +readState);

		// Only an empty state reaches the listener; a numeric state is parsed and goes no further.
		if(readState.equalsIgnoreCase(""))
			mCnsClientListener.onLoginDuplicated(this, readState);
		else {
			try {
				Integer.parseInt(readState);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void onCompleteLoginDuplicateCut(Mi3Protocol packet) {
		mCnsClientListener.onCompleteLoginDuplicateCut(this);
	}

	private void onRequestJoinInfo(Mi3Protocol packet) {
		mCnsClientListener.onJoinInfo(this);
	}

	private void onJoinResult(Mi3Protocol packet) {
		byte result = packet.PTL();
		mCnsClientListener.onJoinResult(this, result);
	}

	private void onBuddyGroupRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onBuddyGroupRecv [그룹 목록 받기 시작]");
			// STX empties the group buffer and seeds the default group "0", so the default group
			// always exists before any DATA rows are added.
			Mi3BufferGroup.getGroup().clearGroupBuffer();
			Mi3BufferGroup.getGroup().insertBufferGroup(new Mi3BuddyGroup("0", "기본그룹"));
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String groupName = packet.strings(2);
			Mi3BuddyGroup group = new Mi3BuddyGroup(groupId, groupName);
			Mi3BufferGroup.getGroup().insertBufferGroup(group);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onBuddyGroupRecv [그룹 목록 받기 끝]");
			// Groups are sorted once at ETX rather than on every DATA row.
			Mi3BufferGroup.getGroup().bufferClearGroupSort();
			mCnsClientListener.onBuddyGroupRecv(this);
		} else if(packet.strings(0).equals("DELETE")) {
			// DELETE identifies the group by name, not by id.
			String groupName = packet.strings(1);
			Mi3BufferGroup.getGroup().setDeleteGroup(groupName);
		}
	}

	/**
	 * Returns the first member whose id matches ignoring case, or null when none does.
	 */
	private Mi3BuddyMember findBuddyMember(ArrayList<Mi3BuddyMember> array, String userId) {
		Mi3BuddyMember member = null;
		for(Mi3BuddyMember m : array) {
			if(m.getUserId().equalsIgnoreCase(userId)) {
				member = m;
				return member;
			}
		}
		return member;
	}

	/**
	 * DATA rows require an earlier STX, because STX creates mBuddyMemberList; each STX discards
	 * the previous list.
	 */
	public void onBuddyMemberRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onBuddyMemberRecv [친구 목록 받기 시작]");
			if(mBuddyMemberList != null){
				mBuddyMemberList.clear();
				mBuddyMemberList = null;
			}
			mBuddyMemberList = new ArrayList<Mi3BuddyMember>();
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String userId = packet.strings(2);
			String callName = packet.strings(3);
			String userName = packet.strings(5);
			String status = packet.strings(6);
			String phone = packet.strings(7);
			String email = packet.strings(8);
			String appFlag = packet.strings(9);
			String nickName = packet.strings(10);
			packet.strings(11);
			packet.strings(12);
			String profileImage = packet.strings(13);
			String uuid = packet.strings(14);
			String time  = packet.strings(15);
			packet.strings(16);
			String certNumber = packet.strings(17);

			// Group "-2" holds favorites; entries whose user, group or room no longer exists are removed
			if(groupId.equals("-2")) {

				boolean isDelete = false;

				// A "#" id refers to a group or room favorite. An entry with a time or a user name
				// is a real user and is kept. Anything else is treated as a room key.
				if(userId.startsWith("#") || time.length() != 0 || userName.length() != 0) {

					if(userId.startsWith("#")) {
						// The group name is the id with every "#" removed, e.g. "#Work" looks up
						// "Work".
						if(Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(userId.replace("#", "")) == null) {
							Mi3CnsClient client = get(35);
							get(38);
							client.sendPacket(buildGroupMemberDelete("-2", userId));

							Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

							isDelete = true;
						}

						// Checked only if the group test did not already delete the entry, so the
						// server gets at most one delete per entry.
						if(!isDelete && Mi3Data.get().getDatabase().findMsgBoxByDisplayId(userId) == null) {
							Mi3CnsClient client = get(36);
							get(37);
							client.sendPacket(buildGroupMemberDelete("-2", userId));

							Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

							isDelete = true;
						}
					}

					// For ids without "#", isDelete is always false here, so every surviving
					// favorite is stored locally once.
					if(!isDelete || !userId.startsWith("#")) {
						if(Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(userId) == null) {
							Mi3Data.get().getDatabase().insertBuddyFavorite(userId);
						}
					}
				} else {
					if (Mi3Data.get().getDatabase().findMsgBoxByRoomKey(userId) == null) {
						Mi3CnsClient client = get(39);
						get(40);
						client.sendPacket(buildGroupMemberDelete("-2", userId));

						Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

						isDelete = true;
					}
				}

				// Deleted favorites are not added to the member list or buffer.
				if(isDelete) {
					return;
				}
			}

			// Stays 0 when the time is empty or fails to parse.
			long updateTime = 0;

			try {
				if(!time.equalsIgnoreCase(""))
					updateTime = Mi3Time.strToDate(time, "yyyy-MM-dd a hh:mm:ss").getTime();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(time != null && !time.equalsIgnoreCase("")) {
				// A member with an update time but no profile image is given "file1".
				if(profileImage.equalsIgnoreCase(""))
					profileImage = "file1";
			}

			Mi3BuddyMember member = null;

			member = new Mi3BuddyMember();

			member.setGroupId(groupId);
			member.setUserId(userId);
			member.setUserName(userName);
			member.setNickName(nickName);
			member.setCallName(callName);
			member.setStatus(status);
			member.setPhone(phone);
			member.setEmail(email);
			member.setProfileServer(profileImage);
			member.setIntroduce(uuid);
			member.setUpdateTime(updateTime);
			member.setOpenFlag(appFlag);
			member.setCerNumber(certNumber);

			mBuddyMemberList.add(member);
			Mi3BufferMember.getMember().insertBufferMember(member);

		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onBuddyMemberRecv [친구 목록 받기 완료]");
			mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
		}
	}

	/**
	 * Appends to mBuddyMemberList without resetting it, so the list must already exist from an
	 * earlier friend-list STX.
	 */
	public void onGroupAddBuddyMemberRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.e("STX-member count:"+Mi3BufferMember.getMember().getMmeberCount());
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String userId = packet.strings(2);
			String callName = packet.strings(3);
			String userName = packet.strings(5);
			String status = packet.strings(6);
			String phone = packet.strings(7);
			String email = packet.strings(8);
			String appFlag = packet.strings(9);
			String nickName = packet.strings(10);
			packet.strings(11);
			packet.strings(12);
			String profileImage = packet.strings(13);
			String uuid = packet.strings(14);
			String time  = packet.strings(15);
			packet.strings(16);
			String certNumber = packet.strings(17);

			long updateTime = 0;

			try {
				if(!time.equalsIgnoreCase(""))
					updateTime = Mi3Time.strToDate(time, "yyyy-MM-dd a hh:mm:ss").getTime();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(time != null && !time.equalsIgnoreCase("")) {
				if(profileImage.equalsIgnoreCase(""))
					profileImage = "file1";
			}

			Mi3BuddyMember member = null;

			member = new Mi3BuddyMember();

			member.setGroupId(groupId);
			member.setUserId(userId);
			member.setUserName(userName);
			member.setNickName(nickName);
			member.setCallName(callName);
			member.setStatus(status);
			member.setPhone(phone);
			member.setEmail(email);
			member.setProfileServer(profileImage);
			member.setIntroduce(uuid);
			member.setUpdateTime(updateTime);
			member.setOpenFlag(appFlag);
			member.setCerNumber(certNumber);

			mBuddyMemberList.add(member);
			Mi3BufferMember.getMember().insertBufferMember(member);

			// Mark the matching address book contact as an app user
			String phoneText = member.getCerNumber();
			// The cert number is used as the phone key for the address book lookup; an empty one
			// skips the lookup.
			if(phoneText != null && phoneText.length() > 0) {
				Mi3BuddyContacts contact = Mi3BufferContacts.getContacts().getContact(phoneText);
				if(contact != null) {
					contact.setContactType(2);
				}
			}

			// The listener hears of each member as it arrives and gets the full list again at ETX.
			if(mCnsClientListener != null)
				mCnsClientListener.onBuddyMemberRecv(this, member);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.e("ETX-member count:"+Mi3BufferMember.getMember().getMmeberCount());

			// Contact types are recomputed once after all members have been marked.
			Mi3BufferContacts.getContacts().setContactTypeArray();
			mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
		}
	}

	private void onRenvidorFriendConfig(Mi3Protocol packet) {
		Mi3Log.i("onRenvidorFriendConfig");

		String friendAuto = packet.strings(0);
		String friendAdd = packet.strings(1);

		boolean bFriedAuto = friendAuto.equals("1");
		boolean bFriendAdd = friendAdd.equals("1");
		//登録
		Mi3Shared.setUserFriendAuto(mContext, bFriedAuto);
		Mi3Shared.setUserFriendAdd(mContext, bFriendAdd);
	}

	private void onBuddyMemberDelete(Mi3Protocol packet) {
		Mi3Log.i("onBuddyMemberDelete:"+packet.strings(0));
		Mi3BufferGroup.getGroup().setDeleteMemberUser(packet.strings(0));
		mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
	}

	private void onUserInfoModifyComplete(Mi3Protocol packet) {
		Mi3Log.i("onUserInfoModifyComplete");
		mCnsClientListener.onUserInfoModifyComplete(this);
	}

	private void onUserInfoUpdate(Mi3Protocol packet) {
		String userkey = packet.strings(0);
		Mi3Log.w("onUserInfoUpdate [친구 정보 업데이트] - ID : " + userkey);

		if (userkey != null) {
			Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userkey);

			if (member != null) {
				String userName = packet.strings(1);
				String appFlag = packet.strings(2);
				String profileServer = packet.strings(3);

				// Name and open flag are updated only together, and only when both are non-empty;
				// only the first character of the flag is kept.
				if(userName != null && userName.length() > 0) {
					if(appFlag != null && appFlag.length() > 0) {
						member.setUserName(userName);
						member.setOpenFlag(String.valueOf(appFlag.charAt(0)));
					}
				}

				if(profileServer != null && profileServer.length() > 0) {

					member.setProfileServer(profileServer);
					// A new profile server clears the cached image and sets the update time to
					// now, so the image is fetched again.
					member.setProfileImage(null);

					Date today = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
					dateFormat.format(today);

					member.setUpdateTime(today.getTime());
				}
			}
		}

		// The listener is notified even when the user is not in the member buffer.
		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}

	private void onBuddyUpdate(Mi3Protocol packet) {
		String userKey = packet.strings(1);
		String status = packet.strings(2);
		packet.strings(3);
		packet.strings(4);
		String profile2 = packet.strings(5);

		Mi3Log.w("onBuddyUpdate [친구 상태 업데이트] - ID : " + userKey + ", State : " + status + ", Text : " + profile2);

		Mi3BuddyMember buddyMember = Mi3BufferMember.getMember().getUserMember(userKey);

		if(buddyMember != null) {
			buddyMember.setStatus(status);
			// Field 5 of the status packet is stored as the nickname.
			buddyMember.setNickName(profile2);
		}

		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}

	private void onPhoneMergeIDUpdate(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 시작]");
		} else if(packet.strings(0).equals("DATA")) {
			Mi3BufferGroup.getGroup().setPhoneNumberMergeID(packet.strings(1), packet.strings(2), false);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 완료]");
		} else {
			// Real-time merge notification outside of a list transfer
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 실시간]");
			// A merge without list framing arrives as fields 0 and 1, and true marks it as
			// real-time rather than part of a list.
			Mi3BufferGroup.getGroup().setPhoneNumberMergeID(packet.strings(0), packet.strings(1), true);
		}
	}

	private void onSearchUser(Mi3Protocol packet) {
		Mi3Log.i("onSearchUser");

		if(packet.strings(0).equals("STX")) {
			// Each STX starts a fresh list; DATA rows require an earlier STX.
			mSearchUserList = new ArrayList<Mi3BuddyMember>();
		} else if(packet.strings(0).equals("DATA")) {
			Mi3BuddyMember member = new Mi3BuddyMember();
			String status = packet.strings(1);
			String userid = packet.strings(2);
			String username = packet.strings(3);
			String email = packet.strings(7);
			member.setUserId(userid);
			member.setUserName(username);
			member.setEmail(email);
			member.setStatus(status);
			mSearchUserList.add(member);
		} else if(packet.strings(0).equals("ETX")) {
			// The list is cleared right after the callback, so the listener must copy or use it
			// within the call.
			mCnsClientListener.onSearchUserResult(mSearchUserList);
			mSearchUserList.clear();
		}
	}

	/**
	 * Does nothing while mLastMsgAll is null; messages are collected only after the list has been
	 * created.
	 */
	private void addLastMsg(ArrayList<Mi3Msg> msg) {
		if(mLastMsgAll != null) {
			mLastMsgAll.addAll(msg);
		}
	}

	private void addLastReadMsg(ArrayList<Mi3Msg> msg) {
		if(mLastReadManMsg != null) {
			mLastReadManMsg.addAll(msg);
		}
	}

}
