/*
 * Holds the constants shared by the web relay client: request identifiers, query templates for
 * String.format, parameter-name lists, key names, result codes, the timeout, send-type flags and
 * base addresses. Mi3WebHttpClient reads the send-type flags, the timeout, the result codes and
 * the base addresses. The templates are relative paths with query strings, shaped to follow a base
 * address.
 */
package net.renvidor.android.view.register.first.httpthread;

public class Mi3WebConstValue 
{
	/**
	 * All request identifiers here and below are distinct: 1 to 14, then 0x32, 0x34 and 0x37 (50,
	 * 52, 55), then 6000 and 6001.
	 */
	public static final int REQUEST_CODE_SMS_CERT = 0x01;
	public static final int REQUEST_CODE_SMS_CONFIRM = 0x02;
	public static final int REQUEST_CODE_PHONE_JOIN_PROFILE = 0x03;								
	public static final int REQUEST_CODE_RENVIDOR_JOIN_PROFILE = 0x04;
	public static final int REQUEST_CODE_REGISTER_JOIN_PROFILE = 0x05;
	public static final int REQUEST_CODE_FIRST_LOGIN = 0x06;
	public static final int REQUEST_CODE_WITHDRAWAL_PHONE = 0x07;	
	public static final int REQUEST_CODE_REGISTER_ID_CHECK = 0x08;
	public static final int REQUEST_CODE_COMBINATION = 0x09;
	public static final int REQUEST_CODE_SENDSMSTOFREIND = 0x0A;
	public static final int REQUEST_CODE_CONTACTS_RESET = 0x0B;
	public static final int REQUEST_CODE_CONFIG_FRIEND = 0x0C;
	public static final int REQUEST_CODE_SYNC_DELETE = 0x0D;
	public static final int REQUEST_CODE_CBHECK_LOGOUT = 0x0E;
	
	public static final int REQUEST_CODE_STOCK_MASTER = 0x32;
	public static final int REQUEST_CODE_STOCK_UPDATE = 0x34;

	public static final int REQUEST_STOCK_INTEGRATE = 0x37;

	public static final int REQUEST_CODE_SOCAILINFOSEARCH = 6000;
	public static final int REQUEST_CODE_SOCAILREGISTER = 6001;


	/**
	 * These parameter names are literal strings. The templates below reuse some of them, such as
	 * cer, ad, pbn and ckey.
	 */
	public static final String[] FORMAT_POST = { "name","pbn","aua","pbm","ado","ckey" };
	public static final String[] FORMAT_SOCAILINFOSEARCH_POST = { "cer" };
	public static final String[] FORMAT_SOCAILREGISTER_POST = { "cer", "email", "missleeid", "missleepw", "ad" };


	/**
	 * Each %s is filled by position, so the arguments must follow the order of the placeholders.
	 * For example, String.format(FORMAT_SOCAILINFOSEARCH_GET, "abc") gives
	 * "socialinfosearch?cer=abc". Values are inserted as given, and nothing here URL-encodes them.
	 */
	public static final String FORMAT_SOCAILINFOSEARCH_GET = "socialinfosearch?cer=%s";
	public static final String FORMAT_SOCAILREGISTER_GET = "socialregister?cer=%s&mailstr=%s&userstr=%s&pwstr=%s&nickstr=%s&ad=%s";


