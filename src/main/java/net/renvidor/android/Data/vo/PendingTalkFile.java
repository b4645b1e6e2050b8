/*
 * A pending message that also carries a local file name and an attachment string. buildPacket
 * passes these, together with the inherited targets, room key, text, serial and type, to the file
 * builder of the client obtained with 55.
 */
package net.renvidor.android.Data.vo;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;

public class PendingTalkFile extends PendingTalkMsg {

	private String mLocalFileName = "";
	private String mAttatchStr = "";
	
	public PendingTalkFile(){
	}
	
	public void setLocalFileName(String localFileName) {
		this.mLocalFileName = localFileName;
	}
	
	public String getLocalFileName() {
		return mLocalFileName;
	}
	
	public void setAttatchStr(String msg) {
		this.mAttatchStr = msg;
	}

	public String getAttatchStr() {
		return mAttatchStr;
	}
	
	@Override
	public Mi3Protocol buildPacket(){
		return Mi3CnsClient.get(55).buildTalkFile(getTargetIdComma(), getRoomKey(), getTalkMsg(),
					getMsgSerial(), getLocalFileName(), getAttatchStr(), getMsgType());
	}
}
