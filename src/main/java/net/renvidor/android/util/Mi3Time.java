/*
 * Parses and formats dates using fixed patterns in the Korean locale. A lazily created shared
 * instance gives the current time as text. The static helpers default to "yyyy-MM-dd HH:mm:ss",
 * and dateToStrSmart picks a shorter pattern for today's dates.
 */
package net.renvidor.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Mi3Time {
	private long mStart, mStop;
	
	private static Mi3Time mTime = null;
	
	public static Mi3Time getTime()
	{
		// Creates the shared instance on the first call and returns that same object on later
		// calls.
		if (mTime==null)
			mTime = new Mi3Time();
		return mTime;
	}
	
	public String getNowString()
	{
		return dateToFormat(new Date(),"yyyy-MM-dd HH:mm:ss");
	}
	
	static public Date strToDate(String strDate)
	{
		return strToDate(strDate,"yyyy-MM-dd HH:mm:ss");
	}
	static public Date strToDate(String strDate, String dateFormat)
	{
		Date tmpDate = null;
		try
		{					
			// If the text does not match the pattern, tmpDate stays null, so the caller gets null
			// rather than an exception.
			tmpDate = new SimpleDateFormat( dateFormat, Locale.KOREA).parse(strDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();							
		}
		return tmpDate;								
	}
	
	static public String dateToFormat(Date date,String format)
	{		
		SimpleDateFormat df = new SimpleDateFormat(format,Locale.KOREA);
		// A null date gives an empty string.
		return (date!=null)?df.format(date):"";			
	}
	
	// 일(日)이 오늘과 같으면 시간만, 그렇지 않으면 월+일+시간으로 표시한다.
	static public String dateToStrSmart(Date date)
	{
		// date must not be null, since "" fails parseInt. Year, month and day of month are all
		// compared.
		if (Integer.parseInt(dateToFormat(date,"yyyyMMdd")) == Integer.parseInt(dateToFormat(new Date(),"yyyyMMdd")))
		{
			// hh is the 12-hour clock, so the a marker is what tells morning from afternoon.
			return dateToFormat(date,"a hh:mm");
		}
		else
		{
			return dateToFormat(date,"MM-dd a hh:mm");
		}
	}
}
