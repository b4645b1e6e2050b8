package net.renvidor.android.util;

import java.util.ArrayList;

public class Mi3String
{	
	

	/**
	 * Only "1" gives true. Any other value, including null, gives false.
	 */
	static public boolean strToBoolean(String str)
	{
		if ("1".equalsIgnoreCase(str))
		{
			return true;
		}
		else
		{
			return false;
		}

	}
	/**
	 * Any parse failure, null included, returns defaultValue unchanged.
	 */
	static public int toIntDef(String str, int defaultValue)
	{
		try
		{
			defaultValue = Integer.parseInt(str);
		}
		catch (Exception e)
		{
		}
		return defaultValue;
	}
	static public String filterAttatchString(String contents)
	{
		contents = contents.replaceAll("\"첨부파일:", "");
		// Text is cut at the last "(" only when that paren is past position 0. A paren at position
		// 0 is kept.
		int i = contents.lastIndexOf("(");
		if (i > 0)
			return contents.substring(0, i);
		else
			return contents;
	}

	/**
	 * UTF-8 인코딩 문자열의 바이트수를 구해 maxByte를 초과할 경우 <br>
	 * suffix 를 이용해 뒤를 치환하여 반환한다.
	 * @param contents String
	 * @param maxByte int
	 * @param suffix String
	 * @return String
	 */
	static public String cutOffUTF8String(String contents, int maxByte, String suffix)
	{  		
		if (contents == null)
		{
			return null;
		}
		
		try
		{
			if (contents.length() == 0)
			{
				return contents;
			}
			
			byte[] buf = contents.getBytes("UTF-8");  
			if (buf.length <= maxByte)
			{				
				return contents;
			}
			
			// Bytes left for body text once the suffix is reserved. Example: "가나다" is 9 bytes;
			// with maxByte 7 and suffix "..", maxByte2 is 5.
			int maxByte2 = maxByte;
			if (suffix != null) {
				maxByte2 -= suffix.getBytes("UTF-8").length;
			}
			
			int size = 0;
			int i = 0;
			for (; i < contents.length(); i++)
			{
				char charr = contents.charAt(i);
				
				int charByte = availibleByteNum(charr);
				boolean pair = Character.isHighSurrogate(charr) && i + 1 < contents.length()
						&& Character.isLowSurrogate(contents.charAt(i + 1));
				if (pair)
				{
					charByte = 4;
				}
				size += charByte;
				// Continuing the example, "가" brings size to 3 and "나" to 6. Since 6 > 5, the loop
				// stops with size 3 and returns "가..".
				if (size > maxByte2)
				{
					size -= charByte;
					break;
				}
				if (pair)
				{
					i++;
				}
			}
			// 초과 지점을 찾지 못하면 본문을 남기지 않는다.
			if (i >= contents.length())
			{
				size = 0;
			}
			if (suffix != null) {
				// size is a sum of whole per-char lengths, so the copy never ends in the middle of
				// a character.
				byte[] temp = new byte[size];
				System.arraycopy(buf, 0, temp, 0, size);
				
				return new String(temp, "UTF-8") + suffix;
			} else {
				return new String(buf, 0, size, "UTF-8");
			}
		}	        
		catch (Exception e)
		{
			// Any encoding or copy failure gives an empty string, not null.
			return "";
		}
	}

	private static boolean isInitialSound(char sound)
	{
		for (char initial : INITIAL_SOUND)
		{
			if (initial == sound)
			{
				return true;
			}
		}

		return false;
	}

	private static char getInitialSound(char hangul)
	{
		// The input must already pass isHangul, or the index falls outside INITIAL_SOUND. Example:
		// (45208 - 44032) / 588 = 2, so index 2.
		char initial = (char) ((hangul - HANGUL_BEGIN_UNICODE) / HANGUL_BASE_UNIT);
		return INITIAL_SOUND[initial];
	}

