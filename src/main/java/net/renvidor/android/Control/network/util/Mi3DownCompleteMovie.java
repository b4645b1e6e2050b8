package net.renvidor.android.Control.network.util;

import java.io.File;

/**
 * Callback of Mi3FileClient.downloadAttatchDoc, given the downloaded attachment file.
 */
public interface Mi3DownCompleteMovie {
    void onComplete(File downloadFile);
}
