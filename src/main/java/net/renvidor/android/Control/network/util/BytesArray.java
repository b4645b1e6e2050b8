package net.renvidor.android.Control.network.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Data.vo.Mi3MsgToken;

/**
 * The elements of a nested message body, each raw bytes; strings are EUC-KR. Mi3Protocol.arrayToBytes
 * and bytesToArray turn it into one packet field and back.
 */
public class BytesArray extends ArrayList<byte[]> {

	public void addString(String s) {
		add(s == null ? new byte[0] : s.getBytes(Mi3Protocol.CHARSET));
	}

	/** Element i as a string, "" when there is no element i. */
	public String getString(int i) {
		if (i < 0 || i >= size()) {
			return "";
		}
		return new String(get(i), Mi3Protocol.CHARSET);
	}

	/** Element i as plain text: RTF is reduced to its text, other text is returned as is. */
	public String getRtfString(int i) {
		if (i < 0 || i >= size()) {
			return "";
		}
		return rtfToString(get(i), Mi3Protocol.CHARSET);
	}

	/** The text of a message as tokens; the text is one token that is not an attachment. */
	public static ArrayList<Mi3MsgToken> rtfToStringList(byte[] data, String charset) {
		ArrayList<Mi3MsgToken> list = new ArrayList<Mi3MsgToken>();
		list.add(new Mi3MsgToken(rtfToString(data == null ? new byte[0] : data, Charset.forName(charset)), false));
		return list;
	}

	// Keeps the text of an RTF document: \par and \line become CRLF, \'hh is a byte in the
	// charset, the u control word a character; font, colour, style, info, picture and \* groups are dropped.
	private static String rtfToString(byte[] data, Charset charset) {
		String s = new String(data, Charset.forName("ISO-8859-1"));
		if (!s.startsWith("{\\rtf")) {
			return new String(data, charset);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ArrayList<Boolean> skip = new ArrayList<Boolean>();
		boolean skipping = false;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '{') {
				skip.add(skipping);
			} else if (c == '}') {
				skipping = skip.isEmpty() ? false : skip.remove(skip.size() - 1);
			} else if (c == '\\' && i < s.length()) {
				char n = s.charAt(i);
				if (n == '\\' || n == '{' || n == '}') {
					i++;
					if (!skipping) {
						out.write(n);
					}
				} else if (n == '\'' && i + 2 < s.length()) {
					int hi = Character.digit(s.charAt(i + 1), 16), lo = Character.digit(s.charAt(i + 2), 16);
					if (!skipping && hi >= 0 && lo >= 0) {
						out.write(hi * 16 + lo);
					}
					i += 3;
				} else if (n == '*') {
					i++;
					skipping = true;
				} else {
					int start = i;
					while (i < s.length() && Character.isLetter(s.charAt(i))) {
						i++;
					}
					String word = s.substring(start, i);
					int numStart = i;
					while (i < s.length() && (s.charAt(i) == '-' || Character.isDigit(s.charAt(i)))) {
						i++;
					}
					String num = s.substring(numStart, i);
					if (i < s.length() && s.charAt(i) == ' ') {
						i++;
					}
					if (word.matches("fonttbl|colortbl|stylesheet|info|pict|object")) {
						skipping = true;
					} else if (skipping) {
						continue;
					} else if (word.equals("par") || word.equals("line")) {
						out.write('\r');
						out.write('\n');
					} else if (word.equals("tab")) {
						out.write('\t');
					} else if (word.equals("u") && num.matches("-?\\d+")) {
						byte[] b = String.valueOf((char) Integer.parseInt(num)).getBytes(charset);
						out.write(b, 0, b.length);
						if (i < s.length() && s.charAt(i) != '\\' && s.charAt(i) != '{' && s.charAt(i) != '}') {
							i++;
						}
					}
				}
			} else if (c != '\r' && c != '\n' && !skipping) {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), charset).trim();
	}
}