	public static final String FORMAT_STOCK_CALL_TYEP = "?";
	public static final String FORMAT_STOCK_MASTER_CODE = "allstockrecv?uid=%s&ckey=%s&day=%s";
	public static final String FORMAT_STOCK_RECV_LIST = "mystockrecv@uid=%s&ckey=%s";
	public static final String FORMAT_STOCK_INTEGRATE = "stockintegrate?uid=%s&ckey=%s&iid=%s&itype=%s";
	public static final String FORMAT_STOCK_UPDATE = "mystockadd@uid=%s&ckey=%s&data=%s";
	public static final String FORMAT_STOCK_PRICE_RECV_LIST = "sisestockrecv@uid=%s&ckey=%s&data=%s";
	
	
	public static final String FORMAT_PONESE_CALL_TYEP = "?";
	/**
	 * The number of %s must match the arguments passed. String.format throws
	 * MissingFormatArgumentException when there are too few and ignores extra ones.
	 */
	public static final String FORMAT_CONTACTS_SYNC_PHONE = "pupal?co=%s&ckey=%s&data=%s";			// 전화번호 추가,수정  
	public static final String FORMAT_CONTACTS_SYNC_MISSLEEID = "mupal?pnum=%s&co=%s&ckey=%s&data=%s";	// 미슬리 아이디 추가 , 수정
	public static final String FORMAT_CONTACTS_SYNC_INSERT = "fupad?pnum=%s&co=%s&ckey=%s&data=%s";		// 친구 추가,수정
	public static final String FORMAT_CONTACTS_SYNC_DELETE = "fuprm?pnum=%s&co=%s&ckey=%s&data=%s";		// 친구 정리
	public static final String FORMAT_CBHECK = "cbcheck?co=%s&usr=%s&ckey=%s";							// 충돌체크
	public static final String FORMAT_LOGIN_CHECK = "login?usp=%s&ckey=%s";								// 로그인 체크
	public static final String FORMAT_RENVIDOR_FRIEND_IMPORT = "gbload?co=%s&usp=%s&ckey=%s";			// 친구 가져오기 
	public static final String FORMAT_RENVIDOR_CONFIG_FRIEND = "config?co=%s&pnum=%s&aua=%s&ado=%s&ckey=%s"; // 친구 검색 허용 
	public static final String FORMAT_RENVIDOR_FRIEND_SENDSMS = "smsinvite?name=%s&uid=%s&pnum=%s&co=%s&ckey=%s"; // 친구추천
	public static final String FORMAT_RENVIDOR_CONTACTS_RESET = "preset?uid=%s&co=%s&ckey=%s";			// 주소록 초기화
	public static final String FORMAT_CONTACTS_RENVIDOR_FRIEND = "fldal?uid=%s&pnum=%s&co=%s&ckey=%s";	// 미슬리 동기화
	/**
	 * Joins two values with a pipe: "a" and "b" become "a|b".
	 */
	public static final String FORMAT_ENCRYPTION_CKEY = "%s|%s";
	
	
	public static final String FORMAT_PHONE_JOIN_PROFILE = "pjoin?fip=%s&co=%s&name=%s&pbn=%s&aua=%s&ado=%s&ckey=%s&uid=%s";
	public static final String FORMAT_RENVIDOR_JOIN_PROFILE = "lgup?fip=%s&co=%s&pnum=%s&name=%s&pbn=%s&aua=%s&ado=%s&ckey=%s";
	/**
	 * This template takes eleven values, in the order fip, co, pnum, name, usp, usm, pbn, aua,
	 * ado, pbm, ckey.
	 */
	public static final String FORMAT_REGISTER_JOIN_PROFILE = "join?fip=%s&co=%s&pnum=%s&name=%s&usp=%s&usm=%s&pbn=%s&aua=%s&ado=%s&pbm=%s&ckey=%s";
	public static final String FORMAT_COMBINATION = "combination?co=%s&usr=%s&usp=%s&ckey=%s&uid=%s";
	public static final String FORMAT_WITHDRAWAL_PHONE = "mbleave?co=%s&ckey=%s";

	/**
	 * uid appears twice in this template and in the next. That means six values here and five in
	 * FORMAT_SMS_CONFIRM, with uid supplied at both of its positions.
	 */
	public static final String FORMAT_SMS_CERT = "smscert?uid=%s&pnum=%s&co=%s&ckey=%s&uid=%s&msgcode=%s";
	public static final String FORMAT_SMS_CONFIRM = "confirm?uid=%s&cnum=%s&co=%s&ckey=%s&uid=%s";
	public static final String FORMAT_REGISTER_ID_CHECK = "joinck?ckey=%s";
	
