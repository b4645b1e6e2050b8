/*
 * Extends the buddy member with a contact type and a contact name saved on the device, and uses
 * them to choose a display label; the constructor blanks the inherited fields so that getters
 * return empty strings or zero instead of null.
 */
package net.renvidor.android.view.register.first.contacts;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.util.Mi3Log;

public class Mi3BuddyContacts extends Mi3BuddyMember 
{	
	public static final int CONTACT_TYPE_RENVIDOR_USER 			= 0;
	public static final int CONTACT_TYPE_RENVIDOR_NOT_USER	 	= 1; // 미씨리 사용자가 아니면서 이름을 가진 회원!
	public static final int CONTACT_TYPE_RENVIDOR_GROUP_MEMBER 	= 2; // 미씨리 그룹 멤버임!

	/**
	 * Defaults to the not-user type, so a new contact is labelled by its saved name or user id
	 * until the type is changed.
	 */
	private int mContactType = CONTACT_TYPE_RENVIDOR_NOT_USER;
	private String mContactName = "";
	
	public Mi3BuddyContacts()
	{
		setCallName("");
		setEmail("");
		setGroupId("");
		setIntroduce("");
		setNickName("");
		setOpenFlag("");
		setPhone("");
		setProfileServer("");
		setStatus("");
		setUId(0);
		setUpdateTime(0L);
		setUserId("");
		setPhone("");
	}

	public int getContactType() {
		return mContactType;
	}

	public void setContactType(int mContactType) {
		this.mContactType = mContactType;
	}

	public String getContactName() {
		return mContactName;
	}

	public void setContactName(String mContactName) {
		this.mContactName = mContactName;
	}
	/**
	 * Returns null, not an empty string, when no contact name is stored; for the name Kim it
	 * returns the saved-in-my-contacts phrase ending in Kim님.
	 */
	public String getContactFormatName() {
		String contactName =null;
		if(mContactName !=null && mContactName.length() >0){
			contactName = "내 연락처에 저장된 " + mContactName+"님";
		}
		return contactName;
	}
	public String getPhone()
	{
		return mPhone;
	}
	
	public String getDisplay()
	{		
		// The label is computed once and cached in the inherited mDisplay, so later calls return
		// it unchanged even after the name or type changes.
		if( mDisplay == null )
		{
			if( mContactType == Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_USER ) 
			{
				// The parent's result is not assigned here; whatever the parent leaves in mDisplay
				// is used, and if it is still null the phone number below is used.
				super.getDisplay();
			}
			else if( mContactType == Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_NOT_USER )
			{
				// A blank name, or one equal to the user id ignoring case, falls back to the user
				// id; name 0101234 with user id 0101234 shows 0101234.
				if( getContactName().equalsIgnoreCase("") || getContactName().equalsIgnoreCase(getUserId()) ) {
					mDisplay = getUserId();
				} else {
					mDisplay = getContactName();
				}
			}
			else
			{
				// Group members and any other type get an empty label plus a log entry.
				Mi3Log.e( "mDisplay==null"+getPhone() + ",mContactType:"+mContactType+", userid"+ getUserId()); 
				mDisplay = "";
			}
		}
		if(mDisplay == null){
			mDisplay = getPhone();
		}
		return  mDisplay;		
	}
}
