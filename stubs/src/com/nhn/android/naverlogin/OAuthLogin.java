// Stand-in for the Naver Login SDK's com.nhn.android.naverlogin.OAuthLogin (the SDK is not
// served). No real sign-in: a test (or the start) names the Naver account signed in on the device
// with setAccount(id, email, nickname). startOauthLoginActivity then gives that account an access
// token and calls the handler's run(true); with no account set, or before init, it calls run(false)
// and getAccessToken answers null, as a sign-in that did not happen. The account getters answer
// null while no token is held.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {

    private static final OAuthLogin sInstance = new OAuthLogin();

    private String mClientId;
    private String mAccountId;
    private String mAccountEmail;
    private String mAccountNickname;
    private String mAccessToken;
    private int mTokenCount;

    public static OAuthLogin getInstance() {
        return sInstance;
    }

    /** The account signed in on the device; a null id signs it out. Either way the token is dropped. */
    public synchronized void setAccount(String id, String email, String nickname) {
        mAccountId = id;
        mAccountEmail = email;
        mAccountNickname = nickname;
        mAccessToken = null;
    }

    public synchronized void init(Context context, String clientId, String clientSecret, String clientName) {
        mClientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        boolean success;
        synchronized (this) {
            if (mClientId != null && mAccountId != null) {
                mAccessToken = "naver-" + mAccountId + "-" + (++mTokenCount);
            }
            success = mAccessToken != null;
        }
        handler.run(success);
    }

    public synchronized String getAccessToken(Context context) {
        return mAccessToken;
    }

    public synchronized String getAccountId() {
        return mAccessToken != null ? mAccountId : null;
    }

    public synchronized String getAccountEmail() {
        return mAccessToken != null ? mAccountEmail : null;
    }

    public synchronized String getAccountNickname() {
        return mAccessToken != null ? mAccountNickname : null;
    }
}
