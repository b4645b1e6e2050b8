/*
 * Two callbacks: onSuccess receives the reply packet, and onFailure takes no arguments.
 */
package net.renvidor.android.Control.network.client;

import net.renvidor.android.Control.network.Mi3Protocol;

public interface Mi3ResponseHandler {
    public void onSuccess(Mi3Protocol packet);
    public void onFailure();
}
