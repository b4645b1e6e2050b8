/*
 * Builds query-string requests for the registration, login, contact-sync and social-account
 * endpoints and sends them through a Mi3WebHttpClient that calls this object back. Most requests
 * carry a ckey, made by encrypting a phone number together with the current Seoul time, and many
 * add a device uid or values from Mi3Shared. One shared instance lives in static fields, and
 * getHttpProtocol must run before any request because it sets mContext and the listener. Both
 * callbacks show dialogs for known codes and then forward to that listener; clear() drops the
 * statics so the next getHttpProtocol creates a fresh instance.
 */
package net.renvidor.android.view.register.first.httpthread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.Mi3SocialInfomation;
import net.renvidor.android.view.register.first.utility.SMSHashCode;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Mi3WebHttpProtocol implements Mi3WebHttpResult{

	private static final String mTAG = "Mi3WebHttpProtocol";
	
	//메인 액티비티와 시작점으로 떨어진다.하나의 객체로 관리될 것이다.
	private static Mi3WebHttpResult mWebHttpResult;
	/**
	 * The shared instance; mContext and mWebHttpResult are overwritten by every getHttpProtocol
	 * call, so only the most recent caller receives results and supplies the context for dialogs
	 * and preference reads.
	 */
	private static Mi3WebHttpProtocol mHttpProtocol;
	private static Context mContext;
	
	/**
	 * Casts the activity to Mi3WebHttpResult, so an activity that does not implement it causes a
	 * ClassCastException. The instance is created once, but the listener and context are replaced
	 * on each call.
	 */
	public static Mi3WebHttpProtocol getHttpProtocol(Activity pActivity) {
		mWebHttpResult = (Mi3WebHttpResult)pActivity;
		if (mHttpProtocol == null) {
			mHttpProtocol = new Mi3WebHttpProtocol();
		}
		mContext = pActivity;
		return mHttpProtocol;
	}
	
	
	/**
	 * After this, request methods need a new getHttpProtocol call, because they read mContext for
	 * preferences, the device id and network checks.
	 */
	public void clear() {
		mWebHttpResult = null;
		mContext = null;
		mHttpProtocol = null;
	}
	/**
	 * 싱글톤패턴 - 생성
	 * lActivity 를 받는다
	 * @param pActivity
	 * @param pWebHttpResult
	 * @return
	 */
	public static Mi3WebHttpProtocol getHttpProtocol(Context pActivity, Mi3WebHttpResult pWebHttpResult) {
		// Unlike the Activity overload, this takes the listener separately, so any Context can be
		// paired with any result handler.
		mWebHttpResult = pWebHttpResult;
		mContext = pActivity;
		if (mHttpProtocol == null) {
			mHttpProtocol = new Mi3WebHttpProtocol();
		}
		return mHttpProtocol;
	}
	
	/**
	 * Private, so instances are only created through getHttpProtocol.
	 */
	private Mi3WebHttpProtocol() {
		newInstance();
	}
	
	public void newInstance() {
	}
	
	
	/**
	 * network check
	 * @return
	 */
	private boolean isNetworkConned() {
		ConnectivityManager lConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lNetworkRadio = lConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo lNetworkWifi = lConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// getNetworkInfo returns null for a type the device lacks, so with no mobile network info
		// only Wi-Fi decides.
		if (lConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) {
			return lNetworkWifi.isConnected();
		} else if(lNetworkRadio.getState() == null && 
				  lNetworkWifi.getState() == null) {
			return false;
		} else {
			// Either a connected mobile link or a connected Wi-Fi link counts as online.
			return (lNetworkRadio.isConnected() || lNetworkWifi.isConnected());
		}
	}
	
	/**
	 * HTTP 보냄
	 * @param pWebHttpClientData
	 */
	private void httpProtocolSend(Mi3WebHttpClientData pWebHttpClientData) {
		// Offline, nothing is sent and onRequestResult(101) runs at once, which shows the
		// connection dialog and passes 101 on to the listener.
		if(isNetworkConned()) {
			new Mi3WebHttpClient(this).execute(pWebHttpClientData);
		} else {
			onRequestResult(101);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	private String getCKEY(String lNumber) {
		// The plaintext is the given number, a '|' and 14 digits of Seoul local time (year down to
		// seconds), encrypted with HeartCrypt. The key therefore changes every second, so it
		// reflects the moment the request is built.
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		Date today = new Date();
		Date tdate = new Date();
		SimpleDateFormat simpl1 = new SimpleDateFormat("yyyyMMddHHmmss");
		
		simpl1.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		SimpleDateFormat sddate = new SimpleDateFormat("yyyyMMddHHmmss");
		sddate.setTimeZone(tz);
		
		String aPlaneText = String.format("%s|%s", lNumber, sddate.format(today).toString().trim());
		String aCipherText = HeartCrypt.Encrypt(aPlaneText);
		return aCipherText;
	}
	
	/**
	 * device unique id
	 * @return
	 */
	private String getUid() {
		// ANDROID_ID with Build.SERIAL appended, read by reflection; if the field lookup fails the
		// trace is printed and ANDROID_ID alone is returned.
		String lUUIDCode = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			lUUIDCode += (String)Build.class.getField("SERIAL").get(null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return lUUIDCode;
	}
	
	/**
	 * sms 인증
	 * @param pNumber
	 * @param pCode
	 */
	public void smsCert(String pNumber, String pCode) {
		// Request code 1. The number is sent encrypted and also feeds the ckey; the country code
		// goes plain, uid appears twice, and msgcode carries the app signature hash from
		// SMSHashCode.
		StringBuilder lParam = new StringBuilder(String.format("smscert?uid=%s&pnum=%s&co=%s&ckey=%s&uid=%s&msgcode=%s", getUid(), HeartCrypt.Encrypt(pNumber), pCode, getCKEY(pNumber), getUid(), SMSHashCode.getAppSignatures(mContext)));
		Mi3Log.d("SMS CERT request");
		httpProtocolSend(new Mi3WebHttpClientData(1, lParam, 0, null));
	}
	
	/**
	 * confirm
	 * @param pCertNumber
	 * @param lphoneCode
	 * @param lphoneNumber
	 */
	public void smsConfirm(String pCertNumber,String lphoneCode,String lphoneNumber) {
		// Request code 2; the certification number and country code go plain, and the ckey is
		// built from the phone number.
		StringBuilder lParam = new StringBuilder(String.format("confirm?uid=%s&cnum=%s&co=%s&ckey=%s&uid=%s", getUid(), pCertNumber,lphoneCode,getCKEY(lphoneNumber), getUid()));
		httpProtocolSend(new Mi3WebHttpClientData(2, lParam, 0, null));
	}
	/**
	 * joinck 요청
	 */
	public void regiIdCheck(String lphoneNumber) {
		// Request code 8; the only parameter is the ckey built from the phone number.
		StringBuilder lParam = new StringBuilder(String.format("joinck?ckey=%s", getCKEY(lphoneNumber)));
		httpProtocolSend(new Mi3WebHttpClientData(8, lParam, 0, null));
	}
	
	public void userLogin(String password,String phoneNumber){
		// Request code 6; the password is encrypted and the phone number only feeds the ckey.
		StringBuilder lParam = new StringBuilder(String.format("login?usp=%s&ckey=%s", HeartCrypt.Encrypt(password), getCKEY(phoneNumber)));
		httpProtocolSend(new Mi3WebHttpClientData(6, lParam, 0, null));
	}
	
	/**
	 * join : 전화번호 가입
	 * pjoin.do
	 * 기기 고유 id 는 저장 후 uid 로 함께 보낸다
	 */
	public void profileJoinPhone(String lfip, String countryCode, String lName, String lPbn, String lAua, String lAdo, String ckey) {
		String lUUIDCode = getUid();
		// The device id is saved before the network check, so it is stored even when no request
		// goes out.
		Mi3Shared.setUserUUIDCode(mContext, lUUIDCode);
		// Like the other join calls, the ckey argument goes through getCKEY, so callers pass the
		// value the key is built from, not a finished key.
		StringBuilder lParam = new StringBuilder(String.format("pjoin?fip=%s&co=%s&name=%s&pbn=%s&aua=%s&ado=%s&ckey=%s&uid=%s", 
				HeartCrypt.Encrypt(lfip), countryCode, HeartCrypt.Encrypt(lName), lPbn, lAua, lAdo, getCKEY(ckey), lUUIDCode));
		httpProtocolSend(new Mi3WebHttpClientData(3, lParam, 0, null));
	}
	
	/**
	 * join : 전화번호 / micky아이디 가입
	 * join.do
	 * fip		디바이스 결합을 사용하기 위한 고유 id (IMEI, MEID, UUID등)	text	O
	 * pnum		핸드폰번호	숫자, ‘-‘포함	O
	 * usp		미키 비밀번호	text	
	 * usm		미키 아이디	text	
	 * Name		이름, 닉네임	text	O
	 * aua		앱버전	숫자입력	O
	 * ado		안드로이드 버전	예. 2.3.6	
	 * pbn		푸쉬 토큰	text	
	 * pbm		푸쉬 모듈	input	
	 * ckey		암호화 키	key값	O
	 * 	
	 */
	public void profileJoinMissRegi(String lfip, String countryCode,String phoneNumber,String lName, String lPassword,String aUsm,String lPbn,String lAua,String lAdo, String lPbm,String ckey) {
		// The ID value is written to the log unencrypted.
		Mi3Log.d("register - new user aUsm : "+aUsm);
		// Request code 5; device id, phone number, name, password and ID are encrypted, while the
		// push, version and country values go plain.
		StringBuilder lParam = new StringBuilder(String.format("join?fip=%s&co=%s&pnum=%s&name=%s&usp=%s&usm=%s&pbn=%s&aua=%s&ado=%s&pbm=%s&ckey=%s", 
				HeartCrypt.Encrypt(lfip), countryCode ,HeartCrypt.Encrypt(phoneNumber), 
						HeartCrypt.Encrypt(lName), HeartCrypt.Encrypt(lPassword), HeartCrypt.Encrypt(aUsm),lPbn, lAua, lAdo,lPbm,getCKEY(ckey)));
		httpProtocolSend(new Mi3WebHttpClientData(5, lParam, 0, null));
	}
	
	/**
	 * join : 전화번호 가입
	 * lgup.do
	 * fip		디바이스 결합을 사용하기 위한 고유 id (IMEI, MEID, UUID등)	text	O
	 * pnum		핸드폰번호	숫자, ‘-‘포함	O
	 * name		이름, 닉네임	text	O
	 * aua		앱버전	숫자입력	O
	 * ado		안드로이드 버전	예. 2.3.6	
	 * pbn		푸쉬 토큰	text	
	 * ckey		암호화 키	key값	O
	 * 	
	 */
	public void profileJoinMissUser(String lfip, String countryCode,String phoneNumber,String lName,String lPbn,String lAua,String lAdo,String ckey) {
		Mi3Log.d("profileJoinMissUser - new user aName : "+lName);
		// Request code 4; same as the join request but without password, ID or push module.
		StringBuilder lParam = new StringBuilder(String.format("lgup?fip=%s&co=%s&pnum=%s&name=%s&pbn=%s&aua=%s&ado=%s&ckey=%s", 
				HeartCrypt.Encrypt(lfip),countryCode,HeartCrypt.Encrypt(phoneNumber), 
						HeartCrypt.Encrypt(lName),lPbn,lAua,lAdo,getCKEY(ckey)));
		
		httpProtocolSend(new Mi3WebHttpClientData(4, lParam, 0, null));
	}
	
	/**
	 * 미스리 아디
	 * combination.do
	 * co		국가코드
	 * usr		미스리 아이디	미스리 아이디, text타입, 영숫자	
	 * usp		미스리 비밀번호	text	
	 * ckey		암호화 키	key값	
	 * uid		고유 키 	text	
	 * 
	 */
	public void combinationId(String lId, String lPassNumber) {
		String lUid = getUid();
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		StringBuilder lParam = null;
		// Request code 9. Without a stored country code, co is sent empty; the ckey always comes
		// from the stored user id. onRespanseResult treats code 3002 as no error for this request.
		if( lCountryCode== null || lCountryCode.length() <= 0 )
			lParam = new StringBuilder(String.format("combination?co=%s&usr=%s&usp=%s&ckey=%s&uid=%s", "",  HeartCrypt.Encrypt(lId) ,  HeartCrypt.Encrypt(lPassNumber), getCKEY(lPhoneNumber), lUid));
		else
			lParam = new StringBuilder(String.format("combination?co=%s&usr=%s&usp=%s&ckey=%s&uid=%s", lCountryCode,  HeartCrypt.Encrypt(lId) ,  HeartCrypt.Encrypt(lPassNumber), getCKEY(lPhoneNumber), lUid));
		Mi3Log.d("combinationId request");
		httpProtocolSend(new Mi3WebHttpClientData(9, lParam, 0, null));
	}
	
	/**
	 * 친구 초대 SMS 전하기 url smsinvite
	 * smsinvite.do
	 * name		이름, 닉네임	text타입	
	 * uid		고유 키 	text	
	 * pnum		전화번호	text, ‘-‘포함	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 */
	public void sendSMSToFriend(String aName, String aPhoneNum, String aCountryCode) {
		// Request code 10; name and number are encrypted, and the friend's number also feeds the
		// ckey.
		StringBuilder lParam = new StringBuilder(String.format("smsinvite?name=%s&uid=%s&pnum=%s&co=%s&ckey=%s", HeartCrypt.Encrypt(aName), getUid(), HeartCrypt.Encrypt(aPhoneNum), aCountryCode, getCKEY(aPhoneNum)));
		httpProtocolSend(new Mi3WebHttpClientData(10, lParam, 0, null));
	}
	/**
	 * 앱환경 정보 등록 update
	 * config.do
	 * co		국가코드
	 * pnum		핸드폰번호	숫자, ‘-‘포함	
	 * aua		앱버전
	 * ado		안드로이드 버전
	 * ckey		암호화 키	key값	
	 * 
	 */
	public void comfigFriend(String lAua, String lOs) {
		
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		String lCountryCode1 = Mi3Shared.getUserCountryCode(mContext);
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		StringBuilder lParam = null;
		// Request code 12. Without a country code both co and pnum are sent empty; otherwise the
		// stored number is sent encrypted.
		if( lCountryCode== null || lCountryCode.length() <= 0 )
			lParam = new StringBuilder(String.format("config?co=%s&pnum=%s&aua=%s&ado=%s&ckey=%s", "",  "",  lAua, lOs, getCKEY(lPhoneNumber)));
		else
			lParam = new StringBuilder(String.format("config?co=%s&pnum=%s&aua=%s&ado=%s&ckey=%s", lCountryCode1,  HeartCrypt.Encrypt(lPhoneNumber),  lAua, lOs, getCKEY(lPhoneNumber)));
		
		
		httpProtocolSend(new Mi3WebHttpClientData(12, lParam, 0, null));
	}
	
	/**
	 * 주소록 기반 친구 불러오기  
	 * fldal.do
	 * uid		디바이스 결합을 사용하기 위한 고유 id (IMEI, MEID, UUID등)	text	
	 * pnum		핸드폰번호	숫자, ‘-‘포함	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 * 	
	 */
	public void contactsRenvidorFriend() {
		String lfip = getUid();
		
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		StringBuilder lParam = null;
		
		// Uses the constructor without a request code; pnum and co are left empty when no country
		// code is stored.
		if( lCountryCode== null || lCountryCode.length() <= 0 )
			lParam = new StringBuilder(String.format("fldal?uid=%s&pnum=%s&co=%s&ckey=%s", 
			lfip,  "", "", getCKEY(lPhoneNumber)));
		else
			lParam = new StringBuilder(String.format("fldal?uid=%s&pnum=%s&co=%s&ckey=%s", 
					lfip,  HeartCrypt.Encrypt(lPhoneNumber), lCountryCode, getCKEY(lPhoneNumber)));
		httpProtocolSend(new Mi3WebHttpClientData(lParam, 0, null));
	}
	
	
	/**
	 * 주소록 기반 주소록 저장  
	 * 국가코드가 있으면 pupal.do, 없으면 mupal.do
	 * pnum		핸드폰번호	숫자, ‘-‘포함	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 * data		번호와 이름 리스트	{“번호”:”이름”,”번호”:”이름”}	
	 * a		항상 1
	 */
	public void contactsSync(Hashtable<String, String> aDataList) {
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		JSONObject lJSONData = null;
		String lPostData = null;
		// The table is locked while it is copied into JSON, so other code synchronizing on the
		// same table cannot change it mid-copy; if conversion fails lPostData stays null and
		// nothing is sent.
		synchronized (aDataList) {
			try {
				lJSONData = new JSONObject(aDataList);
				lPostData = lJSONData.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(lPostData != null) {
			Mi3Log.e("contactsDeleteSync::"+lPostData);
			try {
				// The JSON is URL-encoded as UTF-8 so braces, quotes and colons survive inside the
				// query; an encoding failure also sends nothing.
				lPostData = URLEncoder.encode(lPostData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				lPostData = null;
			}
			if(lPostData != null && lPostData.length() > 0) {
				StringBuilder lParam = null;
				// With a country code the request goes to pupal with co and ckey; otherwise to
				// mupal with empty pnum and co.
				if( lCountryCode != null && lCountryCode.length() > 0 )
					lParam = new StringBuilder(String.format("pupal?co=%s&ckey=%s&data=%s", lCountryCode,
					getCKEY(lPhoneNumber), lPostData));
				else
					lParam = new StringBuilder(String.format("mupal?pnum=%s&co=%s&ckey=%s&data=%s", "", "",
					getCKEY(lPhoneNumber), lPostData));
				
				// Appended after either branch, so both endpoints receive a=1.
				lParam.append("&a=1");
				Mi3Log.d("contactsSync request");
				httpProtocolSend(new Mi3WebHttpClientData(lParam, 0, null));
			}
		}
	}
	
	/**
	 * 주소록 기반 주소록 저장  
	 * fupad.do
	 * pnum		핸드폰번호	숫자, ‘-‘포함	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 * data		번호와 이름 리스트	{“번호”:”이름”,”번호”:”이름”}	
	 * 	
	 */
	public void contactsInsertSync(Hashtable<String, String> aDataList) {
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		JSONObject lJSONData = new JSONObject(aDataList);
		String lPostData = lJSONData.toString();
		// Unlike the other sync methods, this uses the one-argument URLEncoder.encode, which uses
		// the platform default charset, and converts without locking the table or catching
		// exceptions.
		lPostData = URLEncoder.encode(lPostData);

		if(lPostData != null && lPostData.length() > 0) {
			StringBuilder lParam = null;
			if( lCountryCode != null && lCountryCode.length() > 0 )
				lParam = new StringBuilder(String.format("fupad?pnum=%s&co=%s&ckey=%s&data=%s",  HeartCrypt.Encrypt(lPhoneNumber), lCountryCode, 
			getCKEY(lPhoneNumber), lPostData));
			else
				lParam = new StringBuilder(String.format("fupad?pnum=%s&co=%s&ckey=%s&data=%s",  "", "", 
				getCKEY(lPhoneNumber), lPostData));
			Mi3Log.e(mTAG, "contactsInsertSync request");
			httpProtocolSend(new Mi3WebHttpClientData(lParam, 0, null));
		}
	}
	
	/**
	 * 주소록 기반 주소록 삭제 
	 * fuprm.do
	 * pnum		핸드폰번호	숫자, ‘-‘포함	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 * data		번호와 이름 리스트	{“번호”:”이름”,”번호”:”이름”}	
	 * 	
	 */
	public void contactsDeleteSync(Hashtable<String, String> aDataList) {
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		JSONObject lJSONData = null;
		String lPostData = null;
		
		// Same copy and encode steps as contactsSync, but it sends to fuprm with request code 13
		// and includes the encrypted number when a country code exists.
		synchronized (aDataList) {
			try {
				lJSONData = new JSONObject(aDataList);
				lPostData = lJSONData.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(lPostData != null) {
			Mi3Log.e("contactsDeleteSync::"+lPostData);
			try {
				lPostData = URLEncoder.encode(lPostData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				lPostData = null;
			}
			if(lPostData != null && lPostData.length() > 0) {
				StringBuilder lParam = null;
				if( lCountryCode != null && lCountryCode.length() > 0 )
					lParam = new StringBuilder(String.format("fuprm?pnum=%s&co=%s&ckey=%s&data=%s",  HeartCrypt.Encrypt(lPhoneNumber), lCountryCode,
				getCKEY(lPhoneNumber), lPostData));
				else
					lParam = new StringBuilder(String.format("fuprm?pnum=%s&co=%s&ckey=%s&data=%s","", "", 
				getCKEY(lPhoneNumber), lPostData));
				Mi3Log.e(mTAG, "contactsDeleteSync request");
				httpProtocolSend(new Mi3WebHttpClientData(13, lParam, 0, null));
			}
		}
	}
	
	/**
	 * gbload
	 * 미스리 아이디 백업 데이터 가져옴
	 * gbload.do
	 * co		국가코드
	 * usp		미스리 비밀번호	text	
	 * ckey		암호화 키	key값	
	 * 	
	 */
	public void importRenvidorFriend(String pId,String lmissNumberPassword) {
		// pId only feeds the ckey, and co is always empty; the password is sent encrypted.
		StringBuilder lParam = new StringBuilder(String.format("gbload?co=%s&usp=%s&ckey=%s", "", HeartCrypt.Encrypt(lmissNumberPassword),getCKEY(pId)));
		httpProtocolSend(new Mi3WebHttpClientData(lParam, 0, null));
	}
	
	
	/**
	 * 전화번호 기반 회원 탈퇴 
	 * mbleave.do
	 * co		국가코드
	 * ckey		암호화 키	
	 * 
	 */
	public void withdrawalPhone() {
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		String lCountryCode1 = Mi3Shared.getUserCountryCode(mContext);
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		StringBuilder lParam = null;

		// Request code 7; co is empty when no country code is stored, and the ckey comes from the
		// stored user id.
		if( lCountryCode != null && lCountryCode.length() > 0 )
			lParam = new StringBuilder(String.format("mbleave?co=%s&ckey=%s", lCountryCode1,  getCKEY(lPhoneNumber)));
		else
			lParam = new StringBuilder(String.format("mbleave?co=%s&ckey=%s", "", 
				getCKEY(lPhoneNumber)));
		Mi3Log.e(mTAG, "withdrawalPhone request");
		httpProtocolSend(new Mi3WebHttpClientData(7, lParam, 0, null));
	}
	
	/**
	 * 주소록 퍼블릭 초기화 
	 * preset.do
	 * uid		디바이스 결합을 사용하기 위한 고유 id (IMEI, MEID, UUID등)	text	
	 * co		국가코드
	 * ckey		암호화 키	key값	
	 * 
	 */
	public void contactsReset() {
		String lfip = getUid();
		String lCountryCode = Mi3Shared.getUserCountryCode(mContext);
		String lCountryCode1 = Mi3Shared.getUserCountryCode(mContext);
		String lPhoneNumber = Mi3Shared.getUserId(mContext);
		StringBuilder lParam = null;

		// Request code 11; sends the device uid plus the same co and ckey rules as
		// withdrawalPhone.
		if( lCountryCode != null && lCountryCode.length() > 0 )
			lParam = new StringBuilder(String.format("preset?uid=%s&co=%s&ckey=%s", lfip, lCountryCode1,  getCKEY(lPhoneNumber)));
		else
			lParam = new StringBuilder(String.format("preset?uid=%s&co=%s&ckey=%s", lfip, "", 
				getCKEY(lPhoneNumber)));
		Mi3Log.e(mTAG, "contactsReset request");
		httpProtocolSend(new Mi3WebHttpClientData(11, lParam, 0, null));
	}
	
	/**
	 * cbcheck 요청
	 * usr 는 저장된 유저 아이디
	 */
	public void cbCheck(String ckey) {
		String lusr = Mi3Shared.getUserId(mContext);
		StringBuilder lParam = null;

		// Request code 14; the stored user id goes plain as usr, co is empty, and the ckey is
		// built from the argument.
		lParam = new StringBuilder(String.format("cbcheck?co=%s&usr=%s&ckey=%s", "", lusr, getCKEY(ckey)));
		httpProtocolSend(new Mi3WebHttpClientData(14, lParam, 0, null));
	}
	
	public void socialinfosearch(String aKey) {
		try {
			// Request code 6000. The key is URL-encoded as EUC-KR, Base64-encoded, and stripped of
			// line separators so the value stays on one query line; an encoding failure is logged
			// and nothing is sent.
			StringBuilder lParam = new StringBuilder(String.format("socialinfosearch?cer=%s", Mi3WebConst.BASE64_encoding(URLEncoder.encode(aKey, "euc-kr")).replaceAll(System.getProperty("line.separator"), "")));
			Mi3Log.d("socialinfosearch request");
			httpProtocolSend(new Mi3WebHttpClientData(6000, lParam, 0, null));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void socialregister(Mi3SocialInfomation aInfo) {
		try {
			Mi3Log.d("sInfo 1:: "+aInfo.getKey());
			Mi3Log.d("sInfo 2:: "+aInfo.getAd());
			Mi3Log.d("sInfo 3:: "+aInfo.getRenvidorID());
			// 비밀번호는 로그에 남기지 않는다
			Mi3Log.d("sInfo 4:: ****");
			Mi3Log.d("sInfo 5:: "+aInfo.getEmail());
			Mi3Log.d("sInfo 6:: "+aInfo.getNickName());
			
			// Request code 6001. Base64 fields have line separators removed. The nickname is
			// URL-encoded as UTF-8 with '+' changed to %20, so "Kim Lee" becomes "Kim%20Lee". Any
			// exception, such as a null field, is caught and nothing is sent.
			StringBuilder lParam = new StringBuilder(String.format("socialregister?cer=%s&mailstr=%s&userstr=%s&pwstr=%s&nickstr=%s&ad=%s", 
					aInfo.getBase64Key().replaceAll(System.getProperty("line.separator"), "")
					,aInfo.getBase64Email().replaceAll(System.getProperty("line.separator"), "")
					,aInfo.getBase64RenvidorID().replaceAll(System.getProperty("line.separator"), "")
					,aInfo.getBase64RenvidorPW().replaceAll(System.getProperty("line.separator"), "")
					,URLEncoder.encode(aInfo.getNickName().replaceAll(System.getProperty("line.separator"), ""), "UTF-8").replace("+", "%20")
					,aInfo.getBase64Ad().replaceAll(System.getProperty("line.separator"), "")));
			httpProtocolSend(new Mi3WebHttpClientData(6001, lParam, 0, null));	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void profileJoin(String ckey, String fip, String countryCode, String name, String pbn, String aua) {
		// Only the path goes in the URL. The values travel as name/value pairs built from
		// Mi3WebConstValue.FORMAT_POST, and the third constructor argument is 1 here, not the 0
		// used elsewhere.
		StringBuilder lParamUrl = new StringBuilder("pjoin");
		Mi3Log.e(mTAG, "profileJoin::"+lParamUrl);
		httpProtocolSend(new Mi3WebHttpClientData(2, 
				lParamUrl, 
				1, 
				getPostData(Mi3WebConstValue.FORMAT_POST, 
						fip,
						countryCode,
						name,
						pbn,
						aua,
						getCKEY(ckey))
				)
			);
	}
	
	private ArrayList<NameValuePair> getPostData(String[] aFormats, String... aValues) {
		ArrayList<NameValuePair> lResult = new ArrayList<NameValuePair>();
		// Pairs names and values by position up to the shorter list, so 3 names with 6 values
		// yield 3 pairs, and the extra values are dropped.
		for (int i = 0; i < aFormats.length && i < aValues.length; i++) {
			lResult.add(new BasicNameValuePair(aFormats[i], aValues[i]));
		}
		return lResult;
	}
	
	@Override
	public void onRequestResult(int aErrorCode) {
		Mi3Log.e(mTAG, "ERROR_Number::"+aErrorCode);
		
		String aErrorMessage = null;
		// Only 101 has its own message; any other code gets a generic message that includes the
		// number.
		switch (aErrorCode) {
		case 101:
			aErrorMessage = "인터넷 연결을 확인하여 주세요."; 
			break;
		}
		if (aErrorMessage == null) {
			aErrorMessage = "다음과 같은[code:" + Integer.toString(aErrorCode) + "] " + 
					"에러로 접속이 불가능 합니다. \n다시 시도해주세요.";
				
		}
		
		// The dialog appears only while a context is held, but the listener is still notified
		// after clear() has nulled the context.
		if (mContext != null) {
			Mi3Dialog.confirm(mContext, aErrorMessage);
		}
		if (mWebHttpResult != null) {
			mWebHttpResult.onRequestResult(aErrorCode);
		}
	}
	
	@Override
	public void onRespanseResult(int aCode, Mi3WebHttpClientData aData) {
		// 201 marks a transport failure, 200 a server reply whose "code" parameter is checked, and
		// anything else an app-side error; every branch ends by forwarding to the listener.
		int aErrorCode = 0;
		if (aCode == 201) {
			Mi3Log.e("domain : "+ aData.getRespanseCode());
			Mi3Log.e("인터넷 에러\n[CODE:" + aData.getRespanseResult() + "]");
			Mi3Dialog.lastConfirm(mContext, "잠시 후 다시 시도해주세요.");
		} else if (aCode == 200) {
			// If "code" is absent or not numeric, Integer.valueOf throws, so no dialog is shown
			// and the listener is not called.
			aErrorCode = Integer.valueOf(aData.getParamValue("code"));
			switch (aErrorCode) {
			case 1004:
			case 2001:
			case 2006:
			case 3001:
			case 3005:
			case 3006:
			case 4001:
			case 4002:
			case 4003:
			case 4004:
			case 5001:
			case 5002:
			case 6001:
			case 6002:
			case 6003:
			case 7001:
			case 7002:
			case 8001:
			case 8002:
			case 9001:
				// Each listed code shows the same retry dialog; the listener still receives the
				// response afterwards.
				Mi3Log.e("서버 에러 2 [CODE:" + aErrorCode + "]");
				Mi3Dialog.lastConfirm(mContext, "다시 한번 시도해주세요.");
				break;
			case 3002:
				// 아이디 결합 요청에서는 이 코드를 에러로 보지 않는다
				if(aData.getRequestCode() == 9){
					break;
				}
				Mi3Log.e(mTAG, "서버 에러 1\n[CODE:" + aErrorCode + "]");
				Mi3Dialog.lastConfirm(mContext, "다시 한번 시도해주세요.");
				break;
			case 1100:
				// 1100 gets the yes/no dialog from Mi3Dialog.yesno3 instead of an error message.
				Mi3Dialog.yesno3(mContext);
				break;
			// Any other code, including success codes, shows nothing here and is left to the
			// listener.
			default:
				break;
			}
		} else {
			Mi3Log.e(mTAG, "안드로이드 에러\n[CODE:" + aCode + "]");
			Mi3Dialog.lastConfirm(mContext, "앱을 재실행하시거나 잠시 후 다시 시도해주세요.");
		}
		if (mWebHttpResult != null) {
			mWebHttpResult.onRespanseResult(aCode, aData);
		}
	}
}
