/*
 * Holds one master-code entry: market, stock code, short code, name and type as given at
 * construction, plus a mutable check flag that the manager resets.
 */
package net.renvidor.android.view.tab.MasterCode;

public class StockInfo {

	private String mShortcode; // 단축코드
	private String mStockCode;// 종목번호
	private String mStockName; // 종목명
	private String mStockType;// 종목유형
	private String mStockMarket;// 시장구분
	private boolean mIsStockCheck = false; //종목체크여부
	
	public StockInfo(String market, String stockcode, String shortcode, String korname, String stocktype){
		mStockMarket = market;
		mStockCode = stockcode;
		mShortcode = shortcode;
		mStockName = korname;
		mStockType = stocktype;
		
	}
	
	public String getStockCode(){
		return mStockCode;
	}
	
	public String getShortcode() {
		return mShortcode;
	}
	
	public String getStockName(){
		return mStockName;
	}
	
	public String getStockCodeAndName(){
		return mStockName;
	}
	
	public String getStockType(){
		return mStockType;
	}

	public String getStockMarket(){
		return mStockMarket;
	}
	
	public boolean isStockCheck() {
		return mIsStockCheck;
	}

	public void setIsStockCheck(boolean isStockCheck) {
		this.mIsStockCheck = isStockCheck;
	}
	
	/**
	 * Name length in chars, or 0 for a null name; the manager uses it to group names of equal
	 * length into one pattern.
	 */
	public int getStockNameSize(){
		if(mStockName == null) return 0;
		
		return mStockName.length();
	}

	
}
