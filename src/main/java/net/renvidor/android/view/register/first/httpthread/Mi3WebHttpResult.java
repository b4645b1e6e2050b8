/*
 * Two callbacks carrying request failures and server responses back to callers.
 */
package net.renvidor.android.view.register.first.httpthread;

public interface Mi3WebHttpResult {

	public void onRequestResult(int aErrorcode);
	public void onRespanseResult(int aCode, Mi3WebHttpClientData aData);	
}
