/*
 * Single callback reporting file transfer progress, result and message type.
 */
package net.renvidor.android.Control.network.client;

public interface Mi3FileClientListener {
    public void onFileProgress(Mi3FileClient fileClient, String fileName, int total, int recv, int result, byte msgType []);
}
