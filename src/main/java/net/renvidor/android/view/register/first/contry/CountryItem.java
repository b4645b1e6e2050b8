/*
 * Carries one country's ISO code, calling code and two names, and can travel between Android
 * components as a Parcelable. Fields start as empty strings, so an item that no lookup filled
 * reads as "" rather than null.
 */
package net.renvidor.android.view.register.first.contry;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryItem implements Parcelable
{
	private String countryName_English = "";	
	private String countryName_Korean = "";
	private String countryName_Short = "";
	private String countryCode = "";
	
	public CountryItem()
	{
		
	}
	
	public CountryItem(String _countryName_Short, String _countryCode , String _countryName_English, String _countryName_Korean)
	{
		this.countryName_Short = _countryName_Short;
		this.countryCode = _countryCode;
		this.countryName_English = _countryName_English;
		this.countryName_Korean = _countryName_Korean;
	}
	
	public String getCountryName_English() 
	{
		return countryName_English;
	}

	public void setCountryName_English(String countryName_English) 
	{
		this.countryName_English = countryName_English;
	}

	public String getCountryName_Korean() 
	{
		return countryName_Korean;
	}

	public void setCountryName_Korean(String countryName_Korean)
	{
	    this.countryName_Korean = countryName_Korean;
	}

	public String getCountryName_Short() 
	{
		return countryName_Short;
	}

	public void setCountryName_Short(String countryName_Short)
	{
	    this.countryName_Short = countryName_Short;
	}

	public String getCountryCode()
	{
	    return countryCode;
	}
	
	public void setCountryCode(String countryCode)
	{
	    this.countryCode = countryCode;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the code, English name, Korean name and short name in that order. The Parcel
	 * constructor reads them back in the same order, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(countryCode);
		dest.writeString(countryName_English);
		dest.writeString(countryName_Korean);
		dest.writeString(countryName_Short);
	}

	/**
	 * Android's Parcelable contract requires this public static field named CREATOR to rebuild
	 * items from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public CountryItem createFromParcel(Parcel source)
		{
			CountryItem sitem = new CountryItem(source);
			return sitem;
		}
		
		@Override
		public CountryItem[] newArray(int size)
	    {
			return new CountryItem[size];
	    }
	};

	/**
	 * If a setter stored null, that null is written and read back, so fields can be null here
	 * despite their empty defaults.
	 */
	public CountryItem(Parcel in)
	{
		countryCode = in.readString();
		countryName_English = in.readString();
		countryName_Korean = in.readString();
		countryName_Short = in.readString();
	}
}
