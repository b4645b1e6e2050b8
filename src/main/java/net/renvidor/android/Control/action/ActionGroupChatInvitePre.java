package net.renvidor.android.Control.action;

import android.content.Context;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.database.Mi3Database;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;

/**
 * The step before a chat invite goes out: the room's message box must exist under the room key,
 * because the chat screen, the invite answers (SEND_OK_CHAT_MSG, GUEST_USER_ADD) and the offline
 * notice all look the room up by that key. The invite packets themselves are queued and sent by
 * the caller.
 */
public class ActionGroupChatInvitePre extends ActionBase {

	private String mRoomKey;
	private int mGroupChat;
	private String mTargetIdComma;
	private String mInviteIdComma;
	private String mRoomUserIdComma;

	/**
	 * @param aRoomKey the room key, e.g. "20240315130522123.me"
	 * @param aGroupChat 1 for a group chat, 0 for a one-to-one talk
	 * @param aTargetIdComma the room's members other than the current user; they become the box's
	 *                       targets
	 * @param aInviteIdComma the ids being invited
	 * @param aRoomUserIdComma the room's user list as the caller knows it
	 */
	public ActionGroupChatInvitePre(String aRoomKey, int aGroupChat, String aTargetIdComma, String aInviteIdComma, String aRoomUserIdComma) {
		mRoomKey = aRoomKey;
		mGroupChat = aGroupChat;
		mTargetIdComma = aTargetIdComma;
		mInviteIdComma = aInviteIdComma;
		mRoomUserIdComma = aRoomUserIdComma;
	}

	/**
	 * Creates the box for the room key when there is none: the targets without the current user,
	 * the group flag as given, and marked as a talk. A box already under the key keeps its
	 * targets; it is only marked as a talk, and as a group when a group chat is asked for. This
	 * step is kept as Mi3Data's last group-chat invite.
	 */
	@Override
	public void doIt(Context context) {
		Mi3Data.get().setActionGroupChatInvitePre(this);

		Mi3Database lDatabase = Mi3Data.get().getDatabase();
		// A box without a room key could not be found again by the key, so none is made.
		if (lDatabase == null || mRoomKey == null || mRoomKey.equals("")) {
			Mi3Log.e("ActionGroupChatInvitePre: no database or room key. room_key : " + mRoomKey);
			return;
		}

		Mi3StringList lTargetList = new Mi3StringList();
		lTargetList.addByComma(mTargetIdComma);
		lTargetList.removeToken(Mi3Shared.getUserId(context.getApplicationContext()));

		Mi3Log.i(".Talk", String.format("Invite prepare. RoomKey : %s, Target : %s, Invite : %s, RoomUser : %s",
				mRoomKey, lTargetList.toCommaStr(), mInviteIdComma, mRoomUserIdComma));

		Mi3MsgBox lMsgBox = lDatabase.findMsgBoxByRoomKey(mRoomKey);
		if (lMsgBox == null) {
			lMsgBox = new Mi3MsgBox();
			lMsgBox.setTargetId(lTargetList.toCommaStr());
			lMsgBox.setRoomKey(mRoomKey);
			lMsgBox.setGroupChat(mGroupChat);
			lMsgBox.setTalkChat(Mi3MsgBox.TALKCHAT_TALK);
			lMsgBox.setUId(lDatabase.insertMsgBox(lMsgBox));
		} else {
			if (mGroupChat == 1 && !lMsgBox.isGroupChat())
				lDatabase.updateMsgBoxGroupChat(lMsgBox.getUId(), 1);
			if (lMsgBox.getTalkChat() != Mi3MsgBox.TALKCHAT_TALK)
				lDatabase.updateMsgBoxTalkChat(lMsgBox.getUId(), Mi3MsgBox.TALKCHAT_TALK);
		}
	}
}
