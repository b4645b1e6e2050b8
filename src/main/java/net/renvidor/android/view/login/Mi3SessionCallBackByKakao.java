package net.renvidor.android.view.login;

import android.app.Activity;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoException;
import com.kakao.auth.Session;

import net.renvidor.android.util.Mi3Log;

/**
 * Kakao session callback of Mi3SocialLoginUtil. Once the session opens, the signed-in account's
 * id (the social key), e-mail and nickname go to the listener, which looks the key up on the web
 * server. A failed sign-in is only logged.
 */
public class Mi3SessionCallBackByKakao implements ISessionCallback {

	private Mi3SocialLoginUtil.SocailListener mListener;

	public Mi3SessionCallBackByKakao(Activity activity, Mi3SocialLoginUtil.SocailListener listener) {
		mListener = listener;
	}

	@Override
	public void onSessionOpened() {
		Session session = Session.getCurrentSession();
		String id = session.getAccountId();
		if (id == null) {
			Mi3Log.d("kakao session opened without an account");
			return;
		}
		Mi3SocialInfomation info = new Mi3SocialInfomation();
		info.setKey(id);
		if (session.getAccountEmail() != null) {
			info.setEmail(session.getAccountEmail());
		}
		if (session.getAccountNickname() != null) {
			info.setNickName(session.getAccountNickname());
		}
		if (mListener != null) {
			mListener.onRecvSocailData(info);
		}
	}

	@Override
	public void onSessionOpenFailed(KakaoException exception) {
		Mi3Log.d("kakao session open failed : " + (exception != null ? exception.getMessage() : ""));
	}
}
