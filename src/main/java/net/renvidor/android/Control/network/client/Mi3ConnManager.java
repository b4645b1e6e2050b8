/*
 * Static holder for one shared Mi3MnsClient; get returns null until set is called.
 */
package net.renvidor.android.Control.network.client;

public class Mi3ConnManager {
    private static Mi3MnsClient mMnsClient = null;

    public static void setMnsClient(Mi3MnsClient client) {
        mMnsClient = client;
    }

    public static Mi3MnsClient getMnsClient() {
        return mMnsClient;
    }

}