	/**
	 * 문자열이 검색 패턴을 포함하는지 여부를 리턴한다. 초성 검색을 적용할 수 있다.
	 */
	public static boolean matchString(String src, String pattern)
	{

		boolean foundIt = false;
		int maxSz = (src.length() - pattern.length());
		int patSz = pattern.length();

		// An empty pattern skips the loop and matches at once.
		if (maxSz < 0)
		{
			return false; // pattern Length is over than src
		}
		for (int left = 0; left <= maxSz; left++)
		{
			int pSrc = left; // matching point
			int pPat = 0;

			for (; pPat < patSz; pSrc++, pPat++)
			{
				// A pattern char from INITIAL_SOUND matches any syllable with that initial. Other
				// chars must match exactly.
				if (isInitialSound(pattern.charAt(pPat))&&isHangul(src.charAt(pSrc)))
				{
					if (getInitialSound(src.charAt(pSrc)) != pattern.charAt(pPat))
					{
						break;
					}
				}
				else if (src.charAt(pSrc) != pattern.charAt(pPat))
				{
					break; // Unmatch Pattern!
				}
			}
			if (pPat == patSz)
			{ // all matched!
				foundIt = true;
				break;
			}
		}
		return foundIt;

	}

	/**
	 * 문자열의 해당 검색패턴 매칭시 시작 오프셋과 길이를 구한다. 초성검색 결과에 대해서도 적용한다.
	 */
	public static ArrayList<Integer> matchString2(String src, String pattern)
	{

		int maxSz = (src.length() - pattern.length());
		int patSz = pattern.length();

		// On a full match, index 0 holds the start offset and index 1 the pattern length. Each
		// match inserts at the front.
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (maxSz < 0)
		{
			// Returns null when there is no match. An empty pattern returns an empty list.
			return null; // pattern Length is over than src
		}
		for (int left = 0; left <= maxSz; left++)
		{
			int pSrc = left; // matching point
			int pPat = 0;

			for (; pPat < patSz; pSrc++, pPat++)
			{
				if (isInitialSound(pattern.charAt(pPat))&&isHangul(src.charAt(pSrc)))
				{
					if (getInitialSound(src.charAt(pSrc)) != pattern.charAt(pPat))
					{
						break;
					}
					else
					{
						list.add(0, left);
						list.add(1, pPat + 1);
					}

				}
				else if (src.charAt(pSrc) == pattern.charAt(pPat))
				{
					{
						list.add(0, left);
						list.add(1, pPat + 1);

					}

				}
				else
				{
					break;
				}
			}
			if (pPat == patSz)
			{ // all matched!

				return list;
			}
		}
		return null;

	}

	public static int availibleByteNum(char charr)
	{
		// A char never exceeds 0xFFFF, so results are 1 to 3.
		if (charr >= 0x0000 && charr <= 0x007F)
			return 1;
		else if (0x0080 <= charr && charr <= 0x07ff)
			return 2;
		else if (0x0800 <= charr && charr <= 0xffff)
			return 3;
		else if (0x10000 <= charr && charr <= 0x10FFFF)
			return 4;
		else
			return -1;

	}

	/**
	 * Inverse of strToBoolean.
	 */
	static public String booleanToStr(boolean value)
	{
		if (value)
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}
	
    /** 한글 유니코드 시작 */
	private final static char HANGUL_BEGIN_UNICODE = 44032; // 가

	/** 한글 유니코드 끝 */
	private final static char HANGUL_LAST_UNICODE = 55203; // 힣

	/** 초성 기본 단위 */
	private final static char HANGUL_BASE_UNIT = 588;

	/** 초성 자음 가(ㄱ)~히(ㅎ) */
	private final static char[] INITIAL_SOUND =
	{ 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

	/**
	 * @param c 체크할 글자
	 * @return 한글 여부
	 */
	private static boolean isHangul(char c)
	{
		// Covers composed syllables only, not the standalone consonants in INITIAL_SOUND.
		return (HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE);
	}

}
