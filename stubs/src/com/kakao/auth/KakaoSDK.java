// Stand-in for the Kakao SDK's com.kakao.auth.KakaoSDK (the SDK is not served): init only keeps
// the adapter. No real Kakao sign-in is done; see Session.
package com.kakao.auth;

public final class KakaoSDK {

    private static KakaoAdapter sAdapter;

    private KakaoSDK() {
    }

    public static synchronized void init(KakaoAdapter adapter) {
        sAdapter = adapter;
    }
}
