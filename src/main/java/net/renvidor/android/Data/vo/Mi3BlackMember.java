/*
 * Plain value holder pairing a numeric uid and a user id string with an integer priority, all zero
 * or empty until set.
 */
package net.renvidor.android.Data.vo;

public class Mi3BlackMember {
	private int mUId = 0;
	private String mUserId = "";
	private int mPriority = 0;

	public void setUId(int uId) {
		this.mUId = uId;
	}

	public int getUId() {
		return mUId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	public int getPriority() {
		return mPriority;
	}
}
