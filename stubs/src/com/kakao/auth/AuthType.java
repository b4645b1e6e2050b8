// Stand-in for the Kakao SDK's com.kakao.auth.AuthType (the SDK is not served): the way a
// sign-in is asked for. Only the constant the project passes to Session.open is here.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
