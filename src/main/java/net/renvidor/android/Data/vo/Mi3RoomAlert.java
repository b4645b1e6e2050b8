/*
 * Holds one alert setting: a type code, a room key or target id, and an alert flag. The string
 * setters parse text into ints and fall back to a default when parsing fails.
 */
package net.renvidor.android.Data.vo;

import net.renvidor.android.util.Mi3Log;

public class Mi3RoomAlert {
	public static final int TYPE_ROOM_KEY = 0;
	public static final int TYPE_TARGET_ID = 1;
	
	private String mRoomKey = "";
	/**
	 * Defaults to 1; getAlertToBoolean is true only when this is exactly 1, so any other value
	 * such as 0 or 2 reads as false.
	 */
	private int mAlert = 1;
	private String mTargetId = "";
	private int mType = 0;
	
	public Mi3RoomAlert(){
	}
	
	public int getType() {
		return mType;
	}
	/**
	 * Unparsable text, including null (parseInt throws on null), is logged and stored as
	 * TYPE_ROOM_KEY.
	 */
	public void setType(String type) {
		int t; 
		try{
			t = Integer.parseInt(type);
		} catch (Exception e) {
			t = TYPE_ROOM_KEY;
			Mi3Log.e("Mi3RoomAlert","Invalid Type : "+type);
		}
		setType(t);
	}
	public void setType(int type) {
		this.mType = type;
	}
	public String getRoomKey() {
		return mRoomKey;
	}
	public void setRoomKey(String roomKey) {
		this.mRoomKey = roomKey;
	}
	public String getTargetId() {
		return mTargetId;
	}
	
	public void setTargetId(String aTargetId) {
		this.mTargetId = aTargetId;
	}

	public int getAlert() {
		return mAlert;
	}
	
	public boolean getAlertToBoolean() {
		return (1 == mAlert) ? true : false;
	}
	
	public void setAlert(int alert) {
		this.mAlert = alert;
	}
	
	/**
	 * Unparsable or null text is stored as 1, which reads as alert on.
	 */
	public void setAlert(String alert) {
		int a; 
		try{
			a = Integer.parseInt(alert);
		} catch (Exception e) {
			a = 1;
			Mi3Log.e("Mi3RoomAlert","Invalid Alert : " + a);
		}
		setAlert(a);
	}
}
