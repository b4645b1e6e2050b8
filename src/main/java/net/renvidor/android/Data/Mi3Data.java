/*
 * Keeps process-wide chat state in one lazily created instance reached through get(): a temporary
 * message buffer, the per-user database handle, invite and pending-message lists, and a
 * string-keyed table of response handlers. DatabaseCreate has to run before the database-backed
 * methods, because returnRecvMsg and applyNewMsgToDatabase reach the handle through
 * get().getDatabase(). Incoming messages go through applyNewMsgToDatabase, which picks or creates
 * a message box, refreshes it, inserts the message and trims old rows. returnRecvMsg reads a box's
 * messages back, merges them by public serial and sends one confirmation request per serial
 * through Mi3CnsClient.
 */
package net.renvidor.android.Data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import net.renvidor.android.Control.action.ActionBase;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.database.Mi3DataSqlite;
import net.renvidor.android.Data.database.Mi3Database;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.PendingTalkMsg;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;

public class Mi3Data
{
	/**
	 * The shared instance; it stays null until the first get() call creates it, and every later
	 * call returns the same object.
	 */
	private static Mi3Data kMi3DataManager = null;
	private boolean chat_Refresh = false;
	private ArrayList<Mi3Protocol> mInvitePacketList = new ArrayList<Mi3Protocol>();
	private Mi3StringList mSendOkWaitList = new Mi3StringList();
	private Mi3StringList mSendOkRecvList = new Mi3StringList();
	private boolean mIsInviting = false;
	private ArrayList<PendingTalkMsg> mPendingTalkList = new ArrayList<PendingTalkMsg>();
	private ActionBase mActionGroupChatInvitePre = null;

	private HashMap<String, Mi3ResponseHandler> mAsyncPacketTable = new HashMap<String, Mi3ResponseHandler>();
	private Mi3Database mDatabase = null;
	/**
	 * Buffer that grows across setTempData calls until setTempNull drops it; getTempData returns
	 * it whatever id is passed.
	 */
	private ArrayList<Mi3Msg> lTempData = null;

	public static Mi3Data get()
	{
		if (kMi3DataManager == null)
			kMi3DataManager = new Mi3Data();
		return kMi3DataManager;
	}

	private Mi3Data()
	{
		this.newInstance();
	}

	public void newInstance()
	{
	}

	public void setChatRefresh(boolean bRefresh)
	{ chat_Refresh = bRefresh; }
	public boolean getChatRefresh()
	{ return chat_Refresh; }

	public ArrayList<Mi3Msg> getTempData(int iId)
	{ return lTempData; }
	/**
	 * Appends rather than replaces: two calls with 3 and then 2 messages leave 5 in the buffer. A
	 * null or empty list changes nothing and does not create the buffer.
	 */
	public void setTempData(ArrayList<Mi3Msg> lData)
	{
		if (lData != null && lData.size() > 0) {
			if (lTempData == null)
				lTempData = new ArrayList<Mi3Msg>();
			lTempData.addAll(lData);
		}
	}
	public void setTempNull()
	{ lTempData = null; }

	/**
	 * The user id comes from Mi3Shared through the application context.
	 */
	public void DatabaseCreate(Context context)
	{ this.DatabaseCreate(context, Mi3Shared.getUserId(context.getApplicationContext())); }