	public static final String PARAM_SHORT_CODE = "shortcode";
	public static final String PARAM_CODE = "code";
	public static final String PARAM_DATA  = "data";							
	public static final String PARAM_INDEX  = "index";
	public static final String PARAM_COUNT  = "count";
	public static final String PARAM_TOTAL  = "total";
	/**
	 * The constant name and its literal can differ, for example PARAM_RENVIDOR_ID is "mid", so
	 * refer to the constant rather than the string.
	 */
	public static final String PARAM_RENVIDOR_ID  = "mid";
	
	public static final String PARAM_STOCK_CODE  = "stockcode";
	public static final String PARAM_MARKET  = "market";
	public static final String PARAM_KORNAME  = "korname";
	public static final String PARAM_STOCK_TYPE  = "stocktype";
	
	public static final String PARAM_STOCK_PRICE = "baseprice";
	public static final String PARAM_STOCK_DIFFERENCE_PRICE = "chgprice";
	public static final String PARAM_STOCK_PRICE_TYPE = "chgtype";			// 등락 UP DOWN
	public static final String PARAM_UPDATE_DATE = "tradeday";// 갱신일
	
	public static final String PARAM_MAIL = "pbmail";
	public static final String PARAM_NAMEOPNE = "pbname";
	public static final String PARAM_FRIEND_ADD_ALLOW = "addok";
	public static final String PARAM_FRIEND_AUTO_ADD = "autoadd";
	

	/**
	 * The codes come in two bands. Mi3WebHttpClient sets 10x codes when a request cannot be made
	 * or sent, and 20x codes once a response has been received or found missing.
	 */
	public static final int REQUEST_RESULT_SUCCESS = 100;   					// Request success  
	public static final int REQUEST_RESULT_ERROR_NETWORK = 101;  				// 접속 오류
	public static final int REQUEST_RESULT_ERROR_ILLEGALSTAT = 102;  			// 비정상적 Statas Line 
	public static final int REQUEST_RESULT_ERROR_PROTOCOL = 103;             	// Request Http Protocol error  
	public static final int REQUEST_RESULT_ERROR_IO = 104;					 	// Request Http IO error    
	public static final int REQUEST_RESULT_ERROR_CONNECTTYPE = 105;	         	// Invalid connect Type
	public static final int REQUEST_RESULT_ERROR_CONNECTION = 106;            	// Host connection failed

	public static final int RESPONESE_RESULT_SUCCESS = 200;						// Respones success
	public static final int RESPONESE_RESULT_ERROR = 201;						// non-200 http status
	public static final int RESPONESE_RESULT_ERROR_JSONPARSER = 202;			// jsonparser 
	public static final int RESPONESE_RESULT_ERROR_JSONDATA_NULL = 203;			// jsondata null
	public static final int RESPONESE_RESULT_ERROR_IO = 204;			        // response read error
	public static final int RESPONESE_RESULT_ERROR_HTTPRESULT_NULL = 205;		// httpresult null 
	public static final int RESPONESE_RESULT_ERROR_RESPONES_NULL = 206;			// respones null
	public static final int RESPONESE_RESULT_ERROR_PROTOCOL = 207;			    // IllegalStateException while reading
	public static final int RESPONESE_RESULT_ERROR_IO_NULL = 208;				// input stream null
	

	/**
	 * The client passes this to HttpConnectionParams.setConnectionTimeout, which takes
	 * milliseconds, so 3000 means three seconds. A send type other than GET or POST makes the
	 * client report REQUEST_RESULT_ERROR_CONNECTTYPE.
	 */
	public static final int HTTP_CONNECT_TIMEOUT = 3000;
	public static final int HTTP_SEND_GET = 0;
	public static final int HTTP_SEND_POST = 1;
	
	/**
	 * Each address is read from a system property once, when this class is initialized, falling
	 * back to a built-in default. Setting the property later has no effect. The two production
	 * properties share the same default.
	 */
	public static final String RENVIDOR_WEB_ADRESS = System.getProperty("renvidor.web.base", "https://finance.appvendor.example/relay/");
	public static final String DEV_RENVIDOR_WEB_ADRESS = System.getProperty("renvidor.web.base.dev", "https://dev-finance.appvendor.example/relay/");
	public static final String STOCK_WEB_ADRESS = System.getProperty("renvidor.web.stock", "https://finance.appvendor.example/relay/");
}
