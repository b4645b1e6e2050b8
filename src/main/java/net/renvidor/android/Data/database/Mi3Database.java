/*
 * Declares the storage contract the app's data layer is reached through, as public abstract
 * methods grouped by table: CNS entries, message boxes, messages, buddy favorites, room alerts, ad
 * info, blocked and black lists, and buddy contacts. Callers add, read, update and delete records
 * through it, and get the value types from the Data.vo package back. Lookups return either one
 * value object or an ArrayList, and the full contact list comes back as a Hashtable. It holds no
 * state or bodies itself, so every behaviour, including what a lookup returns when nothing
 * matches, comes from the implementing class.
 */
package net.renvidor.android.Data.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3BlockedMember;
import net.renvidor.android.Data.vo.Mi3BuddyFavorite;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.Mi3RoomAlert;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;

/**
 * Every method here is implicitly abstract, so adding or changing a signature forces each
 * implementing class to change with it.
 */
public interface Mi3Database {

	public void databseTableClear();

	/**
	 * cns
	 */
	public void insertCns(String cnsId, String cnsName, String cnsType,
			String cnsValue, String cnsExtra);

	public void deleteAllCns();

	public ArrayList<Mi3CnsInfo> selectCns();

	/**
	 * Returns one Mi3CnsInfo for a single cnsId, whereas selectCns hands back every entry as a
	 * list.
	 */
	public Mi3CnsInfo findCnsById(String cnsId);

	/**
	 * sdcard
	 */
	public void copyRunningDb2Sdcard(Context _aContext,
			final String sacledDbName);

	/**
	 * Returns a boolean so the caller learns whether the rename took effect, while most mutators
	 * in this interface return void and report nothing.
	 */
	public boolean setDatabaseRename(String newName);

	public String getName();

	/**
	 * The log comes back as a StringBuilder rather than a String, so the caller receives a mutable
	 * buffer.
	 */
	public StringBuilder getDatabaseMsgLog();

	public void close(int dbId);

	/**
	 * MsgBox
	 */
	public int insertMsgBox(Mi3MsgBox msgBox);

	public ArrayList<Mi3MsgBox> selectMsgBoxAllMsgGroupBy();

	public ArrayList<Mi3MsgBox> selectMsgBoxAll();

	public Mi3MsgBox findMsgBoxByUId(int msgBoxUId);

	public void deleteMsgBoxByUId(int msgBoxUId);

	public void deleteMsgBoxAll();

	/**
	 * The message box is keyed by its int uid, and send_time is passed as text, not as a numeric
	 * timestamp.
	 */
	public void updateMsgBoxDisplayMsgAndLastTime(int targetUId, String subject,
			String send_time);

	public void updateMsgBoxGroupChat(int msgBoxUId, int groupChat);

	public void updateMsgBoxTalkChat(int msgBoxUId, int TalkChat);

	public void updateMsgBoxHintChatByUId(int msgBoxUId, int hintChat);

	/**
	 * Value first, key second: the targetId comes before the box uid. Because the types differ,
	 * swapped arguments will not compile.
	 */
	public void updateMsgBoxTargetIdByUId(String targetId, int msgBoxUId);

	/**
	 * Key first, value second, and both are Strings, so swapped arguments still compile. Check the
	 * order against updateMsgBoxTargetIdByUId, which puts the value first.
	 */
	public void updateMsgBoxTargetIdByRoomKey(String roomKey, String targetId);

	/**
	 * Old key first, new key second. Both are Strings, so the compiler cannot catch a swap.
	 */
	public void updateMsgBoxRoomKeyByRoomKey(String roomKeyOld,
			String roomKeyNew);

	public void updateMsgBoxRoomKeyByUId(String roomKey, int msgBoxUId);

	public ArrayList<Mi3MsgBox> selectMsgBoxGarbage();

	/**
	 * Here the old id comes first and the merge id second. updateMsgBoxMergeID takes mergeId
	 * first, and both calls use plain Strings.
	 */
	public void updateMsgBoxFavoriteId(String oldId, String mergeId);

	public void updateMsgBoxMergeID(String mergeId, String virtualId);

	public Mi3MsgBox findMsgBoxByRoomKey(String roomKey);

	/**
	 * Takes the alert flag as a boolean, whereas the room-alert updates further down take an int.
	 */
	public void updateMsgBoxAlertByUId(boolean alert, int msgBoxUId);

	public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChatTalk(String virtualId);
	
	public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChatNoTalk(String virtualId);
	
	public Mi3MsgBox findMsgBoxByDisplayId(String virtualId);

	public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChat(String virtualId);

	public void updateMsgBoxAliasByUId(String alias, int msgBoxUId);

