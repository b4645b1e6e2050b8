/*
 * Holds one conversation entry: room key, comma-separated target ids, shown text and time, color,
 * integer flags and a message list. Target-based methods all go through getTargetIdArray, and
 * favorite checks read the favorites from the database held by Mi3Data.
 */
package net.renvidor.android.Data.vo;

import java.util.ArrayList;

import net.renvidor.android.Data.Mi3Data;

public class Mi3MsgBox {

	private static String[] gBoxColorTheme = {"#CE0031", "#8C00CE", "#AA9911", "#CE9600", "#739E29", "#00B284", "#AD008C" };
	public static final int TALKCHAT_MSG = 		0;
	public static final int TALKCHAT_TALK = 	1;
	
	private ArrayList<Mi3Msg> mMsgList;
	
	public static String generateBoxColorRandom() {
		// Scales the random value to 0..999 and reduces it modulo the palette size; e.g. 523 % 7 =
		// 5 selects the sixth entry.
		int index = (int) (Math.random() * 1000);
		index = index % gBoxColorTheme.length;
		return gBoxColorTheme[index];
	}
	
	private int 	mUId;	
	private String 	mRoomKey;
	private String 	mRoomName;
	private String  mTargetId;
	private String  mDisplayMsg;
	private String 	mLastTime;
	private String	mBoxColor;
	private boolean	mAlert;
	private int 	mGroupChat;
	private int 	mTalkChat;
	private String  mAlias;
	private int 	mHintChat;
	
	
	// (true / false) == (1 / 0)
	public Mi3MsgBox() {
		mMsgList = new ArrayList<Mi3Msg>();
		
		mUId = 0;
		mRoomKey = "";
		mRoomName = "";
		mTargetId = "";
		mDisplayMsg = "";
		mLastTime = "";
		mBoxColor = generateBoxColorRandom();
		mAlert = true;
		mGroupChat = 0; 
		mAlias = "";
		mTalkChat = TALKCHAT_MSG; 
		mHintChat = 0;
	}

	public ArrayList<Mi3Msg> getMsgList()
	{
		return mMsgList;
	}
	
	public void setUId(int _id) {
		mUId = _id;
	}

	public int getUId() {
		return mUId;
	}	
	
	public void setRoomKey(String id) {
		mRoomKey = id;
	}

	public String getRoomKey() {

		// Turns a null set through setRoomKey into an empty string, so callers can compare it
		// without a null check.
		if (mRoomKey==null) mRoomKey = "";
		
		return mRoomKey;
	}	
	
	public void setRoomName(String name) {
		mRoomName = name;
	}

	public String getRoomName() {
		return mRoomName;
	}		
	
	public void setTargetId(String id) {
		mTargetId = id;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public String[] getTargetIdArray() {
		
		// An empty id string gives an empty array instead of one blank id, so counts become 0;
		// otherwise "a,b" splits into two ids.
		if (mTargetId.equalsIgnoreCase("")) {
			return new String[]{};	
		}
		
		return mTargetId.split(",");	
	}
	
	public void setDisplayMsg(String msg) {
		mDisplayMsg = msg;
	}

	public String getDisplayMsg() {
		return mDisplayMsg;
	}
	
	public String getDisplayMsgCut(int cut) {
	
		// Keeps at most cut characters: "hello world" with 5 gives "hello", and a shorter message
		// comes back whole.
		return mDisplayMsg.substring(0, Math.min(mDisplayMsg.length(), cut));
	}
	
	public void setLastTime(String id) {
		mLastTime = id;
	}

	public String getLastTime() {
		return mLastTime;
	}

	public void setBoxColor(String color) {
		mBoxColor = color;
	}

	public String getBoxColor() {
		
		if (mBoxColor.equalsIgnoreCase("")) {
			return "#BD1665";
		}

		return mBoxColor;
	}
	
	public void setAlert(boolean alert) {
		mAlert = alert;
	}	
	
	public void setAlert(int alert) {
		
		// Only 1 maps to true; 0, 2 or any other value turns the alert off.
		if (alert == 1) {
			setAlert(true);
		} else {
			setAlert(false);
		}
		
	}		
	
	public boolean isFavorite() {
		// Favorites are reloaded on each call; a group chat matches its room key, a one-target box
		// matches that id, and boxes with zero or several targets return false.
		ArrayList<Mi3BuddyFavorite> favoriteList = Mi3Data.get().getDatabase().selectBuddyFavoriteAll();
		
		if (isGroupChat()) {

			for(int i=0;i<favoriteList.size();i++) { 
				if (getRoomKey().equals(favoriteList.get(i).getUserId())) {
					return true;
				}
			}		

		} else {

			if (getTargetIdArray().length == 1) {

				if (getTargetIdArray()[0].startsWith("#")) {

					for(int i=0;i<favoriteList.size();i++) { 

						if (getTargetIdArray()[0].equals(favoriteList.get(i).getUserId())) {
							return true;
						}

					}

				} else {

					for(int i=0;i<favoriteList.size();i++) { 

						if (getTargetIdArray()[0].equals(favoriteList.get(i).getUserId())) {
							return true;
						}

					}

				}

			}

		}
		
		return false;
		
	}
	
	public String getFavroiteMsgId() {
		
		// A first target starting with "#" returns the whole target string; otherwise the room key
		// wins unless it is empty, e.g. room key "" and targets "a" give "a".
		if (getTargetIdArray().length > 0 &&
			getTargetIdArray()[0].startsWith("#")) {
				return getTargetId();
		} else if (getRoomKey().equals("")) { 
			return getTargetId(); 
		} else {
			return getRoomKey();
		}
		
	}
	
	public void setGroupChat(int value) {
		mGroupChat = value;
	}	
	
	public int getGroupChat() {
		return mGroupChat;
	}
	
	public boolean isGroupChat() {
		
		if (getGroupChat() == 1) {
			return true;
		} else {
		    return false;		
		}
	
	}
	
	public void setTalkChat(int value) {
		mTalkChat = value;
	}	
	
	public int getTalkChat() {
		return mTalkChat;
	}
	
	public boolean isTalkChat() {
		
		if (mTalkChat == TALKCHAT_TALK) {
			return true;
		} else {
		    return false;		
		}
	
	}	
	
	public void setAlias(String value) {
		mAlias = value;
	}
	
	public String getAlias() {
		return mAlias;
	}	
	
	public void setHintChat(int value) {
		mHintChat = value;
	}	
	
	public int getHintChat() {
		return mHintChat;
	}
	
	public int getMemberSize() {
		// One more than the target count, so "a,b" gives 3 and an empty target list gives 1.
		return getTargetIdArray().length + 1;
	}
	
	public int getTargetSize() {
		return getTargetIdArray().length;
	}	
	
	public String getTargetDisplayName() {

		String[] targetNameArr = getTargetIdArray();
		Mi3BuddyMember buddyMember = null;
		
		String targetName = "";
		
		for(String targetId : targetNameArr) {
		
			buddyMember = Mi3BufferMember.getMember().getUserMember(targetId);
			
			// Each entry gets a leading comma and the buddy display name when the lookup finds
			// one, else the raw id; with only b known as "Bob", targets "a,b" end as "a,Bob".
			targetName += ",";
			
			if (buddyMember != null) {
				targetName += buddyMember.getDisplay();
			} else {
				targetName += targetId;
			}
		}

		
		if (targetName.equals("")) {
			return "";
		} else {
			return targetName.substring(1);
		}
	}
}
