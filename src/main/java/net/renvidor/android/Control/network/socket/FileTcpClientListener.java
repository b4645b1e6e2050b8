/*
 * Callbacks FileTcpClient fires on connect, disconnect and each read chunk; it never calls
 * onReconnect.
 */
package net.renvidor.android.Control.network.socket;

import java.nio.ByteBuffer;

public interface FileTcpClientListener
{
	public void onConnect(FileTcpClient dcc);
	public void onReconnect();
	public void onDisconnect(FileTcpClient dcc);
	public void onRead(FileTcpClient dcc, ByteBuffer data);
}
