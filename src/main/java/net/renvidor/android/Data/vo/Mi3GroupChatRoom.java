/*
 * Holds a chat room's key and user list as two strings that start empty; setters store any value,
 * null included.
 */
package net.renvidor.android.Data.vo;

public class Mi3GroupChatRoom {
	
	private String mRoomKey = "";
	private String mRoomUserList = "";
	
	public Mi3GroupChatRoom() {
		
	}	
	
	public void setRoomKey(String key) {
		mRoomKey = key;
	}

	public String getRoomKey() {
		return mRoomKey;
	}

	public void setRoomUserList(String list) {
		mRoomUserList = list;
	}

	public String getRoomUserList() {
		return mRoomUserList;
	}

}
