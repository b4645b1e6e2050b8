// Stand-in for the Kakao SDK's com.kakao.auth.KakaoAdapter (the SDK is not served): the type
// that the app's KakaoSDKAdapter extends and hands to KakaoSDK.init. It carries nothing, since
// the stand-in needs no app key or configuration.
package com.kakao.auth;

public abstract class KakaoAdapter {
}
