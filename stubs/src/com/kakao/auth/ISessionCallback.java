// Stand-in for the Kakao SDK's com.kakao.auth.ISessionCallback (the SDK is not served): what
// Session tells its callbacks when a sign-in opens the session or fails.
package com.kakao.auth;

public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