	/**
	 * The database is named per user, e.g. user id abc opens renvidor.abc. An empty id changes
	 * nothing, and any exception is only printed.
	 */
	public void DatabaseCreate(Context context, String sUID)
	{
		try {
			if (!TextUtils.isEmpty(sUID)) {
				String dbName = String.format("renvidor.%s", sUID);
				// The open database is kept when the name matches; on a user change the previous
				// one is closed before the new one is opened.
				if (getDatabase() != null && getDatabase().getName().equals(dbName))
					return;
				if (getDatabase() != null)
					{
						getDatabase().close(9);
						// The field is cleared before the replacement is built, so if the
						// Mi3DataSqlite constructor throws, the handle is left null instead of
						// pointing at a closed database.
						mDatabase = null;
					}
				setDatabase(new Mi3DataSqlite(context.getApplicationContext(), dbName));
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Replaces the handle unconditionally, null included, whereas setDatabase ignores null;
	 * closeDatabase only drops the reference and does not call close on it.
	 */
	public void only_UpdateDatabase(Mi3Database db)
	{ mDatabase = db; }
	public void closeDatabase() { mDatabase = null; }
	private void setDatabase(Mi3Database db)
	{
		if (db != null)
			mDatabase = db;
	}
	public Mi3Database getDatabase() { return mDatabase; }

	public void setIsInviting(boolean isInviting) {
	}
	/**
	 * These getters return the live shared objects, so anything a caller adds or removes is seen
	 * by every other user of the singleton.
	 */
	public ArrayList<Mi3Protocol> getInvitePacketList() { return mInvitePacketList; }
	public Mi3StringList getSendOkWaitList() { return mSendOkWaitList; }
	public Mi3StringList getSendOkRecvList() { return mSendOkRecvList; }
	public boolean getIsInviting() { return mIsInviting; }
	public ArrayList<PendingTalkMsg> getPendingTalkList() { return mPendingTalkList; }
	public void setActionGroupChatInvitePre(ActionBase action) { mActionGroupChatInvitePre = action; }
	public ActionBase getActionGroupChatInvitePre() { return mActionGroupChatInvitePre; }

	/**
	 * Swaps in a new map; references taken earlier from getAsyncPacketTable keep pointing at the
	 * old one.
	 */
	public void setAsyncPacketTable(HashMap<String, Mi3ResponseHandler> hashMap) { mAsyncPacketTable = hashMap; }
	public HashMap<String, Mi3ResponseHandler> getAsyncPacketTable() { return mAsyncPacketTable; }

	/**
	 * Returns the empty string when the package lookup throws, since the exception is swallowed.
	 */
	public static String getVersionName(Context context)
	{
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) { }
		return version;
	}

	/**
	 * A member missing from Mi3BufferMember gives back the id unchanged. A non-empty call name
	 * wins: call name Alpha with id a1 gives Alpha(a1). A call name equal to the id, ignoring
	 * case, gives just a1. Without a call name, the user name is shown the same way, but only when
	 * isOpenFlagName is true.
	 */
	public static String getDisplayUserNameIdOrCallNameId(Context context, String str)
	{
		Mi3BuddyMember tmpMember = Mi3BufferMember.getMember().getUserMember(str);
		if ( tmpMember == null )
			return str;
		else
		{
			if ( ! tmpMember.getCallName().equalsIgnoreCase("") )
			{
				if ( ! tmpMember.getCallName().equalsIgnoreCase("") && ! tmpMember.getCallName().equalsIgnoreCase(str) )
					return String.format("%s(%s)", tmpMember.getCallName(), str);
				else
					return String.format("%s", str);
			}
			else
			{
				if ( tmpMember.isOpenFlagName() )
				{
					if ( ! tmpMember.getUserName().equalsIgnoreCase("") && ! tmpMember.getUserName().equalsIgnoreCase(str) )
						return String.format("%s(%s)", tmpMember.getUserName(), str);
					else
						return String.format("%s", str);
				}
				else
					return String.format("%s", str);
			}
		}
	}

	public void returnRecvMsg(final Context context, final int iMsgUID, final String sTarget)
	{
		// The box uid is passed to the query as its decimal string; when no rows come back,
		// nothing is sent.
		ArrayList<Mi3Msg> binhisList = get().getDatabase().selectMsgReadCheckByMsgBoxUId(Integer.toString(iMsgUID));
		if ( binhisList.size() == 0 )
			return;

		// messages sharing a public serial are merged into the first one of that serial
		Hashtable<String, ArrayList<Mi3Msg>> binhisSerialList = new Hashtable<String, ArrayList<Mi3Msg>>();

		for ( Mi3Msg msg : binhisList )
		{
			// Attachment types 1 to 3 get their content replaced by a fixed label followed by the
			// attachment file name, before any merging.
			if ( msg.getAttatchType() == 1 || msg.getAttatchType() == 2 || msg.getAttatchType() == 3 )
				msg.setMsgContent("첨부파일:" + msg.getAttatchFileName());

			// Any content that resolves to a sticker resource is retagged as type 4, whatever its
			// earlier type was.
			if ( Mi3EmoticonStickerHelper.getStickerRes(msg.getMsgContent()) > 0 )
				msg.setAttatchType(4);

			if ( binhisSerialList.get(msg.getPublicSerial()) == null )
			{
				ArrayList<Mi3Msg> binhisPerList = new ArrayList<Mi3Msg>();

				// The first message of a serial keeps the sticker text in TempaLoc and clears its
				// content, so only the text parts are later joined.
				if ( msg.getAttatchType() == 4 )
				{
					msg.setTempaLoc(msg.getMsgContent());
					msg.setMsgContent("");
				}

				binhisPerList.add(msg);
				binhisSerialList.put(msg.getPublicSerial(), binhisPerList);
			}
			else
			{
				// Later messages are folded into the first one and are not added to the list. A
				// sticker replaces the first message's TempaLoc, and other content is appended on
				// a new line: serial S with hi then there yields hi\nthere.
				Mi3Msg msg_1st = binhisSerialList.get(msg.getPublicSerial()).get(0);
				if ( msg.getAttatchType() == 4 )
				{
					msg_1st.setAttatchType(4);
					msg_1st.setTempaLoc(msg.getMsgContent());
				}
				else
					msg_1st.setMsgContent(msg_1st.getMsgContent() + "\n" + msg.getMsgContent() );
			}
		}

		// Hashtable gives no fixed key order, so the requests across serials go out in no defined
		// sequence; each list holds only its first message, so one request is sent per serial.
		for ( String serial : binhisSerialList.keySet() )
		{
			for ( Mi3Msg msg : binhisSerialList.get(serial) )
			{
				// The recipient list is sTarget split by commas plus the current user's own id,
				// sent as a comma string.
				final Mi3StringList tmpStrList = new Mi3StringList();
				tmpStrList.addByComma(sTarget); tmpStrList.add(Mi3Shared.getUserId(context));

				String returnParam = Mi3Shared.getUserId(context) + "(" + Mi3Shared.getUserName(context) + ")님이 메세지를 확인하였습니다.\n[내용]\n";
				// The request goes to the original sender (getFrom) with the confirmation text
				// prefixed to the merged content, and the sticker text rides along in TempaLoc.
				Mi3CnsClient.get(900).requestReturnMsg("-2",
						msg.getFrom(),
						returnParam + msg.getMsgContent(),
						Integer.toString(16),
						"",
						msg.getTempaLoc(),
						msg.getRoomKey(),
						tmpStrList.toCommaStr(),
						msg.getPublicSerial());
			}
		}
	}

	/**
	 * Synchronized on the class, so concurrent incoming messages update boxes and trim the table
	 * one at a time. It returns the id produced by insertMsg.
	 */
	public static synchronized int applyNewMsgToDatabase(String myUserId, Mi3Msg newMessage, int talkChat, int groupChat)
	{
		String key = "";
		// Transfer types 2 and 4 key the box by sender, and all others by recipient: type 2 from a
		// to b gives key a.
		if (newMessage.getTransferType() == 2)
			key = newMessage.getFrom();
		else if (newMessage.getTransferType() == 4)
			key = newMessage.getFrom();
		else if (newMessage.getTransferType() == 3)
			key = newMessage.getTo();
		else
			key = newMessage.getTo();

		Mi3StringList newTargetIdArray = new Mi3StringList();

		// For group chat, the target list is the room's user ids with myUserId passed to
		// removeByComma. The key switches to that list only when the room user list is non-empty.
		if ( 1 == groupChat )
		{
			newTargetIdArray.addByComma(newMessage.getRoomUserIdComma());
			newTargetIdArray.removeByComma(myUserId);
			if ( !newMessage.getRoomUserIdComma().equalsIgnoreCase("") )
				key = newTargetIdArray.toCommaStr();
		}
		else
		{
			newTargetIdArray.addByComma(key);
		}

		Mi3Log.d("roomkey :: " + newMessage.getRoomKey());
		Mi3Log.d("roomkey 2 :: " + newMessage.getPublicSerial());
		// These lines only log and do not stop execution; get() itself creates the instance when
		// it is missing.
		if ( newMessage.getRoomKey() == null )
			Mi3Log.d("이게 널일 수가 있나 ? 11");
		if ( get() == null )
			Mi3Log.d("이게 널일 수가 있나 ? 11 ");
		if ( get().getDatabase() == null )
			Mi3Log.d("이게 널일 수가 있나 ? 22 ");

		// A box is looked up by room key first, then by key among boxes that are not group chats.
		Mi3MsgBox msgBox = get().getDatabase().findMsgBoxByRoomKey(newMessage.getRoomKey());
		if ( msgBox == null )
			msgBox = get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(key);

		if( (msgBox == null) )
		{
			// A new box gets a random color, key as its target, the message's room key and the
			// groupChat flag. It is marked as a talk chat when there are two or more targets, and
			// it takes the id returned by insertMsgBox.
			msgBox = new Mi3MsgBox();
			String nBoxColor = Mi3MsgBox.generateBoxColorRandom();
			msgBox.setBoxColor(nBoxColor);
			msgBox.setTargetId(key);
			msgBox.setRoomKey(newMessage.getRoomKey());
			msgBox.setGroupChat(groupChat);

			if ( newTargetIdArray.size() >= 2 )
				msgBox.setTalkChat(1);

			int insertedId = get().getDatabase().insertMsgBox(msgBox);
			msgBox.setUId(insertedId);
		}
		else if ( (1 == ( !msgBox.isGroupChat() && newMessage.getRoomUserIdArray().length >= 3 && newMessage.getRoomKey().equals("") == false ? 1 : 0 )) )
		{
			get().getDatabase().updateMsgBoxRoomKeyByUId("", msgBox.getUId());
			// Reached when the found box is not a group chat but the message names three or more
			// room users and a non-empty room key. The old box loses its room key in the database,
			// and a new talk-chat box is created for the full target list.
			msgBox = new Mi3MsgBox();
			String nBoxColor = Mi3MsgBox.generateBoxColorRandom();
			msgBox.setBoxColor(nBoxColor);
			msgBox.setTargetId(newTargetIdArray.toCommaStr());
			msgBox.setRoomKey(newMessage.getRoomKey());
			msgBox.setGroupChat(groupChat);
			msgBox.setTalkChat(1);

			int insertedId = get().getDatabase().insertMsgBox(msgBox);
			msgBox.setUId(insertedId);
		}
		else
		{
			// An existing box without a room key adopts the message's non-empty room key, both in
			// memory and in the database.
			if ( msgBox.getRoomKey().equalsIgnoreCase("") == true && !newMessage.getRoomKey().equalsIgnoreCase("") )
			{
				msgBox.setRoomKey(newMessage.getRoomKey());
				get().getDatabase().updateMsgBoxRoomKeyByUId(newMessage.getRoomKey(), msgBox.getUId());
			}

			// For a single-target box where both sides have a room key but the message lists no
			// room users, a group box drops its target id, and any other box drops its room key.
			if ( msgBox.getTargetIdArray().length == 1 && !"".equalsIgnoreCase(msgBox.getRoomKey()) && !"".equalsIgnoreCase(newMessage.getRoomKey()) && "".equalsIgnoreCase(newMessage.getRoomUserIdComma()) )
			{
				if ( msgBox.isGroupChat() )
				{
					msgBox.setTargetId("");
					get().getDatabase().updateMsgBoxTargetIdByRoomKey("", msgBox.getRoomKey());
				}
				else
				{
					msgBox.setRoomKey("");
					get().getDatabase().updateMsgBoxRoomKeyByUId("", msgBox.getUId());
				}
			}
			else
			{
				if ( msgBox.isGroupChat() )
				{
					msgBox.setTargetId( newTargetIdArray.toCommaStr() );
					get().getDatabase().updateMsgBoxTargetIdByRoomKey(key, msgBox.getRoomKey());
				}
				else
				{
					// A non-group box with a room key is retargeted to key, with its flags set
					// from whether key holds a comma: a,b gives group 1 and talk 0. The talk flag
					// is then overwritten from talkChat right after these branches.
					if (!"".equalsIgnoreCase(msgBox.getRoomKey()) )
					{
						msgBox.setTargetId( key );
						get().getDatabase().updateMsgBoxTargetIdByRoomKey(key, msgBox.getRoomKey());

						if ( key.contains(",") )
						{
							get().getDatabase().updateMsgBoxGroupChat(msgBox.getUId(), 1);
							get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), 0);

						}
						else
						{
							get().getDatabase().updateMsgBoxGroupChat(msgBox.getUId(), 0);
							get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), 1);
						}
					}
				}
			}
		}
		get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), talkChat);

		boolean bIsAutoReplyCheck = true;
		// Transfer type 3 with notice type 1 or 2 leaves the box's display message and last time
		// untouched; every other message sets both, the time being the current one.
		if ( ( newMessage.getTransferType() == 3 ) && ( newMessage.getNoticeType() == 2 || newMessage.getNoticeType() == 1 ) )
			bIsAutoReplyCheck = false;

		if ( bIsAutoReplyCheck )
		{
			String nowDateTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			String displayMsg = newMessage.getMsgContent() ;

			msgBox.setDisplayMsg(displayMsg);
			get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(msgBox.getUId(), displayMsg, nowDateTime);
		}

		// The message is tied to the chosen box's uid before it is inserted.
		newMessage.setMsgBoxUId(msgBox.getUId());
		int insertedId = get().getDatabase().insertMsg(newMessage);

		// drop messages older than the newest 1000
		ArrayList<Mi3Msg> data = get().getDatabase().selectMsgOffsetOrderUIdDesc(1000, 1);
		// The query asks for one row at offset 1000 in descending uid order. An empty result means
		// the table is not over the limit and nothing is deleted.
		Mi3Msg oldMessage = null;
		if ( data.size() > 0 )
			oldMessage = data.get(0);

		if ( oldMessage != null )
		{
			get().getDatabase().deleteMsgUnderUId(oldMessage.getUId());
			Mi3Log.i("deleted old msg");
		}

		return insertedId;
	}
}
