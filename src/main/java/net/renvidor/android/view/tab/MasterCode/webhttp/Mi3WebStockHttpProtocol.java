/*
 * Requests the stock master code list and a stock integration call from a relay web server, then
 * stores or reloads the master code data. Both getHttpProtocol overloads return one shared
 * instance, and each call replaces the static listener and context that every later request uses.
 * So the most recent caller is the one that receives results. Requests go through
 * httpProtocolSend, which checks connectivity and hands the data to Mi3WebHttpClient. Responses
 * come back through onRespanseResult: request code 50 is handled here on background tasks, and
 * other codes are forwarded to the listener.
 */
package net.renvidor.android.view.tab.MasterCode.webhttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClient;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.MasterCode.Mi3MasterCodeManager;

/** 웹 HTTP 통신 */
public class Mi3WebStockHttpProtocol implements Mi3WebHttpResult
{

	private static Mi3WebHttpResult mWebHttpResult;
	private static Mi3WebStockHttpProtocol mHttpProtocol;

	/** 종목데이터에서 사용. context를 받는 경우와 activity를 받는 경우..나중에 확인후 변경 필요함 */
	public static Mi3WebStockHttpProtocol getHttpProtocol(Object owner) {
		// owner is cast both to Mi3WebHttpResult and to Activity, so it must be both; if either
		// cast fails, a ClassCastException is thrown before the instance is returned.
		mWebHttpResult = (Mi3WebHttpResult) owner;

		if (mHttpProtocol == null)
			mHttpProtocol = new Mi3WebStockHttpProtocol();
		mContext = (Activity) owner;
		return mHttpProtocol;
	}

	/**
	 * Static, so it is shared by all callers and replaced on each getHttpProtocol call. It is used
	 * for the connectivity check, the stored user id and version, the error dialog and the master
	 * code file work.
	 */
	private static Context mContext;
	public static Mi3WebStockHttpProtocol getHttpProtocol(Context context, Mi3WebHttpResult mWebHttpResult) {
		Mi3WebStockHttpProtocol.mWebHttpResult = mWebHttpResult;
		mContext = context;
		if (mHttpProtocol == null)
			mHttpProtocol = new Mi3WebStockHttpProtocol();
		return mHttpProtocol;
	}

	private Mi3WebStockHttpProtocol() {
		newInstance();
	}

	public void newInstance() {
	}

