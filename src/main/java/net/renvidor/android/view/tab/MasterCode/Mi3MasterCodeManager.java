/*
 * Keeps a process-wide master list of stocks and turns it into regular expressions for finding
 * stock names in text. Entries arrive either as a list of string maps through initSaveData or as
 * JSON text read from a cache file through codeFileLoad. Both paths clear the tables, refill the
 * code table, the ordered list and the short code set, and compile one pattern per name length.
 * isVersionUpdate chooses between loading the cache file in a MasterCodeSync task and asking the
 * server again, based on a stored version string compared with today's date. Server success is
 * passed to the registered listener through webHttpResult.
 */
package net.renvidor.android.view.tab.MasterCode;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Pattern;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.MasterCode.webhttp.Mi3WebStockHttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mi3MasterCodeManager {

	/**
	 * Single shared instance, made on the first getInstance call.
	 */
	private static Mi3MasterCodeManager mMasterCodeManager;
	/**
	 * Entries keyed by stock code; a later entry with the same code replaces the earlier one here,
	 * while the array list keeps both.
	 */
	private Hashtable<String, StockInfo> mMasterCodeList = null;
	/**
	 * Entries in load order, handed out directly by getMasterCodeAllList.
	 */
	private ArrayList<StockInfo> mMasterCodeArrayList = null;
	/**
	 * Key and value are the same short code, so getIsStockCode can test membership with contains
	 * on the values.
	 */
	private Hashtable<String, String> mShortCodeList = null; //단축코드리스트
	/**
	 * Maps name length to a compiled pattern, ordered by ascending length; masterCodeClear leaves
	 * it alone, and it is only replaced when a load yields type "A" names.
	 */
	private NavigableMap<Integer, Pattern> mNamePatternList = null;

	private final String PATTERN_START = "(";
	private final String PATTERN_SEPARATOR = "|";
	private final String PATTERN_END = ")";
	// 종목명 뒤에 붙는 조사와 그 뒤의 공백/줄끝
	private final String PATTEN_DIVISION_WORDS = "(랑|와|은|는|이|가|야|여|아|을|를|다|의|와|과|도|만|면|께||이|이랑|는|에|이다|께서|에서|까지|부터|마저|인가|여서|만큼|니까|에서|에게|이여|시여|보다|일까|입니다|이니까|이어서)($|\\s|\\t|\\n)";
	
	/**
	 * Receives the request code of each successful server response.
	 */
	private Mi3MasterCodeListner mMasterCodeListner;
	
	public interface Mi3MasterCodeListner{
		public void onStockUpdatePrice(int position);
	}
	
	/**
	 * @param listner 인터페이스 
	 */
	public void setStockManagerCodeListner(Mi3MasterCodeListner listner){
		mMasterCodeListner = listner;
	}

	/**
	 * Creates the instance lazily; the constructor is public, so other instances with their own
	 * tables can still be made.
	 */
	public static Mi3MasterCodeManager getInstance() {
		if (mMasterCodeManager == null) {
			mMasterCodeManager = new Mi3MasterCodeManager();
		}
		return mMasterCodeManager;
	}

	public Mi3MasterCodeManager() {
		mMasterCodeList = new Hashtable<String, StockInfo>();
		mMasterCodeArrayList = new ArrayList<StockInfo>();
		mNamePatternList = new ConcurrentSkipListMap<Integer, Pattern>();
		mShortCodeList = new Hashtable<String, String>();
	}

	public void isVersionUpdate(Context ct) {
		try{
		Date date = new Date();
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");

		String strDate = simpledate.format(date);
		String strVersion = Mi3Shared.getStockVersion(ct);
		// The stored version is the yyyyMMdd text of the last successful save, so a match means
		// today's cache file exists; it is only read when nothing is loaded yet.
		if (strDate != null && strDate.equalsIgnoreCase(strVersion)) {
			if(mMasterCodeList.size() <= 0 ){
				new MasterCodeSync().execute(ct);  
			}
			
		} else {
			// 저장된 버전이 오늘 날짜와 다르면 마스터코드를 새로 요청
			Mi3Log.e("codeFileLoad-version update- > master code request");
			Mi3WebStockHttpProtocol.getHttpProtocol(ct, webHttpResult)
					.stockMasterCode();
		}
		}catch(Exception e){
			// Any failure clears the stored version, so the next check also goes to the server.
			Mi3Log.e("codeFileLoad-exception-> master code request");
			Mi3Shared.setStockVersion(ct, "");
			Mi3WebStockHttpProtocol.getHttpProtocol(ct, webHttpResult)
					.stockMasterCode();

		}
	}

	public void initSaveData(Context ct, ArrayList<Hashtable<String, String>> list) {
		// The context is not used; the maps are loaded exactly as initMasterCode describes.
		initMasterCode(list);
	}

	
	/**
	 * Reads the keys market, stockcode, shortcode, korname and stocktype from each map; a null or
	 * empty list leaves all earlier data untouched.
	 */
	private void initMasterCode(ArrayList<Hashtable<String, String>> list) {
		if (list != null && list.size() > 0) {
			Hashtable<Integer, StringBuilder> listTemp = new Hashtable<Integer, StringBuilder>();
			masterCodeClear();
			for (Hashtable<String, String> s : list) {

				// Each map must carry a non-null stocktype, since the type check below calls a
				// method on it.
				StockInfo stockInfo = new StockInfo(s.get("market"), s.get("stockcode"), s.get("shortcode"), s.get("korname"), s.get("stocktype"));
				mMasterCodeList.put(s.get("stockcode"), stockInfo);
				mMasterCodeArrayList.add(stockInfo);
				// Only type "A" names go into patterns. They are grouped by length, e.g.
				// two-letter names AB and CD give "(AB|CD)", each name quoted as literal text,
				// followed by the particle group.
				if (stockInfo.getStockType().equalsIgnoreCase("A")) {
					if (listTemp.get(stockInfo.getStockNameSize()) != null) {
						StringBuilder temp = listTemp.get(stockInfo.getStockNameSize());
						listTemp.put(stockInfo.getStockNameSize(), temp.append(PATTERN_SEPARATOR + Pattern.quote(stockInfo.getStockName())));
					} else {
						listTemp.put(stockInfo.getStockNameSize(), new StringBuilder(Pattern.quote(stockInfo.getStockName())));
					}
				}
				mShortCodeList.put(stockInfo.getShortcode(), stockInfo.getShortcode());
			}

			// Patterns are replaced only when at least one type "A" name was seen; otherwise the
			// previous patterns stay.
			if (listTemp.size() > 0) {
				mNamePatternList.clear();
				Enumeration<Integer> enu = listTemp.keys();
				while (enu.hasMoreElements()) {
					Integer size = enu.nextElement();
					StringBuilder temp = listTemp.get(size);
					// The particle group that follows the names also requires end of input, a
					// space, a tab or a newline after the particle.
					mNamePatternList.put(size,
							Pattern.compile(PATTERN_START + temp + PATTERN_END + PATTEN_DIVISION_WORDS));
				}
			}
		}

	}

	/**
	 * Writes the server's master code text to a cache file and records its version; the path is
	 * the cache directory path with the version and ".text" appended directly, the same way
	 * codeFileLoad builds it.
	 */
	public void setMasterCodeFileSave(Context ct, String stockVersion, StringBuilder masterCode) {
		File file = null;
		FileWriter fw = null;
		String cacheDir = "";
		cacheDir = cacheDir + ct.getApplicationContext().getCacheDir();
		file = new File(cacheDir + stockVersion + ".text");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			fw = new FileWriter(file);
			fw.write(masterCode.toString());

			// The version is recorded only after write returns without an exception, so a failed
			// write leaves the stored version as it was.
			Mi3Shared.setStockVersion(ct, stockVersion);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (fw != null) {
				try {
					fw.flush();
					fw.close();
				} catch (Exception ef) {
					ef.printStackTrace();
				}
			}
		}
	}

	/*
	 * 파일로드
	 */
	public boolean codeFileLoad(Context ct) {
		// Becomes true only when the file for the stored version exists and at least one entry
		// parses.
		boolean returnFlag = false;
		File file = null;
		FileInputStream fis = null;
		String cacheDir = "";

		try {
			cacheDir = cacheDir + ct.getApplicationContext().getCacheDir();

			String strVersion = Mi3Shared.getStockVersion(ct);

			file = new File(cacheDir + strVersion + ".text");

			if (!file.exists())
				return returnFlag;

			byte[] readBuffer = null;
			try {
				fis = new FileInputStream(file);
				// The buffer is sized from available() and filled by one read call.
				readBuffer = new byte[fis.available()];
				fis.read(readBuffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// If opening or reading threw, readBuffer is still null, so this line throws and the
			// outer catch returns false.
			String strJson = new String(readBuffer);
			if (!TextUtils.isEmpty(strJson)) {
				returnFlag = setParserMasterCode(strJson);
			}

			return returnFlag;

		} catch (Exception e) {
			e.printStackTrace();
			return returnFlag;
		}
	}

	/**
	 * Expects an object whose "data" member is an array of objects; each element's text is
	 * URL-decoded and parsed again. Elements that fail to decode or lack a key are skipped.
	 * Returns true once any entry has been added.
	 */
	private boolean setParserMasterCode(String input) {

		boolean returnFlag = false;
		JSONArray jsonArray = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(input);

			if (jsonObj.get("data") instanceof JSONArray) {
				jsonArray = (JSONArray) jsonObj.get("data");

				// The tables are cleared only after "data" proves to be an array, so input of any
				// other shape leaves the previous data in place.
				masterCodeClear();
				Hashtable<Integer, StringBuilder> listTemp = new Hashtable<Integer, StringBuilder>();
				for (int i = 0; i < jsonArray.length(); i++) {

					if (jsonArray.get(i) instanceof JSONObject) {

						try {
							JSONObject obj = new JSONObject(URLDecoder.decode(jsonArray.get(i).toString()));
							
							if (obj.length() > 0) {
								StockInfo stockInfo = new StockInfo(obj.getString("market"), obj.getString("stockcode"), obj.getString("shortcode"), obj.getString("korname"), obj.getString("stocktype"));
								mMasterCodeList.put(obj.getString("stockcode"), stockInfo);
								mMasterCodeArrayList.add(stockInfo);
								if (stockInfo.getStockType().equalsIgnoreCase("A")) {
									if (listTemp.get(stockInfo.getStockNameSize()) != null) {
										StringBuilder temp = listTemp.get(stockInfo.getStockNameSize());
										listTemp.put(stockInfo.getStockNameSize(), temp.append(PATTERN_SEPARATOR + Pattern.quote(stockInfo.getStockName())));
									} else {
										listTemp.put(stockInfo.getStockNameSize(), new StringBuilder(Pattern.quote(stockInfo.getStockName())));
									}
								}

								mShortCodeList.put(stockInfo.getShortcode(), stockInfo.getShortcode());

								returnFlag = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (listTemp.size() > 0) {
					mNamePatternList.clear();
					Enumeration<Integer> enu = listTemp.keys();
					while (enu.hasMoreElements()) {
						Integer size = enu.nextElement();
						StringBuilder temp = listTemp.get(size);
						mNamePatternList.put(size,
								Pattern.compile(PATTERN_START + temp + PATTERN_END + PATTEN_DIVISION_WORDS));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnFlag;
	}

	/**
	 * Empties the code table, the ordered list and the short code set; the name patterns are kept.
	 */
	public void masterCodeClear() {
		mMasterCodeList.clear();
		mMasterCodeArrayList.clear();
		mShortCodeList.clear();
	}

	/**
	 *  체크된 아이템리스트 클리어
	 */
	public void msterCodeSelectedClear() {
		// Locks on the Hashtable's own monitor while walking its values, so the table's
		// synchronized methods wait until every flag is reset.
		synchronized (mMasterCodeList) {
			Collection<StockInfo> enu = mMasterCodeList.values();
			for (StockInfo stockInfo : enu) {
				stockInfo.setIsStockCheck(false);
			}
		}
	}

	public ArrayList<StockInfo> getMasterCodeAllList() {
		return mMasterCodeArrayList;
	}

	public int getMasterCodeCount() {
		return mMasterCodeList.size();
	}

	/**
	 * Linear scan ignoring case; with duplicate names, whichever entry Hashtable iteration yields
	 * first wins; returns "" for a null name or no match.
	 */
	public String getShortcode(String stockName) {

		if (stockName != null) {
			Collection<StockInfo> enu = mMasterCodeList.values();
			for (StockInfo stockInfo : enu) {
				if (stockInfo.getStockName().equalsIgnoreCase(stockName)) {
					return stockInfo.getShortcode();
				}
			}
		}

		return "";
	}
	
	/**
	 * @param stockName
	 * @param stockType
	 * @return 주식타입이 맞으면  true 아니면 false리턴
	 */
	public boolean getStockType(String stockName, String stockType) {
		
		// Matches the name ignoring case but the type exactly, and answers only for the first name
		// match found.
		if (stockName != null) {
			Collection<StockInfo> enu = mMasterCodeList.values();
			for (StockInfo stockInfo : enu) {
				if (stockInfo.getStockName().equalsIgnoreCase(stockName)) {
					return stockInfo.getStockType().equals(stockType);
				}
			}
		}

		return false;
	}

	/**
	 * @return 핸들링할 주식명 패턴리스트
	 */
	public NavigableMap<Integer, Pattern> getNamePattern() {
		return mNamePatternList;
	}
	
	/***
	 * 
	 * @return 계속 사용이 가능하도록 카피본사용
	 */
	public NavigableMap<Integer, Pattern> getNamePatternCopy() {
		// Starts as an empty map, so any failure below returns an empty map rather than null.
		NavigableMap<Integer, Pattern> list = new ConcurrentSkipListMap<Integer, Pattern>();
		try{
			ByteArrayOutputStream bo = new ByteArrayOutputStream(); 
			ObjectOutputStream os;
			os = new ObjectOutputStream(bo);
			// A round trip through Java serialization gives a deep copy of the map and its Pattern
			// objects, which are recompiled on reading, so the caller can keep using it while the
			// original is rebuilt.
			os.writeObject(getNamePattern());
			ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
			ObjectInputStream is = new ObjectInputStream(bi);
			list = (NavigableMap<Integer, Pattern>) is.readObject();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ConcurrentModificationException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		return list;
	}
	
	public boolean getIsStockCode(String shortcode) {

		// Hashtable.contains checks values, not keys; this works because each value equals its
		// key.
		if (mShortCodeList != null)
			return mShortCodeList.contains(shortcode);

		return false;
	}

	/**
	 * Callback for the master code request: only an HTTP 200 response reaches the listener, with
	 * the request code passed as the position; other codes and onRequestResult do nothing.
	 */
	Mi3WebHttpResult webHttpResult = new Mi3WebHttpResult() {

		@Override
		public void onRespanseResult(int responeCode, Mi3WebHttpClientData httpClientData) {
			switch (httpClientData.getRespanseCode()) {
			case HttpURLConnection.HTTP_OK:
				if(mMasterCodeListner != null){
					mMasterCodeListner.onStockUpdatePrice(httpClientData.getRequestCode());
				}
				
				break;
			}
		}

		@Override
		public void onRequestResult(int responeCode) {

		}
	};
	
	
	/**
	 * Clears the tables, then tries the cache file for the stored version, and falls back to a
	 * server request when nothing loads; it always returns true.
	 */
	public class MasterCodeSync extends AsyncTask<Context, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Context... params) {
			Mi3Log.w("MasterCodeSync [마스터코드 클리어]");
			masterCodeClear();
			Context ct = params[0];
			try {
				if(codeFileLoad(ct)){
					Mi3Log.w("MasterCodeSync [마스터코드 안 요청]");
				}else{
					Mi3Log.w("MasterCodeSync [마스터코드 요청]");
					Mi3WebStockHttpProtocol.getHttpProtocol(ct, webHttpResult).stockMasterCode();
				}
			} catch(Exception e){
				Mi3Log.w("MasterCodeSync [마스터코드 요청 - 2]");
				// Clearing the stored version makes the next isVersionUpdate go to the server as
				// well.
				Mi3Shared.setStockVersion(ct, "");
				Mi3WebStockHttpProtocol.getHttpProtocol(ct, webHttpResult).stockMasterCode();
			}
			return true;
		}
		
		
		
	}

}
