package net.renvidor.android.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Mi3Util
{
// 현재 시각을 주어진 형식의 문자열로 구한다.
	public static String getCurrentTime(String format){		
		 
	    // Uses the default locale.
	    SimpleDateFormat dataformat = new SimpleDateFormat(format);     
	 
	    long currenTime = System.currentTimeMillis();
	    
	    return dataformat.format(new Date(currenTime));
	}
	
	// 콤마로 분류해서 소트한다.
	static public String sortCommaStr(String sourceTxt)
	{
		return sortTokenStr(sourceTxt,",");
	}
	// 토큰을 설정해서 그 토큰을 가지고 분류한다.
	static public String sortTokenStr(String sourceTxt, String token)
	{
		String[] tmpStrA = sourceTxt.split(token);		
        // Pieces are trimmed before sorting. "c,b, a" sorts to "a","b","c" and returns "a,b,c".
        for (int i=0;i<tmpStrA.length;i++)
        {
        	tmpStrA[i] = tmpStrA[i].trim();
        }
        java.util.Arrays.sort(tmpStrA);
        String retStr="";
        for (int i=0;i<(tmpStrA.length)-1;i++)
        {
        	retStr += tmpStrA[i]+",";
        }
        // Pieces are always joined with commas, whatever the token.
        retStr +=tmpStrA[tmpStrA.length-1];
        
        return retStr;
         
	}
	
// 하위 8비트만 남겨 unsigned 값으로 변환한다.
	
	static public int unsigned8(int num)
	{
		// Example: -1 gives 255, and 0x1FF gives 255.
		return 0x000000FF&num;
	}

}
