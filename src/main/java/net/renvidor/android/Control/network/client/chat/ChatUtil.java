/*
 * Static helpers that convert bytes to and from a 64-symbol text form and mask ints to unsigned
 * widths. The encoder maps each 3 bytes to 4 symbols of gCode64, and the decoder maps each 4
 * symbols back to 3 bytes. A short tail is handled separately, and no '=' padding is written.
 */
package net.renvidor.android.Control.network.client.chat;

import java.nio.ByteBuffer;

/**
 * chat Utils
 */
public class ChatUtil
{
	/**
	 * base64 code
	 */
	private static String gCode64 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";

	/**
	 * judge if base64
	 *
	 * @param ch character
	 *
	 * @return base64(true), else(false)
	 */
	@SuppressWarnings("boxing")
	private static boolean isBase64(byte ch)
	{
		if (Character.isLetterOrDigit((char)ch) || (char)ch == '+' || (char)ch == '/')
			return true;
		else
			return false;
	}

	/**
	 * decode base64
	 *
	 * @param str string
	 *
	 * @return decode string 
	 */
	public static String decodeBase64(byte[] str)
	{
		int len    = 0,
			free   = 0;
		int[] save = new int[3],buf = new int[4];
		byte[] p;
		// Two bytes of room per input byte exceeds the at most 3 bytes per 4 symbols produced.
		// Unused slots stay zero.
		ByteBuffer bout = ByteBuffer.allocate(2*str.length);

		for(int i = 0; i < str.length; i++)
		{
			// Decoding stops at the first byte that is not a letter, digit, '+' or '/', and
			// ignores the rest.
			if(! isBase64(str[i]) )
				break; 
			if ((char)str[i] == '=' )
				break;
			
			buf[len++] = str[i];
			if (4 != len)
				continue ;
			
			for (int j = 0; j < 4; j++)
				buf[j] = gCode64.indexOf(buf[j]) & 0xff;
		  
			save[0] = (buf[0] << 2) + ((buf[1] & 0x30) >> 4);
			save[0] &= 0xff;
			save[1] = ((buf[1] & 0xf) << 4) + ((buf[2] & 0x3c) >> 2);
			save[1] &= 0xff;
			save[2] = ((buf[2] & 3) << 6) + buf[3];
			save[2] &= 0xff;

			len = 0;
			try
			{
				p = new byte[3];
				for(int j = 0; j < 3; j++)
					p[j]=(byte)save[j];
				bout.put(p);
			}
			catch(Exception e)
			{
				
			}
		}
  
		if(0 != len)
		{
			// free is 4 minus len, so len becomes len-1 below: 2 leftover symbols give 1 byte and
			// 3 give 2.
			free = 3 - (len - 1);
			for (int j = len; j < 4; j++)
				buf[j] = 0;
		  
			for (int j = 0; j < 4; j++)
				buf[j] = (gCode64.indexOf(buf[j]) & 0xff);
			  
			save[0] = (buf[0] << 2) + ((buf[1] & 0x30) >> 4);
			save[0] &= 0xff;
			save[1] = ((buf[1] & 0xf) << 4) + ((buf[2] & 0x3c) >> 2);
			save[1] &= 0xff;
			save[2] = ((buf[2] & 3) << 6) + buf[3];
			save[2] &= 0xff;
  
			len = 3-free;
			try
			{
				p = new byte[len];
				for(int j = 0; j < len; j++)
					p[j]=(byte)save[j];
				bout.put(p);
			}
			catch(Exception e)              
			{
				
			}
		}
		
		// Uses the platform default charset; trim drops the zero bytes left at the end of the
		// buffer.
		return new String(bout.array()).trim();
	}
  
	/**
	 * encode base64
	 *
	 * @param strsrc info
	 *
	 * @return encode string
	 */
	public static String encodeBase64(byte[] strsrc)
	{
		String ret     = "";
		int[] old      = new int[3];
		int[] code     = new int[4];
		int len        = 0;
		int i          = 0;
		byte[] strdest = strsrc;
  
		while (i < strdest.length)
		{
			int j = 0;
			int save = len;
			old[len++] = strdest[i++];
			old[save] &= 0xff;
			if (3 == len)
			{
				j = 0;
				// The left-hand code[j++] is evaluated first, so j is already 1 when old[j - 1]
				// reads old[0].
				code[j++] = ((old[j - 1] & 0xfc) >> 2);
				code[j - 1] &= 0xff;
				code[j++] = ((old[j - 2] & 3) << 4) + ((old[j - 1] & 0xf0) >> 4);
				code[j - 1] &= 0xff;
				code[j++] = ((old[j - 2] & 0xf) << 2) + ((old[j - 1] & 0xc0) >> 6);
				code[j - 1] &= 0xff;
				code[j++] = old[j - 2] & 0x3f; 
				code[j - 1] &= 0xff;
  
				for(j = 0; j < 4; j++)
					ret += gCode64.charAt(code[j]);
				len = 0;
			}
		}
		
		if (0 != len)
		{
			// A tail of 1 or 2 bytes is zero-filled and written as len+1 symbols. For example, the
			// byte 0xFF gives codes 63 and 48, that is "/m".
			for(int j = len; j < 3; j++)
				old[j] = 0;
  
	  
			int j=0;
			code[j++] = ((old[j - 1] & 0xfc) >> 2);
			code[j - 1] &= 0xff;
			code[j++] = ((old[j - 2] & 3) << 4)
				+ ((old[j - 1] & 0xf0) >> 4);
			code[j - 1] &= 0xff;
			code[j++] = ((old[j - 2] & 0xf) << 2)
				+ ((old[j - 1] & 0xc0) >> 6);
			code[j - 1] &= 0xff;
			  
			for(j = 0; j < len + 1; j++)
				ret += gCode64.charAt(code[j]);
		}
		
		return ret;
    }

	
	/**
	 * change to unsigned 8 bits
	 *
	 * @param val value
	 *
	 * @return unsigned 8 bits value
	 */
	public static int unsigned8(int val){
		// Keeps the low 8 bits, so -1 becomes 255.
		return (0xff & val);
	};
	
	/**
	 * change to unsigned 16 bits
	 *
	 * @param val value
	 * @return unsigned 16 bits value
	 */
	public static int unsigned16(int val){
		// The char cast keeps the low 16 bits, so -1 becomes 65535.
		char reverseVal =(char) (val);
		String tmp=(reverseVal+"");
		return tmp.charAt(0);
	};
	
	/**
	 * change to unsigned 32 bits
	 *
	 * @param val value
	 *
	 * @return unsigned 32 bits value
	 */
	public static int unsigned32(int val)
	{
		// The mask covers all 32 bits, so val comes back unchanged.
		return (0xffffffff&val);
    }
 }
