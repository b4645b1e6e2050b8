// Stand-in for the Kakao SDK's exception type (the SDK is not served): the reason handed to
// ISessionCallback.onSessionOpenFailed.
package com.kakao.auth;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
