package net.renvidor.android.Data.shared;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static accessors over the single private preferences file "renvidor". Each getter returns its own
 * default when the key is absent, and each setter commits with apply(), so the new value is
 * visible in memory at once and written to disk in the background. Storing a null String removes
 * that key, so its getter falls back to the default.
 */
public class Mi3Shared {
	
	/** SharedPreferences 파일 명 */
	private static final String PREF_NAME = "renvidor";
	
	/** 디바이스 토큰 */
	private static final String PREF_DEIVCE_TOKEN = "device_Token";
	private static final String PREF_DEIVCE_TOKEN_REGISTER = "device_Token_Register";
	private static final String PREF_MNS_NEED = "mns_need";
	
	/** 유저 아이디 */
	private static final String PREF_USER_ID = "user_id";
	
	/** 웹사이트 인증 키  */
	private static final String WEB_CERTIFICATION_KEU = "web_certification_key";
	
	/** 유저 비밀번호 */
	private static final String PREF_USER_PW = "user_pw";
	
	/** 유저 이름 */
	private static final String PREF_USER_NAME = "user_name";
	
	/** 유저 닉네임 */
	private static final String PREF_USER_NICK = "user_nick";
	
	/** 자동로그인 사용여부 */
	private static final String PREF_AUTO_LOGIN = "auto_login";
	
	/** 메시지 미리보기 */
	private static final String PREF_ALERT_PREVIEW = "alert_preview";
	
	/** 알림 사용 */
	private static final String PREF_ALERT_ENABLE = "alert_enable";
	
	/** 소리 사용 */
	private static final String PREF_ALERT_SOUND = "alert_sound";
	
	/** 진동 사용 */
	private static final String PREF_ALERT_VIBRATE = "alert_vibrate";
	
	/** 사용자 아이디 표시 */
	private static final String PREF_DISPLAY_ID = "id_display";
	
	/** 팝업 표시 */
	private static final String PREF_ALERT_POPUP = "alert_popup";
	
	/** 마지막 로그아웃 */
	private static final String PREF_LAST_LOGOUT = "last_logout";
	
	/** 파일 서버 */
	private static final String PREF_FILE_SERVER = "file_server";
	
	/** 마지막 메시지 아이디 */
	private static final String PREF_LAST_MSG_ID = "last_msg_id";
	
	/** 기본 CNS 아이디 */
	private static final String PREF_PRIMARY_CNS_ID = "primary_cns_id";
	
	/** 마지막 로그인 */
	private static final String PREF_LAST_LOGIN_TIME = "last_login_time";
	
	/** 공유 uri */
	private static final String PREF_SHARE_URI = "share_uri";
	
	/** 최초 로딩체크 1 */
	private static final String PREF_FOR_THE_FIRST_TIME_1 = "for_the_first_time_1";
	
	/** 서버 버전 */
	private static final String PREF_SERVER_VERSION = "server_version";
	
	/** 채팅배경 */
	private static final String PREF_CHAT_BACKGROUND = "chat_background";
	
	/** 채팅 글자 사이즈 */
	private static final String PREF_CHAT_FONT_SIZE = "chat_font_size";
	
	/** 잠금 비밀번호 */
	private static final String PREF_LOCK_PW = "lock_pw";
	
	/** 마지막 동기화 시간 */
	private static final String PREF_LAST_SYNC_TIME = "last_sync_time";
	
	/** 채팅배경 색 */
	private static final String PREF_CHAT_BACKGROUND_COLOR = "chat_background_color";
	
	/** 배경색 사용 여부 */
	private static final String PREF_CHAT_BACKGROUND_TYPE = "chat_background_type";
	
	/** 채팅 정보 글자색 */
	private static final String PREF_CHAT_INFOMATION_TEXTCOLOR = "chat_infomation_textcolor";
	
	/** 알림음  */
	private static final String NOTIFICATION_ALERT_SOUND = "noti_alert_sound_url";
	
	/** 채팅방 입장시 옵션 */
	private static final String CHAT_ROOM_ENTER_OPTION = "room_chat_option";
	
	/**
	 * Key for the image file server address.
	 */
	private static final String PREF_IMAGE_FILE_SERVER = "me_image_file_server";
	
	/**
	 * Key for the info update date, stored as a string.
	 */
	private static final String PREF_INFO_UPDATE_DATE = "me_info_update_date";
	
	private static final String PREF_INFO_MAIL = "me_info_mail";
	
	/**
	 * Key for the stock version string.
	 */
	private static final String STOCK_VERSION = "stock_version";
	
	/**
	 * Key for the register count. The getter defaults to 5.
	 */
	private static final String PREF_REGSTER_COUNT = "register_count_check";
	
	/**
	 * Key for the limit time, stored as a long.
	 */
	private static final String PREF_LIMIT_TIME = "limit_time";
	