	/**
	 * Msg
	 */

	public int insertMsg(Mi3Msg msg);

	/**
	 * The box uid is typed String here and in the next two queries, but int in most other message
	 * methods.
	 */
	public ArrayList<Mi3Msg> selectMsgReadCheckByMsgBoxUId(String msgBoxUId);

	public ArrayList<Mi3Msg> selectMsgUnreadByMsgBoxUId(String msgBoxUId);

	public ArrayList<Mi3Msg> selectMsgUnreadByRoomkey(String roomkey);
	
	public ArrayList<String> selectSendMsgByMsgBoxUid(final int msgBoxUid);  //record sended serial
	
	public Mi3Msg findMsgByToAndContent(final String to,final String content); //find content fromList

	// ShowHistory
	public ArrayList<Mi3Msg> selectMsgOffsetOrderUIdDesc(int offset, int limit);

	/**
	 * Pages one box's messages with an offset and a limit, for example offset 20 and limit 20 for
	 * the second page of twenty.
	 */
	public ArrayList<Mi3Msg> selectMsgByMsgBoxUId(int msgBoxUId, int offset,
			int limit);

	/**
	 * Besides the box uid, the caller passes two separate counts, one of unread and one of history
	 * messages.
	 */
	public ArrayList<Mi3Msg> selectMsgFromToByUId(int msgBoxUId, int unreadCount,
			int historyCount);

	public ArrayList<Mi3Msg> findMsgsBySerialByStart(String serial);

	public ArrayList<Mi3Msg> findMsgsBySerialByEnd(String serial);
	
	public Mi3Msg findMsgBySerial(String serial);

	public ArrayList<Mi3Msg> selectMsgOffset(int msgBoxUId, int offset,
			int limit);

	public ArrayList<Mi3Msg> findMsgsBySerial(String serial);

	public Mi3Msg findMsgByUId(String uId);

	public void updateMsgTimeBySerial(String serial, String readTime);

	public void updateMsgReadManByUId(int uId, String readMan);

	public void updateMsgReadManBySerial(String serial, String readMan);

	public void updateMsgReadManByMsgBoxUId(int msgBoxUId, String readMan);

	public void updateMsgConfirmByRoomKey(String roomKey);

	public void updateMsgConfirmByFromTo(String from, String to);

	public Mi3Msg findMsgByPublicSerial(String serial);

	/**
	 * The alert value is an int here, unlike the boolean used by updateMsgBoxAlertByUId.
	 */
	public void updateRoomAlertAlertByRoomKey(int alert, String roomKey);

	public void updateRoomAlertAlertByTargetId(int alert, String targetId);

	public Mi3Msg findLastMsgByNotNotice(int uid);

	public Mi3Msg findLastMsgByIsTalk(boolean isTalk);

	public void deleteMsgByPublicSerial(String serial);

	public void deleteMsgBySerial(String uid);

	public void deleteMsgByMsgUId(int uId);

	/**
	 * The deadline is passed as a String alongside the box uid.
	 */
	public void deleteMsgByTime(int uid, String deadline);

	public void deleteMsgUnderUId(int uId);

	public void deleteMsgAll();
	
	public void deleteSecretMsgOverTime(int uid);
	
	public void deleteSecretMsgAllOverTime();

	/**
	 * Returns a count as an int rather than the messages themselves.
	 */
	public int countMsgUnConfirm(int uId);
	
	public int countMsgOfMsgBoxAndNotNotice(int uId);
	
	/**
	 * Takes no arguments and returns an ArrayList of Mi3Msg, so callers receive messages back from
	 * this call.
	 */
	public ArrayList<Mi3Msg> updateMsgByAllImage(); 

	public void updateMsgAllConfirmByMsgBoxUId(int msgBoxUId, int confirm);

	public void updateMsgConfirmByUId(int uId, int confirm);

	public void updateMsgNeedShakeByUId(int uId, int needShake);

	public void updateMsgAttatchContentByUId(int uId, String attatchContent);

	public void updateMsgAtatchTypeByUId(int uId, int attachType);

	/**
	 * Link and file data are passed as raw byte arrays, keyed by the message uid.
	 */
	public void updateMsgLinkByUId(int uId, byte[] linkByte);

	public void updateMsgFile1ByUId(int uId, byte[] file1Byte);

	public void updateMsgFilePathByUId(int uId, String filePath);

	public void updateTransferStateBySerial(String serial, int transferState);

	public void updateSendState(int uId, int sendSuccess);
	
	public void updateSendProgressByUId(int uId, int recvprocess);

	/**
	 * Rewrites the transfer state by matching an old state value rather than a key, so one call
	 * can touch many messages.
	 */
	public void updateTransferStateByState(int oldState, int newState);

