/*
 * Plain value holder for one ad entry: its kind, image URL, click target URL, sequence and flags,
 * read and written only through getters and setters.
 */
package net.renvidor.android.Data.vo;

public class Mi3AdInfo {
	/**
	 * Ad kinds for mAdType; a new object keeps AD_TYPE_NONE until setAdType is called.
	 */
	public static final int AD_TYPE_NONE = -1;
	public static final int AD_TYPE_START = 0;
	public static final int AD_TYPE_END = 1;
	public static final int AD_TYPE_BOTTOM = 2;
	public static final int AD_TYPE_CONFIG = 3;
	public static final int AD_TYPE_RENVIDOR = 4;
	
	private int mUId = 0;
	private int mNumber = 0;
	private int mAdType = AD_TYPE_NONE;
	private String mAdUrl = "";
	private String mTargetUrl = "";
	private int mNew = 1;
	private String mSeq = "";
	public String getSeq() {
		return mSeq;
	}
	/**
	 * Takes an int but stores its decimal text, so getSeq returns "7" after setSeq(7); before any
	 * call it returns an empty string.
	 */
	public void setSeq(int seq) {
		this.mSeq = Integer.toString(seq);
	}
	
	
	
	public int getUId() {
		return mUId;
	}
	public void setUId(int uId) {
		mUId = uId;
	}
	public int getNew() {
		return mNew;
	}
	public void setNew(int nNew) {
		mNew = nNew;
	}
	public int getNumber() {
		return mNumber;
	}
	public void setNumber(int number) {
		mNumber = number;
	}
	public int getAdType() {
		return mAdType;
	}
	public void setAdType(int adType) {
		mAdType = adType;
	}
	public String getAdUrl() {
		return mAdUrl;
	}
	public void setAdUrl(String adUrl) {
		mAdUrl = adUrl;
	}
	public String getTargetUrl() {
		return mTargetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}
}