	/** 유저 국가 코드   */
	private static final String PREF_COUNTRY_CODE = "country_code";
	
	/**  유저 친구 자동 추가 */
	private static final String PREF_FRIEND_AOUT = "friend_auto";
	
	/**  유저 친구 추가 */
	private static final String PREF_FRIEND_ADD = "friend_add";
	
	/**  유저 친구 자동 동기화 */
	private static final String PREF_FRIEND_AUTO_SYNC = "friend_auto_sync";
	
	/**  처음 로그인  */
	private static final String PREF_FIRST_LOIGN = "first_login";
	
	/**  통합 시간  */
	private static final String PREF_INTEGRATION_TIME = "integration_time";
	
	/**  친구 초대 문자 횟수  */
	private static final String PREF_INVITE_SMS_COUNT = "renvidor_inivite_sms_count";
	
	/**  친구 초대 날짜  */
	private static final String PREF_INVITE_SMS_DATE = "renvidor_inivite_sms_date";
	
	/**  UUID Code  */
	private static final String PREF_UUID_CODE = "UUID_code";
	
	/** 문자 중복 발송 	 */
	private static final String PREF_SMS_CHECK_USER = "SMS_check_user.%s";
	
	/** 메시지 박스 마지막 글 */
	private static final String PREF_MSGBOX_LAST_EDITTEXT = "box_last_edit_text.%s";
	
	/** 그룹 최대 맴머 */
	private static final String PREF_GROUP_MEMBER_MAX_COUNT = "group_member_max_count";
	
	/** 최대 그룹 수 */
	private static final String PREF_GROUP_MAX_COUNT = "group_max_count";
	
	/** 비밀시간 설정 */
	private static final String PREF_SECRET_TIME = "secret_time";
	
	/** 로봇 메시지 업데이트 날짜 */
	private static final String PREF_ROBOT_MSG_UPDATE_TIME = "robot_msg_update";
	
	/** Social login ID */
	private static final String SOCIAL_LOGIN_ID = "social_login_id";

	/** KTB UUID */
	private static String KTB_UUID = "device_ktb_UUID";
	
	/**
	 * Prefix only. The current user id is appended to form the real key.
	 */
	private static final String PICTRUE_WIDTH_SETTING = "PICTRUE_WIDTH_SETTING";
	
	/**
	 * Key for the one-way temporary popup flag.
	 */
	private static final String TempPopup = "TEMP_POPUP";
	
