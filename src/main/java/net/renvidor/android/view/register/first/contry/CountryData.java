/*
 * Loads three parallel string-array resources into a table with one row per country and answers
 * lookups over it. Each row holds, in order, the ISO code, the calling code and the name twice.
 * The search methods scan the rows linearly and copy the first match into a CountryItem. When
 * nothing matches they return "" or a CountryItem whose fields are all empty.
 */
package net.renvidor.android.view.register.first.contry;

import android.content.Context;

import net.renvidor.android.R;

public class CountryData {
	
	/**
	 * Null until the constructor fills it. getData returns this same array, so any write through
	 * either one changes every later lookup.
	 */
	public 	String CODE_NUMBER[][] = null;
	
	public CountryData(Context context) {
		
		String[] countryName = context.getResources().getStringArray(R.array.countryname);
		String[] contryCode = context.getResources().getStringArray(R.array.countrycode);
		String[] countryIso = context.getResources().getStringArray(R.array.countryiso);

		// The row count follows countryname, so countrycode and countryiso need at least as many
		// entries or the loop throws ArrayIndexOutOfBoundsException. Columns 2 and 3 both take the
		// countryname entry.
		CODE_NUMBER = new String[countryName.length][4];
		for(int nNumber = 0; nNumber < countryName.length; nNumber++) {
			CODE_NUMBER[nNumber][0] = countryIso[nNumber];
			CODE_NUMBER[nNumber][1] = contryCode[nNumber];
			CODE_NUMBER[nNumber][2] = countryName[nNumber];
			CODE_NUMBER[nNumber][3] = countryName[nNumber];
		}
	}
	
	
	public String[][] getData() {
		return CODE_NUMBER;
	}
	
	/**
	 * This calls equals on the argument, so a null ISO throws NullPointerException. The other
	 * searches call it on the stored value and simply find no match. Matching here is
	 * case-sensitive.
	 */
	public String getContryPhoneNumber(String CountryIso) {
		for(int nNumber = 0;nNumber < CODE_NUMBER.length; nNumber++) {
			if(CountryIso.equals(CODE_NUMBER[nNumber][0])) {
				return CODE_NUMBER[nNumber][1];
			}
		}
		return "";
	}
	public String getEnglishContryName(String CountryIso){
		for(int nNumber = 0;nNumber < CODE_NUMBER.length; nNumber++) {
			if(CODE_NUMBER[nNumber][0].equals(CountryIso)) {
				return CODE_NUMBER[nNumber][2];
			}
		}
		return "";
	}
	
	public String getKoreanContryName(String CountryIso){
		for(int nNumber = 0;nNumber < CODE_NUMBER.length; nNumber++) {
			if(CODE_NUMBER[nNumber][0].equals(CountryIso)) {
				if(CODE_NUMBER[nNumber].length > 3) {
					return CODE_NUMBER[nNumber][3];
				}
			}
		}
		return "";
	}

	/**
	 * The match ignores case and the first matching row wins. For example, with a row holding ISO
	 * "AB" and code "123", the argument "ab" yields an item with short name "AB" and code "123".
	 */
	public CountryItem getContryFindIso(String CountryIso) {
		CountryItem ContryItem = new CountryItem();
		for(int nNumber = 0;nNumber < CODE_NUMBER.length; nNumber++) {
			if(CODE_NUMBER[nNumber][0].equalsIgnoreCase(CountryIso)) {
				if(CODE_NUMBER[nNumber].length > 3) {
					ContryItem.setCountryName_Short(CODE_NUMBER[nNumber][0]);
					ContryItem.setCountryCode(CODE_NUMBER[nNumber][1]);
					ContryItem.setCountryName_English(CODE_NUMBER[nNumber][2]);
					ContryItem.setCountryName_Korean(CODE_NUMBER[nNumber][3]);
					break;
				}
			}
		}
		return ContryItem;
	}

	
	public CountryItem getContryFindCode(String Code) {
		CountryItem ContryItem = new CountryItem();
		for(int nNumber = 0;nNumber < CODE_NUMBER.length; nNumber++) {
			if(CODE_NUMBER[nNumber][1].equals(Code)) {
				if(CODE_NUMBER[nNumber].length > 3) {
					ContryItem.setCountryName_Short(CODE_NUMBER[nNumber][0]);
					ContryItem.setCountryCode(CODE_NUMBER[nNumber][1]);
					ContryItem.setCountryName_English(CODE_NUMBER[nNumber][2]);
					ContryItem.setCountryName_Korean(CODE_NUMBER[nNumber][3]);
					break;
				}
			}
		}
		return ContryItem;
	}

	/**
	 * There is no bounds check, so an index outside 0 to length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CountryItem getContryFindIndex(int nIndex) {
		CountryItem ContryItem = new CountryItem();
		ContryItem.setCountryName_Short(CODE_NUMBER[nIndex][0]);
		ContryItem.setCountryCode(CODE_NUMBER[nIndex][1]);
		ContryItem.setCountryName_English(CODE_NUMBER[nIndex][2]);
		ContryItem.setCountryName_Korean(CODE_NUMBER[nIndex][3]);

		return ContryItem;
	}
}
