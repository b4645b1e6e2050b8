package net.renvidor.android.Control.network.util;

import android.graphics.Bitmap;

/**
 * Work to run once an image has been fetched: the key it was asked for (a user id, a sender id or
 * a file name) and the decoded bitmap. The call comes on the thread that did the download, not the
 * UI thread.
 */
public interface PostJob {
	void onDo(String aKey, Bitmap aBitmap);
}