	/**
	 * MNS 필요 여부 저장
	 * @param set
	 */
	public static void setMnsNeed(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_MNS_NEED, set);
		edit.apply();
	}
	
	/**
	 * Boxed return. It defaults to true until a value is stored.
	 */
	public static Boolean getMnsNeed(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// An absent key reads as true, so code relying on this should expect "needed" on a fresh
		// install.
		return sp.getBoolean(PREF_MNS_NEED, true);
	}
	
	/**
	 * 디바이스 토큰 ID 저장
	 * @param id
	 */
	public static void setDeviceToken(Context context, String id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_DEIVCE_TOKEN, id);
		edit.apply();
	}
	
	/**
	 * 디바이스 토큰 ID 가져오기
	 * @return 디바이스 토큰 ID
	 */
	public static String getDeviceToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_DEIVCE_TOKEN, "");
	}
	
	/**
	 * 디바이스 토큰 ID 등록 성공 여부 저장
	 * @param set
	 */
	public static void setDeviceTokenRegisterSuc(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_DEIVCE_TOKEN_REGISTER, set);
		edit.apply();
	}

	public static boolean getDeviceTokenRegisterSuc(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to false until registration is recorded.
		return sp.getBoolean(PREF_DEIVCE_TOKEN_REGISTER, false);
	}
	
	/**
	 * 유저 아이디 저장
	 * @param id
	 */
	public static void setUserId(Context context, String id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_USER_ID, id);
		edit.apply();
	}
	
	/**
	 * 유저 아이디 가져오기
	 * @return 유저 아이디
	 */
	public static String getUserId(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_USER_ID, "");
	}
	
	/**
	 * 유저 비밀번호 저장
	 * @param pw
	 */
	public static void setUserPw(Context context, String pw){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_USER_PW, pw);
		edit.apply();
	}
	
	/**
	 * 유저 비밀번호 가져오기
	 * @return 유저 비밀번호
	 */
	public static String getUserPw(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_USER_PW, "");
	}
	
	/**
	 * 유저 이름 저장
	 * @param name
	 */
	public static void setUserName(Context context, String name){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_USER_NAME, name);
		edit.apply();
	}
	
	/**
	 * 유저 이름 가져오기
	 * @return 유저 이름
	 */
	public static String getUserName(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_USER_NAME, "");
	}
	
	/**
	 * 유저 닉네임 저장
	 * @param nick
	 */
	public static void setUserNick(Context context, String nick){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_USER_NICK, nick);
		edit.apply();
	}
	
	/**
	 * 유저 닉네임 가져오기
	 * @return 유저 닉네임
	 */
	public static String getUserNick(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_USER_NICK, "");
	}
	
	
	/**
	 * 자동로그인 사용 저장
	 * @param set
	 */
	public static void setAutoLogin(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_AUTO_LOGIN, set);
		edit.apply();
	}
	
	/**
	 * 자동로그인 사용 가져오기
	 * @return 자동로그인 사용 여부
	 */
	public static boolean getAutoLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to true, so auto-login is on until explicitly turned off.
		return sp.getBoolean(PREF_AUTO_LOGIN, true);
	}
	
	
	/**
	 * 메시지 미리보기 사용 저장
	 * @param set
	 */
	public static void setAlertPreview(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_ALERT_PREVIEW, set);
		edit.apply();
	}
	
	/**
	 * 메시지 미리보기 사용 가져오기
	 * @return 메시지 미리보기 사용 여부
	 */
	public static boolean getAlertPreview(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PREF_ALERT_PREVIEW, true);
	}
	
	
	/**
	 * 알림 사용 저장
	 * @param set
	 */
	public static void setAlertEnable(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_ALERT_ENABLE, set);
		edit.apply();
	}
	
	/**
	 * 알림 사용 가져오기
	 * @return 알림 사용 여부
	 */
	public static boolean getAlertEnable(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PREF_ALERT_ENABLE, true);
	}
	
	
	/**
	 * 소리 사용 저장
	 * @param set
	 */
	public static void setAlertSound(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_ALERT_SOUND, set);
		edit.apply();
	}
	
	/**
	 * 소리 사용 가져오기
	 * @return 소리 사용 여부
	 */
	public static boolean getAlertSound(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PREF_ALERT_SOUND, true);
	}
	
	
	/**
	 * 진동 사용 저장
	 * @param set
	 */
	public static void setAlertVibrate(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_ALERT_VIBRATE, set);
		edit.apply();
	}
	
	/**
	 * 진동 사용 가져오기
	 * @return 진동 사용 여부
	 */
	public static boolean getAlertVibrate(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PREF_ALERT_VIBRATE, true);
	}
	
	
	/**
	 * 사용자 아이디 표시 설정 저장
	 * @param visible
	 */
	public static void setIdDisplay(Context context, int visible){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_DISPLAY_ID, visible);
		edit.apply();
	}
	
	/**
	 * 사용자 아이디 표시 설정 가져오기
	 * @return 사용자 아이디 표시 설정
	 */
	public static int getIdDisplay(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// The display setting is an int, and 0 is the value when unset.
		return sp.getInt(PREF_DISPLAY_ID, 0);
	}
	
	
	/**
	 * 팝업 사용 저장
	 * @param visible
	 */
	public static void setAlertPopup(Context context, int visible){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_ALERT_POPUP, visible);
		edit.apply();
	}
	
	/**
	 * 팝업 사용 가져오기
	 * @return 팝업 사용 설정
	 */
	public static int getAlertPopup(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to 1 when unset.
		return sp.getInt(PREF_ALERT_POPUP, 1);
	}
	
	
	
	/**
	 * 마지막 로그아웃 시간
	 * @param time
	 */
	public static void setLastLogout(Context context, int time){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_LAST_LOGOUT, time);
		edit.apply();
	}
	
	/**
	 * 마지막 로그아웃 시간
	 * @return 마지막 로그아웃 시간
	 */
	public static int getLastLogout(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_LAST_LOGOUT, 0);
	}
	
	
	/**
	 * 파일 서버 저장
	 * @param url
	 */
	public static void setFileServer(Context context, String url){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_FILE_SERVER, url);
		edit.apply();
	}
	
	/**
	 * 파일 서버 가져오기
	 * @return 파일 서버
	 */
	public static String getFileServer(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_FILE_SERVER, "");
	}
	
	
	/**
	 * 마지막 메시지 아이디
	 * @param id
	 */
	public static void setLastMsgId(Context context, int id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_LAST_MSG_ID, id);
		edit.apply();
	}
	
	/**
	 * 마지막 메시지 아이디
	 * @return 마지막 메시지 아이디
	 */
	public static int getLastMsgId(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_LAST_MSG_ID, 0);
	}
	
	
	/**
	 * 마지막 로그인 시간
	 * @param time
	 */
	public static void setLastLoginTime(Context context, long time){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putLong(PREF_LAST_LOGIN_TIME, time);
		edit.apply();
	}
	
	/**
	 * 마지막 로그인 시간
	 * @return 마지막 로그인 시간
	 */
	public static long getLastLoginTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// 0 when no login time was stored.
		return sp.getLong(PREF_LAST_LOGIN_TIME, 0);
	}
	
	
	/**
	 * 공유 url 저장
	 * @param url
	 */
	public static void setShareUri(Context context, String url){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_SHARE_URI, url);
		edit.apply();
	}
	
	/**
	 * 공유 url 가져오기
	 * @return 공유 url
	 */
	public static String getShareUri(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_SHARE_URI, "");
	}
	
	
	/**
	 * 최초 로딩 체크
	 * @param set
	 */
	public static void setForTheFirstTime1(Context context, boolean set){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_FOR_THE_FIRST_TIME_1, set);
		edit.apply();
	}
	
	/**
	 * 최초 로딩 체크
	 * @return 최초 로딩 여부
	 */
	public static boolean getForTheFirstTime1(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Reads true until the flag has been explicitly set to false.
		return sp.getBoolean(PREF_FOR_THE_FIRST_TIME_1, true);
	}
	
	
	/**
	 * 서버 버전
	 * @param version
	 */
	public static void setServerVersion(Context context, String version){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_SERVER_VERSION, version);
		edit.apply();
	}
	
	/**
	 * 서버 버전
	 * @return 서버 버전
	 */
	public static String getServerVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_SERVER_VERSION, "");
	}
	
	
	/**
	 * 기본 CNS 아이디
	 * @param id
	 */
	public static void setPrimaryCnsId(Context context, String id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_PRIMARY_CNS_ID, id);
		edit.apply();
	}
	
	/**
	 * 기본 CNS 아이디
	 * @return 기본 CNS 아이디
	 */
	public static String getPrimaryCnsId(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_PRIMARY_CNS_ID, "");
	}
	
	
	/**
	 * 채팅방 배경화면
	 * @param index
	 */
	public static void setChatBackground(Context context, int index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_CHAT_BACKGROUND, index);
		edit.apply();
		
		// Choosing an image background marks the type as non-color. It is committed separately
		// from the index write above.
		setChatBackgroundType(context, false);
	}
	
	/**
	 * 채팅방 배경화면
	 * @return 채팅방 배경화면
	 */
	public static int getChatBackground(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_CHAT_BACKGROUND, 0);
	}
	
	/**
	 * 채팅 글자 사이즈
	 * @param index
	 */
	public static void setChatFontSize(Context context, int index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_CHAT_FONT_SIZE, index);
		edit.apply();
	}
	
	/**
	 * 채팅 글자 사이즈
	 * @return 채팅 글자 사이즈
	 */
	public static int getChatFontSize(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Font size is stored as an index. It defaults to 1, not 0.
		return sp.getInt(PREF_CHAT_FONT_SIZE, 1);
	}
	
	/**
	 * 잠금 비밀번호
	 * @param pw
	 */
	public static void setLockPw(Context context, String pw){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_LOCK_PW, pw);
		edit.apply();
	}
	
	/**
	 * 잠금 비밀번호
	 * @return 잠금 비밀번호
	 */
	public static String getLockPw(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_LOCK_PW, "");
	}
	
	/**
	 * 사용자 마지막 동기화 시간
	 */
	public static void setLastSyncTime(Context context){
		long time = System.currentTimeMillis();
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// The key is the plain concatenation of prefix and user id, e.g. "last_sync_time" + "abc"
		// gives "last_sync_timeabc". After the user id changes, the earlier user's sync time is no
		// longer read.
		edit.putLong(PREF_LAST_SYNC_TIME + getUserId(context), time);
		edit.apply();
	}
	
	/**
	 * 사용자 마지막 동기화 시간
	 * @return 마지막 동기화 시간 문자열
	 */
	public static String getLastSyncTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		long time = sp.getLong(PREF_LAST_SYNC_TIME + getUserId(context), 0);
		// 0 is the default for a missing key, so an unset time yields this fixed message instead
		// of a formatted date.
		if(time == 0) return "동기화를 하신적이 없습니다.";
		
		// "hh" is a 12-hour clock, so the "aa" am/pm marker is what tells morning from afternoon.
		// The marker text follows the device locale.
		return DateFormat.format("yyyy-MM-dd aa hh시mm분", time).toString();
	}
	
	/**
	 * 통합 시간 저장
	 */
	public static void setIntegrationTime(Context context){
		long time = System.currentTimeMillis();
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putLong(PREF_INTEGRATION_TIME, time);
		edit.apply();
	}
	
	/**
	 * 통합 시간 이후 10분 경과 여부
	 * @return 10분 이상 지났으면 true
	 */
	public static boolean getIntegrationTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		long time = sp.getLong(PREF_INTEGRATION_TIME, 0);
		// 600 seconds is 10 minutes. An unset time reads as 0, so the difference is huge and this
		// returns true. If the clock is set back before the stamp, the difference is negative and
		// this returns false.
		if(((System.currentTimeMillis() - time) / 1000) >= 600){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 공유파일 삭제
	 * @param context
	 */
	public static void removeSharedPreferences(Context context){
		// Clears every key in the file at once, including the per-user and per-message keys.
		// Afterwards each getter returns its own default, e.g. getAutoLogin becomes true and
		// getLastSyncTime reports no sync.
		context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit().clear().apply();
	}
	
	/**
	 * 알림음 저장
	 * @param url
	 */
	public static void setNotificationAlertSound(Context context, String url){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(NOTIFICATION_ALERT_SOUND, url);
		edit.apply();
	}
	
	/**
	 * 알림음
	 * @return 알림음 uri
	 */
	public static String getNotificationAlertSound(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Returned when no notification sound has been saved.
		return sp.getString(NOTIFICATION_ALERT_SOUND, "android.resource://net.renvidor.android/2131755009");
	}
	
	/**
	 * 채팅방 입장 옵션
	 * @param isCheck
	 */
	public static void setRoomEnterOption(Context context, boolean isCheck){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(CHAT_ROOM_ENTER_OPTION, isCheck);
		edit.apply();
	}
	
	/**
	 * 채팅방 입장 옵션
	 * @return 채팅방 입장 옵션
	 */
	public static boolean getRoomEnterOption(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(CHAT_ROOM_ENTER_OPTION, false);
	}
	
	
	/**
	 * 이미지 파일 서버 저장
	 * @param url
	 */
	public static void setImageFileServer(Context context, String url){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_IMAGE_FILE_SERVER, url);
		edit.apply();
	}
	
	/**
	 * 이미지 파일 서버 가져오기
	 * @return 이미지 파일 서버
	 */
	public static String getImageFileServer(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_IMAGE_FILE_SERVER, "");
	}
	
	
	
	/**
	 * 정보 업데이트 날짜
	 * @param os
	 */
	public static void setInfoUpdateDate(Context context, String os){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_INFO_UPDATE_DATE, os);
		edit.apply();
	}
	
	/**
	 * 정보 업데이트 날짜
	 * @return 정보 업데이트 날짜
	 */
	public static String getInfoUpdateDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_INFO_UPDATE_DATE, "");
	}
	
	
	/**
	 * 정보 메일
	 * @param os
	 */
	public static void setInfoMail(Context context, String os){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_INFO_MAIL, os);
		edit.apply();
	}
	
	/**
	 * 정보 메일
	 * @return 정보 메일
	 */
	public static String getInfoMail(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_INFO_MAIL, "");
	}
	
	/**
	 * 스톡 버전
	 * @param version
	 */
	public static void setStockVersion(Context context, String version){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(STOCK_VERSION, version);
		edit.apply();
	}
	
	/**
	 * 스톡 버전
	 * @return 스톡 버전
	 */
	public static String getStockVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(STOCK_VERSION, "");
	}
	
	
	/**
	 * 등록 개수 체크
	 * @param count
	 */
	public static void setRegisterCount(Context context, int count){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_REGSTER_COUNT, count);
		edit.apply();
	}
	
	/**
	 * 등록 개수 체크
	 * @return 등록 개수
	 */
	public static int getRegisterCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to 5 when the count was never stored.
		return sp.getInt(PREF_REGSTER_COUNT, 5);
	}
	
	/**
	 * 제한 시간
	 * @param time
	 */
	public static void setLimitTime(Context context, long time){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putLong(PREF_LIMIT_TIME, time);
		edit.apply();
	}
	
	/**
	 * 제한 시간
	 * @return 제한 시간
	 */
	public static long getLimitTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// 0 when no limit time was stored.
		return sp.getLong(PREF_LIMIT_TIME, 0);
	}
	
	/**
	 * 유저 국가 코드 저장 (빈 값이면 UUID 코드도 초기화)
	 * @param code
	 */
	public static void setUserCountryCode(Context context, String code){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_COUNTRY_CODE, code);
		edit.apply();
		
		// Only an empty string also clears the UUID code. A null code leaves the UUID code
		// untouched.
		if(code != null && code.equalsIgnoreCase("")){
			setUserUUIDCode(context, "");
		}
	}
	
	/**
	 * 유저 국가 코드 가져오기
	 * @return 유저 국가 코드
	 */
	public static String getUserCountryCode(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_COUNTRY_CODE, "");
	}
	
	
	/**
	 * 유저 친구 자동 추가  저장
	 * @param chk
	 */
	public static void setUserFriendAuto(Context context, boolean chk){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_FRIEND_AOUT, chk);
		edit.apply();
	}
	
	/**
	 * 유저 친구 자동 추가 가져오기
	 * @return boolean
	 */
	public static boolean getUserFriendAuto(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PREF_FRIEND_AOUT, false);
	}
	
	/**
	 * 유저 친구 추가 저장
	 * @param chk
	 */
	public static void setUserFriendAdd(Context context, boolean chk){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_FRIEND_ADD, chk);
		edit.apply();
	}
	
	/**
	 * 유저 친구 추가 가져오기
	 * @return boolean
	 */
	public static boolean getUserFriendAdd(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Friend add defaults to true, unlike friend auto-add, which defaults to false.
		return sp.getBoolean(PREF_FRIEND_ADD, true);
	}
	
	/**
	 * 유저 친구 자동 동기화 저장
	 * @param chk
	 */
	public static void setUserFriendAutoSycn(Context context, boolean chk){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_FRIEND_AUTO_SYNC, chk);
		edit.apply();
	}
	
	/**
	 * 유저 친구 자동 동기화 가져오기
	 * @return boolean
	 */
	public static boolean getUserFriendAutoSycn(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to true when unset.
		return sp.getBoolean(PREF_FRIEND_AUTO_SYNC, true);
	}
	
	/**
	 * 처음 로그인  저장
	 * @param count
	 */
	public static void setFirstLogin(Context context, int count){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_FIRST_LOIGN, count);
		edit.apply();
	}
	
	/**
	 * 처음 로그인 가져오기
	 * @return 처음 로그인 값
	 */
	public static int getFirstLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_FIRST_LOIGN, 0);
	}
	
	/**
	 * 친구 초대 문자 횟수 가져오기
	 * @return 초대 문자 횟수
	 */
	public static int getInviteSMS(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_INVITE_SMS_COUNT, 0);
	}
	
	/**
	 * 친구 초대 문자 날짜와 횟수 저장
	 * @param context
	 * @param check -1: 횟수 초기화, 0: 횟수 1 증가, 그 외: 해당 값으로 저장
	 */
	public static void setInviteSMSDate(Context context, int check){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		int inviteCount = sp.getInt(PREF_INVITE_SMS_COUNT, 0);
		// Mode by value: -1 clears the count, 0 adds one, and any other value replaces the count
		// outright. For example, 3 stores 3 whatever was there before.
		if(check == -1) inviteCount = 0;
		else if(check == 0) inviteCount += 1;
		else inviteCount = check;
		
		// Every call restamps the date, including plain increments. The 24-hour window in
		// getIsInviteSMS is therefore measured from the latest send, not the first. Five sends
		// spread over a day stay blocked until a day after the fifth.
		String addTime = String.valueOf(new Date().getTime());
		Editor edit = sp.edit();
		edit.putString(PREF_INVITE_SMS_DATE, addTime);
		// Count and date go into one editor, so they are committed together.
		edit.putInt(PREF_INVITE_SMS_COUNT, inviteCount);
		edit.apply();
	}
	
	/**
	 * 친구 초대 문자 발송 가능 여부 (5회 이상이면 24시간 후 초기화)
	 * @param context
	 */
	public static boolean getIsInviteSMS(Context context){
		// Returns true when another invite may be sent. Below 5 invites it is always true. At 5 or
		// more it is true only once the last stamp is over 24 hours old, and then it also resets
		// the count to 0 as a side effect.
		boolean isReset = false;
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		int inviteCount = sp.getInt(PREF_INVITE_SMS_COUNT, 0);
		String inviteDate = sp.getString(PREF_INVITE_SMS_DATE, "");
		
		if(inviteCount >= 5){
			if(inviteDate != null && inviteDate.length() > 0){
				// 24 * 60 * 60 * 1000 = 86,400,000 ms (one day), which still fits in an int before
				// widening to long. The stamp is always written as epoch milliseconds by
				// setInviteSMSDate, so it parses as a long.
				long llAddTime = Long.parseLong(inviteDate) + (24 * 60 * 60 * 1000);
				long currTime = new Date().getTime();
				
				// The comparison is strict, so exactly 24 hours after the stamp still blocks
				// sending.
				if(currTime > llAddTime){
					// Resetting goes through setInviteSMSDate, which also restamps the date to
					// now. A second reset inside the next day is not triggered by this path.
					setInviteSMSDate(context, -1);
					isReset = true;	
				}
			}else{
				setInviteSMSDate(context, -1);
				isReset = true;
			}
		}else isReset = true;
		
		return isReset;
	}
	
	/**
	 * Also written with "" by setUserCountryCode when the country code is set empty.
	 */
	public static void setUserUUIDCode(Context context, String url){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_UUID_CODE, url);
		edit.apply();
	}
	
	public static String getUserUUIDCode(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(PREF_UUID_CODE, "");
	}
	
	/**
	 * 중복 문자 발송 방지 등록
	 * @param context
	 */
	public static void setSendSMSUser(Context context, String userId){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// The value is the send time in epoch milliseconds, stored as a string. getSendSMSUser
		// parses it back with Long.parseLong.
		edit.putString(String.format(PREF_SMS_CHECK_USER, userId), String.valueOf(new Date().getTime()));
		edit.apply();
	}
	
	/**
	 * 중복 문자 발송 방지
	 * @param context
	 */
	public static boolean getSendSMSUser(Context context, String userId){
		boolean isCheck = false;
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		
		// Per-user key built from the same format as the setter. For example, userId "abc" reads
		// "SMS_check_user.abc", and a null userId formats as "SMS_check_user.null".
		String addTime = sp.getString(String.format(PREF_SMS_CHECK_USER, userId), "");
		if(addTime != null && addTime.length() > 0){
			long llAddTime = Long.parseLong(addTime) + (24 * 60 * 60 * 1000);
			// Within 24 hours of the stored send, the boundary included, this returns false. With
			// no record, or once the window has passed, it returns true.
			if(new Date().getTime() <= llAddTime) isCheck = false;
			else isCheck = true;
		}else isCheck = true;
		
		return isCheck;
	}
	
	/**
	 * 마지막으로 작성했던 메시지 임시 저장
	 * @param context
	 */
	public static void setMsgboxLastText(Context context, int msgboxId, String text){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// One draft per message box id, e.g. id 12 uses the key "box_last_edit_text.12".
		edit.putString(String.format(PREF_MSGBOX_LAST_EDITTEXT, String.valueOf(msgboxId)), text);
		edit.apply();
	}
	
	/**
	 * 마지막으로 작성했던 메시지 가져오기
	 * @param context
	 */
	public static String getMsgboxLastText(Context context, int msgboxId){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Returns "" when no draft is stored for this box.
		return sp.getString(String.format(PREF_MSGBOX_LAST_EDITTEXT, String.valueOf(msgboxId)), "");
	}
	
	/**
	 * 마지막으로 작성했던 메시지 삭제
	 * @param context
	 */
	public static void removeMsgboxLastMsg(Context context, int msgboxId){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// Removes only this box's draft. Other boxes keep theirs.
		edit.remove(String.format(PREF_MSGBOX_LAST_EDITTEXT, String.valueOf(msgboxId)));
		edit.apply();
	}
	
	/**
	 * 채팅 배경 색
	 * @param index
	 */
	public static void setChatBackgroundColor(Context context, int index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_CHAT_BACKGROUND_COLOR, index);
		edit.apply();
		
		// Choosing a color marks the type as color. Together with setChatBackground, this keeps
		// the flag pointing at whichever kind was set last.
		setChatBackgroundType(context, true);
	}
	
	/**
	 * 채팅 배경 색
	 * @return 채팅 배경 색
	 */
	public static int getChatBackgroundColor(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_CHAT_BACKGROUND_COLOR, 0);
	}
	
	/**
	 * 채팅 배경 리스트에 색과 이미지 타입
	 * @param chk
	 */
	private static void setChatBackgroundType(Context context, boolean chk){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putBoolean(PREF_CHAT_BACKGROUND_TYPE, chk);
		edit.apply();
	}
	
	/**
	 * 채팅 배경 리스트에 색과 이미지 타입
	 * @return 색 배경이면 true
	 */
	public static boolean getIsColorBackgroun(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Default true means a color background is assumed until an image background is chosen.
		return sp.getBoolean(PREF_CHAT_BACKGROUND_TYPE, true);
	}
	
	/**
	 * 채팅 정보 글자 색
	 * @param index
	 */
	public static void setChatInfomationTextColor(Context context, int index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putInt(PREF_CHAT_INFOMATION_TEXTCOLOR, index);
		edit.apply();
	}
	
	/**
	 * 채팅 정보 글자 색
	 * @return 채팅 정보 글자 색
	 */
	public static int getChatInfomationTextColor(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// Defaults to Color.BLACK when no color is stored.
		return sp.getInt(PREF_CHAT_INFOMATION_TEXTCOLOR, Color.BLACK);
	}
	
	/**
	 * 최대 그룹 수
	 * @param index
	 */
	public static void setGroupMaxCount(Context context, String index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// A null or non-numeric string makes parseInt throw, and the fallback 20 is stored. It
		// matches the getter default, so a bad server value behaves like no value.
		try{
			int maxCount = Integer.parseInt(index);
			edit.putInt(PREF_GROUP_MAX_COUNT, maxCount);
		}catch(Exception e){
			edit.putInt(PREF_GROUP_MAX_COUNT, 20);
		}
		
		edit.apply();
	}
	
	/**
	 * 최대 그룹 수
	 * @return 최대 그룹 수
	 */
	public static int getGroupMaxCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// 20 when unset, matching the parse-failure fallback in the setter.
		return sp.getInt(PREF_GROUP_MAX_COUNT, 20);
	}
	
	/**
	 * 그룹 최대 멤버 수
	 * @param index
	 */
	public static void setGroupMemberMaxCount(Context context, String index){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// Same fallback pattern as setGroupMaxCount, with 300 used both here and in the getter
		// default.
		try{
			int maxCount = Integer.parseInt(index);
			edit.putInt(PREF_GROUP_MEMBER_MAX_COUNT, maxCount);
		}catch(Exception e){
			edit.putInt(PREF_GROUP_MEMBER_MAX_COUNT, 300);
		}
		
		edit.apply();
	}
	
	/**
	 * 그룹 최대 멤버 수
	 * @return 그룹 최대 멤버 수
	 */
	public static int getGroupMemberMaxCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getInt(PREF_GROUP_MEMBER_MAX_COUNT, 300);
	}
	
	/**
	 *비밀시간 설정
	 */
	public static void setSecretTime(Context context, int sec){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// The stored range is 0 to 999. A negative value falls back to 60, the same as the getter
		// default. Values above 999 are clamped to 999.
		if(sec < 0) sec = 60;
		else if(sec > 999) sec = 999;
		
		edit.putInt(PREF_SECRET_TIME, sec);
		edit.apply();
	}
	
	/**
	 * 비밀시간 설정
	 * @return 비밀시간
	 */
	public static int getSecretTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// 60 when unset, also used by the setter for negative input.
		return sp.getInt(PREF_SECRET_TIME, 60);
	}
	
	/**
	 * 로봇 메시지 업데이트 시간
	 * @param text
	 */
	private static void setRobotMsg(Context context, String text){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(PREF_ROBOT_MSG_UPDATE_TIME, text);
		edit.apply();
	}
	
	/**
	 * 로봇 메시지 업데이트 시간
	 * @return 마지막 업데이트 후 10일이 지났으면 true
	 */
	public static boolean getRobotMsgDelete(Context context){
		boolean isUpdate = false;
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		String date = sp.getString(PREF_ROBOT_MSG_UPDATE_TIME, "");
		// The first call with no stamp only records today and returns false. The 11-day period
		// starts from that call.
		if(TextUtils.isEmpty(date)){
			// The fixed yyyyMMdd pattern and locale must match the parsing branch below, or stored
			// stamps stop parsing.
			SimpleDateFormat dataform = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String currTime = dataform.format(new Date(System.currentTimeMillis()));
			setRobotMsg(context, currTime);
		}else{
			try{
				SimpleDateFormat dataform = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				Date currDate = new Date(System.currentTimeMillis());
				Date insertDate = dataform.parse(date);
				// Whole days are truncated, so "> 10" needs at least 11 full days. The stored
				// yyyyMMdd date parses as midnight of that day in the default time zone. For
				// example, a stamp 10 days and 23 hours old still returns false.
				if((int)((currDate.getTime() - insertDate.getTime()) / (1000 * 60 * 60 * 24)) > 10){
					String currTime = dataform.format(currDate);
					setRobotMsg(context, currTime);
					isUpdate = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return isUpdate;
	}
	
	/**
	 *가로 픽쳐 모드 설정
	 */
	public static void setPictrueWidthSetting(Context context){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// The key includes the current user id, so the setting is per user. This can only store
		// false. The getter default is true, so each user starts with true until this is called
		// once.
		edit.putBoolean(PICTRUE_WIDTH_SETTING + getUserId(context), false);
		edit.apply();
	}
	
	/**
	 * 가로 픽쳐 모드 설정
	 * @return 가로 픽쳐 모드 설정 값
	 */
	public static boolean getPictrueWidthSetting(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(PICTRUE_WIDTH_SETTING + getUserId(context), true);
	}
	
	/**
	 *임시 메시지 팝업
	 */
	public static void setTEMP_POPUP(Context context){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		// One-way flag: this only writes false, and the getter reports true until it has been
		// called.
		edit.putBoolean(TempPopup, false);
		edit.apply();
	}
	
	/**
	 * 임시 메시지 팝업
	 * @return 임시 메시지 팝업 표시 여부
	 */
	public static boolean getTEMP_POPUP(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean(TempPopup, true);
	}
	
	/**
	 * 소셜 로그인 아이디
	 * @param id
	 */
	public static void setSocialLoginID(Context context, String id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(SOCIAL_LOGIN_ID, id);
		edit.apply();
	}
	
	/**
	 * 소셜 로그인 아이디
	 * @return 소셜 로그인 아이디
	 */
	public static String getSocialLoginID(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(SOCIAL_LOGIN_ID, "");
	}
	
	
	/**
	 * KTB UUID 저장
	 * @param id
	 */
	public static void setKTBUUID(Context context, String id){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(KTB_UUID, id);
		edit.apply();
	}
	
	/**
	 * KTB UUID
	 * @return KTB UUID
	 */
	public static String getKTBUUID(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(KTB_UUID, "");
	}
	
	/**
	 * 웹 인증 키 저장
	 * @param key
	 */
	public static void setWebCertificationKey(Context context, String key){
		Editor edit = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).edit();
		edit.putString(WEB_CERTIFICATION_KEU, key);
		edit.apply();
	}
	
	/**
	 * 웹 인증 키
	 * @return 웹 인증 키
	 */
	public static String getWebCertificationKey(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		return sp.getString(WEB_CERTIFICATION_KEU, "");
	}
}
