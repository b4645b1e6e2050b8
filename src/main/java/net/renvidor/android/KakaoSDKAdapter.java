package net.renvidor.android;

import com.kakao.auth.KakaoAdapter;

/**
 * The app's adapter for KakaoSDK.init. The app sets nothing of its own for the Kakao session.
 */
public class KakaoSDKAdapter extends KakaoAdapter {
}
