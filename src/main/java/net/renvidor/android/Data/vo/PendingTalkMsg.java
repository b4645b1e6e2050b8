/*
 * Holds the fields of an outgoing chat message until it is sent: comma-joined target ids, room
 * key, text, serial and a boolean type. All fields start as empty strings or false. Subclasses
 * override buildPacket to turn the same fields into file or shake packets.
 */
package net.renvidor.android.Data.vo;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;

public class PendingTalkMsg {
	private String mTargetIdComma = "";
	private String mRoomKey = "";
	private String mTalkMsg = "";
	private String mMsgSerial = "";
	private boolean mMsgType = false;
	
	public PendingTalkMsg(){
	}
	
	public void setTargetIdComma(String targetIdComma) {
		this.mTargetIdComma = targetIdComma;
	}
	
	public String getTargetIdComma() {
		return mTargetIdComma;
	}
	
	public void setRoomKey(String roomKey) {
		this.mRoomKey = roomKey;
	}

	public String getRoomKey() {
		return mRoomKey;
	}
	
	public void setTalkMsg(String talkMsg) {
		this.mTalkMsg = talkMsg;
	}

	public String getTalkMsg() {
		return mTalkMsg;
	}
	
	public void setMsgSerial(String msgSerial) {
		this.mMsgSerial = msgSerial;
	}

	public String getMsgSerial() {
		return mMsgSerial;
	}
	
	public void setMsgType(boolean msgType) {
		this.mMsgType = msgType;
	}

	public boolean getMsgType() {
		return mMsgType;
	}
	
	/**
	 * Builds a new packet on each call from the current field values, using the client obtained
	 * with 53.
	 */
	public Mi3Protocol buildPacket(){
		return Mi3CnsClient.get(53).buildTalkMsg(getTargetIdComma(), getRoomKey(), getTalkMsg(),getMsgSerial(), getMsgType());
	}
}
