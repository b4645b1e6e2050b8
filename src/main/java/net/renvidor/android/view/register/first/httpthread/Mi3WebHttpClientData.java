/*
 * Holds one HTTP request's settings (URL builder, connection type, name/value pairs, request code)
 * together with its response, and turns a JSON response body into a key-to-value table. A caller
 * sets the response code before storing the result, because the result is parsed only if the code
 * is 200 at that moment. Parsing may then change the code to 203 for an empty result or 202 for
 * bad JSON. The getters read values from that table by key, with "data" as the default key. String
 * values are URL-decoded, and literal plus signs are kept.
 */
package net.renvidor.android.view.register.first.httpthread;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import net.renvidor.android.util.Mi3Log;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mi3WebHttpClientData {
	private StringBuilder mParamUrl = null;
	private int mHttpConnetType = 0;
	private ArrayList<NameValuePair> mNameValuePairs = null;

	private int mRequestCode;

	/**
	 * Because it starts at 100, a result stored before the code is set to 200 is kept as raw text
	 * and is never parsed.
	 */
	private int mRespanseCode = 100;
	// progress = 100, success = 200

	// local error codes: 202 = JSON parse error, 203 = empty result
	private Object mRespanseResult = null;
	/**
	 * Stays null until the first parse or setRespanseList. It is reused across parses, so keys
	 * from an earlier response remain unless a new response replaces them.
	 */
	private Hashtable<String, Object> mRespanseList = null;

	public Mi3WebHttpClientData(int requestcode, String paramurl,
			int httpconneclType,
			ArrayList<NameValuePair> nameValuePairs) {
		super();
		mRequestCode = requestcode;
		// Copies the String into a new builder, while the other two constructors keep the caller's
		// builder itself, so later edits by that caller show through getParamUrl.
		mParamUrl = new StringBuilder(paramurl);
		mHttpConnetType = httpconneclType;
		mNameValuePairs = nameValuePairs;
	}

	public Mi3WebHttpClientData(StringBuilder paramurl,
			int httpconneclType,
			ArrayList<NameValuePair> nameValuePairs) {
		super();
		// With no request code given, it defaults to 0.
		mRequestCode = 0;
		mParamUrl = paramurl;
		mHttpConnetType = httpconneclType;
		mNameValuePairs = nameValuePairs;
	}

	public Mi3WebHttpClientData(int requestcode, StringBuilder paramurl,
			int httpconneclType,
			ArrayList<NameValuePair> nameValuePairs) {
		super();
		mRequestCode = requestcode;
		mParamUrl = paramurl;
		mHttpConnetType = httpconneclType;
		mNameValuePairs = nameValuePairs;
	}

	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.mNameValuePairs = nameValuePairs;
	}

	public Hashtable<String, Object> getmRespanseList() {
		return mRespanseList;
	}

	public void setRespanseList(Hashtable<String, Object> mRespanseList) {
		this.mRespanseList = mRespanseList;
	}

	public StringBuilder getParamUrl() {
		return mParamUrl;
	}

	public int getHttpConnetType() {
		return mHttpConnetType;
	}

	public ArrayList<NameValuePair> getNameValuePairs() {
		return mNameValuePairs;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public int getRespanseCode() {
		return mRespanseCode;
	}

	public void setRespanseCode(int responseCode) {
		this.mRespanseCode = responseCode;
	}

	public Object getRespanseResult() {
		return mRespanseResult;
	}

	public void setRespanseResult(Object respanseResult) {
		this.mRespanseResult = respanseResult;
		// The order of calls matters: setRespanseCode(200) must come first, or the table is not
		// filled.
		if (mRespanseCode == 200) {
			setResanseData();
		}
	}

	/**
	 * Copies each top-level key into the table with its value unchanged, so a nested object or
	 * array stays a JSONObject or JSONArray for the typed getters. For example,
	 * {"result":"ok","data":[...]} gives "result" to "ok" and "data" to a JSONArray.
	 */
	private void setResanseData() {
		if (mRespanseList == null) {
			mRespanseList = new Hashtable<String, Object>();
		}
		JSONObject mainObjectData;
		try {
			// A null result or an empty string sets code 203 and leaves the table empty, or as it
			// was.
			if (mRespanseResult != null && mRespanseResult.toString().length() > 0) {
				Mi3Log.d("mRespanseResult.toString() :: "
						+ mRespanseResult.toString());
				mainObjectData = new JSONObject(mRespanseResult.toString());
				Iterator<String> keys = mainObjectData.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					mRespanseList.put(key, mainObjectData.get(key));
				}
			} else {
				this.setRespanseCode(203);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSONObject constructor throws before any put, so the table keeps its earlier
			// contents.
			this.setRespanseCode(202);
		}
	}

	public String getParamValue(String keyname) {
		// Returns "" instead of null when the key is missing or the value is not a String, so a
		// numeric value such as 5 also gives "".
		String retData = "";
		if (mRespanseList != null && mRespanseList.get(keyname) != null &&
				mRespanseList.get(keyname) instanceof String) {
			retData = (String) mRespanseList.get(keyname);
		}
		return retData;
	}

	public JSONObject getParamValueJSONFormat(String keyname) {
		JSONObject retData = null;
		if (mRespanseList != null && mRespanseList.get(keyname) != null &&
				mRespanseList.get(keyname) instanceof JSONObject) {
			retData = (JSONObject) mRespanseList.get(keyname);
		}
		return retData;
	}

	public JSONArray getParamValueJSONArrayFormat(String keyname) {
		JSONArray retData = null;
		if (mRespanseList != null && mRespanseList.get(keyname) != null &&
				mRespanseList.get(keyname) instanceof JSONArray) {
			try {
				retData = (JSONArray) mRespanseList.get(keyname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retData;
	}

	public ArrayList<String> getUserDataValueArray(JSONObject dataObj,
			String keyNameStr) {
		ArrayList<String> retDataArray = new ArrayList<String>();

		// A null argument falls back to the "data" object of the parsed response.
		if (dataObj == null) {
			dataObj = this.getParamValueJSONFormat("data");
		}
		try {
			// isNull is true for both a missing key and a JSON null. Any value that is not an
			// array yields an empty list.
			if (dataObj != null && !dataObj.isNull(keyNameStr) &&
					dataObj.get(keyNameStr) instanceof JSONArray) {
				JSONArray dataArr = dataObj.getJSONArray(keyNameStr);
				if (dataArr != null && dataArr.toString().length() > 0) {
					// Each string element is URL-decoded on its own. Other elements are added by
					// their toString(), so nested objects come back as JSON text.
					JSONArray userDataArr = dataArr;
					String userDataStr = "";
					for (int i = 0; i < userDataArr.length(); i++) {
						Object userData = userDataArr.get(i);
						userDataStr = userData instanceof String
								? decodeValue((String) userData) : userData.toString();
						retDataArray.add(userDataStr);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.setRespanseCode(202);
		}

		return retDataArray;
	}

	/**
	 * Skips the key "count" in any letter case and keeps only the non-empty lists, so an empty
	 * array adds nothing to the result.
	 */
	public ArrayList<ArrayList<String>> getUserDataValueArray() {
		ArrayList<ArrayList<String>> retDataArray = new ArrayList<ArrayList<String>>();
		try {
			JSONObject dataObj = this.getParamValueJSONFormat("data");
			if (dataObj != null) {
				// 키이름을 반복하면서 해당 배열을 가져옴.
				String keyName;
				ArrayList<String> retDataValueArray;
				Iterator<String> keys = dataObj.keys();

				while (keys.hasNext()) {
					keyName = (String) keys.next();
					if (!keyName.equalsIgnoreCase("count")) {
						retDataValueArray = this.getUserDataValueArray(dataObj, keyName);
						if (retDataValueArray != null && retDataValueArray.size() > 0) {
							retDataArray.add(retDataValueArray);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retDataArray;
	}

	public Hashtable<String, String> getUserDataValueArrayJSON(
			JSONArray dataArray, int index) {
		Hashtable<String, String> retHashTable = new Hashtable<String, String>();

		// A null argument falls back to the "data" array of the parsed response. An element that
		// is absent, null or not an object yields an empty table.
		if (dataArray == null) {
			dataArray = this.getParamValueJSONArrayFormat("data");
		}
		JSONObject dataObj = null;
		try {
			if (dataArray != null && !dataArray.isNull(index) &&
					dataArray.get(index) instanceof JSONObject) {
				dataObj = dataArray.getJSONObject(index);
				Iterator<String> iter = dataObj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					Object value = dataObj.get(key);
					// Non-string values go through getString, so a number 3 becomes "3" and is not
					// URL-decoded.
					retHashTable.put(key, value instanceof String
							? decodeValue((String) value) : dataObj.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.setRespanseCode(202);
		}
		return retHashTable;
	}

	/**
	 * Turning '+' into %2B first stops decode from reading it as a space, so "a+b%20c" becomes
	 * "a+b c". A malformed escape such as "%zz" makes decode throw, and the undecoded string is
	 * returned.
	 */
	private static String decodeValue(String value) {
		try {
			return URLDecoder.decode(value.replace("+", "%2B"));
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	public ArrayList<Hashtable<String, String>> getUserDataValueArrayJSON() {
		ArrayList<Hashtable<String, String>> retDataArray = new ArrayList<Hashtable<String, String>>();
		try {
			JSONArray dataObj = this.getParamValueJSONArrayFormat("data");
			if (dataObj != null) {
				// each element of the "data" array becomes one table, tagged with its index
				Hashtable<String, String> retDataValueArray;
				for (int i = 0; i < dataObj.length(); i++) {
					retDataValueArray = this.getUserDataValueArrayJSON(dataObj, i);
					if (retDataValueArray != null && retDataValueArray.size() > 0) {
						// Empty or non-object elements are skipped, so indexes can have gaps:
						// [{"a":1},"x",{"b":2}] gives tables with index "0" and "2". An element
						// key named "index" is overwritten here.
						retDataValueArray.put("index", Integer.toString(i));
						retDataArray.add(retDataValueArray);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retDataArray;
	}

}
