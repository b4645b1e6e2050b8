/*
 * Plain value holder pairing a numeric uid with a user id string, both zero or empty until set.
 */
package net.renvidor.android.Data.vo;

public class Mi3BuddyFavorite {
	private int mUId = 0;
	private String mUserId = "";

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

}
