/*
 * Runs social sign-in through Naver or Kakao and then acts on the result codes of the follow-up
 * server calls. Each start method passes the activity and a SocailListener to a provider-specific
 * handler or session callback. SuccesInfo and SuccesRegister read a code: on "1000" they store
 * credentials in Mi3Shared, reset the last-logout value to 0 and return to ActivityLogin. Other
 * codes show a dialog or open social registration, and unmatched codes do nothing. One lazily
 * created instance holds the current Kakao callback.
 */
package net.renvidor.android.view.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.SocialLoginActivity.Mi3SocialRegisterActivity;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;

public class Mi3SocialLoginUtil{
	
	private static Mi3SocialLoginUtil instance;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static Mi3SocialLoginUtil get(){
		if(null == instance){
			instance = new Mi3SocialLoginUtil();
		}
		
		return instance;
	}
	
	protected static final String NAVER_OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
	protected static final String NAVER_OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
	protected static final String NAVER_OAUTH_CLIENT_NAME = "미스리메신저";
	
	public void startNaverLogin(Activity activity, SocailListener listener){
		final OAuthLogin mOAuthLoginInstance;
		
		mOAuthLoginInstance = OAuthLogin.getInstance();
		// init runs before startOauthLoginActivity on every call, so the shared OAuthLogin object
		// is configured with the client values before its login screen opens.
		mOAuthLoginInstance.init(activity, NAVER_OAUTH_CLIENT_ID,
				NAVER_OAUTH_CLIENT_SECRET, NAVER_OAUTH_CLIENT_NAME);
		mOAuthLoginInstance.startOauthLoginActivity(activity, new Mi3NaverLoginHandler(activity, mOAuthLoginInstance, listener));
	}
	
	public void onDestroyNaver(){
	}
	
	private Mi3SessionCallBackByKakao callback;
	
	public void startKakaoLogin(Activity activity, SocailListener listener){
		
		// Clearing first stops callbacks from earlier startKakaoLogin calls from also getting this
		// login's result, so only the newest callback stays registered.
		Session.getCurrentSession().clearCallbacks();
		callback = new Mi3SessionCallBackByKakao(activity, listener);
		Session.getCurrentSession().addCallback(callback);

		// An explicit KakaoTalk login is opened only when checkAndImplicitOpen returns false,
		// meaning the stored session could not be reused.
		if(Session.getCurrentSession().checkAndImplicitOpen() == false){
			Session.getCurrentSession().open(AuthType.KAKAO_TALK, activity);
		}
	}
	
	public void onDestroyKakao(){
		// Clears every callback on the current session, not only the one added here.
		Session.getCurrentSession().clearCallbacks();
	}
	public interface SocailListener{
		void onRecvSocailData(Mi3SocialInfomation information);
	}
	
	public void SuccesInfo(final Activity activity, Mi3WebHttpClientData data, Mi3SocialInfomation socialInfomation){
		// The reply must carry a code parameter, because equals is called on it directly.
		String code = data.getParamValue("code");
		Mi3Log.d("sucesses code :: " + code);
		
		if(code.equals("1000")){
			String id = data.getParamValue("userid");
			String pw = data.getParamValue("userpw");
			String regDate = data.getParamValue("regdate");
			// userid and userpw arrive Base64 encoded. They are decoded with NO_WRAP and turned
			// into Strings with the platform default charset before being stored.
			Mi3Shared.setUserId(activity, new String(Base64.decode(id.getBytes(), Base64.NO_WRAP)));
			Mi3Shared.setUserPw(activity, new String(Base64.decode(pw.getBytes(), Base64.NO_WRAP)));
			Mi3Shared.setLastLogout(activity, 0);
			Intent intent;
	        intent = new Intent(activity, ActivityLogin.class);
	        // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityLogin already in the task is brought
	        // forward and the activities above it are finished, rather than a new copy being
	        // stacked on top.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        activity.startActivity(intent);
		}
		else if(code.equals("3001")){
			
		}
		else if(code.equals("3002")){
			Mi3Dialog.confirm(activity, "이미 사용중인 아이디 입니다.");
		}
		else if(code.equals("3003")){
			Mi3Dialog.confirm(activity, "비밀번호를 다시 입력해주세요.");
			
		}
		else if(code.equals("3004")){
			Intent intent;
			// The social key, email and nickname are handed over under the extra keys "cer",
			// "email" and "nick".
			intent = new Intent(activity, Mi3SocialRegisterActivity.class);
			intent.putExtra("cer", socialInfomation.getKey());
			intent.putExtra("email", socialInfomation.getEmail());
			intent.putExtra("nick", socialInfomation.getNickName());
			activity.startActivity(intent);
		}
		
	}
	
	public void SuccesRegister(final Activity activity, String code, Mi3SocialInfomation socialInfomation){
		// Unlike SuccesInfo, the credentials stored here come straight from socialInfomation with
		// no Base64 decoding.
		if(code.equals("1000")){
			Mi3Shared.setUserId(activity, socialInfomation.getRenvidorID());
			Mi3Shared.setUserPw(activity, socialInfomation.getRenvidorPW());
			Mi3Dialog.noBackConfirm(activity, "축하합니다. 가입이\n성공적으로 완료되었습니다.", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// These steps run inside onClick, so the reset and the navigation wait until
					// the user confirms the dialog.
					Mi3Shared.setLastLogout(activity, 0);
					Intent intent;
			        intent = new Intent(activity, ActivityLogin.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			});
		}
		else if(code.equals("3001")){
			
		}
		else if(code.equals("3005")){
			Mi3Dialog.confirm(activity, "다시 한번 시도해주십시오.");
		}
		else if(code.equals("3007")){
			Mi3Dialog.confirm(activity, "이미 가입된 아이디 입니다.");
		}
		else if(code.equals("3008")){
			Mi3Dialog.confirm(activity, "휴먼계정으로 등록된 아이디입니다.");
		}
	}
}
