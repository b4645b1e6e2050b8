/*
 * Callbacks a TcpClient user implements to learn of connects, disconnects and received data.
 */
package net.renvidor.android.Control.network.socket;

public interface TcpClientListener {
	public void onConnect(TcpClient aClient);
	public void onDisconnect(TcpClient aClient);
	public void onRead(TcpClient aClient, byte[] aBytes);
	public void onReconnect();
}
