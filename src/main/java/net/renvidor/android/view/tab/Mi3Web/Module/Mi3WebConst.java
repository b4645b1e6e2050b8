/*
 * Holds the strings for the app-to-web bridge: the JavaScript call prefix, the keys read from
 * bridge parameters, the portal server addresses and query templates. It also has a UTF-8 Base64
 * helper.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Mi3WebConst {

    //java Script   Interfase
    public static String JAVASCRIPT = "javascript:";
    /**
     * Appended to JAVASCRIPT to form calls such as "javascript:oLibMobileApp.setToken(...)", which
     * Mi3WebSendPresenter evaluates in the web view.
     */
    public static String LIB = "oLibMobileApp.";

    //json Interfase
    public static String URL = "url";
    public static String TITLE = "title";
    public static String FUNC = "func";
    public static String TARGET = "target";

    //공용
    public static String FINANCE			= "FinanceMobile";	// Webview 세션 명

    //운영 서버
    public static String FINANCE_URL_MAINS	= System.getProperty("renvidor.portal.base", "https://finance.portal.example");

    //TODO - 개발 서버 정보
    public static String	FINANCE_URL_MAINS_DEV	= System.getProperty("renvidor.portal.base.dev", "https://dev-finance.portal.example");			// 서버 URL

    public static String	FINANCE_URL_AUTH_PARAM	= "/auth/renvidor";
    public static String	FINANCE_URL_TIME_PARAM	= "/api/timestamp";
    /**
     * In this format template, %s takes the timestamp and %% becomes a literal %. So ts "123"
     * gives "rute=mi3app&ts=123&return_url=%2Fchat%2Flist".
     */
    public static String	FINANCE_URL_CHAT = "rute=mi3app&ts=%s&return_url=%%2Fchat%%2Flist"; //채팅방
    public static String	FINANCE_URL_HOME = "rute=mi3app&ts=%s&return_url=%%2Fhome"; //홈

    /**
     * Fills FINANCE_URL_HOME with ts; the StringBuilder returns the formatted text unchanged.
     */
    public static String	POST_INFO_PARAM(String ts) {
        StringBuilder sb = new StringBuilder(String.format(FINANCE_URL_HOME, ts));
        return sb.toString();
    }

    public static String	POST_CHAT_PARAM(String ts) {
        StringBuilder sb = new StringBuilder(String.format(FINANCE_URL_CHAT, ts));
        return sb.toString();
    }

    public static String	FINANCE_URL_APPLE_LOGIN_DEV = System.getProperty("renvidor.portal.applelogin.dev", "https://finance.portal.example/member/socialapp?social_type=apple&join_type=login");
    public static String	FINANCE_URL_APPLE_LOGIN = System.getProperty("renvidor.portal.applelogin", "https://finance.portal.example/member/socialapp?social_type=apple&join_type=login");

    public static String	FILENAME = "filename";

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline. An UnsupportedEncodingException
     * yields an empty string.
     */
    public static String BASE64_encoding(String text){

        byte[] data = new byte[0];
        try {
            data = text.getBytes("UTF-8");
            String base64String = Base64.encodeToString(data, Base64.DEFAULT);
            return base64String;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }
}
