/*
 * Callback reporting a LinkData with its JSON string on success, or the exception on failure.
 */
package net.renvidor.android.view.msgchat.LinkUtil;

public interface LinkListener {
	void onSuccess(LinkData link, String pLinkJson);
	void onFailed(Exception e);
}
