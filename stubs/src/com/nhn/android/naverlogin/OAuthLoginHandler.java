// Stand-in for the Naver Login SDK's com.nhn.android.naverlogin.OAuthLoginHandler (the SDK is not
// served): OAuthLogin.startOauthLoginActivity calls run(true) when the sign-in gave a token and
// run(false) when it did not.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {

    public abstract void run(boolean success);
}