	public void updateTransferStateByUId(int uId, int transferState);

	public void updateMsgReadTime(int uId, String readTime);

	/**
	 * All three arguments are ints: the message uid, a limit count and a thumbnail uid.
	 */
	public ArrayList<Mi3Msg> findMsgByUidFile(int msgUId, int limitCount,
			int thumbnailUId);

	public ArrayList<Mi3Msg> findMsgByAllFile(int limitCount, int thumbnailUId);

	public void deleteMsgAllFile();

	public void deleteMsgAllFileByMsgBoxUid(int msgUId);

	public ArrayList<Mi3Msg> findNotOffsetMsgByUidFile(int uid);

	public ArrayList<Mi3Msg> findNotOffsetMsgByAllFile();

	public Mi3Msg findMsgTop1OrderByTimeDesc(int uid);

	public void updateMsgMergeID(String merge_id, String virtual_id);

	public void deleteMsgByMsgBoxUId(int msgBoxUId);

	/**
	 * Takes boxed Integer arguments instead of the int keys used elsewhere.
	 */
	public void deleteMsgByMsgBoxUIdAndSerial(Integer msgBoxUId, String serial);

	public void deleteMsgByMsgBoxUIdAndTransferType(Integer msgBoxUId,
			Integer transferType);

	public ArrayList<Mi3Msg> findMsgByMsgBoxUidAndContent(int msgBoxUId,
			String content);

	/**
	 * Favorites
	 */
	public void insertBuddyFavorite(String userId);

	public void deleteBuddyFavoriteByCommaID(String userId);

	public ArrayList<Mi3BuddyFavorite> selectBuddyFavoriteAll();

	public Mi3BuddyFavorite findBuddyFavoriteByUserId(String userId);

	public void updateBuddyFavoriteID(String userId, String mergeid);

	public void deleteBuddyFavorite(String userId);

	public void deleteFavoriteAll();

	/**
	 * Room Alert
	 */
	public int insertRoomAlert(Mi3RoomAlert roomAlert);

	public ArrayList<Mi3RoomAlert> selectRoomAlertListAll();

	public Mi3RoomAlert findRoomAlertByRoomKey(String roomKey);

	public Mi3RoomAlert findRoomAlertByTargetId(String targetId);

	public void deleteRoomAlertByTargetId(String targetId);

	public void deleteRoomAlertByRoomKey(String roomKey);

	public void deleteRoomAlertAll();

	/**
	 * Ad Info
	 */

	public int insertAdInfo(Mi3AdInfo mi3AdInfo);

	public ArrayList<Mi3AdInfo> selectAdInfoListByAdType(int adType);

	public ArrayList<Mi3AdInfo> selectAdInfoListAll();

	public Mi3AdInfo findAdInfoByAdType(int adType);

	public void updateAdInfoNewByUId(int uId, int adNew);

	public void deleteAdInfoByUId(int uId);

	public void deleteAdInfoByAdType(int adType);

	public void deleteAdInfoAll();

	public void dropContacts();

	/**
	 * Returns an int, unlike insertBuddyFavorite, which returns void.
	 */
	public int insertBlockedList(String userId);
	
	public void updateBlockedID(String userId, String mergeid);
	
	public void deleteBlockedList(String field);
	
	public void deleteBlockedListAll();
	
	public Mi3BlockedMember findBlockedMemberByUserId(String userId);
	
	public ArrayList<Mi3BlockedMember> selectBlockedListAll();
	
	public int insertBlackList(String userId);
	
	public void updateBlackListID(String userId, String mergeid);
	
	public void deleteBlackList(String field);
	
	public void deleteBlackListAll();
	
	public Mi3BlackMember findBlackListByUserId(String userId);
	
	public ArrayList<Mi3BlackMember> selectBlackListAll();

	
	/**
	 * buddy_contact_list
	 */
	public int insertContacts(Mi3BuddyContacts mi3BuddyContacts);
	/**
	 * transaction insert
	 */
	public int insertContactsTr(Collection<String> listArray);
	
	/**
	 * Counterpart of insertContactsTr. Both take a Collection of String entries rather than one
	 * record at a time.
	 */
	public void deleteContactsTr(Collection<String> listArray);
	
	/**
	 * Results come back in a Hashtable keyed by String, so at most one Mi3BuddyContacts is kept
	 * per key. Hashtable also rejects null keys and null values.
	 */
	public Hashtable<String, Mi3BuddyContacts> selectContactsListAll();
	
	public void deleteContacts();
	
	/**
	 * The userID parameter is declared final, so it cannot be reassigned inside an
	 * implementation's body.
	 */
	public void deleteContactsUserID(final String userID);
}
