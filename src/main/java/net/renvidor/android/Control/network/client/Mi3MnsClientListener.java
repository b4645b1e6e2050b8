/*
 * Receives the MNS login outcome; cnsInfo is null on failure or when no server matches.
 */
package net.renvidor.android.Control.network.client;

import net.renvidor.android.Data.vo.Mi3CnsInfo;

public interface Mi3MnsClientListener {
    public void onMnsLoginResult(Mi3MnsClient mnsClient, boolean isSuccess, Mi3CnsInfo cnsInfo);
}