	/**
	 * Returns true when Wi-Fi is connected. If the device also reports a mobile network, it
	 * returns true when either network is connected, and false when both reported states are null.
	 */
	private boolean isNetworkConned() {
		ConnectivityManager mManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == null) {
			if (wifi.isConnected())
				return true;
		} else {
			if (mobile.getState() == null && wifi.getState() == null)
				return false;
			else {
				if ((mobile.isConnected()) || wifi.isConnected())
					return true;
			}
		}
		return false;
	}

	/** 웹 server 로 요청을 send 하기 */
	private void httpProtocolSend(Mi3WebHttpClientData webHttpSendData) {

		// With no network, no request is sent. Code 101 goes to this instance's own
		// onRequestResult, which shows the connection dialog, and only when a listener has been
		// set.
		if (isNetworkConned()) {
			String url = System.getProperty("renvidor.stock.base", "https://finance.portal.example/relay/");
			// The base address comes from the system property renvidor.stock.base, falling back to
			// the default. The request path and query are carried in the data built by the
			// callers.
			new Mi3WebHttpClient(this, url).execute(webHttpSendData);
		} else
			if (mWebHttpResult != null)
				onRequestResult(101);
	}

	/**
	 * Encrypts "uid|timestamp", where the timestamp is the current Asia/Seoul time as 14 digits in
	 * yyyyMMddHHmmss form. For uid "u1" the plaintext is "u1|" followed by those 14 digits.
	 */
	private String getCKEY(String uid){
		TimeZone timezone = TimeZone.getTimeZone ("Asia/Seoul");
		Date toDay = new Date();
		SimpleDateFormat dataDateForm = new SimpleDateFormat("yyyyMMddHHmmss");
		dataDateForm.setTimeZone(timezone);
		return HeartCrypt.Encrypt(String.format("%s|%s", uid, dataDateForm.format(toDay).toString().trim()));
	}

	/**마스터코드 불러오기 */
	public void stockMasterCode() {

		String version = Mi3Shared.getStockVersion(mContext);
		// An empty stored version, such as the one left after a failed file load, is sent as
		// "00000000".
		if (version.equalsIgnoreCase(""))
			version = "00000000";
		String uid = Mi3Shared.getUserId(mContext);
		String param = String.format("allstockrecv?uid=%s&ckey=%s&day=%s", uid, getCKEY(uid), version);
		// Request code 50 is the value onRespanseResult checks to route this response to the
		// master code tasks.
		Mi3WebHttpClientData webHttpSendData = new Mi3WebHttpClientData(50,
				param, 0, null);
		httpProtocolSend(webHttpSendData);
	}

	public void stockIntegate(String uid, String id, String type) {
		Mi3Log.d("allstockrecv@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		// If any argument is null, no request is made and no callback follows.
		if (uid != null && id != null && type != null) {
			String param = String.format("stockintegrate?uid=%s&ckey=%s&iid=%s&itype=%s", uid, getCKEY(uid), id, type);
			// Request code 55 is not handled here; a 200 response for it is forwarded to the
			// listener.
			Mi3WebHttpClientData webHttpSendData = new Mi3WebHttpClientData(55,
					param, 0, null);
			httpProtocolSend(webHttpSendData);
		}
	}

	@Override
	public void onRequestResult(int code) {
		Mi3Log.e("ERROR_Number::" + code);
		if (code == 101) {
			Mi3Dialog.confirm(mContext, "인터넷 연결을 확인하여 주세요.",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	@Override
	public void onRespanseResult(int code, Mi3WebHttpClientData value) {
		// Responses without a body are ignored, and responses with any code other than 200 are
		// dropped without notice.
		if (value.getRespanseResult() == null)
			return;

		if (value.getRespanseCode() == 200) {
			if (value.getRequestCode() == 50) {

				String count = value.getParamValue("count");
				// A missing count or "0" loads the saved file instead of parsing the response. Any
				// other count, such as "12", runs StockDataProcess on the response.
				if (count == null || count.equalsIgnoreCase("0")){
					new StockDataLoadFileProcess().execute();
				} else {
					new StockDataProcess().execute(value);
				}
			} else
			{
				if (mWebHttpResult != null)
					mWebHttpResult.onRespanseResult(code, value);
			}
		}
	}

	public class StockDataProcess extends AsyncTask<Mi3WebHttpClientData, Void, Void>{

		@Override
		protected Void doInBackground(Mi3WebHttpClientData... params) {

			// A null or empty list skips both the in-memory setup and the file save.
			ArrayList<Hashtable<String, String>> stockList = params[0].getUserDataValueArrayJSON();
			if(stockList != null && stockList.size() > 0){
				Mi3MasterCodeManager.getInstance().initSaveData(mContext, stockList);
				Mi3Log.d("마스터코드 : " + params[0].getRespanseResult());
				// tradeday is taken from the response parameters, and the response body must be a
				// StringBuilder for this cast to succeed.
				Mi3MasterCodeManager.getInstance().setMasterCodeFileSave(mContext, params[0].getParamValue("tradeday"), (StringBuilder) params[0].getRespanseResult());
			}
			return null;
		}
	}

	public class StockDataLoadFileProcess extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... voids) {

			// A failed load clears the stored version, so the next stockMasterCode call sends
			// "00000000".
			if(!Mi3MasterCodeManager.getInstance().codeFileLoad(mContext)){
				Mi3Shared.setStockVersion(mContext, "");
				Mi3Log.e("StockDataLoadFileProcess.codeFileLoad 실패");
			}
			return null;
		}
	}

}
