package net.renvidor.android.view.login;

import android.app.Activity;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import net.renvidor.android.util.Mi3Log;

/**
 * Naver sign-in result of Mi3SocialLoginUtil. On success the signed-in account's id (the social
 * key), e-mail and nickname go to the listener, which looks the key up on the web server. A failed
 * sign-in is only logged.
 */
public class Mi3NaverLoginHandler extends OAuthLoginHandler {

	private Activity mActivity;
	private OAuthLogin mOAuthLogin;
	private Mi3SocialLoginUtil.SocailListener mListener;

	public Mi3NaverLoginHandler(Activity activity, OAuthLogin oAuthLogin, Mi3SocialLoginUtil.SocailListener listener) {
		mActivity = activity;
		mOAuthLogin = oAuthLogin;
		mListener = listener;
	}

	@Override
	public void run(boolean success) {
		String id = success ? mOAuthLogin.getAccountId() : null;
		if (id == null || mOAuthLogin.getAccessToken(mActivity) == null) {
			Mi3Log.d("naver login failed");
			return;
		}
		Mi3SocialInfomation info = new Mi3SocialInfomation();
		info.setKey(id);
		if (mOAuthLogin.getAccountEmail() != null) {
			info.setEmail(mOAuthLogin.getAccountEmail());
		}
		if (mOAuthLogin.getAccountNickname() != null) {
			info.setNickName(mOAuthLogin.getAccountNickname());
		}
		if (mListener != null) {
			mListener.onRecvSocailData(info);
		}
	}
}
