/*
 * Pairs a piece of message text with an attachment flag; the no-argument constructor gives empty
 * text, and the flag is false unless passed in.
 */
package net.renvidor.android.Data.vo;

import net.renvidor.android.util.Mi3Log;

public class Mi3MsgToken {
	
	private String mMsgText;
	private boolean mIsAttatch;

	public Mi3MsgToken() {
		mMsgText = "";
		mIsAttatch = false;
	}
	
	public Mi3MsgToken(String msgText) {
		mMsgText = msgText;
		mIsAttatch = false;
	}
	
	public Mi3MsgToken(String msgText, boolean isAttatch) {
		mMsgText = msgText;
		mIsAttatch = isAttatch;
	}
	
	public String getMsgText() {
		return mMsgText;
	}
	
	public void setMsgText(String msgText) {
		mMsgText = msgText;
	}

	public boolean isIsAttatch() {
		return mIsAttatch;
	}

	public void setIsAttatch(boolean mIsAttatch) {
		this.mIsAttatch = mIsAttatch;
	}
	
	/**
	 * Writes both fields to the debug log through Mi3Log, one line each.
	 */
	public void mTokenLog(){
		
		Mi3Log.d("mMsgText :: "+ mMsgText);
		Mi3Log.d("mIsAttatch :: "+ mIsAttatch);
		
	}
}
