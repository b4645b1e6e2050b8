/*
 * A pending message sent as a shake; its packet carries only the target ids, room key and serial,
 * and drops the inherited text and type.
 */
package net.renvidor.android.Data.vo;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;

public class PendingTalkShake extends PendingTalkMsg {

	public PendingTalkShake(){
		super();
	}
	
	@Override
	public Mi3Protocol buildPacket() {
		Mi3Protocol p = Mi3CnsClient.get(57).buildTalkShake(getTargetIdComma(), getRoomKey(), getMsgSerial());
		return p;
	}
}
